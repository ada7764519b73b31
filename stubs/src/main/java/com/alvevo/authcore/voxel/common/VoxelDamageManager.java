// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * Voxel damage states by body id (a player's UUID or a ragdoll's damage-state id) and the hits
 * resolved before a blow lands: a pending hit is carved into the victim's state when he is next
 * hurt (AuthEvents, LivingHurtEvent), scaled by the damage; hits older than two ticks lapse.
 */
public final class VoxelDamageManager {
    public record PendingHit(UUID attacker, VoxelHitResolver.ResolvedHit hit, long gameTime) {}

    private static final Map<UUID, VoxelDamageState> STATES = new HashMap<>();
    private static final Map<UUID, List<PendingHit>> PENDING = new HashMap<>();

    private VoxelDamageManager() {}

    public static synchronized VoxelDamageState serverState(UUID body) {
        return STATES.computeIfAbsent(body, k -> new VoxelDamageState());
    }

    public static synchronized void storePendingHit(UUID victim, UUID attacker, VoxelHitResolver.ResolvedHit hit, long gameTime) {
        PENDING.computeIfAbsent(victim, k -> new ArrayList<>()).add(new PendingHit(attacker, hit, gameTime));
    }

    public static synchronized List<PendingHit> pending(UUID victim) {
        return new ArrayList<>(PENDING.getOrDefault(victim, List.of()));
    }

    /** The impact a blow of this much damage makes. */
    public static VoxelDamageState.ImpactProfile profileFor(float amount) {
        return new VoxelDamageState.ImpactProfile(amount * 1.5F, 3.0, 0.5, 2.0 + amount / 8.0, true, true, 0.02);
    }

    /** Carves the victim's pending hits (those from the last two ticks) into his state. */
    public static void applyPending(Entity victim, float amount) {
        List<PendingHit> hits;
        synchronized (VoxelDamageManager.class) { hits = PENDING.remove(victim.m_20148_()); }
        if (hits == null || amount <= 0) return;
        long now = victim.m_9236_() == null ? Long.MAX_VALUE : victim.m_9236_().m_46467_();
        VoxelDamageState state = serverState(victim.m_20148_());
        for (PendingHit p : hits) {
            if (now != Long.MAX_VALUE && now - p.gameTime() > 2) continue;
            VoxelHitResolver.ResolvedHit h = p.hit();
            state.applyImpact(h.part(), h.voxelX(), h.voxelY(), h.voxelZ(), h.stepX(), h.stepY(), h.stepZ(), h.material(), profileFor(amount));
        }
    }

    /** Gives a body a state of its own (a ragdoll taking over its player's wounds). */
    public static synchronized void adopt(UUID body, VoxelDamageState state) { STATES.put(body, state); }

    /** A body healed whole (respawn): its state is dropped. */
    public static synchronized void forget(UUID body) { STATES.remove(body); PENDING.remove(body); }

    public static synchronized void clear() { STATES.clear(); PENDING.clear(); }
}
