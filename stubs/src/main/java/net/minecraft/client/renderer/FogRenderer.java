// Stand-in for Minecraft 1.20.1's FogRenderer: turning fog off moves the fog start out of reach.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public class FogRenderer {
    public static void m_109017_() { RenderSystem.setShaderFogStart(Float.MAX_VALUE); }
}
