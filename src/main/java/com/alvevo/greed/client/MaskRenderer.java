package com.alvevo.greed.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws the comedy mask over a living entity's face, client-side.
 *
 * <p>Each client keeps which entity is masked and for how long, and paints
 * the face plate itself. Nothing scales or rewrites any body part; the
 * result is only a quad over the head.</p>
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class MaskRenderer {

    private static final ResourceLocation TEXTURE = ResourceLocation.m_135820_(
            "reauthgreed:textures/entity/comedy_mask.png");

    /** How far the plate sits proud of the face, in model units. */
    private static final float CLEAR = 0.4F;
    /** Fraction of the shorter face axis the plate covers. */
    private static final float COVERAGE = 0.95F;
    /** Fade-out length, in ticks. */
    private static final int FADE = 6;

    /** entity id → ticks remaining. */
    private static final Map<Integer, Integer> MASKED = new HashMap<>();

    /** Head bone per model class, found once and cached. */
    private static final Map<Class<?>, Field> HEAD_FIELD = new HashMap<>();

    /** {@link ModelPart}'s private cuboid list, if this game version has one. */
    private static Field CUBES;

    private MaskRenderer() {}

    public static void put(final int entityId, final int duration) {
        // This replaces any time still running rather than adding to it.
        MASKED.put(entityId, duration);
    }

    public static void clear() {
        MASKED.clear();
    }

    /** Whether this entity wears a mask at all, visibly or not. */
    public static boolean canWear(final Entity entity) {
        // Only living things have a head to put it on; the Ender Dragon is
        // excluded.
        return entity instanceof LivingEntity && !(entity instanceof EnderDragon);
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each entry loses exactly one per client tick.
        if (event.phase != TickEvent.Phase.END || MASKED.isEmpty()) return;
        // Removal goes through the iterator so entries can drop mid-loop without a
        // ConcurrentModificationException.
        final Iterator<Map.Entry<Integer, Integer>> it = MASKED.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<Integer, Integer> entry = it.next();
            entry.setValue(entry.getValue() - 1);
            // An entry put with zero or less lasts until the next tick and is then removed.
            if (entry.getValue() <= 0) it.remove();
        }
    }

    @SubscribeEvent
    public static void onRenderLiving(final RenderLivingEvent.Post<?, ?> event) {
        final LivingEntity entity = event.getEntity();
        // Entity ids are the map keys; an entity that was never put, or has timed out, has no
        // entry.
        final Integer remaining = MASKED.get(entity.m_19879_());
        // The wear rule is checked even for a masked id, so an Ender Dragon never shows a plate.
        if (remaining == null || !canWear(entity)) return;

        final LivingEntityRenderer<?, ?> renderer = event.getRenderer();
        final ModelPart head = headOf(renderer);
        if (head == null) return;
        // Anchored on the face bounds, so the plate rides the head rather
        // than floating beside it.
        final float[] face = faceOf(head);
        if (face == null) return;

        final PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Move to where the engine posed this instance's head.
        head.m_104299_(pose);

        // A cuboid's front sits at its minimum Z, and model units are 16ths
        // of a block.
        pose.m_252880_(face[0] / 16.0F, face[1] / 16.0F, (face[2] - CLEAR) / 16.0F);
        // Model space is upside down; flip X and Y so the plate reads
        // upright and faces outward.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);

        // For a face 8 units on its shorter side, size is 7.6 and half is 7.6 / 32 = 0.2375
        // blocks, so the plate spans 0.475 blocks. The alpha below is 0.5 with 3 ticks left and 1
        // with 6 or more.
        final float size = face[3] * COVERAGE;
        final float half = size / 32.0F; // half-extent, in blocks
        // Fade as the mask runs out, so it does not vanish with a pop.
        final float alpha = Math.min(1.0F, Math.min(remaining, FADE) / (float) FADE);

        final VertexConsumer buffer = event.getMultiBufferSource()
                .m_6299_(RenderType.m_110473_(TEXTURE));
        final Matrix4f matrix = pose.m_85850_().m_252922_();

        // A flat quad.
        final int light = 0xF000F0; // full bright
        corner(buffer, matrix, -half, -half, 0.0F, 1.0F, light, alpha);
        corner(buffer, matrix,  half, -half, 1.0F, 1.0F, light, alpha);
        corner(buffer, matrix,  half,  half, 1.0F, 0.0F, light, alpha);
        corner(buffer, matrix, -half,  half, 0.0F, 0.0F, light, alpha);

        // Paired with the call before the head transform; no return sits between the two.
        pose.m_85849_();
    }

    /**
     * The face's bounds, as {@code {centreX, centreY, frontZ, size}} in model
     * units, taken from the bounds of all cuboids in the head.
     */
    private static float[] faceOf(final ModelPart head) {
        final List<ModelPart.Cube> cubes = cubesOf(head);
        // Null or empty gives null, and the caller then draws nothing.
        if (cubes == null || cubes.isEmpty()) return null;

        // These sentinels are always replaced, since the list holds at least one cube here.
        float x0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE;
        float y0 = Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        float front = Float.MAX_VALUE;

        for (final ModelPart.Cube cube : cubes) {
            x0 = Math.min(x0, cube.f_104335_);
            x1 = Math.max(x1, cube.f_104338_);
            y0 = Math.min(y0, cube.f_104336_);
            y1 = Math.max(y1, cube.f_104339_);
            front = Math.min(front, cube.f_104337_);
        }

        final float width = x1 - x0;
        final float height = y1 - y0;
        // The head may be tall or wide, so fit the plate to the axis that
        // is smaller, or it would wrap the skull.
        final float size = Math.min(width, height);
        return new float[] { (x0 + x1) / 2.0F, (y0 + y1) / 2.0F, front, size };
    }

    @SuppressWarnings("unchecked")
    private static List<ModelPart.Cube> cubesOf(final ModelPart part) {
        try {
            if (CUBES == null) {
                // The first List field of ModelPart is taken as its cube
                // list; its name differs between mappings.
                for (final Field field : ModelPart.class.getDeclaredFields()) {
                    // Found once, then reused for every head.
                    if (List.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        CUBES = field;
                        break;
                    }
                }
            }
            // Any reflection failure gives null rather than throwing out of the render event.
            return CUBES == null ? null : (List<ModelPart.Cube>) CUBES.get(part);
        } catch (final IllegalAccessException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The head bone of whichever model this renderer draws.
     *
     * <p>A {@link HeadedModel} is asked for its head, and a {@link
     * HierarchicalModel} for its root's child named {@code head}. Other
     * models fall through to a reflective search for a {@link ModelPart}
     * field named {@code head}, cached per model class.</p>
     */
    private static ModelPart headOf(final LivingEntityRenderer<?, ?> renderer) {
        final EntityModel<?> model = renderer.m_7200_();

        if (model instanceof HeadedModel headed) return headed.m_5585_();

        // If the root has no child named head, the exception is swallowed and the reflective
        // search below runs.
        if (model instanceof HierarchicalModel<?> tree) {
            try {
                return tree.m_142109_().m_171324_("head");
            } catch (final NoSuchElementException | IllegalArgumentException ignored) {
                // No head bone — fall through to a search.
            }
        }

        final Class<?> cls = model.getClass();
        // Classes with no head field are cached as null, so containsKey rather than get keeps them
        // from being searched again.
        if (HEAD_FIELD.containsKey(cls)) return read(HEAD_FIELD.get(cls), model);

        Field field = null;
        // The search starts at the concrete class, so the most derived field named head wins.
        for (Class<?> c = cls; c != null && field == null; c = c.getSuperclass()) {
            for (final Field f : c.getDeclaredFields()) {
                if (f.getType() == ModelPart.class && f.getName().equals("head")) {
                    f.setAccessible(true);
                    field = f;
                    break;
                }
            }
        }

        // This is cached even when null, so a model without a head bone is searched once per
        // class.
        HEAD_FIELD.put(cls, field);
        return read(field, model);
    }

    private static ModelPart read(final Field field, final EntityModel<?> model) {
        if (field == null) return null;
        try {
            return (ModelPart) field.get(model);
        } catch (final IllegalAccessException e) {
            return null;
        }
    }

    private static void corner(final VertexConsumer buffer, final Matrix4f m, final float x,
                               final float y, final float u, final float v, final int light,
                               final float alpha) {
        // All four corners sit at z 0, so the plate lies flat in the pose the caller set up.
        buffer.m_252986_(m, x, y, 0.0F)
                .m_85950_(1.0F, 1.0F, 1.0F, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(0.0F, 0.0F, -1.0F)
                .m_5752_();
    }
}
