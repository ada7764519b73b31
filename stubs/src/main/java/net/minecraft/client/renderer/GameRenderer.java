// Stand-in for Minecraft 1.20.1's GameRenderer: owns the main camera and the core shaders by name.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    /**
     * Built once, statically, by name, where Minecraft loads its shaders on resource reload.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_COLOR_TEX = new ShaderInstance("position_color_tex");
    private static final ShaderInstance PARTICLE = new ShaderInstance("particle");
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public Camera m_109153_() { return mainCamera; }

    public float m_172790_() { return minecraft.f_91066_.m_193772_() * 16 * 4F; }

    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    public static ShaderInstance m_172817_() { return POSITION_TEX; }

    public static ShaderInstance m_172814_() { return POSITION_COLOR_TEX; }

    public static ShaderInstance m_172829_() { return PARTICLE; }
}
