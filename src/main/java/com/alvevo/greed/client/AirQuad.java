package com.alvevo.greed.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alvevo.greed.GreedConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/* The soft fill along the lane: one low-alpha quad, camera-facing about its
 * own axis so the air does not disappear on edge. */
public final class AirQuad {

    /* Half the span of the lane. */
    private static final float HALF_WIDTH = 0.22F;

    private AirQuad() {
    }

    public static void render(PoseStack poses, MultiBufferSource buffers, float partial) {
        if (!GreedConfig.AIR_QUAD.get() || !ClientAir.showing()) {
            return;
        }
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vec3 eye = camera.m_90583_();
        Vec3 from = ClientAir.from().m_82546_(eye);
        Vec3 to = ClientAir.to().m_82546_(eye);

        Vec3 along = to.m_82546_(from);
        if (along.m_82556_() < 1.0E-6) {
            return;
        }
        /* The quad has no thickness of its own: face it at the eye. */
        Vec3 toViewer = from.m_82549_(along.m_82490_(0.5D)).m_82541_();
        Vec3 across = along.m_82541_().m_82537_(toViewer);
        // A lane pointing straight at the eye has no visible width.
        if (across.m_82556_() < 1.0E-6) {
            return;
        }
        // The half-width grows with stage. At stage 2 it is 0.22 * (0.4 + 0.3) = 0.154 blocks each
        // side.
        across = across.m_82541_().m_82490_(HALF_WIDTH * (0.4F + ClientAir.stage() * 0.15F));

        float alpha = 0.16F * ClientAir.fade(partial);

        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f matrix = poses.m_85850_().m_252922_();
        // The corners go around the perimeter in order, so the four make one quad rather than a
        // crossed shape.
        corner(buffer, matrix, from.m_82546_(across), alpha);
        corner(buffer, matrix, from.m_82549_(across), alpha);
        corner(buffer, matrix, to.m_82549_(across), alpha);
        corner(buffer, matrix, to.m_82546_(across), alpha);
    }

    private static void corner(VertexConsumer buffer, Matrix4f matrix, Vec3 at, float alpha) {
        buffer.m_252986_(matrix, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_)
                .m_85950_(1F, 1F, 1F, alpha)
                .m_5752_();
    }
}
