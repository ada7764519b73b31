package com.alvevo.greed.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * A quiet sky: a low drift of points in a cube that follows the mind, so it
 * is always both near and far. Each point tumbles, twinkles and wobbles on
 * its own while a shared current slowly carries the whole field.
 */
public final class Starfield {
    /**
     * Holds only static state and helpers; it is never instantiated.
     */
    private Starfield() {}

    private static final int COUNT = 280;
    private static final float SPAN = 96f;       // the cube's edge, in blocks
    private static final float DRIFT = 0.55f;    // their own motion, per second
    private static final float CURRENT = 0.45f;  // the shared lazy current
    private static final float CURRENT_TURN = 47f; // seconds to meet itself again

    private static final float TWINKLE = 0.45f;
    private static final float GRAIN = 0.0022f;  // mote size per block of distance

    /**
     * Per-axis arrays hold x, y, z for star s at s*3+axis; every array is filled once, in the
     * static block below.
     */
    private static final float[] SPOT = new float[COUNT * 3];
    private static final float[] MOTION = new float[COUNT * 3];
    private static final float[] SHINE = new float[COUNT];
    private static final float[] RATE = new float[COUNT];
    private static final float[] PHASE = new float[COUNT];
    private static final float[] SCALE = new float[COUNT];   // a few big, mostly small
    private static final float[] SPIN = new float[COUNT];    // deg/s
    private static final float[] TILT = new float[COUNT];    // so nothing lines up

    // a small wobble of each star about its own spot
    private static final float[] BOB_RATE = new float[COUNT * 3];
    private static final float[] BOB_PHASE = new float[COUNT * 3];
    private static final float BOB = 0.55f;  // amplitude, blocks

    static {
        // A fixed seed gives the same field on every run.
        Random rng = new Random(1587921118L);
        for (int s = 0; s < COUNT; s++) {
            for (int axis = 0; axis < 3; axis++) {
                SPOT[s * 3 + axis] = rng.nextFloat() * SPAN;
                // Each axis drifts between -0.275 and +0.275 blocks a second.
                MOTION[s * 3 + axis] = (rng.nextFloat() - 0.5f) * DRIFT;
            }
            // the dim bulk sits near the floor; a cubed tail makes the few clear
            float roll = rng.nextFloat();
            // Ranges 0.25 to 1.0; a roll of 0.5 gives only 0.34.
            SHINE[s] = 0.25f + roll * roll * roll * 0.75f;
            RATE[s] = 0.25f + rng.nextFloat() * 1.1f;   // slow enough to read as settling
            PHASE[s] = rng.nextFloat() * (float) (Math.PI * 2);
            float flake = rng.nextFloat();
            // Ranges 0.35 to 2.75; half the stars stay at or below 0.65.
            SCALE[s] = 0.35f + flake * flake * flake * 2.4f;
            // Between -13 and +13 degrees a second, either way round.
            SPIN[s] = (rng.nextFloat() - 0.5f) * 26f;
            TILT[s] = rng.nextFloat() * 360f;
            for (int axis = 0; axis < 3; axis++) {
                BOB_RATE[s * 3 + axis] = 0.35f + rng.nextFloat() * 0.9f;
                BOB_PHASE[s * 3 + axis] = rng.nextFloat() * (float) (Math.PI * 2);
            }
        }
    }

    /** Draws the motes around the mind's position. */
    public static void render(PoseStack pose, MultiBufferSource.BufferSource buffers,
                              Camera camera, Vec3 mind, float seconds, float fade) {
        VertexConsumer verts = buffers.m_6299_(GreedRenderTypes.MOTE);
        pose.m_85850_().m_252922_();

        float half = SPAN / 2f;
        // the current: ONE direction for every star, and it turns lazily
        double current = seconds / CURRENT_TURN * Math.PI * 2;
        // The offset is the current's flow summed over the elapsed seconds: a steady CURRENT along
        // the turning direction. The wrap below holds every star inside the cube.
        double turn = CURRENT_TURN / (Math.PI * 2);
        double cx = Math.sin(current) * CURRENT * turn;
        double cy = (1 - Math.cos(current * 0.6)) * CURRENT * 0.4 * turn / 0.6;
        double cz = (1 - Math.cos(current)) * CURRENT * turn;

        for (int s = 0; s < COUNT; s++) {
            int b = s * 3;
            // own drift plus the shared current, wrapped into the cube around the mind
            double ox = wrap(SPOT[b] + MOTION[b] * seconds + cx - mind.f_82479_, half) + mind.f_82479_;
            double oy = wrap(SPOT[b + 1] + MOTION[b + 1] * seconds + cy - mind.f_82480_, half) + mind.f_82480_;
            double oz = wrap(SPOT[b + 2] + MOTION[b + 2] * seconds + cz - mind.f_82481_, half) + mind.f_82481_;
            // each star wobbles on its own about that spot
            ox += Math.sin(seconds * BOB_RATE[b] + BOB_PHASE[b]) * BOB;
            oy += Math.sin(seconds * BOB_RATE[b + 1] + BOB_PHASE[b + 1]) * BOB;
            oz += Math.sin(seconds * BOB_RATE[b + 2] + BOB_PHASE[b + 2]) * BOB;

            // offset from the mind; stars too close are skipped
            double px = ox - mind.f_82479_, py = oy - mind.f_82480_, pz = oz - mind.f_82481_;
            double distance = Math.sqrt(px * px + py * py + pz * pz);
            if (distance < 1.0) continue;
            // grow with distance so far motes stay visible
            float size = (float) (GRAIN * distance * 8.0);

            // Swings between 0.1 and 1.0.
            float twinkle = (1f - TWINKLE) + TWINKLE
                    * (float) Math.sin(seconds * RATE[s] + PHASE[s]);
            float brightness = SHINE[s] * fade * twinkle;
            // Reaches zero at 48 blocks, so stars toward the cube's corners, up to about 83 blocks
            // out, are never drawn.
            brightness *= (float) Math.max(0, 1.0 - distance / (SPAN * 0.5));  // thin in the distance
            if (brightness <= 0.01f) continue;
            float r = brightness, g = brightness, blue = brightness;

            // Positions passed are offsets from the mind, not world coordinates.
            cube(pose, verts, px, py, pz, size * SCALE[s],
                    TILT[s] + SPIN[s] * seconds, r, g, blue);
        }
        buffers.m_109911_();
    }

