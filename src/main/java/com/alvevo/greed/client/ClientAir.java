package com.alvevo.greed.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.greed.GreedConfig;
import com.alvevo.greed.GreedNetwork;

import java.util.Iterator;

import net.minecraft.world.phys.Vec3;

/**
 * The client side of the air shots: the moving shot, and the bends left standing after it, drawn through the
 * Core's effects when that is turned on in the config.
 */
public final class ClientAir {

    /**
     * Ticks the moving shot stays up; fade divides by this, so the shot fades over all of it.
     */
    private static final int LIFE = 5;

    /** Ticks a standing bend lasts after it was last stood or renewed. */
    private static final int STANDING_LIFE = 24;

    /** How many bends may stand at once; the oldest makes way for a new one. */
    private static final int MOST = 24;

    /** Two bends are the same place when their middles are this close. */
    private static final double SAME_PLACE = 0.5;

    /** The bends left standing, oldest first. */
    private static final java.util.List<Bend> STANDING = new java.util.ArrayList<>();

    /** The moving shot. */
    private static Vec3 from = Vec3.f_82478_;
    private static Vec3 to = Vec3.f_82478_;
    private static int stage;
    private static int left;

    /** What {@link #showing} last picked, and its fade (negative: fade out with the moving shot). */
    private static Vec3 pickedFrom = Vec3.f_82478_;
    private static Vec3 pickedTo = Vec3.f_82478_;
    private static int pickedStage;
    private static float pickedFade;

    private static boolean debug;

    /** Whether the moving shot is drawn by the Core's effects. */
    private static boolean shotViaCore;

    /** Counter for the standing bends' effect ids. */
    private static int bendIds;

    /** A bend left standing in the world. */
    private static final class Bend {
        private final Vec3 from;
        private final Vec3 to;
        private final int stage;
        private int left;

        /** Whether the Core is drawing this one. */
        private boolean core;

        /** The id the Core draws this bend by, fixed so every tick refers to the same effect. */
        private final String id = "reauthgreed:air" + bendIds++;

        /**
         * Each bend takes the next number from bendIds. clear never resets that counter, so an id
         * is not reused while the game runs.
         */
        private Bend(Vec3 from, Vec3 to, int stage) {
            this.from = from;
            this.to = to;
            this.stage = stage;
            this.left = STANDING_LIFE;
        }

        private Vec3 middle() {
            return from.m_82549_(to).m_82490_(0.5);
        }
    }

    private ClientAir() {}

    public static void accept(GreedNetwork.AirShot shot) {
        // A standing bend never touches the moving shot's fields.
        if (shot.standing()) { standing(shot); return; }
        from = shot.from();
        to = shot.to();
        stage = shot.stage();
        left = LIFE;
        // True only when the config allows the Core and AirShots.start takes the shot; otherwise
        // showing draws it.
        shotViaCore = viaCore() && AirShots.start(from, to, stage, shot.swing());
    }

    private static boolean viaCore() {
        return GreedConfig.AIR_COREFX.get();
    }

    /**
     * Ribbon width grows by half per stage above 1. With AIR_RIBBON 1.0, stage 3 gives 1 × (1 +
     * 0.5 × 2) = 2.0; stages 0 and 1 both give 1.0; debug multiplies by 1.6.
     */
    private static float width(int stage) { return (float) (double) GreedConfig.AIR_RIBBON.get() * (1f + 0.5f * (Math.max(1, stage) - 1)) * (debug ? 1.6f : 1f); }

    private static float bend() { return (float) (double) GreedConfig.AIR_BEND.get() * (debug ? 3f : 1f); }

    private static float streaks() { return debug ? 0.9f : (float) (double) GreedConfig.AIR_STREAKS.get(); }

    private static int tint() { return debug ? 0x1AFFE6 : 0xFFFFFF; }

    private static void holdStanding(Bend bend) {
        // Decided again on every hold, so turning the config off stops Core drawing at the next
        // tick.
        bend.core = viaCore() && AirShots.standing(bend.id, bend.from, bend.to);
    }

