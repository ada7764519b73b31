// Stand-in for Minecraft 1.20.1's MinecraftServer: a world folder, its levels (overworld plus each data/*/dimension/*.json on the classpath), players, game rules, commands and a plain tick.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.*;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;

public class MinecraftServer implements CommandSource {
    public static final Logger f_129750_ = LogUtils.getLogger();
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    /** Dimension id -> its dimension type id, as the data files declare. */
    public final Map<ResourceLocation, ResourceLocation> dimensionTypes = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameRules gameRules = new GameRules();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands;
    public int f_129766_;
    private boolean running = true;
    /** System messages sent to the server console, for the host to print. */
    public final List<Component> console = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        ServerLifecycleHooks.setCurrentServer(this);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        // Every lifecycle event through ServerStartedEvent fires inside this constructor; at
        // ServerAboutToStartEvent no level, player list or command dispatcher exists yet.
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        levels.put(Level.f_46428_, createLevel(Level.f_46428_, new ResourceLocation("overworld")));
        // Levels come only from classpath files shaped data/<ns>/dimension/<name>.json, not from a
        // datapack registry; a file that fails to read still yields a level, typed by the
        // dimension's own id.
        for (String file : ModLoader.listResources("data/")) {
            String[] p = file.split("/");
            if (p.length != 4 || !p[2].equals("dimension") || !p[3].endsWith(".json")) continue;
            ResourceLocation id = new ResourceLocation(p[1], p[3].substring(0, p[3].length() - 5));
            ResourceLocation type = id;
            try (var in = MinecraftServer.class.getClassLoader().getResourceAsStream(file)) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("type")) type = new ResourceLocation(json.get("type").getAsString());
            } catch (Exception e) {
                f_129750_.warn("Cannot read dimension {}: {}", file, e.toString());
            }
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            if (levels.containsKey(key)) continue;
            dimensionTypes.put(id, type);
            levels.put(key, createLevel(key, type));
        }
        playerList = new PlayerList(this);
        commands = new Commands(Commands.CommandSelection.DEDICATED);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    private ServerLevel createLevel(ResourceKey<Level> key, ResourceLocation type) {
        return new ServerLevel(this, key, type);
    }

    public Path getWorldDir() { return worldDir; }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()); }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public Set<ResourceKey<Level>> m_129784_() { return levels.keySet(); }

    public PlayerList m_6846_() { return playerList; }

    public GameRules m_129900_() { return gameRules; }

    public net.minecraft.core.RegistryAccess m_206579_() { return net.minecraft.core.RegistryAccess.builtin(); }

    public GameProfileCache m_129927_() { return profileCache; }

    public Commands m_129892_() { return commands; }

    public int m_129921_() { return f_129766_; }

    public boolean m_129918_() { return running; }

    /** The console's command source: op level 4, no entity, in the overworld. */
    public CommandSourceStack m_129893_() {
        // The console source always sits at the origin here; the game puts it at the overworld's
        // spawn point.
        return new CommandSourceStack(this, Vec3.f_82478_, Vec2.f_82462_, m_129783_(), 4, "Server", Component.m_237113_("Server"), this, null);
    }

    @Override
    public void m_213846_(Component message) {
        console.add(message);
        f_129750_.info(message.getString());
    }

    /** Runs a typed command line as the console. */
    public int runCommand(String line) { return commands.m_230957_(m_129893_(), line); }

    /** One server tick: ServerTickEvent START, each level's tick between LevelTickEvents, ServerTickEvent END. */
    public void tickServer() {
        // Only the counter, events and level ticks run; the game's autosave, scheduled tasks and
        // connection ticking have no counterpart here.
        f_129766_++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : List.copyOf(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    /** Saves every level's data (saved data lives in each level's DimensionDataStorage). */
    public void saveAll() {
        playerList.m_11302_();
        for (ServerLevel level : levels.values()) level.save();
    }

    /** Stops: ServerStoppingEvent, players logged out, data saved, ServerStoppedEvent. */
    public void m_7041_() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.m_11313_();
        saveAll();
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }
}
