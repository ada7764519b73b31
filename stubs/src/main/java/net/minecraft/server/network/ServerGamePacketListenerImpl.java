// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: a player's connection; sent packets are recorded on the player.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerPlayerConnection {
    public final MinecraftServer f_9745_;
    public ServerPlayer f_9743_;
    public int f_9746_;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        f_9745_ = server;
        f_9743_ = player;
        player.f_8906_ = this;
    }

    @Override public ServerPlayer m_142253_() { return f_9743_; }

    @Override public void m_9829_(Packet<?> packet) { f_9743_.receive(packet); }

    /** Puts the player at the spot (the client is told by a position packet in the game). */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        // Nothing lands in the player's packets list here.
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }
}
