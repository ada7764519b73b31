// Stand-in for Minecraft 1.20.1's SingleQuadParticle: one camera-facing quad of quadSize.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) { super(level, x, y, z, xd, yd, zd); }

    public float m_5902_(float partial) { return f_107663_; }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partial) {
        Vec3 cam = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * partial - cam.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * partial - cam.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * partial - cam.f_82481_);
        float size = m_5902_(partial);
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        float[] us = {m_5952_(), m_5952_(), m_5970_(), m_5970_()}, vs = {m_5950_(), m_5951_(), m_5951_(), m_5950_()};
        int light = m_6355_(partial);
        for (int i = 0; i < 4; i++) {
            // Applies no roll about the view axis, which Minecraft's quad particles do before
            // scaling.
            Vector3f c = new Vector3f(corners[i][0], corners[i][1], 0F).rotate(camera.m_253121_()).mul(size).add(x, y, z);
            buffer.m_5483_(c.x(), c.y(), c.z()).m_7421_(us[i], vs[i]).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }

    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();
}
