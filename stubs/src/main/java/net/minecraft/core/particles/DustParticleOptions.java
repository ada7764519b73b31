// Stand-in for Minecraft 1.20.1's DustParticleOptions: a coloured redstone-dust particle.
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;
import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public static final Vector3f f_175788_ = new Vector3f(1.0F, 0.0F, 0.0F);
    public static final DustParticleOptions f_123656_ = new DustParticleOptions(f_175788_, 1.0F);
    protected final Vector3f f_252520_;
    protected final float f_175800_;
    public DustParticleOptions(Vector3f color, float scale) { this.f_252520_ = color; this.f_175800_ = Math.max(0.01F, Math.min(4.0F, scale)); }
    public Vector3f m_252837_() { return f_252520_; }
    public float m_175813_() { return f_175800_; }
    @Override public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.f_123790_; }
    @Override public void m_7711_(FriendlyByteBuf buf) { buf.writeFloat(f_252520_.x()); buf.writeFloat(f_252520_.y()); buf.writeFloat(f_252520_.z()); buf.writeFloat(f_175800_); }
    @Override public String m_5942_() { return String.format(java.util.Locale.ROOT, "%s %.2f %.2f %.2f %.2f", m_6012_(), f_252520_.x(), f_252520_.y(), f_252520_.z(), f_175800_); }
}
