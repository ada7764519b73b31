// Stand-in for Minecraft 1.20.1's Fluids: empty, water and lava (source and flowing), registered in BuiltInRegistries.FLUID.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid f_76191_ = register("empty", new EmptyFluid());
    public static final FlowingFluid f_76192_ = register("flowing_water", new FlowingFluid("water", false, 5, 1, () -> Fluids.f_76193_, () -> Fluids.f_76192_, () -> Blocks.f_49990_.m_49966_()));
    public static final FlowingFluid f_76193_ = register("water", new FlowingFluid("water", true, 5, 1, () -> Fluids.f_76193_, () -> Fluids.f_76192_, () -> Blocks.f_49990_.m_49966_()));
    public static final FlowingFluid f_76194_ = register("flowing_lava", new FlowingFluid("lava", false, 30, 2, () -> Fluids.f_76195_, () -> Fluids.f_76194_, () -> Blocks.f_49991_.m_49966_()));
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid("lava", true, 30, 2, () -> Fluids.f_76195_, () -> Fluids.f_76194_, () -> Blocks.f_49991_.m_49966_()));

    private static <F extends Fluid> F register(String id, F fluid) {
        BuiltInRegistries.FLUID.register(new ResourceLocation(id), fluid);
        return fluid;
    }

    /**
     * The game's EmptyFluid is a public top-level class of this package; here it is a nested,
     * package-private one.
     */
    static final class EmptyFluid extends Fluid {
        private final FluidState empty = new FluidState(this, 0, false);
        @Override public FluidState m_76145_() { return empty; }
        @Override public boolean m_7444_(FluidState state) { return false; }
        @Override public int m_7430_(FluidState state) { return 0; }
        @Override public String toString() { return "empty"; }
    }
}
