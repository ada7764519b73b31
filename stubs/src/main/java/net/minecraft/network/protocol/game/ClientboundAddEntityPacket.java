// Stand-in for Minecraft 1.20.1's ClientboundAddEntityPacket: tells the client an entity appeared (id, uuid, type, position, motion).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;
    private final double x, y, z;
    private final Vec3 motion;
    private final int data;

    public ClientboundAddEntityPacket(Entity e) { this(e, 0); }
    public ClientboundAddEntityPacket(Entity e, int data) {
        this.id = e.m_19879_(); this.uuid = e.m_20148_(); this.type = e.m_6095_();
        this.x = e.m_20185_(); this.y = e.m_20186_(); this.z = e.m_20189_(); this.motion = e.m_20184_(); this.data = data;
    }
    @Override public void m_5779_(FriendlyByteBuf buf) {
        // Not the game's wire layout: the game also writes the type id and rotation bytes, and
        // sends motion as shorts in 1/8000 block per tick after data.
        buf.m_130130_(id); buf.m_130077_(uuid); buf.writeDouble(x); buf.writeDouble(y); buf.writeDouble(z);
        buf.writeDouble(motion.f_82479_); buf.writeDouble(motion.f_82480_); buf.writeDouble(motion.f_82481_); buf.m_130130_(data);
    }
    @Override public void m_5797_(ClientGamePacketListener l) { l.handleAddEntity(this); }
    public int m_131496_() { return id; }
    public UUID m_131499_() { return uuid; }
    public EntityType<?> m_131508_() { return type; }
    public double m_131500_() { return x; }
    public double m_131501_() { return y; }
    public double m_131502_() { return z; }
    public int m_131509_() { return data; }
    @Override public String toString() { return "AddEntity{id=" + id + ", type=" + type + ", at=(" + x + ", " + y + ", " + z + ")}"; }
}
