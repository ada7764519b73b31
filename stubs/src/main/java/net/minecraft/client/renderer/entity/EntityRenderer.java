// Stand-in for Minecraft 1.20.1's EntityRenderer: base renderer; draws nothing of its own.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    protected float f_114477_;
    protected float f_114478_ = 1F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    /**
     * Always true; Minecraft checks distance and the frustum.
     */
    public boolean m_5523_(T entity, net.minecraft.client.renderer.culling.Frustum frustum, double x, double y, double z) { return true; }

    /**
     * Empty; Minecraft draws the name tag here.
     */
    public void m_7392_(T entity, float yaw, float partial, PoseStack poses, MultiBufferSource buffers, int light) {}

    public abstract ResourceLocation m_5478_(T entity);

    public Font m_114481_() { return font; }
}
