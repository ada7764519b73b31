// Stand-in for Minecraft 1.20.1's VoxelShape: a shape kept as a plain list of boxes (block-local coordinates).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); }
    /**
     * Returns the boxes exactly as given, overlaps included, whereas the game's version rebuilds
     * the box list from its voxel grid.
     */
    public List<AABB> m_83299_() { return boxes; }
    public double m_83288_(Direction.Axis a) { return boxes.stream().mapToDouble(b -> b.m_82340_(a)).min().orElse(Double.POSITIVE_INFINITY); }
    public double m_83297_(Direction.Axis a) { return boxes.stream().mapToDouble(b -> b.m_82374_(a)).max().orElse(Double.NEGATIVE_INFINITY); }
    public AABB m_83215_() {
        if (m_83281_()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return new AABB(m_83288_(Direction.Axis.X), m_83288_(Direction.Axis.Y), m_83288_(Direction.Axis.Z), m_83297_(Direction.Axis.X), m_83297_(Direction.Axis.Y), m_83297_(Direction.Axis.Z));
    }
    /** The sorted distinct box edges along an axis (the game's coordinate list). */
    public double m_83256_(Direction.Axis a, int index) { return coords(a).get(index); }
    private List<Double> coords(Direction.Axis a) {
        TreeSet<Double> s = new TreeSet<>();
        for (AABB b : boxes) { s.add(b.m_82340_(a)); s.add(b.m_82374_(a)); }
        return new ArrayList<>(s);
    }
    // The two other axes in the game's cyclic order: X -> (Y, Z), Y -> (Z, X), Z -> (X, Y).
    private static Direction.Axis next(Direction.Axis a, int k) { return Direction.Axis.values()[(a.ordinal() + k) % 3]; }
    private List<AABB> column(Direction.Axis a, double p, double q) {
        Direction.Axis u = next(a, 1), v = next(a, 2);
        List<AABB> out = new ArrayList<>();
        for (AABB b : boxes) if (p >= b.m_82340_(u) && p < b.m_82374_(u) && q >= b.m_82340_(v) && q < b.m_82374_(v)) out.add(b);
        return out;
    }
    public double m_166078_(Direction.Axis a, double p, double q) { return column(a, p, q).stream().mapToDouble(b -> b.m_82340_(a)).min().orElse(Double.POSITIVE_INFINITY); }
    public double m_83290_(Direction.Axis a, double p, double q) { return column(a, p, q).stream().mapToDouble(b -> b.m_82374_(a)).max().orElse(Double.NEGATIVE_INFINITY); }
    public VoxelShape m_83216_(double x, double y, double z) { return m_83281_() ? this : new VoxelShape(boxes.stream().map(b -> b.m_82386_(x, y, z)).toList()); }
    /**
     * Returns this shape unchanged, whereas the game's version rebuilds the shape by merging its
     * boxes.
     */
    public VoxelShape m_83296_() { return this; }
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (m_83281_()) return null;
        Vec3 dir = to.m_82546_(from);
        if (dir.m_82556_() < 1.0E-7) return null;
        Vec3 nudged = from.m_82549_(dir.m_82490_(0.001));
        Vec3 local = nudged.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        for (AABB b : boxes) if (b.m_82393_(local.f_82479_, local.f_82480_, local.f_82481_))
            return new BlockHitResult(nudged, Direction.m_122372_(dir.f_82479_, dir.f_82480_, dir.f_82481_).m_122424_(), pos, true);
        return AABB.m_82342_(boxes, from, to, pos);
    }
    @Override public String toString() { return "VoxelShape" + boxes; }
}
