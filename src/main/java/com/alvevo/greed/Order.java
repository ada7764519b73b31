package com.alvevo.greed;

import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.authcore.voxel.common.ServerRagdollManager;
import com.alvevo.authcore.voxel.common.VoxelDamageManager;
import com.alvevo.authcore.voxel.common.VoxelHitResolver;
import com.alvevo.authcore.voxel.common.entity.PlayerRagdollEntity;
import com.alvevo.greed.entity.DebrisEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Order: holds a nearby target in place, scoops and throws earth at it,
 *  stops the debris around it, lashes it repeatedly and finally kills it,
 *  leaving a red mist. Requirements are checked in {@link #cast}. */
public final class Order {

    /** Radius in which a target is picked. */
    public static final double REACH = 8.0;

    /** Ritual timeline (ticks). */
    private static final int POSE_AT = 126, SILENCE_END = 125, SCOOP_END = 152, THROW_END = 164,
            STOP_END = 176, FLOG_END = 246, BURST_AT = 173, DONE = 273, KILL_AT = 250;
    /**
     * Highest rise of the held point, reached 70 ticks after STOP_END, at age 246, and kept
     * through the kill.
     */
    private static final double LIFT = 1.6;
    private static final int MIST_TICKS = 40;
    public static final String CUTSCENE = "reauthgreed:order";
    /**
     * Lashes fall at ages 179, 182, ... 245, which makes blows 1 to 23; stopped() spawns shards
     * for 23 gestures to match.
     */
    private static final int FLOG_INTERVAL = 3;
    /** Length of the bearer's arm pose. */
    private static final int POSE_TICKS = 150;
    /**
     * Each blow, before share and scale, deals the larger of 4 and 12% of max health: 20 max
     * health gives max(4, 2.4) = 4.
     */
    private static final float LASH_FLOOR = 4.0F, LASH_SHARE = 0.12F;
    /**
     * Pieces per throwRubble call, which runs on every ninth lash tick, seven times over the
     * lashings.
     */
    private static final int RUBBLE = 3;
    private static final double SPLASH = 2.0;
    private static final float SPLASH_SHARE = 0.5F; // damage share for bystanders near the target

    /**
     * Casts in flight, advanced in list order by tick(). One list serves every level; a cast is
     * dropped when advance returns false at age 290.
     */
    private static final List<Cast> RUNNING = new ArrayList<>();

    /** One execution in flight. Holds entity IDs, resolved through the
     *  caster's level. */
    private static final class Cast {
        private final UUID bearer;
        private final ServerLevel level;
        /** Held entity; null when the cast has no target. */
        private final UUID target;
        /** Where the target was held, and where the bearer's hand was. */
        private final Vec3 lock, hand;
        private final BlockState ground;
        /** Damage scale in percent, snapshotted at cast. */
        private final int damageScale;
        /**
         * Entities never hit by splash damage; the bearer is the only one ever added.
         */
        private final Set<UUID> spared = new HashSet<>();
        /**
         * Ticks since the cast. It is incremented at the start of each advance, so the first
         * advance sees 1.
         */
        private int age;
        /**
         * Centre of the kill's mist. It stays null when no kill happened, and mist() then does
         * nothing.
         */
        private Vec3 mistAt;
        /** Yaw the target is held at for the run. */
        private float victimYaw;

        private Cast(ServerPlayer bearer, LivingEntity target, Vec3 lock, Vec3 hand,
                     BlockState ground, int damageScale) {
            this.bearer = bearer.m_20148_();
            this.level = bearer.m_284548_();
            this.target = target == null ? null : target.m_20148_();
            this.lock = lock;
            this.hand = hand;
            this.ground = ground;
            this.damageScale = damageScale;
            spared.add(bearer.m_20148_());
        }
    }

    private Order() {}

    /** Starts the execution on the nearest target within {@link #REACH}. */
    public static void cast(ServerPlayer bearer) {
        /** Composure gate: too high a composure value blocks the cast. */
        if (GreedTuning.flag(GreedTuning.COMPOSURE_GATES, true)
                && !Composure.free(bearer) && Composure.get(bearer) > Composure.ORDER_NEEDS) {
            bearer.m_5661_(Component.m_237110_("reauthgreed.order.composed",
                    Composure.get(bearer), Composure.ORDER_NEEDS).m_130940_(ChatFormatting.DARK_RED), true);
            return;
        }
        // Runs once the composure gate passes, even when a later check refuses the cast.
        Composure.vented(bearer);
        if (!LionsHeart.isActive(bearer)) {
            say(bearer, "reauthgreed.order.heart_beating");
            return;
        }
        if (!LittleKing.isIndefinite(bearer)) {
            say(bearer, "reauthgreed.order.no_court");
            return;
        }
        var target = Aim.nearby(bearer, REACH);
        if (target == null) {
            say(bearer, "reauthgreed.order.nobody");
            return;
        }
        /** The ground under the bearer's feet supplies the debris block. */
        var handPos = bearer.m_20182_().m_82520_(0.0, bearer.m_20206_() * 0.55, 0.0);
        // The lock is the target's box centre; hold() subtracts half the height so the centre
        // lands back on it.
        var cast = new Cast(bearer, target, target.m_20191_().m_82399_(), handPos,
                groundUnder(bearer.m_284548_(), bearer.m_20182_()), AirBullets.scale(bearer));
        RUNNING.add(cast);
        faceEachOther(bearer, target, cast);
        playCutscene(bearer, target);
        bearer.m_284548_().m_5594_(null, bearer.m_20183_(), GreedSounds.ORDER.get(),
                SoundSource.HOSTILE, 1f, 1f);
        AutoLogs.chat(bearer, Component.m_237110_("reauthgreed.order.said", target.m_7755_())
                .m_130940_(ChatFormatting.GOLD));
    }

    /** Turns bearer and target to face each other; the target's yaw is kept
     *  for holding it during the run. */
    private static void faceEachOther(ServerPlayer bearer, LivingEntity target, Cast cast) {
        var eyeB = bearer.m_146892_();
        var eyeT = target.m_146892_();
        double dx = eyeT.f_82479_ - eyeB.f_82479_, dz = eyeT.f_82481_ - eyeB.f_82481_;
        // Minecraft yaw 0 faces +Z. A target straight along +Z gives atan2(1, 0) = 90 degrees,
        // minus 90, so yaw 0.
        float bearerYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float victimYaw = bearerYaw + 180f;
        cast.victimYaw = victimYaw;
        // Players are turned by teleport packet so their client view follows. Pitch -12 tilts the
        // bearer's view slightly upward.
        bearer.f_8906_.m_9774_(bearer.m_20185_(), bearer.m_20186_(), bearer.m_20189_(), bearerYaw, -12f);
        if (target instanceof ServerPlayer victimPlayer) {
            victimPlayer.f_8906_.m_9774_(victimPlayer.m_20185_(), victimPlayer.m_20186_(), victimPlayer.m_20189_(),
                    victimYaw, 0f);
        } else {
            turn(target, victimYaw);
        }
    }

    /**
     * Sets look, head and body yaw together and levels the pitch.
     */
    private static void turn(LivingEntity entity, float yaw) {
        entity.m_146922_(yaw);
        entity.m_5616_(yaw);
        entity.f_20883_ = yaw;
        entity.m_146926_(0f);
    }

    /** Plays the cutscene for the bearer and, if the target is a player, for
     *  the target as well. Missing cutscene support is only logged. */
    private static void playCutscene(ServerPlayer bearer, LivingEntity target) {
        var roles = Map.of("reg", (Entity) bearer,
                "vic", (Entity) target);
        // Both plays share one try: if the bearer's play throws, the target's is not attempted,
        // but the cast itself still runs.
        try {
            Cinema.play(bearer, CUTSCENE, roles);
            if (target instanceof ServerPlayer victimPlayer) {
                Cinema.play(victimPlayer, CUTSCENE, roles);
            }
        } catch (IllegalArgumentException | NoClassDefFoundError missing) {
            GreedMod.LOGGER.warn("[Greed] Order?: no cutscene ({})", missing.getMessage());
        }
    }

    /** The block below the given position, or dirt if that is air or fluid. */
    private static BlockState groundUnder(ServerLevel level, Vec3 at) {
        // Probing 0.2 below the feet reads the block stood on rather than the air cell at foot
        // level.
        var below = level.m_8055_(BlockPos.m_274561_(at.f_82479_, at.f_82480_ - 0.2, at.f_82481_));
        return below.m_60795_() || !below.m_60819_().m_76178_()
                ? Blocks.f_50493_.m_49966_()
                : below;
    }

    public static void tick(MinecraftServer server) {
        // Removal goes through the iterator, so advance must not add to RUNNING while this loop
        // runs, or the ArrayList iterator fails.
        Iterator<Cast> iterator = RUNNING.iterator();
        while (iterator.hasNext()) {
            if (!advance(server, iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Ages: up to 125 the target is only held; 126 pose; 126-152 scoop; 153-164 throw; 165 shards,
     * 165-172 swirl, 173 burst; 177-246 lashes; 247-249 settle; 250 kill; 251-289 mist. Returns
     * false at 290.
     */
    private static boolean advance(MinecraftServer server, Cast cast) {
        // Looked up before the age bump. It is null when the target is gone or dead, and every
        // step below tolerates that.
        var victim = find(cast);
        cast.age++;
        /** Mobs targeting the bearer or the victim drop their target;
         *  repeated every few ticks since mobs re-acquire targets. */
        if (cast.age % 5 == 1) {
            // Runs at ages 1, 6, 11, ...; the bearer is calmed up to DONE (273), the victim only
            // before the kill.
            if (cast.age <= DONE) {
                calm(cast, server.m_6846_().m_11259_(cast.bearer));
            }
            if (cast.age < KILL_AT) {
                calm(cast, victim);
            }
        }
        if (cast.age <= KILL_AT) {
            // Holding runs through the kill tick so the body dies in place.
            hold(victim, lifted(cast), cast.victimYaw);
        }
        if (cast.age <= SILENCE_END) {
            return true;
        }
        if (cast.age == POSE_AT) {
            var bearer = server.m_6846_().m_11259_(cast.bearer);
            if (bearer != null) {
                GreedNetwork.orderPose(bearer, POSE_TICKS);
            }
        }
        if (cast.age <= SCOOP_END) {
            scoop(cast);
        } else if (cast.age <= THROW_END) {
            thrown(cast);
        } else if (cast.age <= STOP_END) {
            // Age 165, the first tick of this phase; shard hang times are counted from here.
            if (cast.age == STOP_END - 11) {
                stopped(cast);
            }
            if (cast.age < BURST_AT) {
                swirl(cast);
            }
            if (cast.age == BURST_AT) {
                burst(cast);
            }
        } else if (cast.age <= FLOG_END) {
            /** The lashings: one blow every FLOG_INTERVAL ticks, with rubble
             *  thrown every third blow. */
            int lash = cast.age - STOP_END;
            // lash runs 1 to 70. Blows land at lash 3, 6, ... 69, so gesture runs 1 to 23.
            if (lash % FLOG_INTERVAL == 0) {
                int gesture = lash / FLOG_INTERVAL;
                scourge(server, cast, victim, gesture);
                // Lashes 9, 18, ... 63 throw rubble: every third blow, seven times.
                if (lash % 9 == 0) {
                    throwRubble(cast);
                }
            }
        } else if (cast.age == KILL_AT) {
            annihilate(server, cast);
        } else if (cast.age > KILL_AT) {
            // The count starts at 18 and fades: age 251 gives (int)(18 * 0.975) = 17, reaching 0
            // at 290.
            mist(cast, 18);
        } else {
            settle(cast);
        }
        // Runs past DONE (273) only for the fading mist, which is empty by 290.
        return cast.age < 290;
    }

    /** Lift above the held point: none until the stop, then rising to LIFT
     *  over the lashings. */
    private static double liftAt(int age) {
        if (age <= STOP_END) {
            return 0.0;
        }
        // Linear over 70 ticks: age 211 gives 1.6 * 35 / 70 = 0.8; capped at 1.6 from age 246.
        return LIFT * Math.min(1.0, (age - STOP_END) / 70.0);
    }

    /** The held point, raised by the current lift. */
    private static Vec3 lifted(Cast cast) {
        return cast.lock.m_82520_(0.0, liftAt(cast.age), 0.0);
    }

    private static LivingEntity find(Cast cast) {
        if (cast.target == null) {
            return null;
        }
        var entity = cast.level.m_8791_(cast.target);
        // A dead target counts as gone, so hold, calm and strike skip it.
        return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    /** Pins the target at the given point with no motion or fall distance.
     *  Players are moved by teleport packet, other entities directly, and
     *  non-players are also turned to the given yaw. */
    private static void hold(LivingEntity entity, Vec3 lock, Float yaw) {
        if (entity == null) {
            return;
        }
        // Clearing hurtMarked along with the motion stops a damage-triggered velocity update from
        // pushing the entity off the lock.
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19864_ = false;
        entity.f_19789_ = 0f;
        if (entity instanceof ServerPlayer player) {
            /** Only teleport once the player has drifted noticeably. */
            if (player.m_20182_().m_82557_(lock) > 0.09) {
                // The lock is the box centre, so the feet go half a height below it. The player
                // keeps its own yaw and pitch; the yaw argument only turns non-players.
                player.f_8906_.m_9774_(lock.f_82479_, lock.f_82480_ - player.m_20206_() * 0.5,
                        lock.f_82481_, player.m_146908_(), player.m_146909_());
            }
        } else {
            entity.m_6034_(lock.f_82479_, lock.f_82480_ - entity.m_20206_() * 0.5, lock.f_82481_);
            if (yaw != null) {
                turn(entity, yaw);
            }
        }
    }

    /** Whether the entity is the bearer or the not yet killed target of a
     *  running execution. */
    public static boolean isInScene(Entity entity) {
        for (var cast : RUNNING) {
            // The bearer stays covered until DONE. The target loses cover on the kill tick, so
            // OrderShield does not cancel the kill damage.
            if (entity.m_20148_().equals(cast.bearer) && cast.age <= DONE) {
                return true;
            }
            if (entity.m_20148_().equals(cast.target) && cast.age < KILL_AT) {
                return true;
            }
        }
        return false;
    }

    /** Clears the target of every mob within 32 blocks that targets the given entity. */
    private static void calm(Cast cast, Entity inScene) {
        if (inScene == null) {
            return;
        }
        // Only mobs whose current target is this entity are cleared, within a box 32 blocks out on
        // every side.
        for (var mob : cast.level.m_6443_(Mob.class,
                inScene.m_20191_().m_82400_(32.0),
                candidate -> candidate.m_5448_() == inScene)) {
            mob.m_6710_(null);
        }
    }

    /** Whether the entity is a target still being held, the killing tick included. */
    public static boolean isHeld(Entity entity) {
        for (var cast : RUNNING) {
            // Unlike isDoomed, this includes the kill tick, matching the hold window in advance.
            if (entity.m_20148_().equals(cast.target) && cast.age <= KILL_AT) {
                return true;
            }
        }
        return false;
    }

    /** Whether the entity is a target that has not been killed yet. */
    public static boolean isDoomed(Entity entity) {
        for (var cast : RUNNING) {
            if (entity.m_20148_().equals(cast.target) && cast.age < KILL_AT) {
                return true;
            }
        }
        return false;
    }

    /** One lash: draws the active strands as particles, then damages the held
     *  target (which must survive) and any other living entity nearby. */
    private static void scourge(MinecraftServer server, Cast cast, LivingEntity target, int blow) {
        var pivot = lifted(cast);
        // The same anchors(Lashes.STRANDS) set as stopped(), so shard paths and lash strands use the same
        // lines.
        double[][] anchors = Lashes.anchors(Lashes.STRANDS);
        var dirt = GreedParticles.DARK_EARTH.get();
        for (int i = 0; i < Lashes.PER_PASS; i++) {
            int strand = Lashes.strandFor(blow, i);
            double phase = Lashes.phaseFor(strand);
            // Nine points at t = 0, 1/8, ... 1 trace each strand end to end.
            for (int step = 0; step < Lashes.POINTS; step++) {
                var pointPos = Lashes.point(anchors[strand], step / 8.0, phase);
                cast.level.m_8767_(dirt, pivot.f_82479_ + pointPos[0], pivot.f_82480_ + pointPos[1],
                        pivot.f_82481_ + pointPos[2], 1, 0, 0, 0, 0);
            }
        }
        cast.level.m_8767_(ParticleTypes.f_123797_, pivot.f_82479_, pivot.f_82480_, pivot.f_82481_, 8, 0.35, 0.4, 0.35, 0.3);
        // Mist grows with each blow: blow 1 sends 43 particles, blow 23 sends 109.
        cast.level.m_8767_(GreedParticles.RED_MIST.get(), pivot.f_82479_, pivot.f_82480_, pivot.f_82481_,
                MIST_TICKS + blow * 3, 0.25, 0.4, 0.25, 0.16);
        cast.level.m_8767_(GreedParticles.DARK_EARTH.get(), pivot.f_82479_, pivot.f_82480_, pivot.f_82481_,
                5, 0.2, 0.3, 0.2, 0.12);
        double[] line = anchors[Lashes.strandFor(blow, 0)];
        // Outer end of the first active strand, 2.2 out from the pivot; it is the hit origin for
        // voxel resolution.
        final Vec3 end = pivot.m_82520_(line[0] * Lashes.CLOUD, line[1] * Lashes.CLOUD, line[2] * Lashes.CLOUD);
        var bearer = server.m_6846_().m_11259_(cast.bearer);
        if (target != null) {
            strike(cast, bearer, target, 1f, end, true);
        }
        // A 4-block cube around the pivot. The held target is skipped because it already took the
        // full, clamped blow.
        for (var entity : cast.level.m_6249_(null,
                new AABB(pivot, pivot).m_82400_(SPLASH),
                other -> other instanceof LivingEntity living && living.m_6084_())) {
            if (cast.spared.contains(entity.m_20148_())
                    || (target != null && entity.m_20148_().equals(target.m_20148_()))) {
                continue;
            }
            strike(cast, bearer, (LivingEntity) entity, SPLASH_SHARE, end, false);
        }
    }

    private static void strike(Cast cast, ServerPlayer bearer, LivingEntity victim, float share, Vec3 from, boolean held) {
        // Example: 100 max health, splash share 0.5 and scale 150 gives 12 * 0.5 * 1.5 = 9.
        float amount = Math.max(LASH_FLOOR, victim.m_21233_() * LASH_SHARE) * share * cast.damageScale / 100f;
        if (held) {
            // At 3 health the blow is capped at 2.5; at 0.4 health it drops to the 0.01 floor.
            amount = Math.max(0.01f, Math.min(amount, victim.m_21223_() - 0.5f)); // the held target survives the blow
        }
        DamageSource source = bearer == null
                ? GreedDamage.self(cast.level, GreedDamage.ORDER)
                : GreedDamage.by(cast.level, bearer, GreedDamage.ORDER);
        victim.f_19802_ = 0; // every blow lands despite hurt cooldown
        // For players, record which voxel the lash hits before the damage is applied.
        if (victim instanceof ServerPlayer player) {
            var resolved = VoxelHitResolver.resolve(player, from, lifted(cast));
            if (resolved != null) {
                VoxelDamageManager.storePendingHit(
                        player.m_20148_(), bearer != null ? bearer.m_20148_() : player.m_20148_(),
                        resolved, cast.level.m_46467_());
            }
        }
        victim.m_6469_(source, amount);
    }

    private static void scoop(Cast cast) {
        var debris = new BlockParticleOption(ParticleTypes.f_123794_, cast.ground);
        // t runs from 0 at age 126 to 1 at age 152, clamped to that range.
        double t = Math.max(0.0, Math.min(1.0, (cast.age - POSE_AT) / (double) (SCOOP_END - POSE_AT)));
        // Four points spiral inward and upward towards the hand.
        for (int i = 0; i < 4; i++) {
            // Over the phase the points turn 1.5 times, 90 degrees apart. Radius shrinks from 1.25
            // to 0.15 and height rises from 0.9 to 0.1 below the hand.
            double angle = t * Math.PI * 3 + i * Math.PI / 2;
            double radius = 1.1 * (1 - t) + 0.15;
            double sx = cast.hand.f_82479_ + Math.cos(angle) * radius;
            double sz = cast.hand.f_82481_ + Math.sin(angle) * radius;
            double sy = cast.hand.f_82480_ - 0.9 + t * 0.8;
            var rush = cast.hand.m_82520_(-sx, -sy, -sz).m_82541_().m_82490_(0.5);
            // With count 0 the offset is a direction and 1.0 the speed, so this particle flies
            // toward the hand; the next line adds one that lingers in place.
            cast.level.m_8767_(debris, sx, sy, sz, 0, rush.f_82479_, rush.f_82480_, rush.f_82481_, 1.0);
            cast.level.m_8767_(debris, sx, sy, sz, 1, 0.03, 0.03, 0.03, 0.0);
        }
    }

    private static void swirl(Cast cast) {
        var debris = new BlockParticleOption(ParticleTypes.f_123794_, cast.ground);
        // Ages 165-172: the twist advances 0.55 rad per tick and the radius widens from 0.95 to
        // 1.3.
        double twist = (cast.age - THROW_END) * 0.55;
        for (int i = 0; i < 3; i++) {
            double angle = twist + i * Math.PI * 2 / 3;
            double radius = 0.9 + 0.05 * (cast.age - THROW_END);
            cast.level.m_8767_(debris, cast.lock.f_82479_ + Math.cos(angle) * radius,
                    cast.lock.f_82480_ - 0.3 + i * 0.35, cast.lock.f_82481_ + Math.sin(angle) * radius,
                    6, 0.12, 0.12, 0.12, 0.02);
        }
    }

    private static void burst(Cast cast) {
        cast.level.m_8767_(ParticleTypes.f_123747_, cast.lock.f_82479_, cast.lock.f_82480_, cast.lock.f_82481_,
                1, 0, 0, 0, 0);
        cast.level.m_8767_(ParticleTypes.f_123797_, cast.lock.f_82479_, cast.lock.f_82480_, cast.lock.f_82481_,
                40, 0.1, 0.1, 0.1, 0.9);
    }

    private static void thrown(Cast cast) {
        // t runs from 1/12 at age 153 to 1 at age 164, moving the cloud from the hand to the lock.
        double t = (cast.age - SCOOP_END) / (double) (THROW_END - SCOOP_END);
        var position = cast.hand.m_82549_(cast.lock.m_82546_(cast.hand).m_82490_(t));
        var debris = new BlockParticleOption(ParticleTypes.f_123794_, cast.ground);
        cast.level.m_8767_(debris, position.f_82479_, position.f_82480_, position.f_82481_, 9, 0.18, 0.18, 0.18, 0.05);
    }

    /** Spawns the stopped shards: six per lash, each hanging until its lash
     *  and aimed at the lifted point of that lash. */
    private static void stopped(Cast cast) {
        int gestures = 23;
        double[][] anchors = Lashes.anchors(Lashes.STRANDS);
        for (int gesture = 0; gesture < gestures; gesture++) {
            for (int i = 0; i < Lashes.PER_PASS; i++) {
                double[] line = anchors[Lashes.strandFor(gesture, i)];
                var from = cast.lock.m_82520_(line[0] * Lashes.CLOUD, line[1] * Lashes.CLOUD, line[2] * Lashes.CLOUD);
                // Called at age 165, this is 12 + 3 * gesture: gesture 0 hangs 12 ticks and is
                // released at age 177.
                int hang = STOP_END - cast.age + (gesture * FLOG_INTERVAL + FLOG_INTERVAL) - 2;
                // Aimed at the lift of the release age, 177 + 3 * gesture, so each shard meets the
                // point where it will be.
                var stoneAt = cast.lock.m_82520_(0, liftAt(STOP_END + gesture * FLOG_INTERVAL + 1), 0);
                cast.level.m_7967_(DebrisEntity.shard(cast.level, from, stoneAt, cast.ground,
                        Lashes.strandFor(gesture, i), Math.max(1, hang)));
            }
        }
    }

    /** Throws RUBBLE debris pieces outward from the held point in random directions. */
    private static void throwRubble(Cast cast) {
        for (int i = 0; i < RUBBLE; i++) {
            // Random horizontal direction with only upward tilt (0 to 0.6 before normalising), at
            // speed 0.28.
            var out = new Vec3(cast.level.f_46441_.m_188583_(), cast.level.f_46441_.m_188500_() * 0.6,
                    cast.level.f_46441_.m_188583_()).m_82541_().m_82490_(0.28);
            cast.level.m_7967_(new DebrisEntity(cast.level, cast.lock, out, cast.ground, i));
        }
    }

    /** Kills the target, starts the mist and, for players, removes their
     *  ragdolls near the body. */
    private static void annihilate(MinecraftServer server, Cast cast) {
        if (cast.target == null) {
            return;
        }
        var victim = cast.level.m_8791_(cast.target);
        // Same alive test as find(); a target already dead or gone gets no kill and no mist.
        if (!(victim instanceof LivingEntity living) || !living.m_6084_()) {
            return;
        }
        var at = living.m_20182_();
        cast.mistAt = at.m_82520_(0, living.m_20206_() * 0.5, 0);
        // Cleared first so neither the invulnerable flag nor the hurt cooldown stops the kill.
        living.m_20331_(false);
        living.f_19802_ = 0;
        // By this tick isInScene is already false for the target, so OrderShield lets the
        // non-Order fallback damage through.
        living.m_6074_();
        // If kill() did not take, fall back to maximal generic-kill damage.
        if (living.m_6084_()) {
            living.m_6469_(living.m_269291_().m_287172_(), Float.MAX_VALUE);
        }
        // At full strength 380 sends 1140 and 380 particles in the two bursts.
        mist(cast, 380);
        if (victim instanceof ServerPlayer player) {
            // Remove the dead player's ragdolls within 4 blocks.
            for (var entity : cast.level.m_6249_(null,
                    new AABB(at, at).m_82400_(4.0),
                    e -> e instanceof PlayerRagdollEntity ragdoll && player.m_20148_().equals(ragdoll.playerId()))) {
                var ragdoll = (PlayerRagdollEntity) entity;
                ServerRagdollManager.untrack(ragdoll);
                ragdoll.m_146870_();
            }
        }
    }

    private static void mist(Cast cast, int particles) {
        if (cast.mistAt == null) {
            return;
        }
        // Fades out over MIST_TICKS after the kill.
        double strength = cast.age <= KILL_AT ? 1.0 : Math.max(0, 1 - (cast.age - KILL_AT) / (double) MIST_TICKS);
        int count = (int) (particles * strength);
        if (count <= 0) {
            return;
        }
        var mist = GreedParticles.RED_MIST.get();
        cast.level.m_8767_(mist, cast.mistAt.f_82479_, cast.mistAt.f_82480_, cast.mistAt.f_82481_, count * 3, 0.45, 0.8, 0.45, 0.06);
        cast.level.m_8767_(mist, cast.mistAt.f_82479_, cast.mistAt.f_82480_ + 0.3, cast.mistAt.f_82481_, count, 0.8, 0.5, 0.8, 0.01);
    }

    /** Widening earth particles between the last lash and the kill. */
    private static void settle(Cast cast) {
        var dirt = GreedParticles.DARK_EARTH.get();
        // Ages 247-249: the spread widens 1.3, 1.4, 1.5.
        double spread = 1.2 + (cast.age - FLOG_END) * 0.1;
        cast.level.m_8767_(dirt, lifted(cast).f_82479_, lifted(cast).f_82480_, lifted(cast).f_82481_, 7, spread, spread * 0.6, spread, 0.02);
    }

    private static void say(ServerPlayer bearer, String key) {
        bearer.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.DARK_GRAY), true);
    }
}
