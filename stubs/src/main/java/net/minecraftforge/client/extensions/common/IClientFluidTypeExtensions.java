// Stand-in for Forge 47's IClientFluidTypeExtensions: a fluid's still texture and tint (water's by default).
package net.minecraftforge.client.extensions.common;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.material.FluidState;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {};

    /**
     * Returns DEFAULT for every state, whereas Forge looks up the extensions of the state's fluid
     * type.
     */
    static IClientFluidTypeExtensions of(FluidState state) { return DEFAULT; }

    default ResourceLocation getStillTexture() { return new ResourceLocation("minecraft", "block/water_still"); }

    default int getTintColor() { return 0xFF3F76E4; }

    default ResourceLocation getStillTexture(FluidState state, BlockAndTintGetter getter, BlockPos pos) { return getStillTexture(); }

    default int getTintColor(FluidState state, BlockAndTintGetter getter, BlockPos pos) { return getTintColor(); }
}
