// Stand-in for Minecraft 1.20.1's Vec2: an immutable float pair (used for rotations).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 f_82462_ = new Vec2(0f, 0f);
    public final float f_82470_, f_82471_;
    public Vec2(float x, float y) { f_82470_ = x; f_82471_ = y; }
    public Vec2 m_165903_(float k) { return new Vec2(f_82470_ * k, f_82471_ * k); }
    public Vec2 m_165910_(Vec2 o) { return new Vec2(f_82470_ + o.f_82470_, f_82471_ + o.f_82471_); }
    public float m_165914_(Vec2 o) { return f_82470_ * o.f_82470_ + f_82471_ * o.f_82471_; }
    public float m_165907_() { return (float) Math.sqrt(f_82470_ * f_82470_ + f_82471_ * f_82471_); }
    @Override public String toString() { return "(" + f_82470_ + ", " + f_82471_ + ")"; }
}
