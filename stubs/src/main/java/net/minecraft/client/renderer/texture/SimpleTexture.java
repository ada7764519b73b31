// Stand-in for Minecraft 1.20.1's SimpleTexture: a texture named by its file.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation f_118129_;

    public SimpleTexture(ResourceLocation location) { this.f_118129_ = location; }
}
