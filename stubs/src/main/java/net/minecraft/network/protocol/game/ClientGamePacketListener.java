// Stand-in for Minecraft 1.20.1's ClientGamePacketListener: the client side of the play protocol (only what the stand-in packets call).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Handlers do nothing here; in the game, each is abstract.
 */
public interface ClientGamePacketListener extends PacketListener {
    default void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) { }
    default void handleAddEntity(ClientboundAddEntityPacket packet) { }
}
