/*
 * Draws the closed-eye vision each frame from Forge client events: the HUD and block outline are
 * cancelled while the eyes are closed, and after particles the level stage handler draws
 * silhouettes, the eyelid or curtain darkening, the starfield and the souls. Silhouettes come from
 * AllySight sections whose chunk column the client world lacks, built from cube faces in
 * eye-relative coordinates. Their colour is chosen through two static fields, seen and fade, which
 * the level handler and walls set before each batch of quads and the shape colour getters read per
 * vertex. Souls are drawn in three passes (cores, flames and burden labels), each ended before the
 * next so later ones layer on top.
 */
package com.alvevo.greed.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.Shaders;
import com.alvevo.greed.Silhouette;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client rendering for the closed-eye vision. While the eyes are closed the HUD, the
 * block outline and the hand are hidden, and the silhouettes of unloaded sections, the
 * starfield and the souls are drawn instead. With a shader pack in use the darkening
 * is done by {@link Curtain}; otherwise {@link EdgeVision} draws the eyelids.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class VisionRenderer {
    /** Reach of the silhouettes, in sections along each axis. */
    private static final int DRAW_REACH = 12;
    private static final float R = 0.42F;
    private static final float G = 0.38F;
    private static final float B = 0.95F;
    private static final float LR = 0.62F;
    private static final float LG = 0.8F;
    private static final float LB = 1.0F;
    /** Base size of a soul. */
    private static final float SOUL = 0.55F;
    /** Number of flames around each soul. */
    private static final int FLAMES = 11;
    private static final float MUTED = 0.45F;

    /**
     * No instances; the class is used only through its static event handlers and helpers.
     */
    private VisionRenderer() {}

    /** Hides the HUD while the eyes are closed. */
    @SubscribeEvent
    public static void onHud(RenderGuiOverlayEvent.Pre event) {
        if (ClientVision.closed()) {
            event.setCanceled(true);
        }
    }

    /** Hides the block outline while the eyes are closed. */
    @SubscribeEvent
    public static void onHighlight(RenderHighlightEvent event) {
        if (ClientVision.closed()) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs at every level stage but acts only at AFTER_PARTICLES, and only while the vision is
     * active, a world and player exist and the lids are not fully open. Order matters: black
     * silhouettes are drawn and submitted while depth testing is still on, then depth testing is
     * switched off for the curtain or eyelids, starfield and souls, and switched back on at the
     * end so the rest of the frame draws normally.
     */
    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Drawn once, after particles.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        if (!ClientVision.active()) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }
        // The lid value is interpolated with the partial tick and passed on to the curtain,
        // eyelids and starfield; zero or less means fully open.
        float lids = ClientVision.lids(event.getPartialTick());
        if (lids <= 0.0f) {
            return;  // eyes fully open: nothing to draw
        }
        PoseStack poses = event.getPoseStack();
        poses.m_85836_();
        Vec3 eye = client.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();
        boolean pack = Shaders.inUse();

        // Without a shader pack the silhouettes are drawn black, still depth tested.
        if (ClientVision.closed() && !pack) {
            walls(poses, buffers, eye);
            // Submitted here, before depth testing is turned off below, which is what keeps the
            // black silhouettes hidden behind nearer terrain.
            buffers.m_109912_(GreedRenderTypes.SHAPE);
        }

        RenderSystem.disableDepthTest();
        if (pack) {
            // With a shader pack the curtain darkens the screen, and the silhouettes
            // are drawn over it in their tinted form.
            Curtain.draw(lids);
            if (ClientVision.closed()) {
                // seen switches the shape colour getters to the tinted form and makes walls pick
                // SHAPE_SEEN; it is cleared right after so the next black pass is not drawn
                // violet.
                seen = true;
                walls(poses, buffers, eye);
                buffers.m_109912_(GreedRenderTypes.SHAPE_SEEN);
                seen = false;
            }
        } else {
            EdgeVision.render(event.getPartialTick(), lids);
        }

        if (ClientVision.closed()) {
            // The starfield first, then the souls over it.
            Starfield.render(poses, buffers, client.f_91063_.m_109153_(), eye,
                    (client.f_91073_.m_46467_() + event.getPartialTick()) / 20.0f, lids);
            // The starfield is flushed before the souls are queued so the souls end up on top of
            // it.
            buffers.m_109911_();
            souls(poses, buffers, eye, event.getPartialTick());
        }
        // Flushes whatever the soul labels left, before the pose is restored and depth testing
        // comes back on.
        buffers.m_109911_();
        poses.m_85849_();
        RenderSystem.enableDepthTest();
    }

    /** Silhouette colour: opaque black, or a translucent violet when drawn over a shader pack. */
    private static float shapeR() {
        // Read per vertex by quad, so the colour follows seen at the moment each slice is written.
        return seen ? 0.4f : 0.0f;
    }

    private static float shapeG() {
        return seen ? 0.33f : 0.0f;
    }

    private static float shapeB() {
        return seen ? 0.74f : 0.0f;
    }

    private static float shapeA() {
        // The alpha also carries the slice's distance fade: drawn over a shader pack with fade
        // 0.4, a vertex gets 0.8 × 0.4 = 0.32.
        return (seen ? 0.8f : 1.0f) * fade;
    }

    /** The distant fade of the slice being drawn. */
    private static float fade = 1.0f;

    /** True while the silhouettes are being drawn over a shader pack. */
    private static boolean seen;

    /** Distance beyond which souls grow with distance, to stay readable. */
    private static final double NEAR = 12.0;

    /**
     * Walks every known silhouette section, keeps those within DRAW_REACH of the eye's section on
     * every axis, drops those whose column the client world has, and emits the rest with their
     * fade; the render type follows seen so it matches the batch the caller ends.
     */
    private static void walls(PoseStack poses, MultiBufferSource.BufferSource buffers, Vec3 eye) {
        // Every known silhouette section within reach whose chunk is not loaded here.
        VertexConsumer buffer = buffers.m_6299_(seen ? GreedRenderTypes.SHAPE_SEEN : GreedRenderTypes.SHAPE);
        Matrix4f pose = poses.m_85850_().m_252922_();
        SectionPos here = SectionPos.m_123199_(BlockPos.m_274446_(eye));
        for (Map.Entry<Long, Silhouette> slice : AllySight.all().entrySet()) {
            SectionPos at = SectionPos.m_123184_(slice.getKey());
            // A box test per axis; a section exactly DRAW_REACH away passes here but gets a fade
            // of 0 and is skipped below.
            if (Math.abs(at.m_123170_() - here.m_123170_()) > DRAW_REACH
                    || Math.abs(at.m_123206_() - here.m_123206_()) > DRAW_REACH
                    || Math.abs(at.m_123222_() - here.m_123222_()) > DRAW_REACH) {
                continue;
            }
            // Only the section's x and z are passed, so a present column hides every section in it
            // at any height.
            if (Minecraft.m_91087_().f_91073_.m_7232_(at.m_123170_(), at.m_123222_())) {
                continue;
            }
            fade = distantFade(at, here);
            if (fade <= 0.0f) {
                continue;
            }
            shapeSlice(buffer, pose, eye, at, slice.getValue());
        }
    }

    /** 1 close by, easing to 0 at {@link #DRAW_REACH} sections away. */
    private static float distantFade(SectionPos at, SectionPos here) {
        // Distance is the largest of the three axis gaps. With DRAW_REACH 12, 11 away gives (12 −
        // 11) / 2.5 = 0.4, 10 away gives 0.8, and 9 or nearer gives 1.2, clamped to 1, so only the
        // outermost sections fade.
        int away = Math.max(Math.abs(at.m_123170_() - here.m_123170_()),
                Math.max(Math.abs(at.m_123206_() - here.m_123206_()), Math.abs(at.m_123222_() - here.m_123222_())));
        if (away >= DRAW_REACH) {
            return 0.0f;
        }
        return Math.min(1.0f, (DRAW_REACH - away) / 2.5f);
    }

    /** One slice: per filled cell, a quad on each face its neighbour leaves open. */
    private static void shapeSlice(VertexConsumer buffer, Matrix4f pose, Vec3 eye,
            SectionPos at,
            Silhouette shape) {
        // Coordinates are made relative to the eye so vertex floats stay small near the camera and
        // the pose needs no extra translation.
        float baseX = (float) (at.m_123229_() - eye.f_82479_);
        float baseY = (float) (at.m_123234_() - eye.f_82480_);
        float baseZ = (float) (at.m_123239_() - eye.f_82481_);
        // Each slice is a CELLS × CELLS × CELLS grid of cubes of edge COARSE, starting at the
        // section's corner.
        float s = Silhouette.COARSE;
        for (int cx = 0; cx < Silhouette.CELLS; cx++) {
            for (int cy = 0; cy < Silhouette.CELLS; cy++) {
                for (int cz = 0; cz < Silhouette.CELLS; cz++) {
                    if (!shape.cell(cx, cy, cz)) {
                        continue;
                    }
                    float x0 = baseX + cx * s;
                    float y0 = baseY + cy * s;
                    float z0 = baseZ + cz * s;
                    float x1 = x0 + s;
                    float y1 = y0 + s;
                    float z1 = z0 + s;
                    // A face is emitted only when the neighbouring cell is empty, so faces shared
                    // by two filled cells are never drawn; on the grid's border cell is asked for
                    // indices −1 and CELLS, and what it returns there decides whether the outer
                    // faces appear.
                    if (!shape.cell(cx, cy - 1, cz)) {
                        quad(buffer, pose, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
                    }
                    if (!shape.cell(cx, cy + 1, cz)) {
                        quad(buffer, pose, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
                    }
                    if (!shape.cell(cx, cy, cz - 1)) {
                        quad(buffer, pose, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
                    }
                    if (!shape.cell(cx, cy, cz + 1)) {
                        quad(buffer, pose, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
                    }
                    if (!shape.cell(cx - 1, cy, cz)) {
                        quad(buffer, pose, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
                    }
                    if (!shape.cell(cx + 1, cy, cz)) {
                        quad(buffer, pose, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
                    }
                }
            }
        }
    }

    private static void quad(VertexConsumer buffer, Matrix4f pose,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        // Each vertex calls the colour getters, and so reads the current seen and fade, at the
        // moment it is written.
        buffer.m_252986_(pose, ax, ay, az).m_85950_(shapeR(), shapeG(), shapeB(), shapeA()).m_5752_();
        buffer.m_252986_(pose, bx, by, bz).m_85950_(shapeR(), shapeG(), shapeB(), shapeA()).m_5752_();
        buffer.m_252986_(pose, cx, cy, cz).m_85950_(shapeR(), shapeG(), shapeB(), shapeA()).m_5752_();
        buffer.m_252986_(pose, dx, dy, dz).m_85950_(shapeR(), shapeG(), shapeB(), shapeA()).m_5752_();
    }

    /** Each soul: a pale spinning core, a ring of flames, and its burden as a percentage. */
    private static void souls(PoseStack poses, MultiBufferSource.BufferSource buffers, Vec3 eye,
                              float partial) {
        // Three passes over the same list: cores, then flames, then labels, with each batch ended
        // before the next begins; each pass recomputes position and size and skips a soul lying
        // within 0.01 of the eye.
        List<ClientSouls.Soul> list = ClientSouls.all();
        if (list.isEmpty()) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        Camera camera = client.f_91063_.m_109153_();
        // up and side are both normalised and span the plane every flame quad lies in, so the
        // flames face the camera.
        Vec3 up = new Vec3(camera.m_253028_()).m_82541_();
        Vec3 side = new Vec3(camera.m_253058_()).m_82537_(up).m_82541_();
        // Game time in seconds including the partial tick; at 36 degrees per second the core turns
        // once every 10 seconds.
        float seconds = (client.f_91073_.m_46467_() + partial) / 20.0f;
        float spin = seconds * 36.0f;
        VertexConsumer core = buffers.m_6299_(GreedRenderTypes.CORE);
        for (ClientSouls.Soul soul : list) {
            Vec3 at = soul.at().m_82546_(eye);
            double away = at.m_82553_();
            if (away < 0.01) {
                continue;
            }
            int colour = colourOf(soul);
            // Unpacks 0xRRGGBB; for example 0xFF8800 gives r 1.0, g about 0.53 and b 0.0.
            float r = ((colour >> 16) & 0xFF) / 255.0f, g = ((colour >> 8) & 0xFF) / 255.0f, b = (colour & 0xFF) / 255.0f;
            // Souls within NEAR keep the base size, farther ones scale with distance: at 24 blocks
            // the size is 0.55 × 2 = 1.1.
            float size = (float) (SOUL * Math.max(1.0, away / NEAR));
            poses.m_85836_();
            poses.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
            poses.m_252781_(Axis.f_252436_.m_252977_(spin));
            // The core is a paled version of the soul's colour.
            octahedron(core, poses.m_85850_().m_252922_(), size * 0.62f, grey(r), grey(g), grey(b), 0.9f);
            poses.m_85849_();
        }
        buffers.m_109912_(GreedRenderTypes.CORE);
        // The flames: camera-facing quads at golden-angle points around the soul, each
        // flickering on its own sine, scaled by the soul's remaining health.
        VertexConsumer fire = buffers.m_6299_(GreedRenderTypes.GLOW);
        for (ClientSouls.Soul soul : list) {
            Vec3 at = soul.at().m_82546_(eye);
            double away = at.m_82553_();
            if (away < 0.01) {
                continue;
            }
            int colour = colourOf(soul);
            float r = ((colour >> 16) & 0xFF) / 255.0f, g = ((colour >> 8) & 0xFF) / 255.0f, b = (colour & 0xFF) / 255.0f;
            float size = (float) (SOUL * Math.max(1.0, away / NEAR));
            // A soul with no positive maximum health counts as full, which avoids dividing by
            // zero. strength runs from 0.55 + 0.45 × 0.15 ≈ 0.62 at 15% health or less up to 1.0
            // at full health.
            float share = soul.maxHealth() <= 0.0f ? 1.0f : soul.health() / soul.maxHealth();
            float strength = 0.55f + 0.45f * Math.max(0.15f, share);
            for (int flame = 0; flame < FLAMES; flame++) {
                // The golden-angle step spreads the flames evenly around the soul; y steps evenly
                // from 1 − 1/11 ≈ 0.91 for the first flame to −0.91 for the last, and ring is the
                // matching radius, so each point lies on a sphere of radius size × 0.62.
                double theta = flame * 2.39996323;
                double y = 1.0 - 2.0 * (flame + 0.5) / FLAMES;
                // The clamp keeps rounding from taking the square root of a tiny negative number.
                double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                // Each flame's height swings between 0.64 and 1.0 with its own frequency 2.1 +
                // 0.37 × flame and phase flame, so the flames do not pulse together.
                double lick = 0.82 + 0.18 * Math.sin(seconds * (2.1 + flame * 0.37) + flame);
                Vec3 on = at.m_82520_(
                        Math.cos(theta) * ring * size * 0.62,
                        y * size * 0.62,
                        Math.sin(theta) * ring * size * 0.62);
                float tall = (float) (size * 1.15 * lick * strength);
                billboard(fire, poses.m_85850_().m_252922_(), on, side, up, tall, r, g, b);
            }
        }
        buffers.m_109912_(GreedRenderTypes.GLOW);
        Font font = client.f_91062_;
        for (ClientSouls.Soul soul : list) {
            // Only souls with a positive burden get a label.
            if (soul.burden() <= 0) {
                continue;
            }
            Vec3 at = soul.at().m_82546_(eye);
            double away = at.m_82553_();
            if (away < 0.01) {
                continue;
            }
            float size = (float) (SOUL * Math.max(1.0, away / NEAR));
            int colour = 0xFFFFFF;
            // The label takes the colour of the soul named as carrier; if several share that name
            // the last one wins, and with no match or no carrier it stays white.
            if (!soul.carrier().isEmpty()) {
                for (ClientSouls.Soul other : list) {
                    if (other.name().equals(soul.carrier())) {
                        colour = colourOf(other);
                    }
                }
            }
            String text = soul.burden() + "%";
            float scale = size * 0.045f;
            poses.m_85836_();
            poses.m_85837_(at.f_82479_, at.f_82480_ + size * 1.25, at.f_82481_);
            poses.m_252781_(camera.m_253121_());
            // The negative X and Y scale, applied after the camera rotation, turns the font's
            // downward-growing glyph space upright as seen from the camera.
            poses.m_85841_(-scale, -scale, scale);
            // Centred by shifting left by half the text width; the alpha byte is forced to 0xFF so
            // the 24-bit colour draws opaque.
            font.m_271703_(text, -font.m_92895_(text) / 2.0f, 0.0f, 0xFF000000 | colour,
                    false, poses.m_85850_().m_252922_(), buffers, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
            poses.m_85849_();
        }
        buffers.m_109911_();
    }

    /** Pale a flame-colour channel for the body — tint toward white, keeping the tone. */
    private static float grey(float channel) {
        // Squeezes a channel from 0..1 into 0.225..0.775: 1.0 becomes 0.775 and 0.0 becomes 0.225,
        // so the core is never fully dark or fully bright.
        return 0.225f + channel * 0.55f;
    }

    /** One flame as a camera-facing quad of {@code size} tall at {@code at}, apex up. */
    private static void billboard(VertexConsumer buffer, Matrix4f pose, Vec3 at, Vec3 side,
                                  Vec3 up, float size, float r, float g, float b) {
        // The quad is size wide, half on each side of the base point, and size tall along up; the
        // texture's v runs from 1 at the base to 0 at the tip.
        double sx = side.f_82479_ * size * 0.5, sy = side.f_82480_ * size * 0.5, sz = side.f_82481_ * size * 0.5;
        double ux = up.f_82479_ * size, uy = up.f_82480_ * size, uz = up.f_82481_ * size;
        flameCorner(buffer, pose, at.f_82479_ - sx, at.f_82480_ - sy, at.f_82481_ - sz, 0.0f, 1.0f, r, g, b);
        flameCorner(buffer, pose, at.f_82479_ + sx, at.f_82480_ + sy, at.f_82481_ + sz, 1.0f, 1.0f, r, g, b);
        flameCorner(buffer, pose, at.f_82479_ + sx + ux, at.f_82480_ + sy + uy, at.f_82481_ + sz + uz, 1.0f, 0.0f, r, g, b);
        flameCorner(buffer, pose, at.f_82479_ - sx + ux, at.f_82480_ - sy + uy, at.f_82481_ - sz + uz, 0.0f, 0.0f, r, g, b);
    }

    private static void flameCorner(VertexConsumer buffer, Matrix4f pose, double x, double y, double z,
                                    float u, float v, float r, float g, float b) {
        // Flame vertices always carry alpha 1, the given colour and the corner's texture
        // coordinate.
        buffer.m_252986_(pose, (float) x, (float) y, (float) z).m_85950_(r, g, b, 1.0f).m_7421_(u, v).m_5752_();
    }

    /** A soul's display colour, from {@link SoulColour}. */
    private static int colourOf(ClientSouls.Soul soul) {
        return SoulColour.of(soul);
    }

    /** A small octahedron, the soul's core. */
    private static void octahedron(VertexConsumer buffer, Matrix4f pose, float size,
                                   float r, float g, float b, float alpha) {
        // Eight triangular faces, four meeting at the top apex and four at the bottom; the bottom
        // ones take the ring points in reverse so they wind the opposite way.
        float[] top = {0, size, 0};
        float[] bottom = {0, -size, 0};
        float[][] ring = {{size, 0, 0}, {0, 0, size}, {-size, 0, 0}, {0, 0, -size}};
        for (int i = 0; i < 4; i++) {
            float[] from = ring[i];
            float[] to = ring[(i + 1) % 4];
            face(buffer, pose, top, from, to, r, g, b, alpha);
            face(buffer, pose, bottom, to, from, r, g, b, alpha);
        }
    }

    private static void face(VertexConsumer buffer, Matrix4f pose, float[] apex, float[] first,
                             float[] second, float r, float g, float b, float alpha) {
        point(buffer, pose, apex, r, g, b, alpha);
        point(buffer, pose, first, r, g, b, alpha);
        point(buffer, pose, second, r, g, b, alpha);
        point(buffer, pose, second, r, g, b, alpha);  // degenerate quad = a triangle face
    }

    private static void point(VertexConsumer buffer, Matrix4f pose, float[] at,
                              float r, float g, float b, float alpha) {
        buffer.m_252986_(pose, at[0], at[1], at[2]).m_85950_(r, g, b, alpha).m_5752_();
    }
}
