// Stand-in for Minecraft 1.20.1's BlockPos: immutable integer block position packed into longs like the game.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockPos extends Vec3i {
    public static final Logger f_121854_ = LoggerFactory.getLogger(BlockPos.class);
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    private static final int BITS_XZ = 26, BITS_Y = 12;
    private static final long MASK_X = (1L << BITS_XZ) - 1, MASK_Y = (1L << BITS_Y) - 1, MASK_Z = (1L << BITS_XZ) - 1;
    private static final int Z_OFF = BITS_Y, X_OFF = BITS_Y + BITS_XZ;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    public static long m_121882_(int x, int y, int z) {
        return ((x & MASK_X) << X_OFF) | ((y & MASK_Y)) | ((z & MASK_Z) << Z_OFF);
    }
    public static int m_121983_(long l) { return (int) (l << (64 - X_OFF - BITS_XZ) >> (64 - BITS_XZ)); }
    public static int m_122008_(long l) { return (int) (l << (64 - BITS_Y) >> (64 - BITS_Y)); }
    public static int m_122015_(long l) { return (int) (l << (64 - Z_OFF - BITS_XZ) >> (64 - BITS_XZ)); }
    public static BlockPos m_122022_(long l) { return new BlockPos(m_121983_(l), m_122008_(l), m_122015_(l)); }
    public static long m_121910_(long l, int dx, int dy, int dz) { return m_121882_(m_121983_(l) + dx, m_122008_(l) + dy, m_122015_(l) + dz); }
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }

    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); }
    public Vec3 m_252807_() { return Vec3.m_82512_(this); }

    @Override public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz); }
    public BlockPos m_7918_(double dx, double dy, double dz) { return m_7918_((int) dx, (int) dy, (int) dz); }
    @Override public BlockPos m_121955_(Vec3i o) { return m_7918_(o.m_123341_(), o.m_123342_(), o.m_123343_()); }
    @Override public BlockPos m_121996_(Vec3i o) { return m_7918_(-o.m_123341_(), -o.m_123342_(), -o.m_123343_()); }
    @Override public BlockPos m_7494_() { return m_5484_(Direction.UP, 1); }
    @Override public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }
    @Override public BlockPos m_7495_() { return m_5484_(Direction.DOWN, 1); }
    @Override public BlockPos m_6625_(int n) { return m_5484_(Direction.DOWN, n); }
    public BlockPos m_122012_() { return m_5484_(Direction.NORTH, 1); }
    public BlockPos m_122019_() { return m_5484_(Direction.SOUTH, 1); }
    public BlockPos m_122024_() { return m_5484_(Direction.WEST, 1); }
    public BlockPos m_122029_() { return m_5484_(Direction.EAST, 1); }
    @Override public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    @Override public BlockPos m_5484_(Direction d, int n) { return n == 0 ? this : m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    @Override public BlockPos m_142393_(int k) { return k == 1 ? this : new BlockPos(m_123341_() * k, m_123342_() * k, m_123343_() * k); }
    public BlockPos m_7949_() { return this; }
    public MutableBlockPos m_122032_() { return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_()); }

    /** Every position in the box (inclusive); the yielded object is one reused MutableBlockPos, as in the game. */
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        // This overload sorts the corners itself, so either corner may come first; Minecraft's int
        // overload expects them already given as minimum then maximum.
        int minX = Math.min(x0, x1), minY = Math.min(y0, y1), minZ = Math.min(z0, z1);
        int sx = Math.abs(x1 - x0) + 1, sy = Math.abs(y1 - y0) + 1, sz = Math.abs(z1 - z0) + 1;
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            final MutableBlockPos cursor = new MutableBlockPos();
            long i = 0;
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                int x = (int) (i % sx), rest = (int) (i / sx), y = rest % sy, z = rest / sy;
                i++;
                return cursor.m_122178_(minX + x, minY + y, minZ + z);
            }
        };
    }
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_());
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos(double x, double y, double z) { this(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }

        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return super.m_7918_(dx, dy, dz).m_7949_(); }
        @Override public BlockPos m_5484_(Direction d, int n) { return super.m_5484_(d, n).m_7949_(); }
        @Override public BlockPos m_142393_(int k) { return super.m_142393_(k).m_7949_(); }
        @Override public BlockPos m_7949_() { return new BlockPos(this); }

        public MutableBlockPos m_122178_(int x, int y, int z) { f_123285_ = x; f_123286_ = y; f_123289_ = z; return this; }
        public MutableBlockPos m_122169_(double x, double y, double z) { return m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }
        public MutableBlockPos m_122190_(Vec3i v) { return m_122178_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
        public MutableBlockPos m_122188_(long l) { return m_122178_(m_121983_(l), m_122008_(l), m_122015_(l)); }
        public MutableBlockPos m_122159_(Vec3i v, Direction d) { return m_122178_(v.m_123341_() + d.m_122429_(), v.m_123342_() + d.m_122430_(), v.m_123343_() + d.m_122431_()); }
        public MutableBlockPos m_122154_(Vec3i v, int dx, int dy, int dz) { return m_122178_(v.m_123341_() + dx, v.m_123342_() + dy, v.m_123343_() + dz); }
        public MutableBlockPos m_122173_(Direction d) { return m_122175_(d, 1); }
        public MutableBlockPos m_122175_(Direction d, int n) { return m_122178_(f_123285_ + d.m_122429_() * n, f_123286_ + d.m_122430_() * n, f_123289_ + d.m_122431_() * n); }
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(f_123285_ + dx, f_123286_ + dy, f_123289_ + dz); }
        public MutableBlockPos m_142451_(int x) { f_123285_ = x; return this; }
        public MutableBlockPos m_142448_(int y) { f_123286_ = y; return this; }
        public MutableBlockPos m_142443_(int z) { f_123289_ = z; return this; }
    }
}
