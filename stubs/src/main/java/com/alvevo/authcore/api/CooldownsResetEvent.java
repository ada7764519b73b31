// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.api;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Posted on MinecraftForge.EVENT_BUS after a player's cooldowns were all cleared. */
public class CooldownsResetEvent extends Event {
    private final Player player;

    public CooldownsResetEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
