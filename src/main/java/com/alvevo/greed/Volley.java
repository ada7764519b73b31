package com.alvevo.greed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * A volley is three shots, one on each of {@link #BEATS}.
 *
 * Shots are queued and counted down once per server tick. An unbidden shot
 * carries the foe it is aimed at and turns the bearer toward it on its beat,
 * if that foe is still alive; otherwise the breath goes straight ahead.
 */
public final class Volley {
    private Volley() {}

    // ticks into the animation at which each shot fires
    private static final int[] BEATS = {27, 38, 50};
    // length of the volley animation, in ticks
    public static final int LENGTH = 60;

    private static final int KICK_BEAT = 8;

    // breath beat per stage
    private static final int[] BREATH_BEAT = {4, 7, 9, 9, 0};
    // breath beat of the variant
    private static final int VARIANT_BEAT = 10;

    private record Shot(java.util.UUID who, int stage, int at, boolean kick,
                        java.util.UUID aimAt, int swing) {}

    public static final int THIRD_UP = 4;
    public static final int THIRD_DOWN = 9;

    /** When a breath launches for the given stage; the variant has its own beat. */
    public static int breathBeat(int stage, boolean variant) {
        if (variant) {
            return VARIANT_BEAT;
        }
        // Stage is clamped to the table: stage 1 or lower gets 4, stage 5 or higher gets 0.
        return BREATH_BEAT[Math.max(0, Math.min(BREATH_BEAT.length - 1, stage - 1))];
    }

    /** Queues one breath, or a kick, after the given ticks. */
    public static void after(ServerPlayer bearer, int stage, int ticks, boolean kick) {
        // A delay of 0 or less still waits one tick; a shot fires on the walk where its count has
        // reached 1.
        PENDING.add(new Shot(bearer.m_20148_(), stage, Math.max(1, ticks), kick, null, 0));
    }

    // one breath with the given swing, after the given ticks
    public static void afterSwing(ServerPlayer bearer, int stage, int ticks, int swing) {
        PENDING.add(new Shot(bearer.m_20148_(), stage, Math.max(1, ticks), false, null, swing));
    }

    /**
     * One unbidden breath at the given foe, after the given ticks. It fires
     * whether or not the Lion's Heart is active.
     */
    public static void unbidden(ServerPlayer bearer, java.util.UUID aimAt, int stage, int ticks) {
        PENDING.add(new Shot(bearer.m_20148_(), stage, Math.max(1, ticks), false, aimAt, 0));
    }

    /** The kick's beat, in ticks. */
    public static int kickBeat() {
        return KICK_BEAT;
    }

    /**
     * One queue for every player, touched only from tick and the queueing calls; clear drops
     * everyone's shots.
     */
    private static final List<Shot> PENDING = new ArrayList<>();

    /** Start a volley: one breath on each beat. */
    public static void begin(ServerPlayer bearer, int stage) {
        for (int i = 0; i < BEATS.length; i++) {
            int beat = BEATS[i];
            // Swing is the beat's index, 0 to 2.
            PENDING.add(new Shot(bearer.m_20148_(), stage, beat, false, null, i));
        }
    }

    // like begin, but each shot turns the bearer toward the given foe first
    public static void beginUnbidden(ServerPlayer bearer, java.util.UUID aimAt, int stage) {
        for (int i = 0; i < BEATS.length; i++) {
            int beat = BEATS[i];
            PENDING.add(new Shot(bearer.m_20148_(), stage, beat, false, aimAt, i));
        }
    }

    /** Walk the queue once per server tick. */
    public static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        Iterator<Shot> it = PENDING.iterator();
        List<Shot> again = new ArrayList<>();
        while (it.hasNext()) {
            Shot shot = it.next();
            // Records are immutable and the queue is being walked, so counted-down copies collect
            // in their own list and rejoin it after the loop.
            it.remove();
            if (shot.at() > 1) {
                again.add(new Shot(shot.who(), shot.stage(), shot.at() - 1, shot.kick(), shot.aimAt(), shot.swing()));
                continue;
            }

            // bearer for that shot vanished or died: drop it.
            ServerPlayer bearer = server.m_6846_().m_11259_(shot.who());
            if (bearer == null || !bearer.m_6084_()) {
                continue;
            }
            // a bidden shot needs the Lion's Heart still active
            if (shot.aimAt() == null && !LionsHeart.isActive(bearer)) {
                continue;
            }

            // The foe must still be in the bearer's level and alive; otherwise the shot fires in
            // whatever direction the bearer faces.
            if (shot.aimAt() != null
                    && bearer.m_284548_().m_8791_(shot.aimAt()) instanceof LivingEntity mark
                    && mark.m_6084_()) {
                Laughter.turnTo(bearer, mark);
            }

            if (shot.kick()) {
                AirBullets.kickNow(bearer, shot.stage());
            } else {
                AirBullets.breathe(bearer, shot.stage(), shot.swing(), shot.aimAt() == null);
            }
        }

        PENDING.addAll(again);
    }

    public static void clear() {
        PENDING.clear();
    }

    /**
     * Run without Minecraft: {@code java -cp . com.alvevo.greed.Volley}.
     *
     * Checks that the beats are in order, after the voice line, inside the
     * animation, and within 0.05s of the audio's peaks.
     */
    public static void main(String[] args) {
        // The voice line lasts 7 ticks; every beat must come after it.
        int voice = 7;
        for (int i = 0; i < BEATS.length; i++) {
            if (BEATS[i] <= voice) {
                throw new AssertionError("beat " + i + " lands on the line");
            }
            if (BEATS[i] > LENGTH) {
                throw new AssertionError("beat " + i + " is past the animation");
            }
            if (i > 0 && BEATS[i] <= BEATS[i - 1]) {
                throw new AssertionError("beats out of order");
            }
        }

        // the audio's peaks, in seconds
        double[]
        seconds = {1.375, 1.9167, 2.5};
        for (int i = 0; i < BEATS.length; i++) {
            // Beats 27, 38, 50 are 1.35s, 1.9s, 2.5s: off by about 0.025, 0.017 and 0; 0.05s is
            // one tick.
            double drift = Math.abs(BEATS[i] / 20.0 - seconds[i]);
            if (drift > 0.05) {
                throw new AssertionError("beat " + i + " drifts " + drift + "s");
            }
        }
        System.out.println("ok: 3 beats, none more than a tick off ReIn's audio");
    }
}
