// Stand-in for Minecraft 1.20.1's Level: blocks in a long-keyed map over a flat base (stone up to y=63), block entities, fluid ticks, entities in a list, game time, sounds and particles recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final GameRules ownRules = new GameRules();
    private DamageSources f_268497_;
    protected long gameTime, dayTime;
    public BlockPos spawnPos;

    /** Build range (dimension type's min_y and height). */
    protected int minY = -64, height = 384;
    /** Flat base, bottom up from minY (the overworld: stone up to y=63); air above; an empty array is a void. */
    protected BlockState[] layers;

    protected final Map<Long, BlockState> blocks = new HashMap<>();
    protected final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<Long, Integer> sectionWrites = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final PriorityQueue<long[]> fluidTicks = new PriorityQueue<>((a, b) -> Long.compare(a[0], b[0]) != 0 ? Long.compare(a[0], b[0]) : Long.compare(a[2], b[2]));
    private long tickOrder;

    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();

    /** What was played or shown in this level, one line each, for the host and tests to read. */
    public final List<String> sounds = new ArrayList<>();
    public final List<String> particles = new ArrayList<>();
    public final List<String> events = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        BlockState[] stone = new BlockState[63 - minY + 1];
        java.util.Arrays.fill(stone, Blocks.f_50069_.m_49966_());
        setLayers(stone);
    }

    /** Sets the flat base, bottom up from the minimum build height, and puts the spawn on top of it. */
    public void setLayers(BlockState... bottomUp) {
        this.layers = bottomUp.clone();
        this.spawnPos = new BlockPos(0, Math.max(groundTop() + 1, minY), 0);
    }
    /** Plain: makes this level's blocks a copy of another's (build range, base, written blocks; no block entities), as a client mirrors its server. */
    public void mirrorBlocks(Level from) {
        minY = from.minY; height = from.height; layers = from.layers;
        blocks.clear(); blocks.putAll(from.blocks);
        columnTop.clear(); columnTop.putAll(from.columnTop);
        sectionWrites.clear(); sectionWrites.putAll(from.sectionWrites);
        chunks.clear();
    }

    /** The highest y of the flat base (below the minimum build height when the base is empty). */
    public int groundTop() { return minY + layers.length - 1; }

    // ---- identity, time, rules
    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    @Override public long m_8044_() { return dayTime; }
    public void setGameTime(long t) { gameTime = t; }
    public void m_104746_(long t) { dayTime = t; }
    /**
     * Day is read from the clock alone, in every dimension, so dayTime 13000 gives night.
     * Minecraft instead uses the sky darkness and never treats a fixed-time dimension as day.
     */
    public boolean m_46461_() { long t = dayTime % 24000L; return t < 12542L || t > 23460L; }
    public boolean m_46462_() { return !m_46461_(); }
    /**
     * There is no weather in this stub: rain, thunder and rain at a position are always false.
     */
    public boolean m_46471_() { return false; }
    public boolean m_46470_() { return false; }
    public boolean m_46758_(BlockPos pos) { return false; }
    public GameRules m_46469_() { MinecraftServer s = m_7654_(); return s != null ? s.m_129900_() : ownRules; }
    public BlockPos m_220360_() { return spawnPos; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    @Override public MinecraftServer m_7654_() { return null; }
    @Override public RegistryAccess m_9598_() { MinecraftServer s = m_7654_(); return s != null ? s.m_206579_() : RegistryAccess.builtin(); }
    public DamageSources m_269111_() { if (f_268497_ == null) f_268497_ = new DamageSources(m_9598_()); return f_268497_; }
    public abstract ChunkSource m_7726_();
    @Override public void close() { }
    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }

    // ---- height
    @Override public int m_141937_() { return minY; }
    @Override public int m_141928_() { return height; }

    // ---- blocks
    protected BlockState baseState(int x, int y, int z) {
        int i = y - minY;
        return i >= 0 && i < layers.length ? layers[i] : Blocks.f_50016_.m_49966_();
    }

    /** Called before a chunk's blocks are read or written (ServerLevel places its dimension's features there once). */
    protected void ensureDecorated(int chunkX, int chunkZ) { }

    @Override public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        ensureDecorated(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        BlockState s = blocks.get(pos.m_121878_());
        return s != null ? s : baseState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    /**
     * The flags are ignored. Unlike Minecraft, no neighbour notifications, shape updates or client
     * syncs follow; only the old block's removal hook, the new block's placement hook and nearby
     * fluid ticks run.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos) || state == null) return false;
        pos = pos.m_7949_();
        ensureDecorated(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long key = pos.m_121878_();
        if (blocks.put(key, state) == null) sectionWrites.merge(sectionKey(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4), 1, Integer::sum);
        long col = columnKey(pos.m_123341_(), pos.m_123343_());
        columnTop.merge(col, pos.m_123342_(), Math::max);
        if (old.m_60734_() != state.m_60734_()) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
            BlockEntity gone = blockEntities.remove(key);
            if (gone != null) gone.m_7651_();
        }
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(key);
            if (be == null) {
                be = eb.m_142194_(pos, state);
                if (be != null) { be.m_142339_(this); blockEntities.put(key, be); }
            } else be.m_155250_(state);
        }
        if (old.m_60734_() != state.m_60734_()) state.m_60734_().m_6807_(state, this, pos, old, false);
        if (!f_46443_) scheduleFluidTicks(pos);
        return true;
    }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    @Override public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, m_6425_(pos).m_76188_(), 3); }

    @Override public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursion) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        FluidState fluid = state.m_60819_();
        m_46796_(2001, pos, Block.m_49956_(state));
        if (!f_46443_) {
            SoundEvent sound = state.m_60827_().m_56775_();
            m_5594_(null, pos, sound, SoundSource.BLOCKS, 1.0F, 0.8F);
        }
        if (drop && !f_46443_ && fluid.m_76178_()) {
            // One stack of the block's own item drops instead of its loot table, so stone drops
            // stone where Minecraft gives cobblestone. The recursion argument is ignored.
            ItemStack stack = new ItemStack(state.m_60734_().m_5456_());
            if (!stack.m_41619_()) m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
        }
        return m_7731_(pos, fluid.m_76188_(), 3);
    }

    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_().m_121878_(), be);
    }
    public void m_46747_(BlockPos pos) { BlockEntity be = blockEntities.remove(pos.m_121878_()); if (be != null) be.m_7651_(); }
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { }
    /**
     * Neighbours get no neighborChanged calls, unlike Minecraft. Only fluid ticks at and around
     * the position are scheduled, and only on the server.
     */
    public void m_46672_(BlockPos pos, Block block) { if (!f_46443_) scheduleFluidTicks(pos); }
    public void m_6289_(BlockPos pos, Block block) { m_46672_(pos, block); }

    private static long columnKey(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }
    private static long sectionKey(int sx, int sy, int sz) { return BlockPos.m_121882_(sx, sy, sz); }

    /** Whether a 16x16x16 section holds nothing but air (fast when nothing was written there). */
    public boolean sectionHasOnlyAir(int cx, int sy, int cz) {
        ensureDecorated(cx, cz);
        boolean baseAir = (sy << 4) > groundTop();
        if (baseAir && !sectionWrites.containsKey(sectionKey(cx, sy, cz))) return true;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++)
            if (!m_8055_(p.m_122178_((cx << 4) + x, (sy << 4) + y, (cz << 4) + z)).m_60795_()) return false;
        return true;
    }

    // ---- chunks and heights
    @Override public LevelChunk m_6325_(int x, int z) { return chunks.computeIfAbsent(columnKey(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    /**
     * Every chunk counts as loaded, so nothing is ever skipped as an unloaded chunk would be.
     */
    @Override public boolean m_7232_(int x, int z) { return true; }

    /** The first y above the highest block the heightmap kind counts (the bottom of the world when there is none). */
    @Override public int m_6924_(Heightmap.Types type, int x, int z) {
        ensureDecorated(x >> 4, z >> 4);
        Integer written = columnTop.get(columnKey(x, z));
        int top = Math.min(m_151558_() - 1, Math.max(written == null ? Integer.MIN_VALUE : written, groundTop()));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = top; y >= m_141937_(); y--) if (type.m_64299_().test(m_8055_(p.m_122178_(x, y, z)))) return y + 1;
        return m_141937_();
    }

    // ---- fluids
    private void scheduleFluidTicks(BlockPos pos) {
        scheduleFluid(pos);
        for (Direction d : Direction.values()) scheduleFluid(pos.m_121945_(d));
    }
    private void scheduleFluid(BlockPos pos) {
        FluidState f = m_6425_(pos);
        if (f.m_76178_()) return;
        for (long[] t : fluidTicks) if (t[1] == pos.m_121878_()) return;
        fluidTicks.add(new long[]{gameTime + f.m_76152_().m_6718_(this), pos.m_121878_(), tickOrder++});
    }
    /** Runs the fluid ticks that are due (a flowing fluid spreads or dries up). */
    protected void tickFluids() {
        int budget = 65536;
        while (!fluidTicks.isEmpty() && fluidTicks.peek()[0] <= gameTime && budget-- > 0) {
            BlockPos pos = BlockPos.m_122022_(fluidTicks.poll()[1]);
            FluidState f = m_6425_(pos);
            if (!f.m_76178_()) f.m_76163_(this, pos);
        }
    }
    public int pendingFluidTicks() { return fluidTicks.size(); }

    // ---- entities
    @Override public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_() || entitiesById.containsKey(entity.m_19879_())) return false;
        if (entity.m_9236_() != this) entity.m_284535_(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        onEntityAdded(entity);
        return true;
    }
    protected void onEntityAdded(Entity entity) { }
    protected void onEntityRemoved(Entity entity) { }

    /** Takes the entity out of this level's lists (it is not marked removed). */
    public void removeEntity(Entity entity) {
        if (entitiesById.remove(entity.m_19879_()) == null) return;
        entities.remove(entity);
        entitiesByUuid.remove(entity.m_20148_(), entity);
        onEntityRemoved(entity);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }
    /** Drops entities marked removed. */
    protected void purgeRemoved() {
        for (Entity e : new ArrayList<>(entities)) if (e.m_213877_()) removeEntity(e);
    }
    public List<Entity> entityList() { return entities; }
    public Entity m_6815_(int id) { return entitiesById.get(id); }
    public Entity entityByUuid(UUID id) { return entitiesByUuid.get(id); }

    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e == except || e.m_213877_() || !e.m_20191_().m_82381_(box)) continue;
            if (filter == null || filter.test(e)) out.add(e);
        }
        return out;
    }
    @Override public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.m_213877_() || !e.m_20191_().m_82381_(box)) continue;
            T t = test.m_141992_(e);
            if (t != null && (filter == null || filter.test(t))) out.add(t);
        }
        return out;
    }
    @Override public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    // ---- sounds, particles, explosions
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(String.format(java.util.Locale.ROOT, "%s %s %.2f %.2f %.2f %.2f %.2f", sound == null ? "?" : sound.m_11660_(), source == null ? "master" : source.m_12676_(), x, y, z, volume, pitch));
    }
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_6269_(Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, at.m_20185_(), at.m_20186_(), at.m_20189_(), sound, source, volume, pitch);
    }
    public void m_245803_(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except instanceof Player p ? p : null, pos, sound, source, volume, pitch);
    }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { }
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(String.format(java.util.Locale.ROOT, "%s %.2f %.2f %.2f", particle, x, y, z));
    }
    public void m_6485_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) { m_7106_(particle, x, y, z, dx, dy, dz); }
    @Override public void m_5898_(Player except, int type, BlockPos pos, int data) { events.add(type + " " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + " " + data); }
    public void m_7605_(Entity entity, byte event) { }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction how) {
        return m_255391_(source, x, y, z, radius, false, how);
    }
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction how) {
        return m_254877_(source, null, null, x, y, z, radius, fire, how);
    }
    public Explosion m_254877_(Entity source, DamageSource damage, Object calculator, double x, double y, double z, float radius, boolean fire, ExplosionInteraction how) {
        Explosion.BlockInteraction blocks = switch (how) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            // BLOCK explosions are plain DESTROY here. In Minecraft 1.20.1, BLOCK and MOB
            // explosions become DESTROY_WITH_DECAY while blockExplosionDropDecay and
            // mobExplosionDropDecay are on, as they are by default, and only TNT defaults to
            // DESTROY.
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY;
            case MOB -> m_46469_().m_46207_(GameRules.f_46132_) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
        };
        Explosion explosion = new Explosion(this, source, damage, x, y, z, radius, fire, blocks);
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Start(this))) return explosion;
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }
}