    /** Wrap a star back into the focus's cube once it drifts out. */
    private static double wrap(double value, float half) {
        // Java's % keeps the dividend's sign, hence the fix-up below. With half 48: 50 maps to
        // -46, and -50 maps to 46.
        double span = half * 2.0;
        double wrapped = (value + half) % span;
        if (wrapped < 0) wrapped += span;
        return wrapped - half;
    }

    /** A mote as a tumbling cube. */
    private static void cube(PoseStack pose, VertexConsumer verts,
                             double x, double y, double z, float size, float degrees,
                             float r, float g, float b) {
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        pose.m_252781_(Axis.f_252436_.m_252977_(degrees));
        pose.m_252781_(Axis.f_252529_.m_252977_(degrees * 0.6f));
        Matrix4f mat = pose.m_85850_().m_252922_();
        // s is half the edge, so the drawn cube is 2*s across.
        float s = size;
        // six faces, planar UV
        face(verts, mat, r, g, b, -s, -s, -s, s, -s, -s, s, s, -s, -s, s, -s);
        face(verts, mat, r, g, b, s, -s, s, -s, -s, s, -s, s, s, s, s, s);
        face(verts, mat, r, g, b, -s, -s, s, -s, -s, -s, -s, s, -s, -s, s, s);
        face(verts, mat, r, g, b, s, -s, -s, s, -s, s, s, s, s, s, s, -s);
        face(verts, mat, r, g, b, -s, s, -s, s, s, -s, s, s, s, -s, s, s);
        face(verts, mat, r, g, b, -s, -s, s, s, -s, s, s, -s, -s, -s, -s, -s);
        pose.m_85849_();
    }

    private static void face(VertexConsumer verts, Matrix4f mat,
                             float r, float g, float b,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        // Every face gets the same UV order, so the texture maps once per face.
        corner(verts, mat, ax, ay, az, 0, 1, r, g, b);
        corner(verts, mat, bx, by, bz, 1, 1, r, g, b);
        corner(verts, mat, cx, cy, cz, 1, 0, r, g, b);
        corner(verts, mat, dx, dy, dz, 0, 0, r, g, b);
    }

    private static void corner(VertexConsumer verts, Matrix4f mat,
                               float x, float y, float z, float u, float v,
                               float r, float g, float b) {
        verts.m_252986_(mat, x, y, z).m_85950_(r, g, b, 1f).m_7421_(u, v).m_5752_();
    }

    // --- prints the field's motion figures and checks they stay visible ---

    /* star motion, computed from the constants the field itself draws with */
    public static void main(String[] args) {
        // mean own drift: the average size of a uniform drift component
        double drift = 0.25 * DRIFT;
        double differential = drift + CURRENT;
        // seen from near the edge of the cube
        double deg_per_s = Math.toDegrees(Math.atan(differential / 24.0));
        System.out.printf("Starfield: %d stars in a %.0f block cube%n", COUNT, SPAN);
        System.out.printf("  own drift    %.3f blocks/s%n", drift);
        System.out.printf("  the current  %.3f blocks/s%n", CURRENT);
        System.out.printf("  seen from %.0f blocks: %.2f degrees a second%n", 24.0, deg_per_s);
        System.out.printf("  twinkle      %.0f%% either way, %.2f to %.2f Hz%n",
                TWINKLE * 100.0, 0.25, 1.35);
        if (deg_per_s < 0.2) throw new AssertionError("too slow to see at all: " + deg_per_s + " deg/s");
        if (deg_per_s > 4.0) throw new AssertionError("that is wind, not a sky: " + deg_per_s + " deg/s");
        System.out.println();
        System.out.println("  a quiet drift; the motion that reads is parallax from flying.");
    }
}
