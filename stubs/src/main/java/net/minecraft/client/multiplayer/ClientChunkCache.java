// Stand-in for Minecraft 1.20.1's ClientChunkCache: hands out the level's chunks the client holds, null for the rest.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache extends ChunkSource {
    private final ClientLevel level;

    public ClientChunkCache(ClientLevel level) { this.level = level; }

    @Override
    public BlockGetter m_7653_() { return level; }

    @Override
    public LevelChunk m_62227_(int x, int z, boolean load) { return level.m_7232_(x, z) ? level.m_6325_(x, z) : null; }

    @Override
    public boolean m_5563_(int x, int z) { return level.m_7232_(x, z); }
}
