// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alvevo.authcore.voxel.LimbLoss;
import com.alvevo.authcore.voxel.common.entity.PlayerRagdollEntity;

import net.minecraft.server.level.ServerPlayer;

/** The ragdolls in the world, by their damage-state id. */
public final class ServerRagdollManager {
    private static final Map<UUID, PlayerRagdollEntity> TRACKED = new LinkedHashMap<>();

    private ServerRagdollManager() {}

    public static synchronized void track(PlayerRagdollEntity ragdoll) { TRACKED.put(ragdoll.damageStateId(), ragdoll); }

    public static synchronized void untrack(PlayerRagdollEntity ragdoll) { TRACKED.remove(ragdoll.damageStateId()); }

    public static synchronized List<PlayerRagdollEntity> tracked() { return new ArrayList<>(TRACKED.values()); }

    /** Lays the player's body down where he stands: his lost limbs and wounds go with it. */
    public static PlayerRagdollEntity spawn(ServerPlayer player) {
        PlayerRagdollEntity ragdoll = new PlayerRagdollEntity(player);
        for (VoxelBodyPart part : VoxelBodyPart.values())
            if (LimbLoss.isMissing(player, part)) LimbLoss.detach(ragdoll, part, net.minecraft.world.phys.Vec3.f_82478_);
        VoxelDamageManager.adopt(ragdoll.damageStateId(), VoxelDamageManager.serverState(player.m_20148_()).copy());
        player.m_9236_().m_7967_(ragdoll);
        track(ragdoll);
        return ragdoll;
    }
}
