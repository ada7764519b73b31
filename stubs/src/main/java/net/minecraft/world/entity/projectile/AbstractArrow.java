// Stand-in for Minecraft 1.20.1's AbstractArrow: flies with gravity, hurts what it hits (speed x base damage), sticks in blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean crit;
    private byte pierceLevel;
    protected boolean f_36703_;
    private final Set<Integer> pierced = new HashSet<>();

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) { this(type, level); m_6034_(x, y, z); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    public double m_36789_() { return baseDamage; }
    public void m_36781_(double d) { this.baseDamage = d; }
    public void m_36762_(boolean b) { this.crit = b; }
    public boolean m_36792_() { return crit; }
    public void m_36767_(byte level) { this.pierceLevel = level; }
    public byte m_36796_() { return pierceLevel; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Despawns by total age here; vanilla counts 1200 ticks from when it stuck.
        if (f_36703_) { if (f_19797_ > 1200) m_146870_(); return; }
        Vec3 motion = m_20184_();
        if (!m_9236_().f_46443_) {
            Entity hit = firstHit(motion);
            if (hit != null && !pierced.contains(hit.m_19879_())) onHitEntity(hit);
        }
        if (m_213877_()) return;
        m_6478_(MoverType.SELF, motion);
        if (f_19862_ || f_19863_) { f_36703_ = true; m_20256_(Vec3.f_82478_); return; }
        double vy = m_20184_().f_82480_ - (m_20068_() ? 0 : 0.05);
        // Drag is 0.99 even in water here; vanilla slows arrows in water by 0.6 instead.
        m_20256_(new Vec3(m_20184_().f_82479_, vy, m_20184_().f_82481_).m_82490_(0.99));
    }

    protected void onHitEntity(Entity target) {
        double speed = m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(speed * baseDamage, 0.0));
        if (crit) damage += f_19796_.m_188503_(damage / 2 + 2);
        Entity owner = m_19749_();
        // Vanilla reverses and slows an arrow whose target takes no damage; here the result of the
        // hurt call is ignored.
        target.m_6469_(m_269291_().m_269104_(net.minecraft.world.damagesource.DamageTypes.f_268534_, this, owner == null ? this : owner), damage);
        if (pierceLevel > 0 && pierced.size() < pierceLevel + 1) pierced.add(target.m_19879_());
        else m_146870_();
    }

    /**
     * Vanilla also multiplies this distance by the view scale setting.
     */
    @Override public boolean m_6783_(double distSqr) { double d = m_20191_().m_82309_() * 10.0 * 64.0; return distSqr < d * d; }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", baseDamage); tag.m_128379_("crit", crit); tag.m_128344_("PierceLevel", pierceLevel); tag.m_128379_("inGround", f_36703_);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        baseDamage = tag.m_128459_("damage"); crit = tag.m_128471_("crit"); pierceLevel = tag.m_128445_("PierceLevel"); f_36703_ = tag.m_128471_("inGround");
    }
}
