package com.alvevo.greed;

import com.alvevo.authcore.voxel.LimbLoss;
import com.alvevo.authcore.voxel.VoxelGate;
import com.alvevo.authcore.voxel.common.RagdollHitResolver;
import com.alvevo.authcore.voxel.common.VoxelBodyPart;
import com.alvevo.authcore.voxel.common.VoxelDamageManager;
import com.alvevo.authcore.voxel.common.VoxelDamageState;
import com.alvevo.authcore.voxel.common.VoxelHitResolver;
import com.alvevo.authcore.voxel.common.entity.PlayerRagdollEntity;
import com.alvevo.authcore.voxel.common.entity.PoseDamageTargetEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A trap of air left 1.5 blocks ahead of the bearer's eyes.
 *
 * <p>It lasts three minutes, shimmers while a player is near, and springs once
 * on the first living entity or pose target inside its radius, never on its
 * owner. The victim is hurt, and a player or ragdoll is also struck at the
 * legs, losing any leg whose bone is severed.
 */
public final class BreathTrap {

    /** How far it reaches from where it sits. */
    private static final double RADIUS = 1.4;

    /** Three minutes. */
    private static final int LIFE = 20 * 60 * 3;

    /** Ticks between shimmers. */
    private static final int SHIMMER = 10;
    private static final double SEEN_FROM = 32.0;

    /** Half the length of the shimmer streak. */
    private static final double SPAN = 0.55;
    private static final double DETACH_IMPULSE = 0.5;

    // Impact profile for the leg strike; the radius grows with the stage.
    private static final double ANKLE_BASE_RADIUS = 8.0;
    private static final double ANKLE_RADIUS_PER_STAGE = 1.5;
    private static final double ANKLE_DEPTH = 2.5;
    private static final double ANKLE_BLOOD_BONUS = 0.65;

    /**
     * Every live trap on the server. An entry leaves when it springs, when it ages out, or on
     * clear.
     */
    private static final List<Trap> TRAPS = new ArrayList<>();

    private static final class Trap {
        private final UUID owner;
        private final ServerLevel level;
        private final Vec3 at;
        private final float damage;
        /** How hard the planting shot hit; feeds {@link #ankleProfile}. */
        private final int stage;
        /**
         * Only the owner is ever added, at construction.
         */
        private final Set<UUID> spared = new HashSet<>();
        private int age;

        private Trap(ServerPlayer bearer, Vec3 at, float damage, int stage) {
            this.owner = bearer.m_20148_();
            this.level = bearer.m_284548_();
            this.at = at;
            this.damage = damage;
            this.stage = stage;
            spared.add(bearer.m_20148_()); // the owner never springs his own trap
        }
    }

    private BreathTrap() {
    }

    /**
     * Plant a trap ahead of the bearer. {@code stage} is how hard the shot
     * that left it hit; it doubles the damage per step and widens the leg
     * strike.
     */
    public static void leave(ServerPlayer bearer, int stage) {
        // The trap sits 1.5 blocks from the eyes along the look direction.
        Vec3 at = bearer.m_146892_()
                .m_82549_(bearer.m_20252_(1.0F).m_82490_(1.5));

        // Damage doubles per stage from 14. Stage 1 gives 14 × scale / 100 and stage 3 gives 56 ×
        // scale / 100, where scale is AirBullets.scale.
        float damage = 14.0F
                * (1 << (stage - 1))
                * AirBullets.scale(bearer) / 100.0F;

        TRAPS.add(new Trap(bearer, at, damage, stage));
        // The message is shown on the action bar rather than in chat.
        bearer.m_5661_(
                Component.m_237115_("reauthgreed.air.trap")
                        .m_130940_(ChatFormatting.GOLD), true);
    }

    public static void tick(MinecraftServer server) {
        Iterator<Trap> it = TRAPS.iterator();
        while (it.hasNext()) {
            Trap trap = it.next();
            // Age is bumped first, so a trap lives exactly LIFE (3600) ticks and can shimmer and
            // spring throughout.
            if (++trap.age > LIFE) {
                it.remove();
                continue;
            }

            shimmer(trap);

            // In an unloaded chunk the trap still ages and may shimmer, but it cannot spring.
            if (!trap.level.m_46805_(BlockPos.m_274446_(trap.at))) continue;

            // This is null when the owner is offline. The hit is then credited through
            // GreedDamage.self instead of to a player.
            ServerPlayer owner = server.m_6846_().m_11259_(trap.owner);
            for (Entity entity : trap.level.m_6249_(null,
                    new AABB(trap.at, trap.at).m_82400_(RADIUS),
                    e -> (e instanceof LivingEntity
                                    || e instanceof PoseDamageTargetEntity)
                            && e.m_6084_())) {
                if (trap.spared.contains(entity.m_20148_())) continue;

                var source = owner == null
                        ? GreedDamage.self(trap.level, GreedDamage.AIR_BULLET)
                        : GreedDamage.by(trap.level, owner, GreedDamage.AIR_BULLET);

                if (entity instanceof LivingEntity living) {
                    // This is cleared so the hit lands even on an entity hurt moments ago.
                    living.f_19802_ = 0;
                    living.m_6469_(source, trap.damage);
                    if (living instanceof ServerPlayer victim) {
                        takeLegs(victim, source, trap.stage);
                    }
                } else {
                    // Pose targets are not LivingEntity; hurt them directly,
                    // and strike a ragdoll's legs too.
                    entity.m_6469_(source, trap.damage);
                    if (entity instanceof PlayerRagdollEntity ragdoll) {
                        takeLegs(ragdoll, source, trap.stage);
                    }
                }
                // The trap is removed whether or not the hurt took effect. Only the first entity
                // found in the box is ever struck.
                it.remove();
                break;
            }
        }
    }

