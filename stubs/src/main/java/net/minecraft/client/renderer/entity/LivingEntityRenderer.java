// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (with Forge's RenderLivingEvent): poses and draws the model's boxes.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    @Override
    public M m_7200_() { return f_115290_; }

    protected void m_7546_(T entity, PoseStack poses, float partial) {}

    @Override
    public void m_7392_(T entity, float yaw, float partial, PoseStack poses, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partial, poses, buffers, light))) return;
        poses.m_85836_();
        float body = entity.f_20884_ + (entity.f_20883_ - entity.f_20884_) * partial;
        poses.m_252781_(Axis.f_252436_.m_252977_(180F - body));
        poses.m_85841_(-1F, -1F, 1F);
        m_7546_(entity, poses, partial);
        poses.m_252880_(0F, -1.501F, 0F);
        // Limb swing and its amount are always 0 here, so models never walk.
        f_115290_.m_6973_(entity, 0F, 0F, entity.f_19797_ + partial, entity.m_146908_() - body, entity.m_146909_());
        // Draws with no hurt overlay and no render layers, unlike Minecraft.
        f_115290_.m_7695_(poses, buffers.m_6299_(RenderType.m_110458_(m_5478_(entity))), light, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F);
        poses.m_85849_();
        super.m_7392_(entity, yaw, partial, poses, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partial, poses, buffers, light));
    }
}
