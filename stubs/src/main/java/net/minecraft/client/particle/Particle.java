// Stand-in for Minecraft 1.20.1's Particle: position, motion, gravity, friction, age and colour ticked in plain fields.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_, f_107212_, f_107213_, f_107214_, f_107215_, f_107216_, f_107217_;
    protected boolean f_107218_, f_107219_ = true, f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_, f_107225_;
    protected float f_107226_, f_107227_ = 1F, f_107228_ = 1F, f_107229_ = 1F, f_107230_ = 1F, f_107231_, f_107204_;
    protected float f_172258_ = 0.98F;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107250_(0.2F, 0.2F);
        m_107264_(x, y, z);
        f_107209_ = x;
        f_107210_ = y;
        f_107211_ = z;
        f_107225_ = (int) (4F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        f_107215_ = xd + (f_107223_.m_188500_() * 2 - 1) * 0.4F;
        f_107216_ = yd + (f_107223_.m_188500_() * 2 - 1) * 0.4F;
        f_107217_ = zd + (f_107223_.m_188500_() * 2 - 1) * 0.4F;
        double speed = (f_107223_.m_188500_() + f_107223_.m_188500_() + 1) * 0.15F;
        double length = Math.sqrt(f_107215_ * f_107215_ + f_107216_ * f_107216_ + f_107217_ * f_107217_);
        f_107215_ = f_107215_ / length * speed * 0.4F;
        f_107216_ = f_107216_ / length * speed * 0.4F + 0.1F;
        f_107217_ = f_107217_ / length * speed * 0.4F;
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
        if (f_107218_) {
            f_107215_ *= 0.7F;
            f_107217_ *= 0.7F;
        }
    }

    /** Moves, stopping an axis whose step would enter a block with collision when physics is on. */
    public void m_6257_(double dx, double dy, double dz) {
        if (f_107219_ && f_107208_ != null) {
            // Each axis tests only the one block holding the target point and cancels the step
            // alone. Minecraft sweeps the particle's bounding box and also zeroes the x and z
            // motion after a hit.
            if (solid(f_107212_ + dx, f_107213_, f_107214_)) dx = 0;
            boolean down = dy < 0;
            if (solid(f_107212_ + dx, f_107213_ + dy, f_107214_)) {
                f_107218_ = down;
                dy = 0;
                f_107216_ = 0;
            } else {
                f_107218_ = false;
            }
            if (solid(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz)) dz = 0;
        }
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
    }

    private boolean solid(double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return !f_107208_.m_8055_(pos).m_60742_(f_107208_, pos, CollisionContext.m_82749_()).m_83281_();
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partial);

    public abstract ParticleRenderType m_7556_();

    /**
     * Always full bright here. Minecraft reads the light at the particle's block and gives 0 where
     * no chunk is loaded.
     */
    protected int m_6355_(float partial) { return 15728880; }

    public void m_107264_(double x, double y, double z) { f_107212_ = x; f_107213_ = y; f_107214_ = z; }

    protected void m_107250_(float width, float height) { bbWidth = width; bbHeight = height; }

    public void m_107274_() { f_107220_ = true; }

    public boolean m_107276_() { return !f_107220_; }

    public double x() { return f_107212_; }

    public double y() { return f_107213_; }

    public double z() { return f_107214_; }

    public int age() { return f_107224_; }

    public float alpha() { return f_107230_; }
}
