package com.alvevo.greed.client;

import com.mojang.math.Axis;
import com.alvevo.authcore.cinema.client.CinemaClient;
import com.alvevo.greed.GreedNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Client side of an issued order: the body that received one plays an "order_throw"
 * animation, and the remaining ticks of the order are counted down so its progress can be
 * shown. Also draws the full-screen burst of rays signalled by the server.
 */
public final class ClientOrder {
    /**
     * Holds only static state per body id; a body that has not been accepted has no running order.
     */
    private ClientOrder() {}

    private static final Map<Integer, Integer> LEFT = new HashMap<>();
    private static final Map<Integer, Integer> TOTAL = new HashMap<>();

    /** Starts counting down an order on a body and plays its throw animation. */
    public static void accept(GreedNetwork.OrderPose pose) {
        LEFT.put(pose.entityId(), pose.ticks());
        // Clamped to at least 1 so progress() never divides by zero; an order of 0 ticks still
        // runs for one tick before it is dropped.
        TOTAL.put(pose.entityId(), Math.max(1, pose.ticks()));
        GreedAnimation.play(pose.entityId(), "order_throw");
    }

    public static void tick() {
        if (burstLeft > 0) burstLeft--;
        OrderWorld.tick();
        // Counts every order down by one per tick and drops it on reaching 0. TOTAL is removed in
        // step, so progress() returns -1 from then on.
        LEFT.entrySet().removeIf(e -> {
            int left = e.getValue() - 1;
            e.setValue(left);
            if (left <= 0) TOTAL.remove(e.getKey());
            return left <= 0;
        });
    }

    /** 0..1 fraction of the order already played out, or -1 when the body has no running order. */
    public static float progress(int entityId, float partial) {
        Integer left = LEFT.get(entityId), total = TOTAL.get(entityId);
        if (left == null || total == null) return -1F;
        // Subtracting partial smooths between ticks. With total 20, left 5 and partial 0.5: (20 -
        // 4.5) / 20 = 0.775.
        float done = (total - (left - partial)) / total;
        return Math.max(0F, Math.min(1F, done));
    }

    public static void clear() { LEFT.clear(); TOTAL.clear(); burstLeft = 0; OrderWorld.clear(); }

    // ---- The order's burst: straight rays radiating out from the centre to the screen's edges ----
    //
    // Each ray is drawn on its own, at its own angle, so together they cover the full screen,
    // corner to corner. The rays use a fixed seed, so they land in the same place every frame.

    private static int burstLeft, burstTotal = 1;

    public static void registerSignals() {
        OrderWorld.registerSignals();
        // A missing "dur" gives 14 ticks; the floor of 1 keeps renderBurst from dividing by zero.
        CinemaClient.on("reauthgreed:burst", d -> { burstTotal = Math.max(1, d.has("dur") ? d.get("dur").getAsInt() : 14); burstLeft = burstTotal; });
    }

    /**
     * The order's rays, drawn across the whole screen. Each ray is a rotated bar starting some way
     * out from the centre, reaching further toward the corners as the burst grows, and fading out
     * as it ends.
     */
    public static void renderBurst(GuiGraphics g, float partialTick) {
        if (burstLeft <= 0) return;
        float t = (burstLeft - partialTick) / burstTotal;     // 1.0 at the start -> 0.0 at the end
        float e = 1F - t;                                     // 0 = start, 1 = fully across
        int w = g.m_280182_(), h = g.m_280206_();
        float cx = w * 0.5F, cy = h * 0.5F;
        // how far a ray's outer end can reach: the screen's half-diagonal, so the longest ray paints a corner.
        float far = (float) Math.sqrt(cx * cx + cy * cy);
        // A fresh generator per frame, drawn in the same order each time (angle, nearR, farR,
        // thick), keeps every ray in place. Adding or reordering draws moves all the rays.
        Random rng = new Random(7L);
        // the rays stay opaque for most of the burst and fade out over its last part; a little
        // jitter on each ray's angle and length keeps it from being a perfect starburst.
        int alphaOuter = (int) (Math.max(0F, Math.min(1F, t * 1.6F)) * 255F);
        // 46 rays are about 0.137 rad apart, and the jitter of up to ±0.06 rad never lets two rays
        // swap places.
        int lines = 46;
        for (int i = 0; i < lines; i++) {
            float ang = (float) (i * Math.PI * 2 / lines + (rng.nextFloat() - 0.5F) * 0.12F);
            // ray grows outward as the burst blooms: near end moves out, far end sweeps
            // toward the corners.
            float nearR = far * (0.10F + 0.30F * e) * (0.7F + rng.nextFloat() * 0.6F);
            // The far end is 0.25 to 0.8 of far beyond the near end, scaled by 0.4 at the start up
            // to 1.4 at the end.
            float farR  = nearR + far * (0.25F + 0.55F * rng.nextFloat()) * (0.4F + e);
            // a few wider rays mixed in.
            int thick = rng.nextInt(3) == 0 ? 2 : 1;
            // With t * 1.6, alpha stays 255 while t >= 0.625 and then falls to 0. Because RGB is
            // 0, every ray is black at that alpha.
            int argb = alphaOuter << 24;
            // Each ray's translation and rotation are popped before the next ray, so rotations
            // never add up.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0);
            g.m_280168_().m_252781_(Axis.f_252403_.m_252961_(ang));
            g.m_280509_((int) nearR, -thick, (int) farR, thick, argb);
            g.m_280168_().m_85849_();
        }
    }
}
