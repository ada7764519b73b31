// Stand-in for Minecraft 1.20.1's Shapes: makes box-list shapes (full block, empty, boxes, unions).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() { }
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    public static final VoxelShape f_83037_ = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape m_83040_() { return EMPTY; }
    public static VoxelShape m_83144_() { return f_83037_; }
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return m_166049_(x1, y1, z1, x2, y2, z2);
    }
    public static VoxelShape m_166049_(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x2 - x1 < 1.0E-7 || y2 - y1 < 1.0E-7 || z2 - z1 < 1.0E-7) return EMPTY;
        if (x1 == 0 && y1 == 0 && z1 == 0 && x2 == 1 && y2 == 1 && z2 == 1) return f_83037_;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    public static VoxelShape m_83064_(AABB b) { return m_166049_(b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_); }
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        if (a.m_83281_()) return b;
        if (b.m_83281_()) return a;
        // Boxes are only appended, so overlaps and duplicates stay in the list, whereas the game's
        // union merges both shapes into one voxel grid.
        List<AABB> all = new ArrayList<>(a.m_83299_()); all.addAll(b.m_83299_());
        return new VoxelShape(all);
    }
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... rest) { VoxelShape s = first; for (VoxelShape r : rest) s = m_83110_(s, r); return s; }
}
