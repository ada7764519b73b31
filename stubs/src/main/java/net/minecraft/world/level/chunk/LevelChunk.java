// Stand-in for Minecraft 1.20.1's LevelChunk: a loaded chunk of a level (a view on the level's block map).
package net.minecraft.world.level.chunk;

import com.mojang.logging.LogUtils;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import org.slf4j.Logger;

public class LevelChunk extends ChunkAccess {
    static final Logger f_62771_ = LogUtils.getLogger();
    final Level f_62776_;

    public LevelChunk(Level level, ChunkPos pos) { super(pos, level); this.f_62776_ = level; }

    public Level m_62953_() { return f_62776_; }
    public FluidState m_62814_(int x, int y, int z) { return f_62776_.m_6425_(new net.minecraft.core.BlockPos(f_187604_.m_45604_() + (x & 15), y, f_187604_.m_45605_() + (z & 15))); }
}
