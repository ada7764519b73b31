// Stand-in for Minecraft 1.20.1's FeaturePlaceContext: where and with what a feature is placed.
package net.minecraft.world.level.levelgen.feature;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final Optional<ConfiguredFeature<?, ?>> topFeature;
    private final WorldGenLevel f_159763_;
    private final ChunkGenerator generator;
    private final RandomSource f_159765_;
    private final BlockPos origin;
    private final FC config;

    public FeaturePlaceContext(Optional<ConfiguredFeature<?, ?>> topFeature, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin, FC config) {
        this.topFeature = topFeature; this.f_159763_ = level; this.generator = generator; this.f_159765_ = random; this.origin = origin; this.config = config;
    }
    /** Plain: a context without a configured feature or chunk generator. */
    public FeaturePlaceContext(WorldGenLevel level, RandomSource random, BlockPos origin, FC config) { this(Optional.empty(), level, null, random, origin, config); }

    public Optional<ConfiguredFeature<?, ?>> m_190935_() { return topFeature; }
    public WorldGenLevel m_159774_() { return f_159763_; }
    /**
     * This stub adds a four-argument constructor that leaves the generator null, so a context
     * built with it returns null here; Forge's class has no such constructor.
     */
    public ChunkGenerator m_159775_() { return generator; }
    public RandomSource m_225041_() { return f_159765_; }
    public BlockPos m_159777_() { return origin; }
    public FC m_159778_() { return config; }
}
