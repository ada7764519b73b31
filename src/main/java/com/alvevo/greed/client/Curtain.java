/*
 * Darkens the whole screen with one black quad whose alpha is lids, and only when Shaders.inUse()
 * is true. To draw it, both projection and model-view are set to identity, so the quad's ±1
 * corners land on the screen's corners. The quad is drawn at once through the Tesselator. The
 * model-view stack is then popped and the projection restored, in the reverse order they were
 * changed.
 */
package com.alvevo.greed.client;

import com.alvevo.authcore.client.Shaders;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * The lids over a shader pack: EdgeVision's post chain does not survive a pack, so the whole
 * screen is darkened by one black quad instead.
 */
public final class Curtain {

    private Curtain() {
    }

    /** Darkens the whole screen by {@code lids}, 0 open to 1 shut, when a shader pack is in use. */
    public static void draw(float lids) {
        // Zero or negative lids, or no pack in use, draws nothing and leaves every matrix alone.
        if (lids <= 0.0f || !Shaders.inUse()) {
            return;
        }
        // Values above one are clamped, so lids 1.4 gives a fully black quad.
        float shade = Math.min(1.0f, lids);
        // Both matrices become identity, so the quad's corners are the screen's corners.
        Matrix4f flat = new Matrix4f();
        // The backup is paired with restoreProjectionMatrix at the end. Without it, later
        // rendering would keep the identity projection.
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(flat, VertexSorting.ORTHOGRAPHIC_Z);
        PoseStack view = RenderSystem.getModelViewStack();
        // The push is matched by the pop at the end, so the shared model-view stack returns to its
        // earlier matrix.
        view.m_85836_();
        view.m_85850_().m_252922_().identity();
        RenderSystem.applyModelViewMatrix();

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth writes off, the quad leaves the depth buffer unchanged for whatever draws
        // next.
        RenderSystem.depthMask(false);
        BufferBuilder quad = Tesselator.m_85913_().m_85915_();
        quad.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        quad.m_252986_(flat, -1.0f, -1.0f, 0.0f).m_85950_(0.0f, 0.0f, 0.0f, shade).m_5752_();
        quad.m_252986_(flat, 1.0f, -1.0f, 0.0f).m_85950_(0.0f, 0.0f, 0.0f, shade).m_5752_();
        quad.m_252986_(flat, 1.0f, 1.0f, 0.0f).m_85950_(0.0f, 0.0f, 0.0f, shade).m_5752_();
        quad.m_252986_(flat, -1.0f, 1.0f, 0.0f).m_85950_(0.0f, 0.0f, 0.0f, shade).m_5752_();
        Tesselator.m_85913_().m_85914_();
        // Depth writes and blending are set back to these fixed values, not to whatever they were
        // before the call.
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();

        view.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.restoreProjectionMatrix();
    }
}
