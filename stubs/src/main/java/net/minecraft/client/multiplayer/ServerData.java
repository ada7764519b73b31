// Stand-in for Minecraft 1.20.1's ServerData: a multiplayer server's name and address.
package net.minecraft.client.multiplayer;

/**
 * Holds only the name, the address and the LAN flag, unlike Minecraft's fuller ServerData.
 */
public class ServerData {
    public String f_105362_, f_105363_;
    private final boolean lan;

    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
        this.lan = lan;
    }

    public boolean m_105389_() { return lan; }
}
