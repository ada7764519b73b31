// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Whether a blow may cost a limb: off when the switch is off, never for creative or spectators. */
public final class VoxelGate {
    private static volatile boolean limbLoss = true;

    private VoxelGate() {}

    public static boolean allowsLimbLoss(DamageSource source, Entity victim) {
        if (!limbLoss || victim == null) return false;
        return !(victim instanceof Player p) || !(p.m_7500_() || p.m_5833_());
    }

    public static void setLimbLoss(boolean on) { limbLoss = on; }
}
