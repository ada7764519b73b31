// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher: renderers by entity type, with plain defaults for the rest.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context;
    private final EntityRenderer<Entity> plain;
    private final LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>> living;

    public EntityRenderDispatcher(Font font) {
        context = new EntityRendererProvider.Context(this, font);
        plain = new EntityRenderer<>(context) {
            @Override
            public ResourceLocation m_5478_(Entity entity) { return guess(entity); }
        };
        living = new LivingEntityRenderer<>(context, new HumanoidModel<>(), 0.5F) {
            @Override
            public ResourceLocation m_5478_(LivingEntity entity) { return guess(entity); }
        };
    }

    /** Vanilla's texture naming: minecraft:textures/entity/<type>.png. */
    private static ResourceLocation guess(Entity entity) {
        String type = String.valueOf(entity.m_6095_());
        String name = type.substring(Math.max(type.lastIndexOf('.'), type.lastIndexOf(':')) + 1);
        return new ResourceLocation("minecraft", "textures/entity/" + name + ".png");
    }

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.m_174009_(context));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityRenderer<?> found = renderers.get(entity.m_6095_());
        if (found != null) return (EntityRenderer<? super T>) found;
        // Unregistered types fall back to a default renderer here, where Minecraft's lookup gives
        // none.
        return (EntityRenderer<? super T>) (entity instanceof LivingEntity ? living : plain);
    }

    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double x, double y, double z) {
        return m_114382_(entity).m_5523_(entity, frustum, x, y, z);
    }

    /**
     * Only translates and draws; Minecraft's dispatcher also applies the render offset and draws
     * shadows, fire and hitboxes.
     */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partial, PoseStack poses, MultiBufferSource buffers, int light) {
        poses.m_85836_();
        poses.m_85837_(x, y, z);
        m_114382_(entity).m_7392_(entity, yaw, partial, poses, buffers, light);
        poses.m_85849_();
    }
}
