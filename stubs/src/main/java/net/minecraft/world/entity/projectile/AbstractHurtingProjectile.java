// Stand-in for Minecraft 1.20.1's AbstractHurtingProjectile: a fireball pushed by its power each tick, gone on impact.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_, f_36814_, f_36815_;

    /**
     * Power is set to 0.1 along the given direction, and drag is always 0.95 here; the game uses
     * 0.8 while the projectile is in water.
     */
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); m_20242_(true); }
    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, double dx, double dy, double dz, Level level) {
        this(type, level);
        m_7678_(x, y, z, m_146908_(), m_146909_());
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d != 0.0) { f_36813_ = dx / d * 0.1; f_36814_ = dy / d * 0.1; f_36815_ = dz / d * 0.1; }
    }
    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter, double dx, double dy, double dz, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), dx, dy, dz, level);
        m_5602_(shooter);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        if (!m_9236_().f_46443_) {
            Entity hit = firstHit(motion);
            if (hit != null) { onHitEntity(hit); m_146870_(); return; }
        }
        m_6478_(MoverType.SELF, motion);
        if (f_19862_ || f_19863_) { m_146870_(); return; }
        m_20256_(m_20184_().m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(0.95));
    }

    /**
     * Every hit deals a fixed 6 damage here, whereas the game's base class deals none and leaves
     * damage to subclasses.
     */
    protected void onHitEntity(Entity target) {
        Entity owner = m_19749_();
        target.m_6469_(m_269291_().m_269104_(net.minecraft.world.damagesource.DamageTypes.f_268565_, this, owner), 6.0F);
    }

    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6783_(double distSqr) { double d = m_20191_().m_82309_() * 4.0 * 64.0; return distSqr < d * d; }

    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128347_("PowerX", f_36813_); tag.m_128347_("PowerY", f_36814_); tag.m_128347_("PowerZ", f_36815_); }
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); f_36813_ = tag.m_128459_("PowerX"); f_36814_ = tag.m_128459_("PowerY"); f_36815_ = tag.m_128459_("PowerZ"); }
}
