/*
 * Client-side effect that animates a heart being handed from one entity to another or torn out of
 * one, and shows matching heart icons breaking apart on the local player's health bar. accept
 * records each event in GIVING or TORN, or in hud, stamped with the level time it arrived. onTick
 * expires those records and drives the CoreFx refraction for tears. onRender rebuilds the heart
 * mesh, vessels and shards every frame, positioned from elapsed ticks. onHud redraws the health
 * icons from the same clock. All timing is measured as the current level time minus each record's
 * start.
 */
package com.alvevo.greed.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alvevo.authcore.client.fx.CoreFx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class LittleKingScene {

    /**
     * Tick offsets from a record's start. A given heart grows at the chest until tick 22, moves
     * toward the hand until OUT, flies until IN, and shrinks until GONE. A torn heart is pulled
     * out until TORN_OUT, then bursts until TORN_GONE. HAND ends the refraction window, and
     * SHARD_LIFE is how many ticks HUD shards live.
     */
    private static final int AT_CHEST = 8;
    private static final int OUT = 30;
    private static final int IN = 36;
    private static final int GONE = 40;
    private static final int TORN_OUT = 12;
    private static final int TORN_GONE = 26;
    private static final int HAND = 14;
    private static final float SIZE = 0.22f;
    private static final int SHARD_LIFE = 12;

    /**
     * RGB triples for shadedVertex: CORE on faces turned to the camera, RIM toward grazing angles,
     * and GLOW added near the silhouette. burst also uses GLOW and RIM.
     */
    private static final float[] CORE = {0.13f, 0.06f, 0.27f};
    private static final float[] RIM  = {0.32f, 0.07f, 0.73f};
    private static final float[] GLOW = {0.48f, 0.19f, 1.00f};

    /**
     * ARGB with full alpha. drawHud keeps only the RGB part when it fades shards.
     */
    private static final int HUD_DARK = 0xFF221045;
    private static final int HUD_RIM  = 0xFF5212BA;
    private static final int HUD_GLOW = 0xFF7A30FF;

    /**
     * Every start is the level time when accept ran. Hud also stores old and new max health and
     * the screen anchor of the first heart row.
     */
    private record Give(int hostId, boolean left, long start) {}
    private record Torn(int hostId, int byId, long start) {}
    private record Hud(long start, float oldMax, float newMax, int left, int top, int rowHeight) {}

    /**
     * GIVING is keyed by bearer id, so a second give from the same bearer replaces the first. TORN
     * is keyed by host id.
     */
    private static final Map<Integer, Give> GIVING = new HashMap<>();
    private static final Map<Integer, Torn> TORN = new HashMap<>();
    private static Hud hud;

    private LittleKingScene() {}

    /**
     * Kind 1 records a tear of hostId by bearerId. Kind 2 cancels the bearer's give and drops the
     * HUD if the bearer is the local player. Any other kind starts a give, which also builds a Hud
     * when the local player is the bearer and lost is positive. Nothing happens while no level is
     * loaded.
     */
    public static void accept(int kind, int bearerId, int hostId, float lost, boolean left) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();
        if (kind == 1) {
            TORN.put(hostId, new Torn(hostId, bearerId, now));
            return;
        }
        if (kind == 2) {
            GIVING.remove(bearerId);
            if (mc.f_91074_ != null && mc.f_91074_.m_19879_() == bearerId) hud = null;
            return;
        }
        GIVING.put(bearerId, new Give(hostId, left, now));
        Player me = mc.f_91074_;
        if (me != null && me.m_19879_() == bearerId && lost > 0) {
            int width = mc.m_91268_().m_85445_();
            int height = mc.m_91268_().m_85446_();
            float max = me.m_21233_();
            // Rows of heart icons come from max health plus a second player value, 20 points per
            // row. For 40 + 0 that is ceil(2) = 2 rows, which gives a row height of 10. Five rows
            // give 7, and the height never drops below 3. newMax is clamped at 0.
            int rows = Mth.m_14167_((max + me.m_6103_()) / 2f / 10f);
            hud = new Hud(now, max,
                    Math.max(0, max - lost),
                    width / 2 - 91,
                    height - 39,
                    Math.max(10 - (rows - 2), 3));
        }
    }

    /**
     * Drops every pending animation at once. onTick calls this when the level is gone.
     */
    public static void clear() {
        GIVING.clear();
        TORN.clear();
        hud = null;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so each record ages once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // A give lives 44 ticks, past GONE (40), so its final shrink still draws. The HUD lives 34
        // ticks, which is 22 plus SHARD_LIFE, when the last shard has faded.
        GIVING.values().removeIf(g -> now - g.start() > 44L);
        if (hud != null && now - hud.start() > 34) hud = null;
        Iterator<Torn> it = TORN.values().iterator();
        while (it.hasNext()) {
            Torn torn = it.next();
            long t = now - torn.start();
            // One effect id per host, so tears on different hosts do not share a refraction.
            String id = "reauthgreed:pluck" + torn.hostId();
            // Up to HAND ticks the refraction is requested again each tick. Between HAND and
            // TORN_GONE it is released each tick. Past TORN_GONE it is released once more and the
            // record removed.
            if (t > TORN_GONE) {
                CoreFx.release(id);
                it.remove();
            } else if (t <= HAND) {
                int hostId = torn.hostId();
                // The supplier looks the host up again each time, so the effect follows the
                // entity. It yields null once the entity or the level is gone. The anchor sits at
                // 45% of the entity's height.
                CoreFx.refractionAt(id, () -> {
                    Entity host = Minecraft.m_91087_().f_91073_ == null ? null
                            : Minecraft.m_91087_().f_91073_.m_6815_(hostId);
                    return host == null ? null
                            : host.m_20182_().m_82520_(0, host.m_20206_() * 0.45, 0);
                }, 0.35f, 0.6f, 1.0f);
            } else {
                CoreFx.release(id);
            }
        }
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Draws once per frame at this stage, and returns early when there is nothing to show.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (GIVING.isEmpty() && TORN.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float partial = event.getPartialTick();
        // Fractional time, so positions move smoothly between ticks while record starts stay whole
        // ticks.
        float now = mc.f_91073_.m_46467_() + partial;
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poses = event.getPoseStack();
        // Every heart, tube and shard goes into this one buffer as groups of four vertices. The
        // buffer is flushed once after both loops.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_269166_());
        Matrix4f pose = poses.m_85850_().m_252922_();

        for (Map.Entry<Integer, Give> entry : GIVING.entrySet()) {
            Give give = entry.getValue();
            // Skips the record when the bearer is not loaded or not living. A missing host is
            // allowed, and the heart then ends at the out point.
            if (!(mc.f_91073_.m_6815_(entry.getKey()) instanceof LivingEntity bearer)) continue;
            Entity host = mc.f_91073_.m_6815_(give.hostId());
            float t = now - give.start();
            // Nothing is drawn before AT_CHEST or after GONE.
            if (t < AT_CHEST || t > GONE) continue;

            Vec3 chest = chestOf(bearer, partial);
            // The out point is 0.35 below the bearer's eye and 0.75 ahead horizontally.
            Vec3 out = bearer.m_20299_(partial).m_82520_(0, -0.35, 0)
                    .m_82549_(flat(bearer.m_20252_(partial)).m_82490_(0.75));
            float small = 1f;
            // For the local bearer under this option check, the path is rebuilt from camera axes
            // instead. It runs 0.7 ahead, 0.3 down and 0.2 against the left axis, reaches out 0.3
            // further along the view, and is drawn at 60% size.
            if (bearer == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
                Camera cam = event.getCamera();
                Vec3 look = new Vec3(cam.m_253058_());
                Vec3 up = new Vec3(cam.m_253028_());
                Vec3 left = new Vec3(cam.m_252775_());
                chest = camera.m_82549_(look.m_82490_(0.7)).m_82546_(up.m_82490_(0.3)).m_82546_(left.m_82490_(0.2));
                out = chest.m_82549_(look.m_82490_(0.3));
                small = 0.6f;
            }
            // The target is the host at 65% of its height, interpolated by partial.
            Vec3 into = host == null ? out
                    : host.m_20318_(partial).m_82520_(0, host.m_20206_() * 0.65, 0);
            Vec3 forward = flat(bearer.m_20252_(partial));
            Vec3 at;
            float scale;
            // grows at the chest, drifts to the hand, flies into the host, then shrinks away
            if (t < 22f) {
                // At t = 15, f = 0.5 and ease gives 0.5, so the heart sits 0.10 ahead of the chest
                // at scale 0.675.
                float f = (t - AT_CHEST) / 14f;
                at = chest.m_82549_(forward.m_82490_(0.04 + 0.12 * f));
                scale = 0.35f + 0.65f * ease(f);
            } else if (t < OUT) {
                float f = (t - 22f) / 8f;
                at = lerp(chest, out, ease(f));
                scale = 1f;
            } else if (t < IN) {
                // Spans the IN - OUT = 6 ticks. At t = 33, f = 0.5 and the heart is halfway
                // between the out point and the host.
                float f = (t - OUT) / (IN - OUT);
                at = lerp(out, into, ease(f));
                scale = 1f;
            } else {
                // At t = 38 the scale is 0.5. At 40 it is 0, and atrium then draws nothing.
                float f = (t - IN) / (GONE - IN);
                at = into;
                scale = 1f - f;
            }
            // Geometry is placed relative to the camera. shadedVertex and burst treat the origin as the
            // eye when they compute view direction.
            atrium(vc, pose, at.m_82546_(camera), SIZE * scale * small, give.left(), now);
        }

        for (Torn torn : TORN.values()) {
            // A tear is skipped while the host is unloaded. If the tearer is unloaded, the heart
            // is pulled straight up.
            Entity host = mc.f_91073_.m_6815_(torn.hostId());
            if (host == null) continue;
            Entity by = mc.f_91073_.m_6815_(torn.byId());
            float t = now - torn.start();
            Vec3 chest = host.m_20318_(partial).m_82520_(0, host.m_20206_() * 0.65, 0);
            Vec3 away = by == null ? new Vec3(0, 1, 0)
                    : by.m_20299_(partial).m_82546_(chest).m_82541_();
            // For the first 12 ticks the heart slides 0.6 toward the tearer and grows from 40% to
            // 100% of SIZE, always with the left lobe. After that, burst gets f = (t - 12) / 14,
            // which reaches 1 at TORN_GONE.
            if (t < TORN_OUT) {
                float f = t / TORN_OUT;
                atrium(vc, pose, chest.m_82549_(away.m_82490_(0.6 * ease(f))).m_82546_(camera),
                        SIZE * (0.4f + 0.6f * f), true, now);
            } else {
                burst(vc, pose, chest.m_82549_(away.m_82490_(0.6)).m_82546_(camera),
                        (t - TORN_OUT) / 14f, torn.hostId());
            }
        }
        buffers.m_109912_(RenderType.m_269166_());
    }

    private static Vec3 chestOf(LivingEntity body, float partial) {
        // Interpolates between the body's two yaw fields by partial. It then offsets 0.12 sideways
        // and 0.2 forward at 70% of the body's height.
        float yaw = (float) Math.toRadians(Mth.m_14179_(partial, body.f_20884_, body.f_20883_));
        Vec3 left = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        return body.m_20318_(partial).m_82520_(0, body.m_20206_() * 0.7, 0)
                .m_82549_(left.m_82490_(0.12)).m_82549_(forward.m_82490_(0.2));
    }

    /**
     * Drops the vertical part and normalizes. A vertical or zero vector falls back to +z instead
     * of normalizing a zero length.
     */
    private static Vec3 flat(Vec3 v) {
        Vec3 f = new Vec3(v.f_82479_, 0, v.f_82481_);
        return f.m_82556_() < 1.0e-6 ? new Vec3(0, 0, 1) : f.m_82541_();
    }

    private static Vec3 lerp(Vec3 a, Vec3 b, float f) {
        return a.m_82549_(b.m_82546_(a).m_82490_(f));
    }

    /**
     * Clamped smoothstep. For example, 0.25 maps to 0.15625 and 0.5 stays 0.5.
     */
    private static float ease(float f) {
        f = Mth.m_14036_(f, 0f, 1f);
        return f * f * (3f - 2f * f);
    }

    private static final int KNOTS = 5;
    private static final int SEG = 6;
    private static final int RING = 6;
    private static final int LAT = 12;
    private static final int LON = 18;

    /**
     * Builds a deformed sphere on a 13 by 19 grid and emits 12 × 18 quads. It then adds three
     * vessel tubes and two spiral strands, all scaled by size times a heartbeat. mirror flips x so
     * the lobe and vessels can face either side.
     */
    private static void atrium(VertexConsumer vc, Matrix4f pose, Vec3 at,
            float size, boolean left, float time) {
        if (size <= 0.001f) return;
        float mirror = left ? 1f : -1f;
        // The heartbeat uses only the positive half of the sine, raised to the sixth power. It
        // gives a short pulse that peaks at 1.09× size, with about 7 seconds of phase per cycle at
        // 0.9 per tick.
        float phase = ((time * 0.9f) % (float) (Math.PI * 2));
        float beat = 1.0f + 0.09f * (float) Math.pow(Math.max(0f, Mth.m_14031_(phase)), 6.0);
        float s = size * beat;
        Vector3f c = new Vector3f((float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_);
        // Direction of the bulge added to the sphere, mirrored on x with the side.
        Vector3f lobe = new Vector3f(0.75f * mirror, 0.35f, 0.45f).normalize();

        Vector3f[][] p = new Vector3f[LAT + 1][LON + 1];
        Vector3f[][] n = new Vector3f[LAT + 1][LON + 1];
        for (int i = 0; i <= LAT; i++) {
            // th runs from +y (0) to -y (π). ph goes once around, and j = LON repeats j = 0 so the
            // seam closes.
            float th = (float) Math.PI * i / LAT;
            for (int j = 0; j <= LON; j++) {
                float ph = 2f * (float) Math.PI * j / LON;
                Vector3f d = new Vector3f(
                        Mth.m_14031_(th) * Mth.m_14089_(ph), Mth.m_14089_(th), Mth.m_14031_(th) * Mth.m_14031_(ph));
                float down = Math.max(0f, -d.y);
                // The lower hemisphere tapers. At the very bottom the radius is 0.50 × (1 - 0.32)
                // = 0.34.
                float r = 0.50f * (1f - 0.32f * down * down);
                float wobble = 0.02f * (Mth.m_14031_(3f * ph + time * 0.12f) * Mth.m_14031_(2f * th)
                        + Mth.m_14031_(5f * th + ph));
                // Gaussian bump of 0.26 at the lobe direction. At squared distance 0.5 it has
                // fallen to about 0.008.
                float ear = 0.26f * (float) Math.exp(-7.0 *
                        new Vector3f(d).sub(lobe).lengthSquared());
                float k = (r + wobble + ear) * s;
                // y is squashed to 92% and z to 82%, and the lower half sinks by up to 0.08 × s.
                // The stored normal is the undeformed unit direction, which is used for shading.
                p[i][j] = new Vector3f(d.x * k, d.y * k * 0.92f - down * 0.08f * s, d.z * k * 0.82f)
                        .add(c);
                n[i][j] = d;
            }
        }
        // Each quad walks its corners (i,j), (i+1,j), (i+1,j+1), (i,j+1), so the mesh keeps one
        // winding throughout.
        for (int i = 0; i < LAT; i++) {
            for (int j = 0; j < LON; j++) {
                shadedVertex(vc, pose, p[i][j], n[i][j], 1f);
                shadedVertex(vc, pose, p[i + 1][j], n[i + 1][j], 1f);
                shadedVertex(vc, pose, p[i + 1][j + 1], n[i + 1][j + 1], 1f);
                shadedVertex(vc, pose, p[i][j + 1], n[i][j + 1], 1f);
            }
        }

        // Control points in unit heart space, before mirroring and scaling. Each vessel needs
        // exactly KNOTS (5) points, because tube indexes by KNOTS.
        float[][][] vessels = {
            {{0.05f, 0.38f, -0.05f}, {0.08f, 0.55f, -0.1f}, {0.12f, 0.72f, -0.2f},
                    {0.18f, 0.85f, -0.32f}, {0.22f, 0.92f, -0.45f}},
            {{-0.12f, 0.36f, 0.0f}, {-0.22f, 0.5f, 0.02f}, {-0.35f, 0.6f, 0.0f},
                    {-0.48f, 0.66f, -0.04f}, {-0.60f, 0.7f, -0.08f}},
            {{0.18f, 0.3f, 0.12f}, {0.30f, 0.42f, 0.20f}, {0.42f, 0.5f, 0.26f},
                    {0.55f, 0.55f, 0.30f}, {0.66f, 0.57f, 0.32f}}
        };
        // Vessels are placed at 75% scale. The first is the thickest, at 0.11 against 0.085.
        for (int v = 0; v < vessels.length; v++) {
            tube(vc, pose, place(vessels[v], c, s * 0.75f, mirror, time, v),
                    (v == 0 ? 0.11f : 0.085f) * s, v, time);
        }
        // Two strands start half a turn apart and spiral down from y 0.42 to -0.43 in steps of u =
        // 0.25, turning slowly with time.
        for (int w = 0; w < 2; w++) {
            float[][] strand = new float[KNOTS][];
            for (int k2 = 0; k2 < KNOTS; k2++) {
                float u = k2 / 4f;
                float ang = w * (float) Math.PI + u * 4.2f + time * 0.05f;
                float y = 0.42f - u * 0.85f;
                // Below the equator the strand is pulled inward. At the last knot, y = -0.43 gives
                // 0.53 × (1 - 1.2 × 0.185) ≈ 0.41.
                float rr = 0.53f * (1f - 0.30f * Math.max(0f, -y) * Math.max(0f, -y) * 4f);
                strand[k2] = new float[]{Mth.m_14089_(ang) * rr, y, Mth.m_14031_(ang) * rr * 0.85f};
            }
            // Seeds 7 and 8 keep the strands' sway and pulse out of step with vessels 0 to 2.
            tube(vc, pose, place(strand, c, s, mirror, time, 7 + w), 0.022f * s, 7 + w, time);
        }
    }

    /**
     * Maps knots to camera-relative space. It mirrors x, adds a small per-knot sine sway phased by
     * seed and knot index, scales by s, and offsets by the centre c.
     */
    private static float[][] place(float[][] knots, Vector3f c, float s,
            float mirror, float time, int seed) {
        float[][] out = new float[knots.length][];
        for (int k = 0; k < knots.length; k++) {
            float ph = seed * 1.3f + k * 1.7f;
            out[k] = new float[]{
                c.x + (knots[k][0] * mirror + 0.015f * Mth.m_14031_(time * 0.21f + ph)) * s,
                c.y + (knots[k][1] + 0.012f * Mth.m_14031_(time * 0.17f + ph)) * s,
                c.z + (knots[k][2] + 0.015f * Mth.m_14089_(time * 0.19f + ph)) * s
            };
        }
        return out;
    }

    /**
     * Samples a Catmull-Rom spline through the knots at SEG points per span, giving 6 × 4 + 1 = 25
     * centres. It sweeps a RING-sided ring along them and emits the rings as quads. pts must have
     * KNOTS entries.
     */
    private static void tube(VertexConsumer vc, Matrix4f pose, float[][] pts,
            float radius, int index, float t) {
        int n = SEG * (KNOTS - 1) + 1;
        Vector3f[] c = new Vector3f[n];
        for (int s = 0; s < n; s++) {
            float u = s / (float) SEG;
            // k is capped at KNOTS - 2, so the last sample (u = 4) uses span 3 at a local value of
            // 1 and lands on the final knot. The end knots stand in for their missing neighbours.
            int k = Math.min((int) u, KNOTS - 2);
            c[s] = catmull(pts[Math.max(0, k - 1)], pts[k], pts[k + 1],
                    pts[Math.min(KNOTS - 1, k + 2)], u - k);
        }
        // Each tube pulses between 0.76 and 1.0 brightness, offset by its index.
        float pulse = 0.88f + 0.12f * Mth.m_14031_(t * 0.25f + index);
        Vector3f[][] ring = new Vector3f[n][RING + 1];
        Vector3f[][] nrm = new Vector3f[n][RING + 1];
        Vector3f ref = new Vector3f(0, 1, 0);
        for (int s = 0; s < n; s++) {
            // Central difference, one-sided at the two ends. A zero length falls back to +y.
            Vector3f tan = new Vector3f(c[Math.min(n - 1, s + 1)]).sub(c[Math.max(0, s - 1)]);
            if (tan.lengthSquared() < 1.0e-12f) {
                tan.set(0, 1, 0);
            }
            tan.normalize();
            // Switches the reference to the x axis when the tangent is nearly vertical, so the
            // cross product never collapses.
            Vector3f side = new Vector3f(tan).cross(
                    Math.abs(tan.dot(ref)) > 0.9f ? new Vector3f(1, 0, 0) : ref).normalize();
            Vector3f up = new Vector3f(side).cross(tan).normalize();
            float u = s / (float) (n - 1);
            // The radius tapers toward the ends. It is sqrt(sin(0.06π)) ≈ 0.43 of radius at either
            // end and reaches the full radius in the middle.
            float r = radius * (float) Math.sqrt(Math.max(0.0,
                    Math.sin(Math.PI * (0.06 + 0.88 * u))));
            // j = RING repeats j = 0, so the last quad closes the tube.
            for (int j = 0; j <= RING; j++) {
                double a = Math.PI * 2.0 * j / RING;
                Vector3f d = new Vector3f(side).mul((float) Math.cos(a))
                        .add(new Vector3f(up).mul((float) Math.sin(a)));
                nrm[s][j] = d;
                ring[s][j] = new Vector3f(d).mul(r).add(c[s]);
            }
        }
        for (int s = 0; s < n - 1; s++) {
            for (int j = 0; j < RING; j++) {
                shadedVertex(vc, pose, ring[s][j], nrm[s][j], pulse);
                shadedVertex(vc, pose, ring[s + 1][j], nrm[s + 1][j], pulse);
                shadedVertex(vc, pose, ring[s + 1][j + 1], nrm[s + 1][j + 1], pulse);
                shadedVertex(vc, pose, ring[s][j + 1], nrm[s][j + 1], pulse);
            }
        }
    }

    /**
     * The view vector points from the vertex to the origin, which is the camera. fres is 0 face-on
     * and 1 at grazing angles. For fres = 0.5, rim is about 0.41 between CORE and RIM, and edge
     * adds about 1.6% of GLOW. Channels are clamped to 1 and alpha is always 1.
     */
    private static void shadedVertex(VertexConsumer vc, Matrix4f pose, Vector3f p, Vector3f n, float pulse) {
        Vector3f v = new Vector3f(p).negate().normalize();
        float fres = 1f - Math.abs(n.dot(v));
        float rim = (float) Math.pow(fres, 1.3f);
        float edge = (float) Math.pow(fres, 6.0);
        float[] o = new float[3];
        for (int k = 0; k < 3; k++) {
            o[k] = Math.min(1f, (Mth.m_14179_(rim, CORE[k], RIM[k]) + GLOW[k] * edge * 0.6f) * pulse);
        }
        vc.m_252986_(pose, p.x, p.y, p.z).m_85950_(o[0], o[1], o[2], 1f).m_5752_();
    }

    /**
     * Uniform Catmull-Rom segment from b (u = 0) to c (u = 1), with a and d as its outer
     * neighbours.
     */
    private static Vector3f catmull(float[] a, float[] b, float[] c, float[] d, float u) {
        float u2 = u * u;
        float u3 = u2 * u;
        float[] o = new float[3];
        for (int k = 0; k < 3; k++) {
            o[k] = 0.5f * ((2f * b[k])
                    + (-a[k] + c[k]) * u
                    + (2f * a[k] - 5f * b[k] + 4f * c[k] - d[k]) * u2
                    + (-a[k] + 3f * b[k] - 3f * c[k] + d[k]) * u3);
        }
        return new Vector3f(o[0], o[1], o[2]);
    }

    /**
     * Seeding by host id makes the same 18 shards come out every frame of a burst. As f grows they
     * move outward, drop by 0.4f², shrink to half size and fade to alpha 0 at f = 1.
     */
    private static void burst(VertexConsumer vc, Matrix4f pose, Vec3 at, float f, int seed) {
        Random r = new Random(seed * 31L);
        float alpha = Math.max(0f, 1f - f);
        Vector3f camRight = new Vector3f(1, 0, 0);
        Vector3f camUp = new Vector3f(0, 1, 0);
        for (int i = 0; i < 18; i++) {
            // The y offset of -0.3 gives y a range of [-0.3, 0.7], so shards lean upward.
            Vector3f dir = new Vector3f(r.nextFloat() - 0.5f, r.nextFloat() - 0.3f,
                    r.nextFloat() - 0.5f).normalize();
            float dist = 0.9f * f * (0.5f + r.nextFloat());
            Vector3f p = new Vector3f((float) at.f_82479_, (float) at.f_82480_ - 0.4f * f * f, (float) at.f_82481_)
                    .add(dir.mul(dist));
            float s = 0.035f * (1f - 0.5f * f);
            // Each shard faces the camera. right is perpendicular to the view and world up,
            // falling back to +x when looking straight up or down.
            Vector3f toCam = new Vector3f(p).negate().normalize();
            Vector3f right = new Vector3f(toCam).cross(camUp);
            if (right.lengthSquared() < 1.0e-6f) {
                right.set(camRight);
            }
            right.normalize().mul(s);
            Vector3f up = new Vector3f(right).cross(toCam).normalize().mul(s);
            // One shard in three uses the brighter GLOW colour.
            float[] c = i % 3 == 0 ? GLOW : RIM;
            quad(vc, pose, p, right, up, c, alpha);
        }
    }

    /**
     * Emits the four corners p ± r ± u in order around the square.
     */
    private static void quad(VertexConsumer vc, Matrix4f pose, Vector3f p, Vector3f r,
            Vector3f u, float[] c, float a) {
        vc.m_252986_(pose, p.x - r.x - u.x, p.y - r.y - u.y, p.z - r.z - u.z)
                .m_85950_(c[0], c[1], c[2], a).m_5752_();
        vc.m_252986_(pose, p.x + r.x - u.x, p.y + r.y - u.y, p.z + r.z - u.z)
                .m_85950_(c[0], c[1], c[2], a).m_5752_();
        vc.m_252986_(pose, p.x + r.x + u.x, p.y + r.y + u.y, p.z + r.z + u.z)
                .m_85950_(c[0], c[1], c[2], a).m_5752_();
        vc.m_252986_(pose, p.x - r.x + u.x, p.y - r.y + u.y, p.z - r.z + u.z)
                .m_85950_(c[0], c[1], c[2], a).m_5752_();
    }

    /**
     * 9 by 9 pixel mask of a heart icon. drawHud draws columns 0–4 for a left half and 4–8 for a
     * right half.
     */
    private static final String[] HEART = {
        ".##...##.",
        "####.####",
        "#########",
        "#########",
        "#########",
        ".#######.",
        "..#####..",
        "...###...",
        "....#....",
    };

    @SubscribeEvent
    public static void onHud(RenderGuiOverlayEvent.Post event) {
        // Draws after the health overlay, only while a HUD record exists. It is skipped when the
        // option flag checked below is set.
        if (hud == null || event.getOverlay() != VanillaGuiOverlay.PLAYER_HEALTH.type()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        float t = mc.f_91073_.m_46467_() + event.getPartialTick() - hud.start();
        // Icons start changing at AT_CHEST, in step with the heart appearing at the chest.
        if (t < AT_CHEST) return;
        drawHud(event.getGuiGraphics(), t);
    }

    private static void drawHud(GuiGraphics g, float t) {
        RenderSystem.enableBlend();
        // Each icon covers 2 health, so oldMax 20 gives 10 icons. With newMax 15, icon 7 (14–16)
        // draws only columns 4–8, icons 8 and 9 draw in full, and icons 0–6 are skipped.
        int icons = Mth.m_14167_(hud.oldMax() / 2f);
        for (int i = 0; i < icons; i++) {
            float from = 2 * i;
            float to = 2 * i + 2;
            if (to <= hud.newMax() || from >= hud.oldMax()) continue;
            int c0 = hud.newMax() > from ? 4 : 0;
            int c1 = hud.oldMax() < to ? 5 : 9;
            // Ten icons per row, 8 pixels apart, with further rows stacked upward by rowHeight.
            int x = hud.left() + (i % 10) * 8;
            int y = hud.top() - (i / 10) * hud.rowHeight();
            for (int row = 0; row < 9; row++) {
                for (int col = c0; col < c1; col++) {
                    if (HEART[row].charAt(col) != '#') continue;
                    // Fixed pseudo-random value in [0, 1) per pixel, which decides its order and
                    // colour.
                    float h = hash(i * 97 + row * 9 + col);
                    // pixels darken one by one, then scatter as falling shards
                    if (t < 22f) {
                        // A pixel darkens once f reaches its hash, so at t = 15 about half are
                        // dark. Pixels on the top row, at a half boundary, or with an empty pixel
                        // below get the rim colour.
                        float f = (t - AT_CHEST) / 14f;
                        if (h > f) continue;
                        boolean edge = row == 0 || col == c0 || col == c1 - 1
                                || HEART[Math.min(8, row + 1)].charAt(col) != '#';
                        g.m_280509_(x + col, y + row, x + col + 1, y + row + 1,
                                edge ? HUD_RIM : HUD_DARK);
                    } else {
                        // age runs from 0 to 1 over SHARD_LIFE ticks, and sec converts it to
                        // seconds at 20 ticks per second. Shards drift up to ±13 px/s sideways and
                        // start rising at 10–28 px/s under a 70 px/s² pull. At age 0.5, sec is 0.3
                        // and gravity adds 6.3 px.
                        float age = (t - 22f) / SHARD_LIFE;
                        if (age >= 1f) continue;
                        float vx = (hash(i * 131 + row * 17 + col * 3) - 0.5f) * 26f;
                        float vy = -10f - hash(i * 71 + row + col * 29) * 18f;
                        float sec = age * SHARD_LIFE / 20f;
                        int px = x + col + Math.round(vx * sec);
                        int py = y + row + Math.round(vy * sec + 70f * sec * sec);
                        int colour = h < 0.3f ? HUD_GLOW : HUD_RIM;
                        // Alpha falls linearly and replaces the colour's own alpha byte.
                        int alpha = (int) (255f * (1f - age));
                        g.m_280509_(px, py, px + 1, py + 1,
                                (alpha << 24) | (colour & 0x00FFFFFF));
                    }
                }
            }
        }
        // Blend is enabled only for this drawing and switched off again afterwards.
        RenderSystem.disableBlend();
    }

    /**
     * Integer hash to [0, 1). The mask clears the sign bit before dividing by 2³¹.
     */
    private static float hash(int n) {
        n = (n << 13) ^ n;
        int m = (n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff;
        return m / 2147483648f;
    }
}
