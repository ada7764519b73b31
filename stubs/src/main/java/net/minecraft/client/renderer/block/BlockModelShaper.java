// Stand-in for Minecraft 1.20.1's BlockModelShaper: a block's particle sprite is named after its block on the block atlas.
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private final TextureAtlas atlas = new TextureAtlas(TextureAtlas.f_118259_);

    /**
     * Names the sprite from the block's text, not from its baked model.
     */
    public TextureAtlasSprite m_110882_(BlockState state) {
        String name = String.valueOf(state.m_60734_()).toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_./-]", "_");
        return atlas.m_118316_(new ResourceLocation("minecraft", "block/" + name));
    }
}
