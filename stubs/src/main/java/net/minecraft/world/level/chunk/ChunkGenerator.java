// Stand-in for Minecraft 1.20.1's ChunkGenerator: the stand-in worlds are flat, so this only names the ground the level's base has.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

public class ChunkGenerator {
    public final BlockState ground;
    public final int groundTop;
    public ChunkGenerator(BlockState ground, int groundTop) { this.ground = ground; this.groundTop = groundTop; }
    public int m_6337_() { return groundTop + 1; }
}
