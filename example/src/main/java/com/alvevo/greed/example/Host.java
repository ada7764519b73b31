// The example host's loading part (used by Main and by the tests): loads the mod as Forge does, starts the server and the client in one process.
package com.alvevo.greed.example;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds all host state in static fields, so one process has one client and one loaded mod, while
 * the server is replaced on each start and cleared by stop.
 */
public final class Host {
    /** The loaded mod (once per process) and its id. */
    public static Object mod;
    public static String modId;
    /**
     * Null before the first start and after stop; start stops any running server before it builds
     * a new one.
     */
    public static MinecraftServer server;
    /**
     * Created on the first start with that world's folder and kept afterwards, so later starts on
     * another folder keep the first folder for the client.
     */
    public static Minecraft client;
    /** The first player who joined: his client runs here. */
    public static ServerPlayer local;

    private Host() {}

    /**
     * Loads the mod the first time (construction, registry events, common and client configs from
     * worldDir/config, setup events, client registration events), then starts a server on the
     * world folder (server config from worldDir/serverconfig; commands registered).
     */
    public static MinecraftServer start(Path worldDir) {
        // The same absolute folder goes to the client, ModLoader, the config reloads and the
        // integrated server.
        Path dir = worldDir.toAbsolutePath();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A second start ends the running server first, which also clears local and
        // SimpleChannel.localClient, so the next join makes a new local player.
        if (server != null) stop();
        if (client == null) client = new Minecraft(dir.toFile());
        // The mod is loaded once per process; later starts only reload the common and client
        // configs from the new world's config folder, so each world reads its own files.
        if (mod == null) {
            Class<?> modClass = findModClass();
            // getAnnotation cannot return null here, because findModClass only returns classes
            // that carry @Mod.
            modId = modClass.getAnnotation(Mod.class).value();
            mod = ModLoader.load(modClass, Dist.CLIENT, dir);
            // The client registration events are posted on the mod's own bus after ModLoader.load
            // returns, in this order, with the client's f_91066_ and f_91061_ passed in.
            IEventBus bus = ModLoader.MODS.get(modId).getModEventBus();
            bus.post(new RegisterKeyMappingsEvent(client.f_91066_));
            bus.post(new RegisterDimensionSpecialEffectsEvent());
            bus.post(new RegisterParticleProvidersEvent(client.f_91061_));
            bus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            bus.post(new EntityRenderersEvent.RegisterRenderers());
        } else {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir.resolve("config"));
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, dir.resolve("config"));
        }
        // the server inside this client, as singleplayer runs it
        IntegratedServer integrated = new IntegratedServer(dir);
        // The client learns of its server before start returns; the server field and the client
        // hold the same IntegratedServer object.
        client.setSingleplayerServer(integrated);
        server = integrated;
        return server;
    }

    /** The class with @Mod in a classpath entry that has META-INF/mods.toml, found as FML's scan does. */
    static Class<?> findModClass() {
        // Entries are scanned in classpath order and the first @Mod class found wins, so an
        // earlier entry hides mods in later ones.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Paths.get(entry);
            List<String> classes = new ArrayList<>();
            try {
                // A folder counts only with META-INF/mods.toml at its root; its class files are
                // made relative and use '/' so they look like jar entry names, e.g.
                // "com/alvevo/greed/X.class".
                if (Files.isDirectory(root) && Files.exists(root.resolve("META-INF/mods.toml"))) {
                    try (Stream<Path> walk = Files.walk(root)) {
                        walk.filter(p -> p.toString().endsWith(".class")).forEach(p -> classes.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        // continue skips this whole classpath entry; the try-with-resources still
                        // closes the jar.
                        if (jar.getEntry("META-INF/mods.toml") == null) continue;
                        jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(classes::add);
                    }
                }
            } catch (IOException e) {
                // An entry that cannot be read is skipped rather than failing the search.
                continue;
            }
            for (String name : classes) {
                try {
                    // Drops the 6 characters of ".class" and turns '/' into '.', so
                    // "com/a/B.class" becomes "com.a.B"; initialize=false keeps static
                    // initializers from running during the scan.
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Host.class.getClassLoader());
                    if (c.isAnnotationPresent(Mod.class)) return c;
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable here: skip, as FML would skip a class it cannot read
                }
            }
        }
        // Reached only when no classpath entry with mods.toml holds a loadable @Mod class.
        throw new IllegalStateException("No @Mod class on the classpath (no entry with META-INF/mods.toml has one)");
    }

    /** A player joins (op = level 2); the first one is the player of the client running here. */
    public static ServerPlayer join(String name, boolean op) {
        // Requires a started server; before start the server field is null and this line throws
        // NullPointerException.
        PlayerList list = server.m_6846_();
        // The op level is set by offline UUID before the join, so the player is already an
        // operator when he arrives.
        if (op) list.setOp(PlayerList.offlineId(name), 2);
        boolean first = local == null;
        // localClient is set before list.join runs, so it is in place during the join; first is
        // computed beforehand so later joiners never replace local.
        if (first) SimpleChannel.localClient = PlayerList.offlineId(name);
        ServerPlayer player = list.join(name);
        if (first) local = player;
        // Once local is set, this first sync builds the client's level and player.
        syncClient();
        return player;
    }

    /** One game tick: the server's tick, the client's level brought up to date and ticked, then the client's tick. */
    public static void tick() {
        // The order matters: the first sync brings the client level up to the server's state
        // before the client level ticks, and the second sync copies the server state back over
        // whatever that tick changed, before the client's own tick.
        server.tickServer();
        syncClient();
        if (client.f_91073_ != null) {
            client.f_91073_.mirrorBlocks(local.m_284548_());
            client.f_91073_.tick();
        }
        syncClient();
        client.runTick();
    }

    /**
     * Stands in for the connection: the client's level mirrors the local player's server level
     * (time, blocks each tick, entities made, moved and dropped by id), and the client's player
     * is the local server player.
     */
    public static void syncClient() {
        // Does nothing before the first join.
        if (local == null) return;
        // Looks the player up by UUID on every call; if he is no longer on the server, the client
        // view is left as it was.
        ServerPlayer me = server.m_6846_().m_11259_(local.m_20148_());
        if (me == null) return;
        local = me;
        ServerLevel level = me.m_284548_();
        ClientLevel view = client.f_91073_;
        // The client level is rebuilt when there is none, when the dimension changed, or when the
        // client player's entity id no longer equals the server player's id, as after a respawn.
        if (view == null || view.m_46472_() != level.m_46472_() || client.f_91074_.m_19879_() != me.m_19879_()) {
            view = new ClientLevel(level.m_46472_());
            view.mirrorBlocks(level);
            LocalPlayer player = new LocalPlayer(client, view, me.m_36316_());
            // The local client player takes the server player's entity id, so the id lookup in the
            // loop below finds it and copies into it rather than adding a RemotePlayer for him.
            player.m_20234_(me.m_19879_());
            copy(me, player);
            view.m_7967_(player);
            client.setLevel(view, player);
        }
        view.setGameTime(level.m_46467_());
        // Iterates a copy so removing entities does not change the list being walked; client
        // entities whose id the server level no longer has are dropped.
        for (Entity e : List.copyOf(view.entityList()))
            if (level.m_6815_(e.m_19879_()) == null) view.removeEntity(e);
        for (Entity e : List.copyOf(level.entityList())) {
            Entity c = view.m_6815_(e.m_19879_());
            if (c == null) {
                // Other players become RemotePlayers; other entities are made from their type in
                // the client level, and when that gives null the entity is skipped and tried again
                // on the next sync.
                c = e instanceof ServerPlayer p ? new RemotePlayer(view, p.m_36316_()) : e.m_6095_().m_20615_(view);
                if (c == null) continue;
                c.m_20234_(e.m_19879_());
                c.m_20084_(e.m_20148_());
                // The new entity is placed at the server position before copy runs, so copy's
                // saved previous position is that position and not the entity's starting default.
                c.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                view.m_7967_(c);
            }
            copy(e, c);
        }
    }

    private static void copy(Entity from, Entity to) {
        // The previous position is saved from the target's current position before it moves; e.g.
        // a target at x=1 copying a source at x=2 ends with previous x 1 and current x 2.
        to.f_19854_ = to.m_20185_();
        to.f_19855_ = to.m_20186_();
        to.f_19856_ = to.m_20189_();
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.m_146926_(from.m_146909_());
        to.m_20256_(from.m_20184_());
        to.m_20260_(from.m_6144_());
        to.m_6858_(from.m_20142_());
        // Only when both sides are living: the base value of the max-health attribute is set to
        // the source's max first, then the current health is copied.
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.m_21051_(Attributes.f_22276_).m_22100_(a.m_21233_());
            b.m_21153_(a.m_21223_());
        }
    }

    /** Stops the server (players out, data saved); the client leaves its level and ticks once without it. */
    public static void stop() {
        // Safe to call twice; the second call returns here.
        if (server == null) return;
        server.m_7041_();
        server = null;
        // With local and localClient cleared, the next join's first player becomes the local
        // player again.
        local = null;
        SimpleChannel.localClient = null;
        if (client != null) {
            client.setLevel(null, null);
            client.runTick(); // the client keeps ticking on the title screen: its handlers see the level gone
            // The singleplayer server is cleared only after the client's tick without a level, so
            // that tick still runs with the server attached.
            client.setSingleplayerServer(null);
        }
    }
}
