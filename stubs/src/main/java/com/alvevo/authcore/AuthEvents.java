// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Immunity;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.authcore.voxel.common.VoxelDamageManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * The core's own listeners on MinecraftForge.EVENT_BUS, added once (ensure() runs when the core is
 * first used): the server tick runs held abilities and scenes; an attack a registered immunity
 * covers is cancelled; a hurt player takes his pending voxel hits; the core's data survives
 * respawn; server stop forgets held keys and scenes.
 */
public final class AuthEvents {
    private static boolean added;

    private AuthEvents() {}

    public static synchronized void ensure() {
        if (added) return;
        added = true;
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, AuthEvents::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, LivingAttackEvent.class, AuthEvents::onAttack);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingHurtEvent.class, AuthEvents::onHurt);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.Clone.class, AuthEvents::onClone);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerStoppingEvent.class, AuthEvents::onStopping);
    }

    /** The per-tick hook: at the start of each server tick. */
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Abilities.tick();
        Cinema.tick();
    }

    static void onAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof Player player && Immunity.blocks(player, event.getSource())) event.setCanceled(true);
    }

    static void onHurt(LivingHurtEvent event) {
        VoxelDamageManager.applyPending(event.getEntity(), event.getAmount());
    }

    static void onClone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData();
        if (old.m_128441_(AuthData.ROOT)) event.getEntity().getPersistentData().m_128365_(AuthData.ROOT, old.m_128469_(AuthData.ROOT).m_6426_());
    }

    static void onStopping(ServerStoppingEvent event) {
        Abilities.clear();
        Cinema.clear();
        VoxelDamageManager.clear();
    }
}
