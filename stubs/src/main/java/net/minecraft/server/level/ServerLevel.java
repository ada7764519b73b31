// Stand-in for Minecraft 1.20.1's ServerLevel: a Level on the server; flat base and build range read from the dimension's JSON, entities ticked, sounds and particles sent to nearby players' record lists (particles also made on the client's player's client level), saved data in the world folder.
package net.minecraft.server.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ForcedChunksSavedData;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.network.simple.SimpleChannel;
import org.slf4j.Logger;

public class ServerLevel extends Level implements WorldGenLevel {
    static final Logger f_8566_ = LogUtils.getLogger();
    final MinecraftServer f_8548_;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ResourceLocation dimensionType;
    private Long fixedTime;
    private long seed;
    /** Village centres: isVillage is true within 48 blocks of one. */
    public final List<BlockPos> villages = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { this(server, dimension, dimension.m_135782_()); }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ResourceLocation dimensionType) {
        this(server, dimension, dimensionType, dataDir(server, dimension));
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ResourceLocation dimensionType, Path dataDir) {
        super(dimension, false);
        this.f_8548_ = server;
        this.dimensionType = dimensionType;
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(dataDir == null ? null : dataDir.toFile());
        readDimensionType(dimensionType);
        readGenerator(dimension.m_135782_());
    }

    private static Path dataDir(MinecraftServer server, ResourceKey<Level> dimension) {
        if (server == null) return null;
        Path root = server.m_129843_(LevelResource.f_78182_);
        if (dimension.equals(Level.f_46428_)) return root.resolve("data");
        ResourceLocation id = dimension.m_135782_();
        return root.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_()).resolve("data");
    }

    private static JsonObject readJson(String path) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : ServerLevel.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            f_8566_.warn("Cannot read {}: {}", path, e.toString());
            return null;
        }
    }

    /** min_y, height and fixed_time from data/<ns>/dimension_type/<path>.json (vanilla types keep the overworld's). */
    private void readDimensionType(ResourceLocation type) {
        JsonObject json = readJson("data/" + type.m_135827_() + "/dimension_type/" + type.m_135815_() + ".json");
        if (json == null) return;
        if (json.has("min_y")) minY = json.get("min_y").getAsInt();
        if (json.has("height")) height = json.get("height").getAsInt();
        if (json.has("fixed_time")) { fixedTime = json.get("fixed_time").getAsLong(); dayTime = fixedTime; }
    }

    /** A flat generator's layers from data/<ns>/dimension/<path>.json become the base; without one the overworld's stone stays. */
    private void readGenerator(ResourceLocation id) {
        JsonObject json = readJson("data/" + id.m_135827_() + "/dimension/" + id.m_135815_() + ".json");
        if (json == null || !json.has("generator")) {
            // Without a flat generator the base is stone from the build floor to y 63, e.g. min_y
            // -64 gives 63 + 64 + 1 = 128 layers; no terrain generation runs as in the game.
            BlockState[] stone = new BlockState[Math.max(0, 63 - minY + 1)];
            java.util.Arrays.fill(stone, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
            setLayers(stone);
            return;
        }
        JsonObject gen = json.getAsJsonObject("generator");
        List<BlockState> layers = new ArrayList<>();
        if (gen.has("settings") && gen.getAsJsonObject("settings").has("layers")) {
            for (JsonElement e : gen.getAsJsonObject("settings").getAsJsonArray("layers")) {
                JsonObject layer = e.getAsJsonObject();
                ResourceLocation blockId = new ResourceLocation(layer.get("block").getAsString());
                BlockState state = BuiltInRegistries.BLOCK.m_7804_(blockId) ? BuiltInRegistries.BLOCK.m_7745_(blockId).m_49966_() : null;
                if (state == null) f_8566_.warn("Dimension {}: unknown block {} in its layers", id, blockId);
                // An unknown block becomes stone with a warning, where the game would fail to
                // decode the dimension.
                for (int i = 0; i < layer.get("height").getAsInt(); i++) layers.add(state != null ? state : net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
            }
        }
        setLayers(layers.toArray(new BlockState[0]));
        JsonObject settings = gen.has("settings") ? gen.getAsJsonObject("settings") : null;
        if (settings != null && settings.has("features") && settings.get("features").getAsBoolean() && settings.has("biome")) readFeatures(new ResourceLocation(settings.get("biome").getAsString()));
    }

    /** One placed feature of the biome: the feature, how rare (1 in chance chunks) and which heightmap puts it on the ground. */
    private record Placed(ResourceLocation feature, int chance, Heightmap.Types heightmap) { }
    private final List<Placed> placed = new ArrayList<>();
    private final java.util.Set<Long> decorated = new java.util.HashSet<>();
    private boolean decorating;

    /** The biome's features (data/<ns>/worldgen/biome, placed_feature, configured_feature); only rarity_filter, in_square and heightmap placements and configs without settings are understood. */
    private void readFeatures(ResourceLocation biome) {
        JsonObject b = readJson("data/" + biome.m_135827_() + "/worldgen/biome/" + biome.m_135815_() + ".json");
        if (b == null || !b.has("features")) return;
        for (JsonElement step : b.getAsJsonArray("features")) for (JsonElement ref : step.getAsJsonArray()) {
            ResourceLocation pid = new ResourceLocation(ref.getAsString());
            JsonObject pf = readJson("data/" + pid.m_135827_() + "/worldgen/placed_feature/" + pid.m_135815_() + ".json");
            if (pf == null || !pf.get("feature").isJsonPrimitive()) continue;
            ResourceLocation cid = new ResourceLocation(pf.get("feature").getAsString());
            JsonObject cf = readJson("data/" + cid.m_135827_() + "/worldgen/configured_feature/" + cid.m_135815_() + ".json");
            if (cf == null) continue;
            int chance = 1;
            Heightmap.Types map = Heightmap.Types.WORLD_SURFACE_WG;
            if (pf.has("placement")) for (JsonElement pe : pf.getAsJsonArray("placement")) {
                JsonObject p = pe.getAsJsonObject();
                String type = p.get("type").getAsString();
                if (type.endsWith("rarity_filter")) chance = p.get("chance").getAsInt();
                if (type.endsWith("heightmap")) map = Heightmap.Types.valueOf(p.get("heightmap").getAsString());
            }
            placed.add(new Placed(new ResourceLocation(cf.get("type").getAsString()), chance, map));
        }
    }

    /** Places the dimension's features in a chunk the first time anything reads or writes it. */
    @Override protected void ensureDecorated(int cx, int cz) {
        if (placed.isEmpty() || decorating) return;
        long key = net.minecraft.world.level.ChunkPos.m_45589_(cx, cz);
        if (!decorated.add(key)) return;
        decorating = true;
        try {
            // Randomness comes from this one seed formula with a single origin per placed feature,
            // so layouts differ from the game's, which seeds each feature separately and honours
            // count placements.
            RandomSource random = RandomSource.m_216335_(seed ^ key * 341873128712L ^ 132897987541L);
            WorldGenRegion region = new WorldGenRegion(this, new net.minecraft.world.level.ChunkPos(cx, cz), 1);
            for (Placed p : placed) {
                if (random.m_188503_(p.chance()) != 0) continue;
                @SuppressWarnings("unchecked")
                Feature<FeatureConfiguration> feature = (Feature<FeatureConfiguration>) BuiltInRegistries.FEATURE.m_7745_(p.feature());
                if (feature == null || !BuiltInRegistries.FEATURE.m_7804_(p.feature())) continue;
                int x = (cx << 4) + random.m_188503_(16), z = (cz << 4) + random.m_188503_(16);
                BlockPos origin = new BlockPos(x, m_6924_(p.heightmap(), x, z), z);
                // Every feature gets the empty configuration and a null chunk generator here,
                // whatever its configured_feature file holds.
                feature.m_142674_(new FeaturePlaceContext<>(java.util.Optional.empty(), region, null, random, origin, NoneFeatureConfiguration.f_67816_));
            }
        } finally {
            decorating = false;
        }
    }

    public ResourceLocation dimensionTypeId() { return dimensionType; }
    @Override public MinecraftServer m_7654_() { return f_8548_; }
    @Override public ServerLevel m_6018_() { return this; }
    @Override public long m_7328_() { return seed; }
    public void setSeed(long seed) { this.seed = seed; }
    @Override public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    /**
     * Here day time itself stays at fixed_time; in the game the day time keeps counting and only
     * the time of day is pinned.
     */
    @Override public long m_8044_() { return fixedTime != null ? fixedTime : dayTime; }

    // ---- ticking and saving
    public void m_8793_(BooleanSupplier haveTime) { tick(); }

    /** One tick: time moves on, due fluid ticks run, every entity ticks, removed entities are dropped. */
    public void tick() {
        gameTime++;
        if (fixedTime == null && m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        tickFluids();
        // Every entity of this level ticks here, passengers included and without regard to chunk
        // loading; the game ticks only entities in ticking chunks and ticks passengers through
        // their vehicle.
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_() || e.m_9236_() != this) continue;
            e.m_8119_();
        }
        purgeRemoved();
    }

    /** Writes dirty saved data to the world folder. */
    public void save() { if (dataStorage.dataFolder() != null) dataStorage.m_78151_(); }

    // ---- entities and players
    @Override protected void onEntityAdded(Entity entity) { if (entity instanceof ServerPlayer p && !players.contains(p)) players.add(p); }
    @Override protected void onEntityRemoved(Entity entity) { if (entity instanceof ServerPlayer p) players.remove(p); }
    public void m_8834_(ServerPlayer player) { m_7967_(player); }
    public void m_8622_(ServerPlayer player) { m_7967_(player); }
    public void m_8817_(ServerPlayer player) { m_7967_(player); }
    public void m_8845_(ServerPlayer player) { m_7967_(player); }
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) { player.m_142687_(reason); removeEntity(player); }

    @Override public List<ServerPlayer> m_6907_() { return players; }
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players) if (filter.test(p)) out.add(p);
        return out;
    }
    /**
     * Any player may be picked here; the game chooses only among living players.
     */
    public ServerPlayer m_8890_() { return players.isEmpty() ? null : players.get(f_46441_.m_188503_(players.size())); }
    public Entity m_8791_(UUID id) { return entityByUuid(id); }
    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities); }
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) { T t = test.m_141992_(e); if (t != null && filter.test(t)) out.add(t); }
        return out;
    }

    public boolean m_8802_(BlockPos pos) {
        // Distance is measured in straight blocks from listed centres; the game counts sections to
        // village points of interest instead.
        for (BlockPos v : villages) if (v.m_123331_(pos) <= 48 * 48) return true;
        return false;
    }

    // ---- forced chunks
    public boolean m_8602_(int x, int z, boolean add) {
        ForcedChunksSavedData data = dataStorage.m_164861_(ForcedChunksSavedData::m_151483_, ForcedChunksSavedData::new, ForcedChunksSavedData.FILE_ID);
        long key = net.minecraft.world.level.ChunkPos.m_45589_(x, z);
        boolean changed = add ? data.m_46116_().add(key) : data.m_46116_().remove(key);
        // No chunk is loaded and no forced ticket changes here, and an unchanged set keeps an
        // earlier dirty flag; the game loads the chunk, updates forced tickets and sets dirty to
        // exactly whether the set changed.
        data.m_77760_(changed || data.m_77764_());
        return changed;
    }
    public java.util.Set<Long> m_8902_() {
        ForcedChunksSavedData data = dataStorage.m_164858_(ForcedChunksSavedData::m_151483_, ForcedChunksSavedData.FILE_ID);
        return data == null ? java.util.Set.of() : data.m_46116_();
    }

    // ---- what players hear and see
    @Override public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.m_6263_(except, x, y, z, sound, source, volume, pitch);
        String line = sounds.get(sounds.size() - 1);
        // The range always follows the volume formula, 16 blocks or 16 times a volume above 1,
        // e.g. volume 2 reaches 32; the game uses a sound event's fixed range when it has one.
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer p : players) if (p != except && p.m_20275_(x, y, z) < range * range) p.sounds.add(line);
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        String line = particleLine(particle, x, y, z, count, dx, dy, dz, speed);
        particles.add(line);
        int sent = 0;
        for (ServerPlayer p : players) if (send(p, false, line, particle, x, y, z, count, dx, dy, dz, speed)) sent++;
        return sent;
    }
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        String line = particleLine(particle, x, y, z, count, dx, dy, dz, speed);
        particles.add(line);
        return send(player, force, line, particle, x, y, z, count, dx, dy, dz, speed);
    }
    /** The particles packet: recorded on the player; on the client's player's client level, made as its handler makes them. */
    private boolean send(ServerPlayer p, boolean force, String line, ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (p.m_9236_() != this) return false;
        double range = force ? 512.0 : 32.0;
        if (p.m_20275_(x, y, z) >= range * range) return false;
        p.particles.add(line);
        ClientLevel view = p.m_20148_().equals(SimpleChannel.localClient) ? Minecraft.m_91087_().f_91073_ : null;
        if (view == null || !view.m_46472_().equals(m_46472_())) return true;
        RandomSource r = view.f_46441_;
        if (count == 0) view.m_6485_(particle, force, x, y, z, speed * dx, speed * dy, speed * dz);
        for (int i = 0; i < count; i++)
            view.m_6485_(particle, force, x + r.m_188583_() * dx, y + r.m_188583_() * dy, z + r.m_188583_() * dz, r.m_188583_() * speed, r.m_188583_() * speed, r.m_188583_() * speed);
        return true;
    }
    private static String particleLine(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        ResourceLocation id = particle == null ? null : BuiltInRegistries.PARTICLE_TYPE.m_7981_(particle.m_6012_());
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f x%d spread %.2f %.2f %.2f speed %.2f", id, x, y, z, count, dx, dy, dz, speed);
    }
}
