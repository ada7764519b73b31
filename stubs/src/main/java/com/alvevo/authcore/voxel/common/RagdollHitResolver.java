// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel.common;

import com.alvevo.authcore.voxel.LimbLoss;
import com.alvevo.authcore.voxel.common.entity.PlayerRagdollEntity;

import net.minecraft.world.phys.Vec3;

/** VoxelHitResolver for a ragdoll: the same body lying on its back, head toward its yaw. */
public final class RagdollHitResolver {
    private RagdollHitResolver() {}

    public static VoxelHitResolver.ResolvedHit resolve(PlayerRagdollEntity ragdoll, VoxelBodyPart part, Vec3 impact) {
        if (LimbLoss.isMissing(ragdoll, part)) return null;
        return VoxelHitResolver.onPart(frame(ragdoll), part, impact);
    }

    public static VoxelHitResolver.ResolvedHit resolve(PlayerRagdollEntity ragdoll, Vec3 from, Vec3 to) {
        return VoxelHitResolver.along(ragdoll, frame(ragdoll), from, to);
    }

    private static VoxelHitResolver.Frame frame(PlayerRagdollEntity ragdoll) {
        return VoxelHitResolver.Frame.lying(ragdoll.m_20182_(), ragdoll.m_146908_());
    }
}