    /** Strikes both legs at the feet, detaching any whose bone is severed. */
    private static void takeLegs(ServerPlayer victim, DamageSource source,
            int stage) {
        // This is checked once, before either leg. A refusal leaves both legs whole, though the
        // damage above has already landed.
        if (!VoxelGate.allowsLimbLoss(source, victim)) return;
        // The feet position is used, so the strike resolves near the ankles.
        Vec3 impact = victim.m_20182_();
        for (VoxelBodyPart leg : new VoxelBodyPart[] {
                VoxelBodyPart.RIGHT_LEG, VoxelBodyPart.LEFT_LEG }) {
            if (LimbLoss.isMissing(victim, leg)) continue;
            VoxelHitResolver.ResolvedHit hit =
                    VoxelHitResolver.resolve(victim, leg, impact);
            if (hit == null) continue;
            VoxelDamageState state = VoxelDamageManager.serverState(victim.m_20148_());
            state.applyImpact(hit.part(), hit.voxelX(), hit.voxelY(), hit.voxelZ(),
                    hit.stepX(), hit.stepY(), hit.stepZ(), hit.material(),
                    ankleProfile(stage));

            if (state.isBoneSevered(leg)) {
                // Each severed leg is detached on its own, and the other leg is still struck.
                LimbLoss.detach(victim, leg, ankleImpulse(leg, victim.m_20182_(), impact));
            }
        }
    }

    private static void takeLegs(PlayerRagdollEntity victim,
            DamageSource source, int stage) {
        if (!VoxelGate.allowsLimbLoss(source, victim)) return;
        Vec3 impact = victim.m_20182_();
        for (VoxelBodyPart leg : new VoxelBodyPart[] {
                VoxelBodyPart.RIGHT_LEG, VoxelBodyPart.LEFT_LEG }) {
            if (LimbLoss.isMissing(victim, leg)) continue;
            VoxelHitResolver.ResolvedHit hit =
                    RagdollHitResolver.resolve(victim, leg, impact);
            if (hit == null) continue;
            // A ragdoll's damage state is keyed by its own id, not by a player UUID.
            VoxelDamageState state = VoxelDamageManager.serverState(victim.damageStateId());
            state.applyImpact(hit.part(), hit.voxelX(), hit.voxelY(), hit.voxelZ(),
                    hit.stepX(), hit.stepY(), hit.stepZ(), hit.material(),
                    ankleProfile(stage));

            if (state.isBoneSevered(leg)) {
                LimbLoss.detach(victim, leg, ankleImpulse(leg, victim.m_20182_(), impact));
            }
        }
    }

    /** The leg strike: harder and wider for a higher stage. */
    private static VoxelDamageState.ImpactProfile ankleProfile(int stage) {
        // Stage 1 or below gives radius 8.0 and strength 14. Stage 3 gives radius 11.0 and
        // strength 56.
        double radius = ANKLE_BASE_RADIUS
                + Math.max(0, stage - 1) * ANKLE_RADIUS_PER_STAGE;
        return new VoxelDamageState.ImpactProfile(
                14.0F * (1 << Math.max(0, stage - 1)),
                ANKLE_DEPTH,
                ANKLE_BLOOD_BONUS,
                radius,
                true,
                true,
                0.08);
    }

    private static Vec3 ankleImpulse(VoxelBodyPart leg, Vec3 bodyPos, Vec3 impact) {
        Vec3 away = bodyPos.m_82546_(impact);
        // Both callers pass the victim's position twice, so this fallback is the usual case. The
        // right leg is thrown toward −x and the left toward +x, with a slight rise. The fallback
        // is not normalized, which yields (±0.5, 0.1, 0).
        Vec3 direction = away.m_82556_() < 1.0E-6
                ? new Vec3(leg == VoxelBodyPart.RIGHT_LEG ? -1 : 1, 0.2, 0)
                : away.m_82541_();
        return direction.m_82490_(DETACH_IMPULSE);
    }

    private static void shimmer(Trap trap) {
        // A shimmer happens every SHIMMER ticks, and only if a player is within SEEN_FROM blocks.
        if (trap.age % SHIMMER != 0) return;
        if (trap.level.m_45924_(
                trap.at.f_82479_, trap.at.f_82480_, trap.at.f_82481_, SEEN_FROM, false) == null) {
            return;
        }
        // The streak is 2 × SPAN = 1.1 blocks long along the x axis, centred on the trap.
        GreedNetwork.airShot(trap.level,
                trap.at.m_82492_(SPAN, 0, 0), trap.at.m_82520_(SPAN, 0, 0), trap.stage, true);
    }

    public static void clear() {
        TRAPS.clear();
    }
}
