// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Chat that the core both sends to the player and writes to the server log. */
public final class AutoLogs {
    private static final Logger LOG = LoggerFactory.getLogger("authcore");

    private AutoLogs() {}

    public static void chat(ServerPlayer player, Component message) {
        player.m_213846_(message);
        LOG.info("[{}] {}", player.m_7755_().getString(), message.getString());
    }
}
