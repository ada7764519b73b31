/*
 * Runs a per-player toggle that freezes a player's body on the server. A short tap of a key flips
 * it on or off, tracked through press, held and the per-tick watchForRelease, while a long hold
 * only shows a range report. While it is active, tick does several things each tick: it re-applies
 * a hunger and air snapshot, holds effect durations, replays momentum from sweep, bores through
 * walls in the indefinite court, and pulls the player back from below the world. Outside the
 * indefinite court it also deals growing self-damage after a grace period. State lives in static
 * plain HashMaps keyed by player UUID, and forget clears most of them; client code reads
 * CLIENT_STOPPED and ClientHeart instead.
 */
package com.alvevo.greed;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.authcore.divine.DivineData;
import com.alvevo.greed.client.ClientHeart;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LionsHeart {

    /**
     * Ticks a stopped heart runs before strain damage starts; it is also the one tick on which the
     * straining message is shown.
     */
    private static final int GRACE = 40;
    /**
     * Strain is dealt only on ticks where the held time is an exact multiple of this.
     */
    private static final int STRAIN_INTERVAL = 10;
    private static final float STRAIN_BASE = 1.0F;
    private static final int STRAIN_STEP = 60;
    private static final float STRAIN_MAX = 8.0F;

    /**
     * Fallback cooldown after a stop, used when GreedTuning has no CD_LIONS_HEART value.
     */
    private static final int REARM_TICKS = 20;

    /**
     * A press whose last held call comes at least this many ticks after it counts as a hold, which
     * reports, not a tap, which toggles.
     */
    private static final int READ_AFTER = 5;

    /**
     * watchForRelease treats the key as released once this many ticks pass with no held call.
     */
    private static final int RELEASE_GRACE = 2;

    private static final double WALK_LIMIT = 6.0;
    /**
     * Minimum horizontal speed, this tick or last, for walkThrough to bore.
     */
    private static final double SPRINT_SPEED = 0.22;
    /**
     * Horizontal speed from the previous tick, so a collision that already cut this tick's speed
     * still counts as sprinting.
     */
    private static final Map<UUID, Double> WAS_GOING = new HashMap<>();

    /**
     * Last non-zero horizontal heading as a unit vector, used when the current speed is near zero.
     */
    private static final Map<UUID, Vec3> HEADED = new HashMap<>();
    private static final double WALK_REACH = 0.45;
    private static final double WALK_SIDES = 0.02;
    private static final double WALK_FOOT_CLEARANCE = 0.35;

    private static final double SWEEP_SONIC = 2.6;
    private static final double SWEEP_EXPLOSION = 2.2;
    private static final double SWEEP_GOLEM = 1.8;
    /**
     * A player blow sweeps with 1.0 plus this per point of damage, capped at SWEEP_BLOW_MAX.
     */
    private static final double SWEEP_PER_DAMAGE = 0.12;
    private static final double SWEEP_BLOW_MAX = 3.0;
    /**
     * Vertical part of a sweep; sweep raises it for forces above about 2.86.
     */
    private static final double LIFT = 0.75;

    private static final Set<UUID> ACTIVE = new HashSet<>();
    /**
     * Tick of the latest press; an entry means a press is still being tracked.
     */
    private static final Map<UUID, Long> PRESSED_AT = new HashMap<>();
    private static final Map<UUID, Long> LAST_HELD = new HashMap<>();
    /**
     * Tick from which strain is counted; onLastHeartLost and the indefinite court both reset it.
     */
    private static final Map<UUID, Long> SINCE = new HashMap<>();
    /**
     * Tick before which toggle refuses to start the heart again.
     */
    private static final Map<UUID, Long> REARM_AT = new HashMap<>();
    private static final Map<UUID, Frozen> BODIES = new HashMap<>();
    /**
     * Last shaping value sent by syncShaping, kept to avoid resending unchanged state.
     */
    private static final Map<UUID, Boolean> SHAPING = new HashMap<>();

    /**
     * Velocity that flight re-applies each tick until the bearer lands.
     */
    private static final Map<UUID, Vec3> FLIGHT = new HashMap<>();

    /**
     * Consecutive colliding ticks after which flight ends.
     */
    private static final int FLIGHT_STALL = 5;
    private static final Map<UUID, Integer> STALLED = new HashMap<>();

    /**
     * Boolean kept in the player's persistent data while the heart is stopped; it is removed on
     * stop, on forget and on every inactive tick.
     */
    public static final String STOPPED_TAG = "reauthTimeStopped";

    // Snapshot of hunger and air, re-applied every tick while the heart is stopped.
    private record Frozen(int food, float saturation, float exhaustion, int air) {

        /**
         * Captures the four values that hold writes back, so food, saturation, exhaustion and air
         * stay at their start-time values while active.
         */
        static Frozen of(ServerPlayer bearer) {
            return new Frozen(
                    bearer.m_36324_().m_38702_(),
                    bearer.m_36324_().m_38722_(),
                    bearer.m_36324_().m_150380_(),
                    bearer.m_20146_());
        }

        void hold(ServerPlayer bearer) {
            bearer.m_36324_().m_38705_(food);
            bearer.m_36324_().m_38717_(saturation);
            bearer.m_36324_().m_150378_(exhaustion);
            bearer.m_20301_(air);
        }
    }

    private LionsHeart() {}

    public static boolean isActive(Player bearer) {
        return ACTIVE.contains(bearer.m_20148_());
    }

    /**
     * When the level's f_46443_ flag is set, this defers to ClientHeart by entity id; on the
     * server it needs both an active heart and LittleKing's indefinite state.
     */
    public static boolean shapesTheWorld(Player bearer) {
        if (bearer.m_9236_().f_46443_) return ClientHeart.active(bearer.m_19879_());
        return bearer instanceof ServerPlayer server
                && isActive(server) && LittleKing.isIndefinite(server);
    }

    /**
     * Both maps get the same tick, so a press with no later held call still reads as a tap once
     * watchForRelease sees it released.
     */
    public static void press(ServerPlayer bearer) {
        long now = bearer.m_9236_().m_46467_();
        PRESSED_AT.put(bearer.m_20148_(), now);
        LAST_HELD.put(bearer.m_20148_(), now);
    }

    /**
     * Held calls without a prior press are ignored; each held call extends LAST_HELD so the
     * release check keeps waiting.
     */
    public static void held(ServerPlayer bearer) {
        Long pressed = PRESSED_AT.get(bearer.m_20148_());
        if (pressed == null) return;
        long now = bearer.m_9236_().m_46467_();

        LAST_HELD.put(bearer.m_20148_(), now);

        // Example: a press at tick 100 and held at 104 does not report, while held at 105 does;
        // report itself only acts every tenth tick.
        if (now - pressed >= READ_AFTER) {

            report(bearer);
        }
    }

    /**
     * Stopping is never blocked; only starting waits for the REARM_AT cooldown.
     */
    private static void toggle(ServerPlayer bearer) {
        if (isActive(bearer)) {
            stop(bearer);
            return;
        }

        long now = bearer.m_9236_().m_46467_();
        Long ready = REARM_AT.get(bearer.m_20148_());
        if (ready != null && now < ready) {
            say(bearer, "reauthgreed.lions_heart.not_yet");
            return;
        }
        start(bearer);
    }

    /**
     * The Frozen snapshot is taken here, before anything else changes, so tick restores the values
     * the player had at start.
     */
    private static void start(ServerPlayer bearer) {
        ACTIVE.add(bearer.m_20148_());
        bearer.getPersistentData().m_128379_(STOPPED_TAG, true);
        SINCE.put(bearer.m_20148_(), bearer.m_9236_().m_46467_());
        BODIES.put(bearer.m_20148_(), Frozen.of(bearer));

        // These three calls are repeated on every active tick in tick.
        bearer.m_20095_();

        bearer.m_146917_(0);
        bearer.f_19789_ = 0.0F;

        AuthData.addMadness(bearer, 2);
        syncShaping(bearer);
        // The start heartbeat is sent only outside the indefinite court, which is also the only
        // case where strain applies.
        if (!LittleKing.isIndefinite(bearer)) {
            GreedNetwork.heartBeat(bearer, 0.2F);
        }

        bearer.m_9236_().m_5594_(null, bearer.m_20183_(), GreedSounds.LIONS_HEART.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

        // The start message shows only if the previous start was at least TELL_AFTER ticks ago;
        // the timestamp is updated on every start, so rapid re-toggling stays silent.
        Long told = TOLD_AT.get(bearer.m_20148_());
        long now = bearer.m_9236_().m_46467_();
        if (told == null || now - told >= TELL_AFTER) {
            AutoLogs.chat(bearer, Component.m_237115_(LittleKing.isIndefinite(bearer)
                            ? "reauthgreed.lions_heart.on_indefinite" : "reauthgreed.lions_heart.on")
                    .m_130940_(ChatFormatting.GOLD));
        }
        TOLD_AT.put(bearer.m_20148_(), now);
    }

    private static final Map<UUID, Long> TOLD_AT = new HashMap<>();
    /**
     * 6000 ticks.
     */
    private static final long TELL_AFTER = 20 * 60 * 5;

    /**
     * ACTIVE is cleared before syncShaping, so the state sent reflects the stop; tick also calls
     * this on bearers who are not active but still have flight.
     */
    private static void stop(ServerPlayer bearer) {
        EFFECTS.remove(bearer.m_20148_());
        ACTIVE.remove(bearer.m_20148_());
        bearer.getPersistentData().m_128473_(STOPPED_TAG);
        SINCE.remove(bearer.m_20148_());
        BODIES.remove(bearer.m_20148_());
        SurvivalCompat.release(bearer);
        land(bearer);

        // Example: a stop at tick 500 with the default 20 lets the heart start again at tick 520.
        REARM_AT.put(bearer.m_20148_(), bearer.m_9236_().m_46467_() + GreedTuning.integer(GreedTuning.CD_LIONS_HEART, REARM_TICKS));
        syncShaping(bearer);
        Long told = TOLD_AT.get(bearer.m_20148_());
        // TOLD_AT is not updated here, so the off message appears only when the heart ran at least
        // TELL_AFTER ticks after its start: a start at 0 and stop at 3000 are silent, a stop at
        // 7000 is not.
        if (told == null || bearer.m_9236_().m_46467_() - told >= TELL_AFTER) {
            say(bearer, "reauthgreed.lions_heart.off");
        }
    }

    public static void onLastHeartLost(ServerPlayer bearer) {
        if (!isActive(bearer)) return;
        // Resetting SINCE restarts both the grace period and the strain ramp.
        SINCE.put(bearer.m_20148_(), bearer.m_9236_().m_46467_());
        AutoLogs.chat(bearer, Component.m_237115_("reauthgreed.little_king.last_lost")
                .m_130940_(ChatFormatting.DARK_RED));
    }

    public static void tick(ServerPlayer bearer) {

        // A stopped or flying heart on someone who no longer carries Greed is released.
        if ((ACTIVE.contains(bearer.m_20148_()) || FLIGHT.containsKey(bearer.m_20148_())) && !isGreed(bearer)) {
            stop(bearer);
            // Sent unconditionally because syncShaping inside stop skips sending when the cached
            // state already matches.
            GreedNetwork.heartState(bearer, false, false);
            return;
        }

        // The release check runs before the active check, so a tap can start a heart that is off.
        watchForRelease(bearer);
        if (!isActive(bearer)) {
            bearer.getPersistentData().m_128473_(STOPPED_TAG);
            return;
        }

        syncShaping(bearer);

        flight(bearer);

        walkThrough(bearer);

        Frozen body = BODIES.get(bearer.m_20148_());
        // The null check covers a bearer marked active without a stored snapshot.
        if (body != null) body.hold(bearer);

        bearer.m_20095_();
        bearer.m_146917_(0);
        bearer.f_19789_ = 0.0F;

        LegendaryCompat.hold(bearer);

        SurvivalCompat.hold(bearer);

        holdEffects(bearer);

        outOfTheVoid(bearer);

        if (LittleKing.isIndefinite(bearer)) {

            // Pinning SINCE to now keeps the held time at zero, so strain never builds in the
            // indefinite court and the grace period starts fresh once it ends.
            SINCE.put(bearer.m_20148_(), bearer.m_9236_().m_46467_());
            return;
        }

        // A missing SINCE defaults to 0, which would make held the full level time.
        long held = bearer.m_9236_().m_46467_() - SINCE.getOrDefault(bearer.m_20148_(), 0L);
        // Example: held 40, 50 and 60 deal strain; held 45 or 39 does not.
        if (held < GRACE || held % STRAIN_INTERVAL != 0) return;

        // Strain grows by one step every STRAIN_STEP ticks past the grace period, capped at STRAIN_MAX.
        float amount = Math.min(STRAIN_MAX, STRAIN_BASE + (held - GRACE) / STRAIN_STEP);
        // The step term uses long division, so strain rises in whole steps: held 40 gives 1.0,
        // held 100 gives 2.0, held 460 reaches the 8.0 cap.
        bearer.m_6469_(GreedDamage.self(bearer.m_9236_(), GreedDamage.STOPPED_HEART), amount);
        // The first strain sends 1.0 / 8.0 = 0.125; the fraction reaches 1.0 at the cap.
        GreedNetwork.heartBeat(bearer, amount / STRAIN_MAX);

        // Since 40 is a multiple of STRAIN_INTERVAL, this message comes on the same tick as the
        // first strain.
        if (held == GRACE) say(bearer, "reauthgreed.lions_heart.straining");
    }

    // Keeps effect durations from running down while the heart is stopped.
    private static void holdEffects(ServerPlayer bearer) {
        // Records each effect's duration the first time it is seen while stopped, skipping those
        // with the m_19571_ or m_267577_ flag. Whenever the live duration drops below the record,
        // it re-adds the effect at the recorded duration with the same amplifier and flags.
        // Example: recorded at 200, the effect ticks to 199 and is put back at 200.
        Map<MobEffect, Integer> held = EFFECTS.computeIfAbsent(bearer.m_20148_(), any -> new HashMap<>());

        for (MobEffectInstance active : bearer.m_21220_()) {
            if (active.m_19571_() || active.m_267577_()) continue;

            held.putIfAbsent(active.m_19544_(), active.m_19557_());
        }

        // Dropping entries for effects that are gone means an effect applied again later is
        // recorded at its new duration.
        held.entrySet().removeIf(entry -> bearer.m_21124_(entry.getKey()) == null);

        for (Map.Entry<MobEffect, Integer> frozen : held.entrySet()) {
            MobEffectInstance active = bearer.m_21124_(frozen.getKey());
            if (active != null && active.m_19557_() < frozen.getValue()) {
                // Forge posts MobEffectEvent.Applicable for this too, which GreedEvents.onEffect denies while stopped.
                restoring = true;
                try {
                    bearer.m_147215_(new MobEffectInstance(frozen.getKey(), frozen.getValue(), active.m_19564_(),
                            active.m_19571_(), active.m_19572_(), active.m_19575_()), null);
                } finally {
                    restoring = false;
                }
            }
        }
    }

    /**
     * Per-player recorded durations, cleared by stop and forget.
     */
    private static final Map<UUID, Map<MobEffect, Integer>> EFFECTS = new HashMap<>();

    /** True while holdEffects puts a held effect back: the denial of new effects lets it through. */
    static boolean restoring;

    // A short press that has been released toggles the heart; a long hold only reports.
    private static void watchForRelease(ServerPlayer bearer) {
        // Example: a press at 100 with the last held call at 103 is seen as released at 105, and
        // since 3 < READ_AFTER it toggles. With the last held call at 106 it is a hold and is
        // cleared without toggling.
        Long pressed = PRESSED_AT.get(bearer.m_20148_());
        Long last = LAST_HELD.get(bearer.m_20148_());
        if (pressed == null || last == null) return;

        if (bearer.m_9236_().m_46467_() - last < RELEASE_GRACE) return;

        boolean tapped = last - pressed < READ_AFTER;
        PRESSED_AT.remove(bearer.m_20148_());
        LAST_HELD.remove(bearer.m_20148_());

        if (tapped) toggle(bearer);
    }

    /**
     * Sends only when the shaping value or the stopped value differs from what was last sent; the
     * first call for a player always sends.
     */
    private static void syncShaping(ServerPlayer bearer) {
        boolean now = shapesTheWorld(bearer);
        boolean stopped = isActive(bearer);
        Boolean before = SHAPING.get(bearer.m_20148_());
        Boolean wasStopped = STOPPED_SENT.get(bearer.m_20148_());

        if (before != null && before == now && wasStopped != null && wasStopped == stopped) return;
        SHAPING.put(bearer.m_20148_(), now);
        STOPPED_SENT.put(bearer.m_20148_(), stopped);
        GreedNetwork.heartState(bearer, now, stopped);
    }

    private static final Map<UUID, Boolean> STOPPED_SENT = new HashMap<>();

    /**
     * Entity ids of stopped players as the client knows them; it is a concurrent set, unlike the
     * server maps.
     */
    public static final Set<Integer> CLIENT_STOPPED = ConcurrentHashMap.newKeySet();

    public static boolean bodyStopped(Player player) {
        return player.m_9236_().f_46443_
                ? CLIENT_STOPPED.contains(player.m_19879_())
                : isActive(player);
    }

    /**
     * True when some active player's m_20097_ position has the same m_123342_ coordinate as pos
     * and lies within 1 of it on the other two, a 3 by 3 patch.
     */
    public static boolean groundStopped(Level level, BlockPos pos) {
        for (Player player : level.m_6907_()) {
            if (!isActive(player)) continue;

            BlockPos under = player.m_20097_();
            if (pos.m_123342_() != under.m_123342_()) continue;
            if (Math.abs(pos.m_123341_() - under.m_123341_()) > 1) continue;
            if (Math.abs(pos.m_123343_() - under.m_123343_()) > 1) continue;
            return true;
        }
        return false;
    }

    public static void report(ServerPlayer bearer) {
        // Throttled to ticks where f_19797_ is a multiple of 10, since held can call this on every
        // tick.
        if (bearer.f_19797_ % 10 != 0) return;
        int near = LittleKing.inRange(bearer);
        int total = LittleKing.count(bearer);
        if (near > 0) {
            // With every LittleKing in range it shows the full beating message, otherwise the
            // partial one with both counts. With none in range the message distinguishes: some
            // exist but are too far, none exist while stopped, or none exist and the heart is not
            // stopped.
            bearer.m_5661_(Component.m_237110_(near == total
                                    ? "reauthgreed.little_king.beating" : "reauthgreed.little_king.beating_some", near, total)
                    .m_130940_(ChatFormatting.GOLD), true);
        } else {
            bearer.m_5661_(Component.m_237115_(total > 0
                                    ? "reauthgreed.little_king.all_too_far"
                                    : isActive(bearer) ? "reauthgreed.lions_heart.alone"
                                    : "reauthgreed.lions_heart.beating_normally")
                    .m_130940_(total > 0 || isActive(bearer) ? ChatFormatting.DARK_RED : ChatFormatting.DARK_GRAY), true);
        }
    }

    /**
     * The direction runs from the source's m_7270_ position, else from its m_7639_ entity's
     * position, else from the bearer's m_20154_ vector. If that has almost no horizontal length, a
     * random horizontal direction is used.
     */
    public static void sweep(ServerPlayer bearer, DamageSource source, float amount) {
        double force = forceOf(bearer, source, amount);
        if (force <= 0.0) return;

        Vec3 from = source.m_7270_() != null ? source.m_7270_()
                : source.m_7639_() != null ? source.m_7639_().m_20182_() : null;
        Vec3 away = from == null ? bearer.m_20154_().m_82548_() : bearer.m_20182_().m_82546_(from);
        if (away.m_165925_() < 1.0E-4) {
            away = new Vec3(bearer.m_217043_().m_188583_(), 0.0, bearer.m_217043_().m_188583_());
        }
        away = away.m_82541_();

        // Example: a sonic hit at 2.6 gives horizontal speed 2.6 and lift 0.75 * max(1, 0.91) =
        // 0.75, while a 3.0 blow lifts 0.75 * 1.05 = 0.7875.
        Vec3 thrown = new Vec3(away.f_82479_ * force, LIFT * Math.max(1.0, force * 0.35), away.f_82481_ * force);

        // With INFINITE_MOMENTUM the throw is stored and re-applied every tick by flight;
        // otherwise it is a single push.
        if (GreedTuning.INFINITE_MOMENTUM.get()) {
            FLIGHT.put(bearer.m_20148_(), thrown);
        }

        // Clearing STALLED gives a new throw the full FLIGHT_STALL allowance.
        STALLED.remove(bearer.m_20148_());
        push(bearer, thrown);
    }

    private static double forceOf(ServerPlayer bearer, DamageSource source, float amount) {
        // The first matching case wins; anything unmatched, including blows from the bearer
        // itself, gives 0 and no sweep.
        if (source.m_276093_(DamageTypes.f_268679_)) return SWEEP_SONIC;

        if (source.m_269533_(DamageTypeTags.f_268415_)) return SWEEP_EXPLOSION;

        if (source.m_7639_() instanceof IronGolem) return SWEEP_GOLEM;

        if (source.m_7639_() instanceof Player hitter && hitter != bearer) {
            boolean blessed = DivineData.isBlessed(hitter);
            boolean heavy = AuthData.hasSin(hitter) && amount >= GreedTuning.integer(GreedTuning.HEAVY_BLOW, 8);
            // Example: a blessed hit for 10 sweeps at 1 + 10 * 0.12 = 2.2; a hit for 20 would give
            // 3.4 and is capped at 3.0.
            if (blessed || heavy) return Math.min(SWEEP_BLOW_MAX, 1.0 + amount * SWEEP_PER_DAMAGE);
        }
        return 0.0;
    }

    // While the court is indefinite, sprinting into a wall bores through it.
    private static void walkThrough(ServerPlayer bearer) {
        if (!(bearer.m_9236_() instanceof ServerLevel level)) return;

        if (!LittleKing.isIndefinite(bearer)) return;

        Vec3 flat = new Vec3(bearer.m_20184_().f_82479_, 0.0, bearer.m_20184_().f_82481_);
        double now = flat.m_82553_();
        double before = WAS_GOING.getOrDefault(bearer.m_20148_(), 0.0);
        Vec3 lastWay = HEADED.get(bearer.m_20148_());

        // Speed and heading are recorded before the collision check, so they stay current on ticks
        // that do not bore.
        WAS_GOING.put(bearer.m_20148_(), now);
        if (now > 1.0E-6) HEADED.put(bearer.m_20148_(), flat.m_82490_(1.0 / now));

        if (!bearer.f_19862_) return;
        // Taking the higher of this tick's and last tick's speed lets a sprint that just hit the
        // wall and stopped still qualify.
        double speed = Math.max(now, before);
        if (speed < SPRINT_SPEED) return;

        Vec3 heading = now > 1.0E-6 ? flat.m_82490_(1.0 / now) : lastWay;
        if (heading == null) return;

        AABB body = bearer.m_20191_();

        // The probe box is the body moved WALK_REACH along the heading, with its bottom raised by
        // WALK_FOOT_CLEARANCE and slightly widened sideways.
        AABB ahead = body.m_82383_(heading.m_82490_(WALK_REACH))
                .m_165887_(body.f_82289_ + WALK_FOOT_CLEARANCE)
                .m_82377_(WALK_SIDES, 0.0, WALK_SIDES);

        Bore.through(level, ahead, WALK_LIMIT, heading);
    }

    /**
     * Builds a text line from the same conditions that walkThrough checks, plus the heart state,
     * ending in THROUGH when all of them hold.
     */
    public static Component wallReport(ServerPlayer bearer) {
        double before = WAS_GOING.getOrDefault(bearer.m_20148_(), 0.0);
        Vec3 flat = new Vec3(bearer.m_20184_().f_82479_, 0.0, bearer.m_20184_().f_82481_);
        double speed = Math.max(flat.m_82553_(), before);
        return Component.m_237113_(String.format(
                "heart=%s court=%s collide=%s speed=%.3f (need %.2f) -> %s",
                isActive(bearer), LittleKing.isIndefinite(bearer), bearer.f_19862_,
                speed, SPRINT_SPEED,
                isActive(bearer) && LittleKing.isIndefinite(bearer)
                        && bearer.f_19862_ && speed >= SPRINT_SPEED
                        ? "THROUGH" : "no"));
    }

    /**
     * Flight ends once the bearer collides for FLIGHT_STALL ticks in a row; any free tick resets
     * the count.
     */
    private static void flight(ServerPlayer bearer) {
        Vec3 going = FLIGHT.get(bearer.m_20148_());
        if (going == null) return;

        if (!isActive(bearer)) {
            land(bearer);
            return;
        }

        if (bearer.f_19862_ || bearer.f_19863_) {
            // Example: collisions on ticks 1 to 4 keep flying, and the fifth in a row lands.
            int stalled = STALLED.merge(bearer.m_20148_(), 1, Integer::sum);
            if (stalled >= FLIGHT_STALL) {
                land(bearer);
                return;
            }
        } else {

            STALLED.remove(bearer.m_20148_());
        }

        // m_20242_ is set true only while flying; land and forget set it back to false.
        bearer.m_20242_(true);
        bearer.f_19789_ = 0.0F;
        push(bearer, going);
    }

    /**
     * Besides setting the velocity and two flags, this sends a motion packet on the bearer's own
     * connection so its client takes the new velocity.
     */
    private static void push(ServerPlayer bearer, Vec3 velocity) {
        bearer.m_20256_(velocity);
        bearer.f_19864_ = true;
        bearer.f_19812_ = true;
        bearer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(bearer));
    }

    private static void land(ServerPlayer bearer) {
        FLIGHT.remove(bearer.m_20148_());
        STALLED.remove(bearer.m_20148_());
        bearer.m_20242_(false);
    }

    // Pulls a stopped bearer that fell below the world back onto solid ground.
    private static void outOfTheVoid(ServerPlayer bearer) {
        // Acts only once the bearer is 16 or more blocks below the level's m_141937_ value.
        if (bearer.m_20186_() > bearer.m_9236_().m_141937_() - 16) return;

        ServerLevel level = bearer.m_284548_();
        int x = bearer.m_20183_().m_123341_();
        int z = bearer.m_20183_().m_123343_();
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        // When the column's MOTION_BLOCKING heightmap is not above that value, the level's
        // m_220360_ position is used instead.
        BlockPos at = top > level.m_141937_()
                ? new BlockPos(x, top, z)
                : level.m_220360_();

        // Flight is cleared first so stored momentum does not carry the bearer off again after the
        // move.
        land(bearer);
        bearer.m_20256_(Vec3.f_82478_);
        bearer.m_6021_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
    }

    public static boolean shields(Player bearer, DamageSource source) {
        if (!isActive(bearer)) return false;

        // A source of type f_286979_ with no m_7639_ entity passes the shield when KILL_PASSES is
        // true, which is the default.
        if (source.m_276093_(DamageTypes.f_286979_) && source.m_7639_() == null) {
            return !GreedTuning.flag(GreedTuning.KILL_PASSES, true);
        }

        // Strain damage always gets through, so the stopped heart can still hurt its bearer; every
        // other source is blocked while active.
        return !source.m_276093_(GreedDamage.STOPPED_HEART);
    }

    public static void resetCooldown(Player bearer) {
        REARM_AT.remove(bearer.m_20148_());
    }

    /**
     * Clears the per-player state except TOLD_AT, WAS_GOING and HEADED, and always sends a
     * not-shaping, not-stopped state to a server player.
     */
    public static void forget(Player bearer) {
        EFFECTS.remove(bearer.m_20148_());
        ACTIVE.remove(bearer.m_20148_());
        SINCE.remove(bearer.m_20148_());
        PRESSED_AT.remove(bearer.m_20148_());
        LAST_HELD.remove(bearer.m_20148_());
        REARM_AT.remove(bearer.m_20148_());
        BODIES.remove(bearer.m_20148_());
        SHAPING.remove(bearer.m_20148_());
        STOPPED_SENT.remove(bearer.m_20148_());
        FLIGHT.remove(bearer.m_20148_());
        STALLED.remove(bearer.m_20148_());
        SurvivalCompat.release(bearer);
        bearer.getPersistentData().m_128473_(STOPPED_TAG);

        if (bearer instanceof ServerPlayer server) {
            server.m_20242_(false);
            GreedNetwork.heartState(server, false, false);
        }
    }

    private static void say(ServerPlayer bearer, String key) {
        // Shown through m_5661_ with the true flag, the same way report shows its lines.
        bearer.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    public static boolean isGreed(Player player) {
        return AuthData.carries(player, GreedAuthority.GREED);
    }
}
