// Stand-in for Minecraft 1.20.1's PlayerList: the online players, their op levels, log in/out, respawn and broadcasts (Forge's player events posted).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.slf4j.Logger;

public class PlayerList {
    public static final Logger f_11188_ = LogUtils.getLogger();
    public final MinecraftServer f_11195_;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> byUuid = new HashMap<>();
    /** Op levels by player id (0 = not an op). */
    public final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) { f_11195_ = server; }

    public static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /** A player joins (offline-mode id from the name) in the overworld at its spawn; posts PlayerLoggedInEvent. */
    public ServerPlayer join(String name) { return join(new GameProfile(offlineId(name), name)); }

    public ServerPlayer join(GameProfile profile) {
        CompoundTag saved = load(profile.getId());
        ServerLevel level = f_11195_.m_129783_();
        if (saved != null && saved.m_128441_("Dimension")) {
            ResourceLocation dim = ResourceLocation.m_135820_(saved.m_128461_("Dimension"));
            ServerLevel there = dim == null ? null : f_11195_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dim));
            if (there != null) level = there;
        }
        ServerPlayer player = new ServerPlayer(f_11195_, level, profile);
        if (saved != null) player.m_20258_(saved);
        m_11261_(player);
        return player;
    }

    private File playerFile(UUID id) { return f_11195_.m_129843_(LevelResource.f_78176_).resolve(id + ".dat").toFile(); }

    private CompoundTag load(UUID id) {
        File file = playerFile(id);
        if (!file.exists()) return null;
        try {
            return NbtIo.m_128937_(file);
        } catch (IOException e) {
            f_11188_.warn("Failed to load player data for {}", id, e);
            return null;
        }
    }

    /** Writes the player to playerdata/<uuid>.dat (with its dimension), read back when it joins again. */
    public void m_6765_(ServerPlayer player) {
        try {
            File file = playerFile(player.m_20148_());
            file.getParentFile().mkdirs();
            CompoundTag tag = player.m_20240_(new CompoundTag());
            tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
            NbtIo.m_128944_(tag, file);
        } catch (IOException e) {
            f_11188_.warn("Failed to save player data for {}", player.m_36316_().getName(), e);
        }
    }

    public void m_11302_() {
        for (ServerPlayer p : players) m_6765_(p);
    }

    /** placeNewPlayer: connection, op level, into the level and the list, then the login event. */
    public void m_11261_(ServerPlayer player) {
        f_11195_.m_129927_().m_10991_(player.m_36316_());
        new ServerGamePacketListenerImpl(f_11195_, player);
        player.permissionLevel = ops.getOrDefault(player.m_20148_(), 0);
        players.add(player);
        byUuid.put(player.m_20148_(), player);
        player.m_284548_().m_7967_(player);
        // Vanilla also sends the login packets and broadcasts a joined message to every player;
        // this stub only logs it, so no list on the players changes.
        f_11188_.info("{} joined the game", player.m_36316_().getName());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs a player out: PlayerLoggedOutEvent, then out of the level and the list. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        m_6765_(player);
        // Vanilla also broadcasts a player-info removal packet to everyone left; this stub sends
        // none.
        player.m_284548_().m_143261_(player, net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        byUuid.remove(player.m_20148_());
    }

    /** Respawns a (dead) player as a new ServerPlayer at the overworld spawn: Clone, then PlayerRespawnEvent. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        old.m_284548_().m_143261_(old, net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        // Vanilla respawns at the player's bed or anchor in its respawn dimension, falling back to
        // the overworld; this stub always uses the overworld.
        ServerLevel level = f_11195_.m_129783_();
        ServerPlayer fresh = new ServerPlayer(f_11195_, level, old.m_36316_());
        old.f_8906_.f_9743_ = fresh;
        fresh.f_8906_ = old.f_8906_;
        fresh.m_9015_(old, keepEverything);
        fresh.chat.addAll(old.chat);
        fresh.actionBar.addAll(old.actionBar);
        fresh.packets.addAll(old.packets);
        fresh.sounds.addAll(old.sounds);
        fresh.particles.addAll(old.particles);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        int at = players.indexOf(old);
        if (at >= 0) players.set(at, fresh);
        else players.add(fresh);
        byUuid.put(fresh.m_20148_(), fresh);
        level.m_7967_(fresh);
        // Forge's game passes keepEverything as this event's end-conquered flag; this stub always
        // passes false.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) { return byUuid.get(id); }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public int m_11309_() { return players.size(); }

    public String[] m_11300_() { return players.stream().map(p -> p.m_36316_().getName()).toArray(String[]::new); }

    /** Sets a player's op level (0 removes it); an online player gets it at once. */
    public void setOp(UUID id, int level) {
        if (level <= 0) ops.remove(id);
        else ops.put(id, level);
        ServerPlayer online = byUuid.get(id);
        if (online != null) online.permissionLevel = Math.max(0, level);
    }

    /**
     * Vanilla uses the server's configured op permission level, 4 by default; this stub always
     * gives 4.
     */
    public void m_11253_(GameProfile profile) { setOp(profile.getId(), 4); }

    public void m_11280_(GameProfile profile) { setOp(profile.getId(), 0); }

    public boolean m_11303_(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0) > 0; }

    public void m_240416_(Component message, boolean overlay) {
        f_11195_.m_213846_(message);
        for (ServerPlayer p : players) p.m_240418_(message, overlay);
    }

    public void m_11268_(Packet<?> packet) {
        for (ServerPlayer p : players) p.f_8906_.m_9829_(packet);
    }

    /** Logs everyone out (saving each), as the server stops. */
    public void m_11313_() {
        for (ServerPlayer p : List.copyOf(players)) m_11286_(p);
    }
}
