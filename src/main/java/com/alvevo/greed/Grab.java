package com.alvevo.greed;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Grab: the bearer reaches forward, and after a short close locks the living
 * entity under their look, lifts it to fist level and carries it there. The
 * hold ends on a sneak press, on a hit, when the victim dies or changes
 * dimension, when Lion's Heart is no longer active, or after a time cap. While
 * holding, the bearer may throw the victim along the look.
 */
public final class Grab {
    /** Reach along the look vector when the close resolves. */
    private static final double REACH = 3.2D;
    /** The forward lunge: a small step toward the look, across the ground. */
    private static final double LUNGE = 0.5D;
    /** Ticks the close animates over before the hold locks. */
    private static final int CLOSES_AT = 8;
    /** Ticks the victim creeps up from the snare point to fist level. */
    private static final int LIFT_TICKS = 12;
    /** Hard cap on a hold (twenty seconds). */
    private static final int HOLD_MAX = 20 * 20;
    /** The throw's base force, scaled up with the stage. */
    private static final double THROW_FORCE = 2.8D;
    /** How far ahead of the eyes the held foe rests. */
    private static final double HELD_AHEAD = 1.1D;
    /** Below eye level — the fist's grip, not the head. */
    private static final double HELD_DROP = 0.35D;

    /** A live hold: reaching first, then carrying a victim. */
    private static final class Hold {
        /**
         * The level is captured when the reach starts. Victim lookups in carry, letGo and
         * throwThem use this level, not the bearer's current one.
         */
        private final ServerLevel level;
        private final int stage;
        /**
         * Null while reaching. It is set only when the close finds a foe, and isHolding and
         * throwThem test for that.
         */
        private UUID victim;
        /** Ticks of the opening close (live while reaching > 0). */
        private int reaching;
        /** Ticks of the foot-to-fist lift (creep from the snare point). */
        private int lifting;
        /**
         * Meaningful only after a successful close, when it holds the foe's snare position as the
         * lift's start point.
         */
        private Vec3 from = Vec3.f_82478_;
        private int age;
        /** Sneak must be released once before a later sneak can end the hold. */
        private boolean sneakCleared;

        private Hold(ServerLevel level, int stage) {
            this.level = level;
            this.stage = stage;
            this.reaching = CLOSES_AT;
        }
    }

    /** Live holds, keyed by bearer. */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();

    private Grab() {
    }

    /** Is this bearer holding a victim (lifted, not reaching)? */
    public static boolean isHolding(ServerPlayer bearer) {
        Hold hold = HOLDS.get(bearer.m_20148_());
        return hold != null && hold.victim != null;
    }

    /** Begin the close: start the reach pose, lunge forward and play the reach sound. */
    public static void reach(ServerPlayer bearer, int stage) {
        // Each bearer has one hold at a time. A second press during the close or the carry is
        // ignored rather than restarting it.
        if (HOLDS.containsKey(bearer.m_20148_())) {
            return; // already reaching or holding
        }
        if (!(bearer.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        HOLDS.put(bearer.m_20148_(), new Hold(level, stage));
        GreedNetwork.pose(bearer, "grab1");
        // The lunge: a small step toward the look, across the ground.
        Vec3 look = bearer.m_20252_(1.0F);
        // The vertical part is dropped so the lunge stays on the ground plane.
        Vec3 forward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal part. Normalizing that would be
        // undefined, so no lunge is given.
        if (forward.m_82556_() > 1.0E-6D) {
            // This adds LUNGE * 0.5 = 0.25 blocks per tick onto the current motion rather than
            // replacing it.
            bearer.m_20256_(bearer.m_20184_()
                    .m_82549_(forward.m_82541_().m_82490_(LUNGE * 0.5D)));
            bearer.f_19864_ = true;
        }
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 0.6F, 1.4F);
    }

    /** Per-tick ownership for every live hold — close, carry, drop. */
    public static void tick(MinecraftServer server) {
        // Entries leave HOLDS only through this iterator here. Removing from HOLDS any other way
        // during the loop throws ConcurrentModificationException.
        var it = HOLDS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<java.util.UUID, Hold> entry = it.next();
            Hold hold = entry.getValue();
            ServerPlayer bearer = server.m_6846_().m_11259_(entry.getKey());
            // An offline or dead bearer drops the entry without letGo, so no release steps run.
            if (bearer == null || !bearer.m_6084_()) {
                it.remove();
                continue;
            }
            if (hold.reaching > 0) {
                // With CLOSES_AT at 8, the close resolves on the eighth tick after reach. The tick
                // that resolves it skips carry, so carrying starts on the next tick.
                hold.reaching--;
                if (hold.reaching == 0 && !close(bearer, hold)) {
                    it.remove(); // missed
                }
                continue;
            }
            // A hold past the close with no victim is discarded.
            if (hold.victim == null) {
                it.remove();
                continue;
            }
            // Carry runs before the age check, and age counts only ticks that carry kept. The
            // 401st carried tick ends the hold.
            if (!carry(bearer, hold) || ++hold.age > HOLD_MAX) {
                letGo(bearer, hold);
                it.remove();
            }
        }
    }

