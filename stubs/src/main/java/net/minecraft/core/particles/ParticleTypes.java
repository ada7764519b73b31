// Stand-in for Minecraft 1.20.1's ParticleTypes: the vanilla particle types the mod names, registered in BuiltInRegistries.PARTICLE_TYPE.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleTypes {
    public static final SimpleParticleType f_123747_ = simple("flash");
    public static final ParticleType<ItemParticleOption> f_123752_ = register("item", new ParticleType<>(false));
    public static final SimpleParticleType f_123792_ = simple("angry_villager");
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false));
    public static final SimpleParticleType f_123797_ = simple("crit");
    public static final ParticleType<DustParticleOptions> f_123790_ = register("dust", new ParticleType<>(false));

    private static SimpleParticleType simple(String id) { return register(id, new SimpleParticleType(false)); }
    private static <T extends ParticleType<?>> T register(String id, T type) { return Registry.m_122961_(BuiltInRegistries.PARTICLE_TYPE, id, type); }
}
