package com.alvevo.greed.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.authcore.client.fx.PostPass;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/* Post-processing shots from the shooter toward a target: a streak at the low
 * stages, a curved flock across a chord from stage 2 on. */
public final class AirShots {

    /* Base flight speed, blocks per tick. */
    private static final double SPEED = 2.6D;
    /* Each stage shoots faster. */
    private static final double SPEED_PER_STAGE = 0.8D;

    private static final float RIM = 0.020F;
    /* Ticks shown after arrival, fading out. */
    private static final int TAIL = 4;
    /* Ticks to grow into the flock at the muzzle. */
    private static final int GROW = 3;

    /* Stage -> chord direction as (right, up), negated and normalized in use. */
    private static final float[][] CHORD_BY_STAGE = {
            null,   /* 0: none */
            null,   /* 1: none */
            {14.6F, -17.0F},
            null,   /* 3 uses the swings below */
            null,   /* 4 uses the swings below */
    };

    /* Stage 3 chords, picked by swing. */
    private static final float[][] CHORD_STAGE3 = {{2.2F, -15.2F}, {-6.6F, 16.8F}};
    /* Stage 4 fires both chords. */
    private static final float[][] CHORD_STAGE4 = {{6.6F, 19.6F}, {-8.2F, 20.0F}};
    /* Stage 5 chords, picked by swing. */
    private static final float[][] CHORD_STAGE5 = {
            {12.2F, -12.1F},
            {-6.3F, 19.3F},
            {-0.5F, -18.5F},
    };

    private AirShots() {
    }

    /* Fires the burst at the target. Returns whether any shot launched. */
    public static boolean start(Vec3 from, Vec3 to, int stage, int swing) {
        if (stage == 4) {
            boolean first = one(from, to, stage, CHORD_STAGE4[0]);
            // Both calls always run, because the first result is stored before the ||. The burst
            // counts as launched if either shot did.
            return one(from, to, stage, CHORD_STAGE4[1]) || first;
        }
        // Swing is clamped into each table's range. Stages below 2 get no chord and fire a streak.
        // Every stage from 5 up uses the stage 5 chords.
        float[] chord = stage >= 5 ? CHORD_STAGE5[Math.max(0, Math.min(2, swing))]
                : (stage == 3 ? CHORD_STAGE3[Math.max(0, Math.min(1, swing))]
                : (stage >= 2 ? CHORD_BY_STAGE[Math.min(4, stage)] : null));
        return one(from, to, stage, chord);
    }

    /* One shot: a streak without a chord, otherwise a curved flock across it.
     * Returns whether it launched. */
    private static boolean one(Vec3 from, Vec3 to, int stage, float[] chord) {
        Vec3 along = to.m_82546_(from);
        double length = along.m_82553_();
        // Targets closer than half a block fire nothing.
        if (length < 0.5D) {
            return false;
        }
        Vec3 forward = along.m_82490_(1.0D / length);
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // A vertical lane has no cross product with world up, so a fixed world x axis stands in as
        // right.
        right = right.m_82556_() < 1.0E-6D ? new Vec3(1.0D, 0.0D, 0.0D) : right.m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();

        Vec3 start = from.m_82549_(forward.m_82490_(1.0D)).m_82549_(up.m_82490_(-0.15D));

        /* Flight time at this stage's speed, clamped, then a short tail. */
        double speed = SPEED + SPEED_PER_STAGE * stage;
        // Length 21 at stage 2 gives speed 4.2 and flight 20 / 4.2 ≈ 4.76 ticks, so total = 5 + 4
        // = 9.
        double flight = Math.max(3.0D, Math.min(10.0D, (length - 1.0D) / speed));
        int total = (int) Math.ceil(flight) + TAIL;

        Vec3 chordDir = chord == null ? null
                : right.m_82490_(-chord[0]).m_82549_(up.m_82490_(-chord[1])).m_82541_();
        float strength = 0.6F + 0.14F * stage;
        float radius = chord == null ? 0.22F : 0.20F + 0.09F * stage;
        double half = 0.7D + 0.65D * stage;

        return CoreFx.play(total, (t, screen, passes) -> {
            // Scaled by total, so tt can be compared with flight and TAIL in ticks.
            double tt = t * total;
            double reach = Math.min(1.0D, tt / flight);
            /* Snap in, hold, fade after arrival. */
            float fade = (float) (tt < 1.5D ? tt / 1.5D
                    : (tt > flight ? Math.max(0.0D, 1.0D - (tt - flight) / TAIL) : 1.0D));
            Vec3 head = start.m_82549_(to.m_82546_(start).m_82490_(reach));
            Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();

            // Room for 16 points of four floats each. At most 9 are written.
            float[] pts = new float[64];
            int n;
            if (chordDir == null) {
                // The streak's tail trails the head by at most 1.6 blocks.
                Vec3 tail = head.m_82546_(forward.m_82490_(Math.min(1.6D, 0.4D + reach * length)));
                put(pts, 0, tail.m_82546_(cam));
                put(pts, 1, head.m_82546_(cam));
                n = 2;
            } else {
                /* The flock grows from the muzzle over GROW ticks. */
                double grown = Math.min(1.0D, Math.max(0.2D, tt / GROW));
                n = 9;
                for (int i = 0; i < n; i++) {
                    double s = (double) i / (n - 1) * grown;
                    double x = 2.0D * s - 1.0D; /* -1..1 across the chord */
                    Vec3 p = head.m_82549_(chordDir.m_82490_(half * x))
                            .m_82549_(forward.m_82490_(0.35D * half * (1.0D - x * x)));
                    put(pts, i, p.m_82546_(cam));
                }
            }
            // The lambda needs an effectively final copy of n.
            int count = n;
            passes.add(new PostPass("reauthgreed:airshot", u -> {
                u.vec4s("Pts", pts);
                u.f4("P0", count, radius, strength, fade);
                // A first component of 1 marks a flock and 0 marks a streak.
                u.f4("P1", chordDir == null ? 0F : 1F, RIM, 0F, 0F);
            }));
        });
    }

    /* A standing two-point streak, held for as long as its id is refreshed.
     * Points are camera-relative, as in one(). */
    public static boolean standing(String id, Vec3 from, Vec3 to) {
        return CoreFx.sustain(id, (t, screen, passes) -> {
            Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
            // Ends closer than 0.1 block are split by raising the far end 0.6 blocks, so the
            // streak keeps a length.
            Vec3 b = to.m_82557_(from) < 0.01D ? from.m_82520_(0.0D, 0.6D, 0.0D) : to;
            float[] pts = new float[64];
            put(pts, 0, from.m_82546_(cam));
            put(pts, 1, b.m_82546_(cam));
            passes.add(new PostPass("reauthgreed:airshot", u -> {
                u.vec4s("Pts", pts);
                u.f4("P0", 2F, 0.28F, 0.7F, 1F);
                u.f4("P1", 2F, 0F, 0F, 0F);
            }));
        });
    }

    private static void put(float[] pts, int i, Vec3 v) {
        pts[i * 4] = (float) v.f_82479_;
        pts[i * 4 + 1] = (float) v.f_82480_;
        pts[i * 4 + 2] = (float) v.f_82481_;
        // The fourth component of every point is 1.
        pts[i * 4 + 3] = 1F;
    }
}
