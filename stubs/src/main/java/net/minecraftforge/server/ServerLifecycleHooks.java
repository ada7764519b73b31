// Stand-in for Forge 47's ServerLifecycleHooks: the running server (set by MinecraftServer).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    /**
     * Only setCurrentServer sets it, and no server stop clears it as Forge does.
     */
    static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
