/*
 * Draws two things on the client: a translucent gold box over the area marked for a Collapse, and
 * block slabs held above carrying entities and turned with their bodies. selection and slab store
 * this state in the static fields selected and SLABS, and clear empties both. onRender reads that
 * state every frame at the after-particles stage. The box goes through SHAPE_SEEN with plain
 * position-colour quads. Each slab cell goes through one block render type as a full-bright
 * textured cube, translated and rotated on the pose stack.
 */
package com.alvevo.greed.client;

import com.alvevo.greed.EminentDomain;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Collapse as the client sees it: the box of ground the bearer has marked, and the slab each
 * bearer carries over his head, turned with his body.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class CollapseView {

    /** The marked box's colour, a faint gold. */
    private static final float R = 1.0f, G = 0.8f, B = 0.3f, A = 0.22f;
    /**
     * A packed light value passed to every slab vertex, so carried blocks do not take the world's
     * lighting.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** The marked area, or null when nothing is marked. */
    private static AABB selected;

    /** One carried slab: its size, cells (three ints each) and their blocks. */
    private record Slab(int w, int h, int d, int[] at, BlockState[] states) {}

    /** Carried slabs by the carrier's entity id. */
    private static final Map<Integer, Slab> SLABS = new HashMap<>();

    private CollapseView() {
    }

    /**
     * The Collapse preview: the x/z span of a..b, going {@code depth} blocks down from the higher
     * corner, or up from above it when negative; {@code on} false clears it.
     */
    public static void selection(boolean on, BlockPos a, BlockPos b, int depth) {
        // A false on clears only the box; carried slabs are untouched.
        if (!on) {
            selected = null;
            return;
        }
        // The same span the server lifts: depth 2 on ground 64 is y 63-64, depth -2 is y 65-66.
        int ground = Math.max(a.m_123342_(), b.m_123342_());
        // A zero depth counts as one block, so the box is never empty. Depth 0 on ground 64 gives
        // top 64 and bottom 64, a box from y 64 to 65.
        int deep = depth == 0 ? 1 : depth;
        int top = deep > 0 ? ground : ground - deep;
        int bottom = deep > 0 ? ground - deep + 1 : ground + 1;
        // x and z run from the smaller corner to the larger plus one, so whole blocks are covered
        // at both ends. For example, a.x 3 and b.x 1 give 1 to 4.
        selected = new AABB(Math.min(a.m_123341_(), b.m_123341_()), bottom, Math.min(a.m_123343_(), b.m_123343_()),
                Math.max(a.m_123341_(), b.m_123341_()) + 1, top + 1, Math.max(a.m_123343_(), b.m_123343_()) + 1);
    }

    /** A slab changed: kind 0 is lifted and drawn; 1 thrown and 2 dropped stop the drawing. */
    public static void slab(int bearerId, int kind, int w, int h, int d, BlockPos origin, int[] at, int[] ids) {
        // Every kind except SLAB_LIFTED removes the bearer's slab. Removing a bearer with no slab
        // does nothing.
        if (kind != EminentDomain.SLAB_LIFTED) {
            SLABS.remove(bearerId);
            return;
        }
        // Cells past either array's end are left out.
        int n = Math.min(at.length / 3, ids.length);
        // Only the used triples are copied, so a partial trailing triple is dropped. For example,
        // at of length 7 with three ids gives n 2 and six ints kept.
        int[] cells = new int[n * 3];
        System.arraycopy(at, 0, cells, 0, n * 3);
        BlockState[] states = new BlockState[n];
        for (int i = 0; i < n; i++) {
            // Cells whose state satisfies m_60795_ are kept here but skipped when drawing.
            states[i] = Block.m_49803_(ids[i]);
        }
        // A later lift for the same bearer replaces the earlier slab.
        SLABS.put(bearerId, new Slab(w, h, d, cells, states));
    }

    public static void clear() {
        selected = null;
        SLABS.clear();
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Every other stage returns at once, so the drawing happens once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        // With nothing to draw, the buffers and the level are never touched.
        if (selected == null && SLABS.isEmpty()) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        // Without a level, bearers cannot be looked up by id.
        if (client.f_91073_ == null) {
            return;
        }
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poses = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();

        if (selected != null) {
            // selected is shifted by the camera position times -1, so its corners are
            // camera-relative as box expects.
            box(buffers.m_6299_(GreedRenderTypes.SHAPE_SEEN), poses.m_85850_().m_252922_(),
                    selected.m_82383_(camera.m_82490_(-1.0)));
            // Ending the SHAPE_SEEN batch here draws the box, with its through-walls state, before
            // any slab block is queued.
            buffers.m_109912_(GreedRenderTypes.SHAPE_SEEN);
        }

        float partial = event.getPartialTick();
        // One render type serves every cube of every slab and is ended once after the loop.
        RenderType blocks = RenderType.m_110458_(InventoryMenu.f_39692_);
        for (Map.Entry<Integer, Slab> entry : SLABS.entrySet()) {
            // An id that no longer resolves to a living entity is skipped. Its entry stays in
            // SLABS until slab or clear removes it.
            if (!(client.f_91073_.m_6815_(entry.getKey()) instanceof LivingEntity bearer)) {
                continue;
            }
            Slab slab = entry.getValue();
            // Both position and yaw are interpolated by the partial tick, so the slab follows the
            // body smoothly between ticks.
            Vec3 feet = bearer.m_20318_(partial);
            float yaw = Mth.m_14179_(partial, bearer.f_20884_, bearer.f_20883_);
            // The angle is the negated yaw in radians. At yaw 90, t is -π/2.
            double t = Math.toRadians(-yaw);
            VertexConsumer buffer = buffers.m_6299_(blocks);
            for (int i = 0; i < slab.states().length; i++) {
                BlockState state = slab.states()[i];
                if (state.m_60795_()) {
                    continue;
                }
                // As EminentDomain.slabPoint: centred over the carrier, SLAB_ABOVE up, turned with
                // the body.
                double lx = slab.at()[i * 3] - slab.w() / 2.0 + 0.5;
                double lz = slab.at()[i * 3 + 2] - slab.d() / 2.0 + 0.5;
                // For a 3-wide slab, cell x 0 gives lx -1.0 (0 - 1.5 + 0.5), so the middle cell
                // sits over the feet. At t 0, x equals lx and z equals lz; at yaw 180, both change
                // sign.
                double x = lx * Math.cos(t) + lz * Math.sin(t);
                double z = -lx * Math.sin(t) + lz * Math.cos(t);
                // Height is SLAB_ABOVE plus the cell's own y, measured from the feet.
                Vec3 at = feet.m_82520_(x, EminentDomain.SLAB_ABOVE + slab.at()[i * 3 + 1], z);
                // The push and pop around each cube keep one cell's translation and rotation from
                // building up into the next.
                poses.m_85836_();
                poses.m_85837_(at.f_82479_ - camera.f_82479_, at.f_82480_ - camera.f_82480_, at.f_82481_ - camera.f_82481_);
                // Each cube is also turned by the same -yaw, so its faces line up with the rotated
                // slab and not with the world axes.
                poses.m_252781_(Axis.f_252436_.m_252977_(-yaw));
                // The block position of the cell's world point is used only for the tint lookup in
                // cube.
                cube(client, buffer, poses, state, BlockPos.m_274446_(at));
                poses.m_85849_();
            }
        }
        buffers.m_109912_(blocks);
    }

    /** The six faces of a box, already relative to the camera. */
    private static void box(VertexConsumer buffer, Matrix4f pose, AABB b) {
        // The box is already camera-relative, so narrowing to float loses little precision.
        float x0 = (float) b.f_82288_, y0 = (float) b.f_82289_, z0 = (float) b.f_82290_;
        float x1 = (float) b.f_82291_, y1 = (float) b.f_82292_, z1 = (float) b.f_82293_;
        // The quads run bottom, top, the z0 and z1 sides, then the x0 and x1 sides. SHAPE_SEEN
        // disables culling, so winding order does not hide any face.
        quad(buffer, pose, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        quad(buffer, pose, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
        quad(buffer, pose, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
        quad(buffer, pose, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        quad(buffer, pose, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        quad(buffer, pose, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
    }

    /**
     * Writes position and colour only, which matches the untextured vertex format that
     * GreedRenderTypes gives SHAPE_SEEN.
     */
    private static void quad(VertexConsumer buffer, Matrix4f pose,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        buffer.m_252986_(pose, ax, ay, az).m_85950_(R, G, B, A).m_5752_();
        buffer.m_252986_(pose, bx, by, bz).m_85950_(R, G, B, A).m_5752_();
        buffer.m_252986_(pose, cx, cy, cz).m_85950_(R, G, B, A).m_5752_();
        buffer.m_252986_(pose, dx, dy, dz).m_85950_(R, G, B, A).m_5752_();
    }

    /** One carried block as a unit cube around the pose's origin, in its particle texture. */
    private static void cube(Minecraft client, VertexConsumer buffer, PoseStack poses, BlockState state, BlockPos near) {
        TextureAtlasSprite sprite = client.m_91289_().m_110907_().m_110882_(state);
        // A tint of -1 means no tint and leaves the texture white. Otherwise the bytes become
        // channels; for example, 0x80FF00 gives r ≈ 0.502, g 1.0 and b 0.
        int tint = client.m_91298_().m_92577_(state, client.f_91073_, near, 0);
        float r = tint == -1 ? 1.0f : ((tint >> 16) & 0xFF) / 255.0f;
        float g = tint == -1 ? 1.0f : ((tint >> 8) & 0xFF) / 255.0f;
        float b = tint == -1 ? 1.0f : (tint & 0xFF) / 255.0f;
        // Sampling from 0 to 16 spans the whole sprite, so each face shows it once.
        float u0 = sprite.m_118367_(0.0), u1 = sprite.m_118367_(16.0);
        float v0 = sprite.m_118393_(0.0), v1 = sprite.m_118393_(16.0);
        Matrix4f m = poses.m_85850_().m_252922_();
        Matrix3f n = poses.m_85850_().m_252943_();
        // Half-size 0.5 puts the cube from -0.5 to 0.5 around the cell point that onRender
        // translated to.
        float s = 0.5f;
        // down, up, north, south, west, east
        face(buffer, m, n, 0, -1, 0, -s, -s, s, -s, -s, -s, s, -s, -s, s, -s, s, r, g, b, u0, v0, u1, v1);
        face(buffer, m, n, 0, 1, 0, -s, s, -s, -s, s, s, s, s, s, s, s, -s, r, g, b, u0, v0, u1, v1);
        face(buffer, m, n, 0, 0, -1, s, -s, -s, -s, -s, -s, -s, s, -s, s, s, -s, r, g, b, u0, v0, u1, v1);
        face(buffer, m, n, 0, 0, 1, -s, -s, s, s, -s, s, s, s, s, -s, s, s, r, g, b, u0, v0, u1, v1);
        face(buffer, m, n, -1, 0, 0, -s, -s, -s, -s, -s, s, -s, s, s, -s, s, -s, r, g, b, u0, v0, u1, v1);
        face(buffer, m, n, 1, 0, 0, s, -s, s, s, -s, -s, s, s, -s, s, s, s, r, g, b, u0, v0, u1, v1);
    }

    private static void face(VertexConsumer buffer, Matrix4f m, Matrix3f n, float nx, float ny, float nz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float r, float g, float b, float u0, float v0, float u1, float v1) {
        // Corners a and b take v1 and corners c and d take v0, so on every face the texture's u
        // runs from a to b.
        corner(buffer, m, n, nx, ny, nz, ax, ay, az, u0, v1, r, g, b);
        corner(buffer, m, n, nx, ny, nz, bx, by, bz, u1, v1, r, g, b);
        corner(buffer, m, n, nx, ny, nz, cx, cy, cz, u1, v0, r, g, b);
        corner(buffer, m, n, nx, ny, nz, dx, dy, dz, u0, v0, r, g, b);
    }

    private static void corner(VertexConsumer buffer, Matrix4f m, Matrix3f n, float nx, float ny, float nz,
                               float x, float y, float z, float u, float v, float r, float g, float b) {
        // Carried blocks are always opaque, with no overlay, full-bright light, and the normal
        // transformed by the pose's normal matrix.
        buffer.m_252986_(m, x, y, z).m_85950_(r, g, b, 1.0f).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT)
                .m_252939_(n, nx, ny, nz).m_5752_();
    }
}
