// Stand-in for Minecraft 1.20.1's LightTexture: the lightmap, only named here (full-bright value kept).
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int f_173040_ = 15728880;
}
