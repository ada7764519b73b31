// Stand-in for Minecraft 1.20.1's PacketListener: something that handles packets.
package net.minecraft.network;

public interface PacketListener {
    default boolean m_6198_() { return true; }
}
