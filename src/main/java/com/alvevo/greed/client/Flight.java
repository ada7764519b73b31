package com.alvevo.greed.client;

import java.util.function.Predicate;

import net.minecraft.world.phys.Vec3;

/**
 * Client-side glide with its own inertia: steering accelerates a free body, drift persists when
 * the keys go quiet, and the view banks into a turn.
 */
public final class Flight {

    /** Reference speed in blocks per tick, used to scale the bank and tilt. */
    private static final double SPEED = 0.55;
    /** Fraction of drift that survives a tick — high, so the body keeps gliding. */
    private static final double GLIDE = 0.86;
    /** Degrees of roll per unit of sideways speed. */
    private static final double ROLL_PER_SPEED = 7.5;
    /** Degrees of pitch per unit of vertical speed. */
    private static final double PITCH_PER_SPEED = 4.5;

    /** Per-tick ease of the smoothed roll/pitch toward their targets. */
    private static final double SETTLE = 0.12;

    /**
     * Static-only holder; all flight state lives in the static fields below.
     */
    private Flight() {
    }

    private static Vec3 drift = Vec3.f_82478_;
    private static double roll;
    private static double pitch;
    private static double lastRoll;
    private static double lastPitch;

    /**
     * Resets the previous-tick roll and pitch too, so the next frame does not blend from an old
     * bank.
     */
    public static void stop() {
        drift = Vec3.f_82478_;
        roll = pitch = 0;
        lastRoll = lastPitch = 0;
    }

    /** Velocity the flight is carrying. */
    public static Vec3 drift() {
        return drift;
    }

    /** Bank the camera takes into a sideways turn, interpolated across a partial tick. */
    public static float roll(float partial) {
        return (float) (lastRoll + (roll - lastRoll) * partial);
    }

    /** Nose-up tilt from climbing or diving. */
    public static float pitch(float partial) {
        return (float) (lastPitch + (pitch - lastPitch) * partial);
    }

    /**
     * Advance one client tick of flight.
     *
     * @return the new position, moved only along axes whose target passes {@code clear}
     */
    public static Vec3 fly(Vec3 from, float yaw, float look, float forward, float strafe,
                           float vertical, Predicate<Vec3> clear) {
        var rad = Math.toRadians(yaw);
        var pitchRad = Math.toRadians(look);
        // Look direction, pitch included, for forward travel; strafe is the horizon's sideways axis.
        var ahead = new Vec3(-Math.sin(rad) * Math.cos(pitchRad), -Math.sin(pitchRad),
                Math.cos(rad) * Math.cos(pitchRad));
        var sideways = new Vec3(Math.cos(rad), 0, Math.sin(rad));
        var push = ahead.m_82490_(forward).m_82549_(sideways.m_82490_(strafe)).m_82520_(0, vertical, 0);
        // Caps input at unit length so combined keys steer no harder than one key. Forward 1 plus
        // strafe 1 would be about 1.41 and is scaled back to 1.
        if (push.m_82556_() > 1) {
            push = push.m_82541_();
        }
        // Steering acceleration added per tick.
        drift = drift.m_82490_(GLIDE).m_82549_(push.m_82490_(0.30800000000000005));
        // Snaps near-still drift to zero so the decay does not leave it creeping for ever.
        if (drift.m_82556_() < 1.0e-6) {
            drift = Vec3.f_82478_;
        }

        var strafing = drift.m_82526_(sideways) / SPEED;
        var climbing = drift.f_82480_ / SPEED;
        // Keep the previous values so roll(partial) and pitch(partial) can interpolate between
        // ticks.
        lastRoll = roll;
        lastPitch = pitch;
        // Eases 12% of the way toward the target each tick. The roll target opposes sideways
        // speed, so 0.55 sideways gives a target of -7.5 degrees.
        roll += (-strafing * ROLL_PER_SPEED - roll) * SETTLE;
        pitch += (climbing * PITCH_PER_SPEED - pitch) * SETTLE;

        // Slide per axis so we wing along a wall instead of stopping dead against it.
        var position = from;
        // Axes are tried in X, Y, Z order, each from the position already reached. A blocked X
        // still lets Y and Z move.
        var tryX = position.m_82520_(drift.f_82479_, 0, 0);
        if (clear.test(tryX)) {
            position = tryX;
        } else {
            // Zero a blocked axis so drift stops pressing into the obstacle on later ticks.
            drift = new Vec3(0, drift.f_82480_, drift.f_82481_);
        }
        var tryY = position.m_82520_(0, drift.f_82480_, 0);
        if (clear.test(tryY)) {
            position = tryY;
        } else {
            drift = new Vec3(drift.f_82479_, 0, drift.f_82481_);
        }
        var tryZ = position.m_82520_(0, 0, drift.f_82481_);
        if (clear.test(tryZ)) {
            position = tryZ;
        } else {
            drift = new Vec3(drift.f_82479_, drift.f_82480_, 0);
        }
        return position;
    }
}
