// Stand-in for Forge 47's EntityTeleportEvent: target position may be changed; cancelable.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityTeleportEvent extends EntityEvent {
    protected double targetX, targetY, targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() { return targetX; }

    public double getTargetY() { return targetY; }

    public double getTargetZ() { return targetZ; }

    public void setTargetX(double v) { targetX = v; }

    public void setTargetY(double v) { targetY = v; }

    public void setTargetZ(double v) { targetZ = v; }

    public Vec3 getTarget() { return new Vec3(targetX, targetY, targetZ); }

    public double getPrevX() { return getEntity().m_20185_(); }

    public double getPrevY() { return getEntity().m_20186_(); }

    public double getPrevZ() { return getEntity().m_20189_(); }

    public Vec3 getPrev() { return getEntity().m_20182_(); }

    /** Teleports by /tp and /teleport. */
    public static class TeleportCommand extends EntityTeleportEvent {
        public TeleportCommand(Entity entity, double x, double y, double z) { super(entity, x, y, z); }
    }
}
