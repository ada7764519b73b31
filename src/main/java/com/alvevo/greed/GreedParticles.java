/*
 * Declares the two particle types Greed adds, both built with false. They are handed to the mod
 * bus through PARTICLES in GreedMod's constructor.
 */
package com.alvevo.greed;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GreedParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, GreedMod.MOD_ID);

    public static final RegistryObject<SimpleParticleType> RED_MIST =
            PARTICLES.register("red_mist", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> DARK_EARTH =
            PARTICLES.register("dark_earth", () -> new SimpleParticleType(false));

    private GreedParticles() {
    }
}
