// Stand-in for Minecraft 1.20.1's EntityDimensions: width and height of an entity's box.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;
    public EntityDimensions(float width, float height, boolean fixed) { this.f_20377_ = width; this.f_20378_ = height; this.f_20379_ = fixed; }
    public static EntityDimensions m_20395_(float w, float h) { return new EntityDimensions(w, h, false); }
    public static EntityDimensions m_20398_(float w, float h) { return new EntityDimensions(w, h, true); }
    public AABB m_20393_(double x, double y, double z) {
        double r = f_20377_ / 2.0;
        return new AABB(x - r, y, z - r, x + r, y + f_20378_, z + r);
    }
    public AABB m_20384_(Vec3 p) { return m_20393_(p.f_82479_, p.f_82480_, p.f_82481_); }
    /**
     * Fixed dimensions are scaled too in this stub, unlike Minecraft, where a fixed size returns
     * itself unchanged.
     */
    public EntityDimensions m_20388_(float s) { return new EntityDimensions(f_20377_ * s, f_20378_ * s, f_20379_); }
}
