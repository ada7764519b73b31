// Stand-in for Minecraft 1.20.1's RenderSystem: GL state kept in plain static fields, no GL calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public final class RenderSystem {
    public static boolean blend, depthTest = true, depthMask = true, cull = true;
    public static final float[] shaderColor = {1F, 1F, 1F, 1F};
    public static final float[] clearColor = {0F, 0F, 0F, 0F};
    public static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    public static ShaderInstance shader;
    public static int clears;
    public static float fogStart, fogEnd = 1F;
    public static GlStateManager.SourceFactor srcFactor = GlStateManager.SourceFactor.SRC_ALPHA;
    public static GlStateManager.DestFactor dstFactor = GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA;
    private static Matrix4f projection = new Matrix4f(), savedProjection = new Matrix4f();
    private static final PoseStack modelViewStack = new PoseStack();
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final Matrix4f textureMatrix = new Matrix4f();

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() { blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA); }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { srcFactor = src; dstFactor = dst; }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void depthMask(boolean on) { depthMask = on; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static ShaderInstance getShader() { return shader; }

    /**
     * Stores the ResourceLocation itself, where Minecraft looks the texture up in its texture
     * manager and keeps the GL id.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void clearColor(float r, float g, float b, float a) {
        clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a;
    }

    public static void clear(int mask, boolean onOsx) { clears++; }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }

    public static Matrix4f getProjectionMatrix() { return projection; }

    public static void setProjectionMatrix(Matrix4f matrix) { projection = new Matrix4f(matrix); }

    /**
     * The sorting is dropped here, while Minecraft keeps it alongside the projection.
     */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) { setProjectionMatrix(matrix); }

    public static void backupProjectionMatrix() { savedProjection = projection; }

    public static void restoreProjectionMatrix() { projection = savedProjection; }

    public static PoseStack getModelViewStack() { return modelViewStack; }

    public static void applyModelViewMatrix() { modelViewMatrix.set(modelViewStack.m_85850_().m_252922_()); }

    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public static void resetTextureMatrix() { textureMatrix.identity(); }

    /**
     * Always true here, while Minecraft checks that the current thread is the render thread.
     */
    public static boolean isOnRenderThread() { return true; }

    /**
     * Runs the call at once, where Minecraft queues it to be replayed on the render thread.
     */
    public static void recordRenderCall(Runnable call) { call.run(); }
}
