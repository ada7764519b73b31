// Stand-in for Minecraft 1.20.1's EntityHitResult: a ray hit on an entity.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    public final Entity f_82437_;
    public EntityHitResult(Entity entity) { this(entity, entity.m_20182_()); }
    public EntityHitResult(Entity entity, Vec3 loc) { super(loc); f_82437_ = entity; }
    public Entity m_82443_() { return f_82437_; }
    @Override public Type m_6662_() { return Type.ENTITY; }
}
