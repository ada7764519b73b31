// Stand-in for Minecraft 1.20.1's ParticleType: a registrable particle kind.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    public ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }
    public boolean m_123742_() { return overrideLimiter; }
    @Override public String toString() { Object id = BuiltInRegistries.PARTICLE_TYPE.m_7981_(this); return id == null ? super.toString() : id.toString(); }
}
