// Stand-in for Minecraft 1.20.1's Vec3i: an integer vector, comparable by y, z, x.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);
    protected int f_123285_, f_123286_, f_123289_;

    public Vec3i(int x, int y, int z) { f_123285_ = x; f_123286_ = y; f_123289_ = z; }

    public int m_123341_() { return f_123285_; }
    public int m_123342_() { return f_123286_; }
    public int m_123343_() { return f_123289_; }
    public int m_123304_(Direction.Axis axis) { return axis.choose(f_123285_, f_123286_, f_123289_); }

    public Vec3i m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(f_123285_ + dx, f_123286_ + dy, f_123289_ + dz); }
    public Vec3i m_121955_(Vec3i o) { return m_7918_(o.m_123341_(), o.m_123342_(), o.m_123343_()); }
    public Vec3i m_121996_(Vec3i o) { return m_7918_(-o.m_123341_(), -o.m_123342_(), -o.m_123343_()); }
    public Vec3i m_7494_() { return m_6630_(1); }
    public Vec3i m_6630_(int n) { return m_5484_(Direction.UP, n); }
    public Vec3i m_7495_() { return m_6625_(1); }
    public Vec3i m_6625_(int n) { return m_5484_(Direction.DOWN, n); }
    public Vec3i m_121945_(Direction d) { return m_5484_(d, 1); }
    public Vec3i m_5484_(Direction d, int n) { return n == 0 ? this : new Vec3i(f_123285_ + d.m_122429_() * n, f_123286_ + d.m_122430_() * n, f_123289_ + d.m_122431_() * n); }
    public Vec3i m_142393_(int k) { return k == 1 ? this : new Vec3i(f_123285_ * k, f_123286_ * k, f_123289_ * k); }

    public double m_123331_(Vec3i o) { return distSqr(o.m_123341_(), o.m_123342_(), o.m_123343_()); }
    public double distSqr(double x, double y, double z) { double dx = f_123285_ - x, dy = f_123286_ - y, dz = f_123289_ - z; return dx * dx + dy * dy + dz * dz; }
    public boolean m_123314_(Vec3i o, double d) { return m_123331_(o) < d * d; }
    /**
     * The distance is measured from this vector's low corner, unlike the game, which measures from
     * the block centre (each coordinate plus 0.5): for (0,0,0) and a point at (0.5,0.5,0.5) this
     * gives 0.75 where the game gives 0.
     */
    public boolean m_203195_(Position p, double d) { return distSqr(p.m_7096_(), p.m_7098_(), p.m_7094_()) < d * d; }
    public int m_123333_(Vec3i o) { return Math.abs(o.m_123341_() - f_123285_) + Math.abs(o.m_123342_() - f_123286_) + Math.abs(o.m_123343_() - f_123289_); }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && v.m_123341_() == f_123285_ && v.m_123342_() == f_123286_ && v.m_123343_() == f_123289_;
    }
    @Override public int hashCode() { return (f_123286_ + f_123289_ * 31) * 31 + f_123285_; }
    @Override public int compareTo(Vec3i o) {
        if (f_123286_ != o.m_123342_()) return Integer.compare(f_123286_, o.m_123342_());
        if (f_123289_ != o.m_123343_()) return Integer.compare(f_123289_, o.m_123343_());
        return Integer.compare(f_123285_, o.m_123341_());
    }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + f_123285_ + ", y=" + f_123286_ + ", z=" + f_123289_ + "}"; }
}
