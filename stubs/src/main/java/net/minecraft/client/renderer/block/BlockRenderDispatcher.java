// Stand-in for Minecraft 1.20.1's BlockRenderDispatcher: only the model shaper is asked for.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final BlockModelShaper shaper = new BlockModelShaper();

    public BlockModelShaper m_110907_() { return shaper; }
}
