// Stand-in for Minecraft 1.20.1's ChunkSource: hands out chunk views of its level (every chunk counts as loaded).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;

public abstract class ChunkSource implements AutoCloseable {
    public abstract BlockGetter m_7653_();

    public LevelChunk m_62227_(int x, int z, boolean load) {
        // The load flag is ignored.
        return m_7653_() instanceof Level level && m_5563_(x, z) ? level.m_6325_(x, z) : null;
    }
    public LevelChunk m_7131_(int x, int z) { return m_62227_(x, z, false); }
    public boolean m_5563_(int x, int z) { return true; }
    public String m_6754_() { return "stand-in chunk source"; }
    public void m_6692_(net.minecraft.world.level.ChunkPos pos, boolean forced) { }
    @Override public void close() { }
}
