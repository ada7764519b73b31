// Stand-in for Minecraft 1.20.1's DimensionSpecialEffects (with Forge's render hooks): sky settings per effects id.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

/**
 * The effects map starts empty here. Minecraft fills it with the overworld, nether and end
 * effects.
 */
public abstract class DimensionSpecialEffects {
    /** Effects by id; Forge's registration event adds to it. */
    public static final Map<ResourceLocation, DimensionSpecialEffects> f_108857_ = new HashMap<>();
    private final float cloudLevel;
    private final boolean hasGround, forceBrightLightmap, constantAmbientLight;
    private final SkyType skyType;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    public float m_108871_() { return cloudLevel; }

    public boolean m_108882_() { return hasGround; }

    public SkyType m_108883_() { return skyType; }

    public boolean m_108884_() { return forceBrightLightmap; }

    public boolean m_108885_() { return constantAmbientLight; }

    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness);

    public abstract boolean m_5781_(int x, int z);

    public boolean renderClouds(ClientLevel level, int ticks, float partial, PoseStack poses, double camX, double camY, double camZ, Matrix4f projection) { return false; }

    public boolean renderSky(ClientLevel level, int ticks, float partial, PoseStack poses, Camera camera, Matrix4f projection, boolean foggy, Runnable setupFog) { return false; }

    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partial, LightTexture light, double camX, double camY, double camZ) { return false; }

    public enum SkyType { NONE, NORMAL, END }

    public static class OverworldEffects extends DimensionSpecialEffects {
        public OverworldEffects() { super(192F, true, SkyType.NORMAL, false, false); }

        @Override
        public Vec3 m_5927_(Vec3 fogColor, float brightness) { return fogColor.m_82542_(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F); }

        @Override
        public boolean m_5781_(int x, int z) { return false; }
    }
}
