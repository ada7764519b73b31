// Stand-in for Minecraft 1.20.1's WorldGenRegion: the area around a chunk being generated, reading and writing straight through to its ServerLevel.
package net.minecraft.server.level;

import com.mojang.logging.LogUtils;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import org.slf4j.Logger;

public class WorldGenRegion implements WorldGenLevel {
    static final Logger f_9474_ = LogUtils.getLogger();
    final int f_9478_;
    final ServerLevel f_9479_;
    final RandomSource f_9482_;
    private final ChunkPos center;

    public WorldGenRegion(ServerLevel level, ChunkPos center, int size) {
        this.f_9479_ = level; this.center = center; this.f_9478_ = size;
        this.f_9482_ = RandomSource.m_216335_(level.m_7328_() ^ center.m_45588_());
    }

    public ChunkPos m_143488_() { return center; }
    @Override public ServerLevel m_6018_() { return f_9479_; }
    @Override public long m_7328_() { return f_9479_.m_7328_(); }
    @Override public RandomSource m_213780_() { return f_9482_; }
    @Override public MinecraftServer m_7654_() { return f_9479_.m_7654_(); }
    @Override public RegistryAccess m_9598_() { return f_9479_.m_9598_(); }
    @Override public boolean m_5776_() { return false; }
    @Override public long m_8044_() { return f_9479_.m_8044_(); }
    @Override public int m_141937_() { return f_9479_.m_141937_(); }
    @Override public int m_141928_() { return f_9479_.m_141928_(); }

    @Override public BlockState m_8055_(BlockPos pos) { return f_9479_.m_8055_(pos); }
    @Override public FluidState m_6425_(BlockPos pos) { return f_9479_.m_6425_(pos); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return f_9479_.m_7702_(pos); }
    @Override public ChunkAccess m_6325_(int x, int z) { return f_9479_.m_6325_(x, z); }
    @Override public boolean m_7232_(int x, int z) { return Math.max(Math.abs(x - center.f_45578_), Math.abs(z - center.f_45579_)) <= f_9478_; }
    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return f_9479_.m_6924_(type, x, z); }

    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return f_9479_.m_7731_(pos, state, flags); }
    @Override public boolean m_7471_(BlockPos pos, boolean moving) { return f_9479_.m_7471_(pos, moving); }
    @Override public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursion) { return f_9479_.m_7740_(pos, drop, breaker, recursion); }
    /**
     * Vanilla adds the entity to the chunk being generated, not the level; this stub puts it in
     * the ServerLevel at once.
     */
    @Override public boolean m_7967_(Entity entity) { return f_9479_.m_7967_(entity); }

    /**
     * Vanilla's WorldGenRegion returns an empty list from both entity queries; this stub queries
     * the level.
     */
    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { return f_9479_.m_6249_(except, box, filter); }
    @Override public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) { return f_9479_.m_142425_(test, box, filter); }
    @Override public List<? extends Player> m_6907_() { return f_9479_.m_6907_(); }
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
}
