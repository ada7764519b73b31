package com.alvevo.greed;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Madness;
import com.alvevo.authcore.api.AutoLogs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Once Greed's madness has reached stage 2, the bearer now and then laughs at a living thing in
 * sight: a mask, a shout, a sound, a turn toward it, a "heldbreath" pose and a volley.
 * {@link #lashOut} does the same toward someone who offended the bearer.
 */
public final class Laughter {

    /** How often (in ticks) the bearer considers laughing. */
    private static final int EVERY = 40;

    /** One in this many checks laughs at stage 2; divided by (stage - 1) above that. Tunable. */
    private static final int CHANCE_IN = 90;

    /** How far around the bearer to look for someone to laugh at. */
    private static final double LOOKING = 20.0D;

    /** How long the mask on the laughed-at entity lasts (ticks). */
    private static final int MASK_TICKS = 3 * 20;

    /** Minimum gap between two laughs, in game ticks (25s). */
    private static final int SETTLES = 25 * 20;

    private Laughter() {}

    /**
     * Maybe laugh at someone nearby. Throttled twice over: the cadence, and a settle between laughs.
     */
    public static void tick(ServerPlayer bearer) {
        // With EVERY at 40 only one tick in 40 gets past here, so the rest of the check runs at
        // most once every two seconds.
        if (bearer.f_19797_ % EVERY != 0) return;
        if (!GreedTuning.flag(GreedTuning.LAUGHTER, true)) return;
        if (!GreedAuthority.isGreed(bearer)) return;

        int stage = Madness.stageOf(AuthData.getMadness(bearer));
        // Stages 0 and 1 never laugh, whatever the tuning says.
        if (stage < 2) return;
        // Settle between laughs.
        if (bearer.m_9236_().m_46467_() - lastAt(bearer) < SETTLES) return;

        // Higher stages laugh more often.
        int chance = Math.max(1, GreedTuning.integer(GreedTuning.LAUGHTER_CHANCE, CHANCE_IN) / (stage - 1));
        // With the default 90, stage 2 laughs on 1 check in 90 and stage 4 on 1 in 30. Math.max
        // keeps the bound at 1 or more, so nextInt never gets zero even when the tuned value is
        // smaller than stage - 1.
        if (bearer.m_217043_().m_188503_(chance) != 0) return;

        LivingEntity observer = someone(bearer);
        if (observer == null) return;

        laughedAt(bearer, observer);
    }

    /** A random living thing in sight within reach (never the Ender Dragon); null if there is none. */
    private static LivingEntity someone(ServerPlayer bearer) {
        List<LivingEntity> near = new ArrayList<>();
        // The box is centred on the bearer's block and grows by LOOKING (20) each way. Passing the
        // bearer to getEntities leaves the bearer out of its own search.
        for (Entity entity : bearer.m_9236_().m_6249_(bearer, new AABB(bearer.m_20183_()).m_82400_(LOOKING),
                e -> e instanceof LivingEntity && e.m_6084_() && e.m_6087_() && !e.m_5833_()
                        && bearer.m_142582_(e) && !(e instanceof EnderDragon))) {
            near.add((LivingEntity) entity);
        }
        if (near.isEmpty()) return null;
        // near is not empty here, so nextInt always gets a positive bound.
        return near.get(bearer.m_217043_().m_188503_(near.size()));
    }

    /** The laugh itself. */
    private static void laughedAt(ServerPlayer bearer, LivingEntity observer) {
        // This is stamped first, so the settle in tick counts from the start of this laugh.
        GreedEvents.data(bearer).m_128356_("laughedAt", bearer.m_9236_().m_46467_());

        GreedNetwork.mask(bearer, observer.m_19879_(), MASK_TICKS);

        AutoLogs.chat(bearer, Component.m_237115_("reauthgreed.laughter.shout")
                .m_130940_(ChatFormatting.DARK_RED));
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(), SoundEvents.f_215762_,
                SoundSource.PLAYERS, 1.0F, 1.6F);

        // Face the one being laughed at.
        turnTo(bearer, observer);

        // A random "heldbreath" pose, one to five, with the matching volley.
        int held = 1 + bearer.m_217043_().m_188503_(5);
        // held is 1 to 5, and the same number picks both the pose and the volley.
        GreedNetwork.pose(bearer, "heldbreath" + held);
        Volley.after(bearer, held, Volley.breathBeat(held, false), false);

        if (bearer.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123792_,
                    bearer.m_20185_(), bearer.m_20188_() + 0.6D, bearer.m_20189_(), 6, 0.3D, 0.2D, 0.3D, 0.0D);
        }
    }

    /** Turn the bearer, eye to eye, toward the given entity (server-authoritative). */
    static void turnTo(ServerPlayer bearer, LivingEntity observer) {
        Vec3 toward = observer.m_146892_().m_82546_(bearer.m_146892_());
        // atan2(z, x) measures from +X, and subtracting 90 turns that into yaw where 0 faces +Z. A
        // target straight along +Z gives atan2(1, 0) = 90 degrees, so yaw is 0.
        float yaw = (float) (Math.atan2(toward.f_82481_, toward.f_82479_) * (180.0D / Math.PI)) - 90.0F;
        // This is negated because pitch is positive when looking down. A target level with the
        // bearer's eyes gives 0.
        float pitch = (float) -(Math.atan2(toward.f_82480_, toward.m_165924_()) * (180.0D / Math.PI));
        // Teleporting to the bearer's own position changes only the facing, and the client is sent
        // the new look.
        bearer.f_8906_.m_9774_(bearer.m_20185_(), bearer.m_20186_(), bearer.m_20189_(), yaw, pitch);
    }

    /**
     * Turn on an offender: a shout naming them, a sound, a turn toward them, and an unbidden volley
     * at the given stage. On the final straw it is always the fifth held breath.
     */
    public static void lashOut(ServerPlayer bearer, LivingEntity offender, int severity,
                               boolean finalStraw) {
        AutoLogs.chat(bearer, Component.m_237110_(
                finalStraw ? "reauthgreed.lapse.final" : "reauthgreed.lapse.shout",
                offender.m_5446_()).m_130940_(ChatFormatting.DARK_RED));
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(), SoundEvents.f_215762_,
                SoundSource.PLAYERS, 1.0F, finalStraw ? 0.8F : 1.4F);

        turnTo(bearer, offender);

        // The final straw ignores severity and always uses the fifth held breath.
        if (finalStraw) {
            GreedNetwork.pose(bearer, "heldbreath5");
            bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
                    GreedSounds.HELD_BREATH_5.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            Volley.beginUnbidden(bearer, offender.m_20148_(), 5);
            return;
        }

        GreedNetwork.pose(bearer, "heldbreath" + severity);
        Volley.unbidden(bearer, offender.m_20148_(), severity, Volley.breathBeat(severity, false));
    }

    private static long lastAt(ServerPlayer bearer) {
        return GreedEvents.data(bearer).m_128454_("laughedAt");
    }
}
