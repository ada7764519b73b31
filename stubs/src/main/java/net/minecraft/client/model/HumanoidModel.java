// Stand-in for Minecraft 1.20.1's HumanoidModel: head, body, arms and legs as plain boxes, the head turned by the look.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements HeadedModel {
    public final ModelPart head = part(-4, -8, -4, 8, 8, 8, 0, 0), f_102810_ = part(-4, 0, -2, 8, 12, 4, 0, 0),
        f_102811_ = part(-3, -2, -2, 4, 12, 4, -5, 2), f_102812_ = part(-1, -2, -2, 4, 12, 4, 5, 2),
        f_102813_ = part(-2, 0, -2, 4, 12, 4, -1.9F, 12), f_102814_ = part(-2, 0, -2, 4, 12, 4, 1.9F, 12);
    public final ModelPart f_102808_ = head;

    private static ModelPart part(float x, float y, float z, float w, float h, float d, float px, float py) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(x, y, z, w, h, d)), Map.of());
        part.m_104227_(px, py, 0F);
        return part;
    }

    @Override
    public ModelPart m_5585_() { return head; }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
    }

    @Override
    public void m_7695_(PoseStack poses, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart part : new ModelPart[] {head, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_})
            part.m_104306_(poses, buffer, light, overlay, r, g, b, a);
    }
}
