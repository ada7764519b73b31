// Stand-in for Minecraft 1.20.1's ClientboundSetEntityMotionPacket: an entity's velocity, in 1/8000 block per tick like the game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id, xa, ya, za;

    public ClientboundSetEntityMotionPacket(Entity entity) { this(entity.m_19879_(), entity.m_20184_()); }
    public ClientboundSetEntityMotionPacket(int id, Vec3 v) {
        this.id = id;
        this.xa = (int) (Math.max(-3.9, Math.min(3.9, v.f_82479_)) * 8000.0);
        this.ya = (int) (Math.max(-3.9, Math.min(3.9, v.f_82480_)) * 8000.0);
        this.za = (int) (Math.max(-3.9, Math.min(3.9, v.f_82481_)) * 8000.0);
    }
    public ClientboundSetEntityMotionPacket(FriendlyByteBuf buf) { id = buf.m_130242_(); xa = buf.readShort(); ya = buf.readShort(); za = buf.readShort(); }

    @Override public void m_5779_(FriendlyByteBuf buf) { buf.m_130130_(id); buf.writeShort(xa); buf.writeShort(ya); buf.writeShort(za); }
    @Override public void m_5797_(ClientGamePacketListener l) { l.handleSetEntityMotion(this); }
    public int m_133192_() { return id; }
    public int m_133196_() { return xa; }
    public int m_133197_() { return ya; }
    public int m_133198_() { return za; }
    public Vec3 motion() { return new Vec3(xa / 8000.0, ya / 8000.0, za / 8000.0); }
    @Override public String toString() { return "SetEntityMotion{id=" + id + ", motion=" + motion() + "}"; }
}
