// Stand-in for Minecraft 1.20.1's LevelChunkSection: a 16x16x16 cube of a chunk, read through the level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunkSection {
    private final Level level;
    private final int x0, y0, z0, sectionY;

    public LevelChunkSection(Level level, int chunkX, int sectionY, int chunkZ) {
        this.level = level; this.sectionY = sectionY;
        this.x0 = chunkX << 4; this.y0 = sectionY << 4; this.z0 = chunkZ << 4;
    }

    public int sectionY() { return sectionY; }
    public int m_63017_() { return y0; }
    public BlockState m_62982_(int x, int y, int z) { return level.m_8055_(new BlockPos(x0 + (x & 15), y0 + (y & 15), z0 + (z & 15))); }
    public FluidState m_63007_(int x, int y, int z) { return m_62982_(x, y, z).m_60819_(); }
    public BlockState m_62986_(int x, int y, int z, BlockState state) {
        BlockPos pos = new BlockPos(x0 + (x & 15), y0 + (y & 15), z0 + (z & 15));
        BlockState old = level.m_8055_(pos);
        // Writes go through the level's setBlock with flag 2, not straight into section storage as
        // in Minecraft.
        level.m_7731_(pos, state, 2);
        return old;
    }
    public boolean m_188008_() { return level.sectionHasOnlyAir(x0 >> 4, sectionY, z0 >> 4); }
}