    private static void standing(GreedNetwork.AirShot shot) {
        Vec3 at = shot.from().m_82549_(shot.to()).m_82490_(0.5);
        // Compared squared, so bends whose middles are under 0.5 apart count as one and only the
        // old one is renewed.
        for (Bend held : STANDING) {
            // Same place as a bend already standing: only renew it.
            if (held.middle().m_82557_(at) < SAME_PLACE * SAME_PLACE) { held.left = STANDING_LIFE; return; }
        }
        // The oldest makes way for the newest.
        if (STANDING.size() >= MOST) release(STANDING.remove(0));
        // When MOST already stand, the oldest is removed and its Core effect released before the
        // new bend is added.
        Bend bend = new Bend(shot.from(), shot.to(), shot.stage());
        STANDING.add(bend);
        holdStanding(bend);
    }

    public static void tick() {
        if (left > 0) left--;
        Iterator<Bend> it = STANDING.iterator();
        while (it.hasNext()) {
            Bend bend = it.next();
            // Counts down before the check, so a bend lasts STANDING_LIFE ticks from its last
            // stand or renewal.
            if (--bend.left <= 0) { release(bend); it.remove(); continue; }
            // Held again each tick so the Core keeps drawing a bend that still stands.
            holdStanding(bend);
        }
    }

    private static void release(Bend bend) {
        // Only a bend the Core is drawing has an effect to release.
        if (bend.core) CoreFx.release(bend.id);
        bend.core = false;
    }

    /**
     * The bend for this frame, or none — and {@link #fade} follows whichever one this picked. The moving shot wins
     * unless the Core draws it; otherwise the standing bend (not drawn by the Core) closest to where the player
     * looks.
     */
    public static boolean showing() {
        // The moving shot is picked only while it has ticks left and the Core isn't drawing it.
        if (left > 0 && !shotViaCore) {
            pickedFrom = from;
            pickedTo = to;
            pickedStage = stage;
            // Negative means fade comes from the shot's remaining ticks instead of a fixed
            // strength.
            pickedFade = -1f;
            return true;
        }
        if (STANDING.isEmpty()) return false;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null) return false;
        Vec3 eye = mc.f_91074_.m_146892_();
        Vec3 look = mc.f_91074_.m_20154_();
        Bend best = null;
        // Below any cosine (−1 at least), so the first bend that passes the checks always becomes
        // best.
        double bestAim = -2;
        for (Bend bend : STANDING) {
            if (bend.core) continue;
            Vec3 toward = bend.middle().m_82546_(eye);
            // A middle at the eye has no direction to normalise; that bend is skipped.
            if (toward.m_82556_() < 1.0E-6) continue;
            // Cosine between the look and the direction to the bend: 1 dead ahead, −1 straight
            // behind.
            double aim = toward.m_82541_().m_82526_(look);
            if (aim > bestAim) { bestAim = aim; best = bend; }
        }
        if (best == null) return false;
        pickedFrom = best.from;
        pickedTo = best.to;
        pickedStage = best.stage;
        pickedFade = 1f;
        return true;
    }

    public static Vec3 from() { return pickedFrom; }

    public static Vec3 to() { return pickedTo; }

    public static int stage() { return pickedStage; }

    /**
     * How strongly to draw the picked bend: a standing bend at full strength, the moving shot fading out over its
     * last ticks.
     */
    public static float fade(float partial) {
        if (pickedFade >= 0) return pickedFade;
        // Example: 5 ticks left, partial 0.5 → 4.5 / 5 = 0.9. At 0 ticks it clamps to 0, never
        // negative.
        return Math.max(0f, (left - partial) / LIFE);
    }

    public static void setDebug(boolean on) { debug = on; }

    public static boolean debug() { return debug; }

    public static void clear() {
        left = 0;
        from = Vec3.f_82478_;
        to = Vec3.f_82478_;
        // Release the Core's effects along with the bends.
        for (Bend bend : STANDING) release(bend);
        STANDING.clear();
        shotViaCore = false;
    }
}