    /** The close resolves: lock the foe under the look and root the bearer.
     *  A miss closes the fist empty and leaves a breath trap instead. */
    private static boolean close(ServerPlayer bearer, Hold hold) {
        LivingEntity foe = Aim.looked(bearer, REACH);
        // A look that lands on the bearer counts as a miss.
        if (foe == null || foe == bearer) {
            GreedNetwork.pose(bearer, "grabfail");
            BreathTrap.leave(bearer, hold.stage);
            bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
                    SoundEvents.f_12315_, SoundSource.PLAYERS, 0.7F, 0.8F);
            return false;
        }
        hold.victim = foe.m_20148_();
        hold.from = foe.m_20182_();
        hold.lifting = LIFT_TICKS;
        GreedNetwork.pose(bearer, "grabsuccess");
        GreedNetwork.grabbing(bearer, true);
        root(bearer, true);
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
                SoundEvents.f_12316_, SoundSource.PLAYERS, 0.8F, 0.7F);
        bearer.m_5661_(Component.m_237110_(
                "reauthgreed.grab.held", foe.m_5446_()).m_130940_(ChatFormatting.GOLD), true);
        return true;
    }

    /** Each held tick: lift the foe, pin them at the fist, kill their motion.
     *  Returns true while the hold goes on; false ends it. */
    private static boolean carry(ServerPlayer bearer, Hold hold) {
        // The foe is looked up by UUID every tick, so a foe no longer found in the level ends the
        // hold.
        LivingEntity foe = hold.level.m_8791_(hold.victim) instanceof LivingEntity l
                ? l : null;
        if (foe == null || !foe.m_6084_()
                || !bearer.m_9236_().m_46472_().equals(foe.m_9236_().m_46472_())
                || !LionsHeart.isActive(bearer)) {
            return false;
        }

        // Once the opening sneak is up, sneaking again ends the hold.
        if (!hold.sneakCleared) {
            // A sneak still held from before the grab does not count. The first tick without it
            // arms the sneak release.
            if (!bearer.m_6144_()) {
                hold.sneakCleared = true;
            }
        } else if (bearer.m_6144_()) {
            return false;
        }

        Vec3 look = bearer.m_20252_(1.0F);
        // The grip point is HELD_AHEAD along the look from the eyes, then HELD_DROP down.
        Vec3 fist = bearer.m_146892_()
                .m_82549_(look.m_82490_(HELD_AHEAD)).m_82492_(0.0D, HELD_DROP, 0.0D);
        // Lift arc: the victim creeps from the snare point to fist level over
        // LIFT_TICKS; thereafter they ride the fist rigid.
        Vec3 at = fist;
        if (hold.lifting > 0) {
            // u runs from 0 on the first lift tick (lifting 12) to 11/12 on the last. At lifting
            // 6, u is 0.5 and eased is 0.5. Once lifting reaches 0 the foe sits exactly at the
            // fist.
            double u = 1.0D - (double) hold.lifting / LIFT_TICKS;
            double eased = u * u * (3.0D - 2.0D * u); // smoothstep
            at = hold.from.m_82549_(fist.m_82546_(hold.from).m_82490_(eased));
            hold.lifting--;
        }
        // Motion and fall distance are zeroed every tick, so neither gravity nor the carry itself
        // builds up speed or fall distance.
        foe.m_20256_(Vec3.f_82478_);
        foe.f_19789_ = 0.0F;
        foe.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
        foe.f_19864_ = true;
        return true;
    }

    /** Release: unroot the bearer, reset the pose and spare the foe fall damage. */
    private static void letGo(ServerPlayer bearer, Hold hold) {
        root(bearer, false);
        GreedNetwork.grabbing(bearer, false);
        GreedNetwork.pose(bearer, "");
        // With fall distance reset, any fall damage after release counts only from the drop point.
        if (hold.level.m_8791_(hold.victim) instanceof LivingEntity foe) {
            foe.f_19789_ = 0.0F;
        }
    }

    /** Throw: release into the look, away from the bearer, at stage force.
     *  Returns true if there was a hold to throw (false = not holding → no-op). */
    public static boolean throwThem(ServerPlayer bearer) {
        Hold hold = HOLDS.get(bearer.m_20148_());
        if (hold == null || hold.victim == null) {
            return false;
        }
        LivingEntity foe = hold.level.m_8791_(hold.victim) instanceof LivingEntity l
                ? l : null;
        // The hold is removed before anything else, so tick never carries or releases it again.
        HOLDS.remove(bearer.m_20148_());
        root(bearer, false);
        GreedNetwork.grabbing(bearer, false);
        GreedNetwork.pose(bearer, "grabthrow");
        // The bearer's root and pose are already reset even when the foe is gone.
        if (foe == null || !foe.m_6084_()) {
            return true; // nothing left to throw; the hold is still spent
        }
        // Force scales with stage. Stage 1 gives 2.8 × 0.88 = 2.464 and stage 3 gives 2.8 × 1.44 =
        // 4.032, plus a 0.15 upward nudge.
        Vec3 flight = bearer.m_20252_(1.0F).m_82541_()
                .m_82490_(THROW_FORCE * (0.6D + 0.28D * hold.stage))
                .m_82520_(0.0D, 0.15D, 0.0D);
        Imbued.launch(bearer, foe, flight);
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
                SoundEvents.f_12314_, SoundSource.PLAYERS, 1.0F, 0.7F);
        return true;
    }


    /** Drop the hold and the bearer's root without touching the victim. */
    public static void forget(ServerPlayer bearer) {
        // This also cancels a close still in progress. No pose or grabbing update is sent.
        HOLDS.remove(bearer.m_20148_());
        root(bearer, false);
    }

    /** The bearer took a hit — the hold drops. Off-hold it's inert. */
    public static void dropOnHit(ServerPlayer bearer) {
        Hold hold = HOLDS.get(bearer.m_20148_());
        // A hit does not interrupt a bearer who is still reaching; only a locked hold drops.
        if (hold == null || hold.victim == null) {
            return;
        }
        HOLDS.remove(bearer.m_20148_());
        letGo(bearer, hold);
    }
    /** The hold roots the bearer: movement speed zero while grabbing, restored
     *  on release. */
    private static final java.util.UUID ROOTED =
            java.util.UUID.fromString("3b9e1c55-6d1f-4c0e-a7d2-91f0c2e4a8b3");

    /**
     * Calling this twice is harmless. The fixed ROOTED UUID lets the modifier be found and
     * removed, and it is added only if absent. MULTIPLY_TOTAL at -1.0 scales final speed by (1 -
     * 1) = 0.
     */
    static void root(ServerPlayer bearer, boolean on) {
        AttributeInstance speed = bearer.m_21051_(Attributes.f_22279_);
        if (speed == null) {
            return;
        }
        boolean has = speed.m_22111_(ROOTED) != null;
        if (on && !has) {
            speed.m_22118_(new AttributeModifier(
                    ROOTED, "reauthgreed.grab", -1.0D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        } else if (!on && has) {
            speed.m_22120_(ROOTED);
        }
    }

    public static void clear() {
        // Drops every hold without unrooting bearers or resetting their poses.
        HOLDS.clear();
    }
}
