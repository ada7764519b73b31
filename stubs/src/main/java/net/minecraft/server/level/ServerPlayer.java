// Stand-in for Minecraft 1.20.1's ServerPlayer: a player on the server; what it receives (chat, action bar, packets, sounds, particles) is kept in plain public lists.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player {
    public static final Logger f_8907_ = LogUtils.getLogger();
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    private GameType gameType = GameType.SURVIVAL;
    /** Op level, 0..4 (vanilla reads it from the server's op list). */
    public int permissionLevel;

    /** What this player has received, in order, for the host to print. */
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    public final List<Object> packets = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();
    public final List<String> particles = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public int m_8088_() { return permissionLevel; }
    @Override public CommandSourceStack m_20203_() { return CommandSourceStack.forPlayer(this); }

    // ---- what the player receives
    @Override public void m_213846_(Component message) { chat.add(message); }
    public void m_240418_(Component message, boolean overlay) { (overlay ? actionBar : chat).add(message); }
    @Override public void m_5661_(Component message, boolean actionBar) { m_240418_(message, actionBar); }
    /** A packet sent to this player's client (the connection also lands here). */
    public void receive(Object packet) { packets.add(packet); }

    // ---- game mode
    public GameType gameMode() { return gameType; }
    public boolean m_143403_(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        // Vanilla also sends a game-event packet and Forge posts its game-mode event here; this
        // stub does neither, so packets gets nothing.
        type.m_46398_(m_150110_());
        return true;
    }
    @Override public boolean m_7500_() { return gameType == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameType == GameType.SPECTATOR; }

    // ---- moving
    @Override public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, m_146908_(), m_146909_()); }

    /** Moves to the given level and spot; a change of level posts Forge's PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (to != from) {
            from.removeEntity(this);
            m_284535_(to);
            m_7678_(x, y, z, yRot, xRot);
            to.m_7967_(this);
            ResourceKey<Level> a = from.m_46472_(), b = to.m_46472_();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, a, b));
        } else {
            // Vanilla teleports through the connection here, sending a position packet; this stub
            // only sets the position.
            m_7678_(x, y, z, yRot, xRot);
        }
        m_5616_(yRot);
    }

    /** Each server tick the head turns with the body, as Player.serverAiStep does. */
    @Override public void m_8119_() { super.m_8119_(); f_20885_ = m_146908_(); }

    // ---- damage and death
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6667_(DamageSource source) {
        boolean was = f_20890_;
        super.m_6667_(source);
        // Vanilla sends this only under the showDeathMessages game rule and through the player
        // list, reaching the server log; this stub writes straight to each player's chat.
        if (!was && f_20890_ && f_8924_ != null) {
            Component message = source.m_6157_(this);
            for (ServerPlayer p : f_8924_.m_6846_().m_11314_()) p.m_213846_(message);
        }
    }

    /** Players stay dead (not removed) until the player list respawns them. */
    @Override protected void m_6153_() { ++f_20919_; }

    /** Copies what survives a respawn (inventory, food, experience on keepEverything) from the old player. */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        // Vanilla also copies inventory and experience when the keepInventory game rule is on;
        // this stub reads no game rule.
        if (keepEverything) {
            m_150109_().m_36006_(old.m_150109_());
            m_21153_(old.m_21223_());
            f_36097_ = old.f_36097_;
        }
        m_143403_(old.gameType);
        permissionLevel = old.permissionLevel;
    }

    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("playerGameType", gameType.m_46392_()); }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) m_143403_(GameType.m_46393_(tag.m_128451_("playerGameType")));
    }
}
