// Stand-in for Minecraft 1.20.1's ChunkAccess: a 16-wide column of a level, read and written through the level's block map.
package net.minecraft.world.level.chunk;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import org.slf4j.Logger;

public abstract class ChunkAccess implements BlockGetter {
    static final Logger f_187613_ = LogUtils.getLogger();
    protected final ChunkPos f_187604_;
    protected final Level level;
    protected final LevelChunkSection[] f_187612_;

    protected ChunkAccess(ChunkPos pos, Level level) {
        this.f_187604_ = pos;
        this.level = level;
        this.f_187612_ = new LevelChunkSection[level.m_151559_()];
        for (int i = 0; i < f_187612_.length; i++) f_187612_[i] = new LevelChunkSection(level, pos.f_45578_, level.m_151568_(i), pos.f_45579_);
    }

    public ChunkPos m_7697_() { return f_187604_; }
    public LevelChunkSection[] m_7103_() { return f_187612_; }
    public LevelChunkSection m_183278_(int index) { return f_187612_[index]; }
    public boolean m_6430_() { return false; }
    @Override public int m_141937_() { return level.m_141937_(); }
    @Override public int m_141928_() { return level.m_141928_(); }

    private boolean inside(BlockPos pos) { return pos.m_123341_() >> 4 == f_187604_.f_45578_ && pos.m_123343_() >> 4 == f_187604_.f_45579_; }
    /**
     * Any position goes to the level, even one outside this chunk; Minecraft's chunks read only
     * their own sections.
     */
    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
    @Override public FluidState m_6425_(BlockPos pos) { return level.m_6425_(pos); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return inside(pos) ? level.m_7702_(pos) : null; }
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moving) {
        BlockState old = level.m_8055_(pos);
        return level.m_7731_(pos, state, 2) ? old : null;
    }
    /** Height from local (0..15) or world coordinates inside this chunk. */
    public int m_5885_(Heightmap.Types type, int x, int z) { return level.m_6924_(type, f_187604_.m_45604_() + (x & 15), f_187604_.m_45605_() + (z & 15)) - 1; }
}
