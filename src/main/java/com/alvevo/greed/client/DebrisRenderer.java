package com.alvevo.greed.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.alvevo.greed.entity.DebrisEntity;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Thrown debris, drawn as a small irregular faceted clod rather than a cube.
 *
 * A ring of jittered vertices between two axial tips is fanned into twelve
 * flat-shaded triangles, textured from a quarter-size patch of the block's
 * sprite (or the fluid's still texture, tinted). Shapes come from a seed built
 * from the entity id and piece, so a clod does not change outline as it tumbles.
 */
public final class DebrisRenderer extends EntityRenderer<DebrisEntity>
{
    /**
     * Unused by the drawing below.
     */
    private static final float BITE = 0.25f;

    /** Scale steps, picked by the debris size. */
    private static final float[] SIZES = { 1.0f, 1.6f, 2.4f, 3.6f };

    /**
     * Half extents x, y, z of a clod, picked by its piece number modulo five; y is further scaled
     * by the fade.
     */
    private static final float[][] SHAPES = {
        { 0.11f, 0.06f, 0.09f }, { 0.07f, 0.07f, 0.13f },
        { 0.13f, 0.04f, 0.07f }, { 0.05f, 0.10f, 0.06f },
        { 0.09f, 0.08f, 0.05f },
    };

    /** Ring vertices between the two axial tips; each gives two faces. */
    private static final int RING = 6;

    public DebrisRenderer(EntityRendererProvider.Context context)
    {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(DebrisEntity debris, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light)
    {
        // A fully faded clod returns here, before the pose is pushed and before the base renderer
        // is called, so nothing at all is drawn for it.
        float fade = debris.fade(partial);
        if (fade <= 0.0f) return;

        Minecraft client = Minecraft.m_91087_();
        BlockPos at = debris.m_20183_();
        BlockState state = debris.block();

        TextureAtlasSprite sprite;
        /** Blocks take their block colour, fluids their fluid tint. */
        int tint;
        FluidState fluid = state.m_60819_();
        // An empty fluid state means a plain block; anything else takes the fluid branch.
        if (fluid.m_76178_())
        {
            sprite = client.m_91289_().m_110907_().m_110882_(state);
            // Alpha is forced to full here, because only a fluid tint's alpha is used below.
            tint = 0xFF000000 | client.m_91298_().m_92577_(state, debris.m_9236_(), at, 0);
        }
        else
        {
            /**
             * A fluid has no block-particle texture; it comes off the fluid's
             * own still sprite and the tint the fluid has here.
             */
            var properties = IClientFluidTypeExtensions.of(fluid);
            sprite = client.m_91258_(InventoryMenu.f_39692_)
                .apply(properties.getStillTexture(fluid, debris.m_9236_(), at));
            tint = properties.getTintColor(fluid, debris.m_9236_(), at);
        }

        // Returns before the push, so the push and pop stay paired.
        if (sprite == null) return;

        // A fluid keeps 85% of its tint's alpha, so an opaque tint gives 0.85.
        float alpha = fluid.m_76178_() ? 1.0f : ((tint >>> 24) / 255.0f) * 0.85f;
        // Unpacks the tint's channels to 0..1; for example 0xFF8040C0 gives red 0.50, green 0.25
        // and blue 0.75.
        float red = ((tint >> 16) & 0xFF) / 255.0f;
        float green = ((tint >> 8) & 0xFF) / 255.0f;
        float blue = (tint & 0xFF) / 255.0f;

        // Everything up to the matching pop only affects this clod.
        pose.m_85836_();

        /**
         * A shard is pointed along its own heading; ordinary clods tumble,
         * faster the quicker they move.
         */
        boolean shard = debris.isShard();
        if (shard)
        {
            pose.m_252781_(Axis.f_252436_.m_252977_(-debris.m_146908_()));
            pose.m_252781_(Axis.f_252529_.m_252977_(debris.m_146909_()));
        }
        else
        {
            // A per-entity offset plus age times speed: a resting clod stops turning. Adding the
            // partial tick keeps the spin smooth between ticks. At age 20 and speed 0.5 that is
            // 550 degrees past the offset.
            float spin = (debris.m_19879_() * 37.0f)
                + ((debris.f_19797_ + partial) * (float) debris.m_20184_().m_82553_() * 55.0f);
            pose.m_252781_(Axis.f_252436_.m_252977_(spin));
            // The second axis turns at 0.7 of the rate with its own offset, so the two rotations
            // do not stay in step.
            pose.m_252781_(Axis.f_252529_.m_252977_(spin * 0.7f + debris.m_19879_() * 23.0f));
        }

        // floorMod keeps the index in 0..3 for negative or oversized sizes; a size of 5 picks 1.6.
        float grow = SIZES[Math.floorMod(debris.size(), SIZES.length)];
        if (grow != 1.0f) pose.m_85841_(grow, grow, grow);

        float[] half = SHAPES[Math.floorMod(debris.piece(), SHAPES.length)];
        if (shard)
        {
            /** Stretched along its heading. */
            pose.m_85841_(1.7f, 1.7f, 3.2f);
        }
        // Only the height shrinks with the fade, so a fading clod flattens rather than shrinking
        // evenly.
        float x = half[0], y = half[1] * fade, z = half[2];

        /**
         * Each chip takes a quarter-size patch of the sprite, picked by its
         * seed, so neighbouring chips show different parts of the texture.
         */
        int seed = debris.m_19879_() * 31 + debris.piece();
        // su and sv are each 0, 0.25 or 0.5 even for negative seeds. With seed 7 the patch spans u
        // 4..8 and v 8..12 of the sprite's 0..16 range.
        float su = Math.floorMod(seed, 3) * 0.25f;
        float sv = Math.floorMod(seed / 3, 3) * 0.25f;

        float u0 = sprite.m_118367_(su * 16.0f), u1 = sprite.m_118367_((su + 0.25f) * 16.0f);
        float v0 = sprite.m_118393_(sv * 16.0f), v1 = sprite.m_118393_((sv + 0.25f) * 16.0f);

        /** Fluids draw translucent; blocks cut out. */
        VertexConsumer buffer = buffers.m_6299_(fluid.m_76178_()
            ? RenderType.m_110458_(InventoryMenu.f_39692_)
            : RenderType.m_110470_(InventoryMenu.f_39692_));

        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();

        // Order must be red, green, blue, alpha, which is how corner reads it.
        float[] paint = { red, green, blue, alpha };
        emitClod(buffer, matrix, normal, light, paint,
                 u0, u1, v0, v1, x, y, z, seed, shard);

        pose.m_85849_();
        // Called after the pop, so the base renderer sees the unrotated, unscaled pose.
        super.m_7392_(debris, yaw, partial, pose, buffers, light);
    }

    private static void emitClod(VertexConsumer buffer, Matrix4f m, Matrix3f n, int light,
                                 float[] c, float u0, float u1, float v0, float v1,
                                 float x, float y, float z, int seed, boolean shard)
    {
        // The same seed gives the same random sequence every frame, so the outline holds.
        // Reordering any nextFloat call below reshapes every clod.
        Random r = new Random(seed * 2654435761L);

        float[][] ring = new float[RING][];
        for (int i = 0; i < RING; i++)
        {
            /** Jittered around the ring, not regular: a knapped face is not a polygon. */
            double angle = (i + r.nextFloat() * 0.6 - 0.3) * Math.PI * 2 / RING;
            // Each vertex reaches 55% to 100% of the half extent.
            float reach = 0.55f + r.nextFloat() * 0.45f;
            ring[i] = new float[] {
                (float) Math.cos(angle) * x * reach,
                (float) Math.sin(angle) * y * reach,
                (r.nextFloat() - 0.5f) * z * (shard ? 0.5f : 0.7f),
            };
        }
        /**
         * A shard's front tip reaches further out than a clod's, so it comes
         * to a point; both tips are offset a little from the axis.
         */
        float tipFront = shard ? z * (1.0f + r.nextFloat() * 0.4f) : z * (0.7f + r.nextFloat() * 0.3f);
        // Back tip depth is 0.5 to 0.8 of z for a shard and 0.6 to 0.9 for a clod. The front tip
        // is 1.0 to 1.4 and 0.7 to 1.0.
        float tipBack = shard ? z * (0.5f + r.nextFloat() * 0.3f) : z * (0.6f + r.nextFloat() * 0.3f);
        float[] front = new float[] {
            (r.nextFloat() - 0.5f) * x * 0.6f, (r.nextFloat() - 0.5f) * y * 0.6f, tipFront,
        };
        float[] back = new float[] {
            (r.nextFloat() - 0.5f) * x * 0.8f, (r.nextFloat() - 0.5f) * y * 0.8f, -tipBack,
        };

        for (int i = 0; i < RING; i++)
        {
            // Wrapping to vertex 0 closes the ring.
            float[] a = ring[i], b = ring[(i + 1) % RING];
            tri(buffer, m, n, light, c, u0, u1, v0, v1, x, y, a, b, front);
            // a and b are swapped for the back cap, which flips the winding so both caps face
            // outward; six ring vertices give twelve faces.
            tri(buffer, m, n, light, c, u0, u1, v0, v1, x, y, b, a, back);
        }
    }

    private static void tri(VertexConsumer buffer, Matrix4f m, Matrix3f n, int light, float[] c,
                            float u0, float u1, float v0, float v1, float x, float y,
                            float[] a, float[] b, float[] v)
    {
        /** Flat shaded: the face normal, so the facets read as facets. */
        float ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
        float vx = v[0] - a[0], vy = v[1] - a[1], vz = v[2] - a[2];
        float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Degenerate faces, such as two coincident corners, are skipped rather than divided by a
        // zero length.
        if (length < 1.0e-7f) return;
        nx /= length; ny /= length; nz /= length;

        for (float[] q : new float[][] { a, b, v, v }) /** quad degrades to the tri */
        {
            // Maps x from -x..x onto the patch, clamped because ring and tip jitter can land
            // outside it.
            float tu = u0 + (u1 - u0) * Math.max(0, Math.min(1, q[0] / (2 * x) + 0.5f));
            // Height is floored so a near-zero fade cannot divide by zero.
            float tv = v0 + (v1 - v0) * Math.max(0, Math.min(1, (q[1] + q[2] * 0.5f) / (2 * Math.max(y, 1.0e-4f)) + 0.5f));
            corner(buffer, m, n, light, c, q[0], q[1], q[2], tu, tv, nx, ny, nz);
        }
    }

    private static void corner(VertexConsumer buffer, Matrix4f m, Matrix3f n, int light, float[] c,
                               float x, float y, float z, float u, float v,
                               float nx, float ny, float nz)
    {
        // Calls follow the vertex format's order: position, colour, UV, overlay, light, normal,
        // then end.
        buffer.m_252986_(m, x, y, z).m_85950_(c[0], c[1], c[2], c[3]).m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
            .m_252939_(n, nx, ny, nz).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(DebrisEntity debris)
    {
        // Both block and fluid sprites come from this atlas.
        return InventoryMenu.f_39692_;
    }
}
