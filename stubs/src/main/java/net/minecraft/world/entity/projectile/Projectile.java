// Stand-in for Minecraft 1.20.1's Projectile: an entity with an owner that can be shot along a direction.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

public abstract class Projectile extends Entity implements TraceableEntity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }
    @Override public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel sl) return cachedOwner = sl.m_8791_(ownerUUID);
        return null;
    }

    /** Sends it along (x, y, z) at the given speed, spread by inaccuracy. */
    public void m_6686_(double x, double y, double z, float speed, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy),
                f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy), f_19796_.m_216328_(0.0, 0.0172275 * inaccuracy)).m_82490_(speed);
        m_20256_(v);
        double h = v.m_165924_();
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180.0 / Math.PI));
        m_146926_((float) (Math.atan2(v.f_82480_, h) * 180.0 / Math.PI));
        f_19859_ = m_146908_(); f_19860_ = m_146909_();
    }
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float speed, float inaccuracy) {
        float x = -(float) Math.sin(yRot * Math.PI / 180) * (float) Math.cos(xRot * Math.PI / 180);
        float y = -(float) Math.sin((xRot + roll) * Math.PI / 180);
        float z = (float) Math.cos(yRot * Math.PI / 180) * (float) Math.cos(xRot * Math.PI / 180);
        m_6686_(x, y, z, speed, inaccuracy);
        Vec3 sv = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(sv.f_82479_, shooter.m_20096_() ? 0.0 : sv.f_82480_, sv.f_82481_));
    }

    /** Entities along the way from here to here + motion that this projectile may hit. */
    protected Entity firstHit(Vec3 motion) {
        Entity best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82369_(motion).m_82400_(1.0), this::canHit)) {
            var hit = e.m_20191_().m_82400_(0.3).m_82371_(m_20182_(), m_20182_().m_82549_(motion));
            if (hit.isPresent()) {
                double d = m_20182_().m_82557_(hit.get());
                if (d < bestD) { bestD = d; best = e; }
            }
        }
        return best;
    }
    protected boolean canHit(Entity e) {
        // The owner becomes hittable here once the projectile is over two ticks old, while the
        // game waits until the projectile no longer overlaps its owner.
        return e.m_6084_() && e.m_6087_() && !e.m_5833_() && (e != m_19749_() || f_19797_ > 2);
    }

    /**
     * Only the owner is saved here; the game also saves whether the projectile has left its owner
     * and whether it was shot.
     */
    @Override protected void m_7380_(CompoundTag tag) { if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID); }
    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner"); }
}
