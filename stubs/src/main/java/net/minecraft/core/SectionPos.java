// Stand-in for Minecraft 1.20.1's SectionPos: a 16x16x16 section coordinate, packed into longs like the game.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }

    public static SectionPos m_123173_(int x, int y, int z) { return new SectionPos(x, y, z); }
    public static SectionPos m_123196_(ChunkPos c, int y) { return new SectionPos(c.f_45578_, y, c.f_45579_); }
    public static SectionPos m_123199_(BlockPos p) { return new SectionPos(m_123171_(p.m_123341_()), m_123171_(p.m_123342_()), m_123171_(p.m_123343_())); }
    public static SectionPos m_235863_(Position p) { return new SectionPos(m_175552_(p.m_7096_()), m_175552_(p.m_7098_()), m_175552_(p.m_7094_())); }
    public static SectionPos m_123184_(long l) { return new SectionPos(m_123213_(l), m_123225_(l), m_123230_(l)); }

    public static int m_123171_(int block) { return block >> 4; }
    public static int m_175552_(double block) { return (int) Math.floor(block) >> 4; }
    public static int m_123223_(int section) { return section << 4; }
    public static int m_123207_(int block) { return block & 15; }
    public static long m_123209_(int x, int y, int z) { return ((x & 4194303L) << 42) | (y & 1048575L) | ((z & 4194303L) << 20); }
    public static long m_123235_(long blockPos) { return m_123209_(m_123171_(BlockPos.m_121983_(blockPos)), m_123171_(BlockPos.m_122008_(blockPos)), m_123171_(BlockPos.m_122015_(blockPos))); }
    public static int m_123213_(long l) { return (int) (l >> 42); }
    public static int m_123225_(long l) { return (int) (l << 44 >> 44); }
    public static int m_123230_(long l) { return (int) (l << 22 >> 42); }

    public int m_123170_() { return m_123341_(); }
    public int m_123206_() { return m_123342_(); }
    public int m_123222_() { return m_123343_(); }
    public int m_123229_() { return m_123170_() << 4; }
    public int m_123234_() { return m_123206_() << 4; }
    public int m_123239_() { return m_123222_() << 4; }
    public int m_123244_() { return m_123229_() + 15; }
    public int m_123247_() { return m_123234_() + 15; }
    public int m_123248_() { return m_123239_() + 15; }
    public BlockPos m_123249_() { return new BlockPos(m_123229_(), m_123234_(), m_123239_()); }
    public BlockPos m_123250_() { return m_123249_().m_7918_(8, 8, 8); }
    public ChunkPos m_123251_() { return new ChunkPos(m_123170_(), m_123222_()); }
    public long m_123252_() { return m_123209_(m_123170_(), m_123206_(), m_123222_()); }
    @Override public SectionPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new SectionPos(m_123170_() + dx, m_123206_() + dy, m_123222_() + dz); }
}
