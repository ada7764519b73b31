/*
 * Defines five render types. Each is a RenderType built with a setup and a clear runnable that
 * switch GL state around its batch. Untextured types use a position-colour format with the
 * m_172811_ shader; textured ones add uv, use m_172814_ and bind DOT. Every type that calls
 * translucent in setup clears with opaque, which sets cull, depth and blend back to their
 * defaults.
 */
package com.alvevo.greed.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The render types the closed-eye vision draws with: position-colour quads for the silhouettes and
 * the soul cores, textured ones for the motes and the flames. All but SHAPE are drawn through walls.
 */
public final class GreedRenderTypes {

    private GreedRenderTypes() {
    }

    /** A soft white dot, tinted by the vertex colour. */
    private static final ResourceLocation DOT = new ResourceLocation("minecraft", "textures/particle/glow.png");

    /** Silhouettes without a shader pack: opaque, depth tested, both faces. */
    public static final RenderType SHAPE = type("reauthgreed_shape", false, () -> {
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.disableCull();
    }, RenderSystem::enableCull);

    /** Silhouettes over a shader pack: translucent and through walls. */
    public static final RenderType SHAPE_SEEN = type("reauthgreed_shape_seen", false, () -> {
        RenderSystem.setShader(GameRenderer::m_172811_);
        translucent(false);
    }, GreedRenderTypes::opaque);

    /** The soul cores: translucent and through walls. */
    public static final RenderType CORE = type("reauthgreed_core", false, () -> {
        RenderSystem.setShader(GameRenderer::m_172811_);
        translucent(false);
    }, GreedRenderTypes::opaque);

    /** The starfield motes: textured, added onto what is behind. */
    public static final RenderType MOTE = type("reauthgreed_mote", true, () -> {
        RenderSystem.setShader(GameRenderer::m_172814_);
        RenderSystem.setShaderTexture(0, DOT);
        translucent(true);
    }, GreedRenderTypes::opaque);

    /** The flames around the souls: textured, added onto what is behind. */
    public static final RenderType GLOW = type("reauthgreed_glow", true, () -> {
        RenderSystem.setShader(GameRenderer::m_172814_);
        RenderSystem.setShaderTexture(0, DOT);
        translucent(true);
    }, GreedRenderTypes::opaque);

    /**
     * The vertex format must match what callers write. CollapseView's quad writes only position
     * and colour, so a type it uses must stay untextured.
     */
    private static RenderType type(String name, boolean textured, Runnable setup, Runnable clear) {
        // Quads in the vertex order the drawing code writes: position, colour, then uv if any.
        return new RenderType(name, textured ? DefaultVertexFormat.f_85818_ : DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS, 256, false, true, setup, clear) {
        };
    }

    /** Blended, not depth tested or written, both faces; additive when {@code glowing}. */
    private static void translucent(boolean glowing) {
        RenderSystem.enableBlend();
        if (glowing) {
            // SRC_ALPHA with ONE adds the source, scaled by its alpha, onto the destination, so
            // overlapping motes and flames brighten the image instead of covering it.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        } else {
            RenderSystem.defaultBlendFunc();
        }
        // With depth testing off the draw shows through walls, and with depth writes off it hides
        // nothing drawn after it.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
    }

    /** Back to the defaults translucent changed. */
    private static void opaque() {
        // These are fixed defaults, not a saved copy of the state that was current before setup.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }
}
