/*
 * Carves a bowl-shaped crater with a raised rim into generated terrain around the origin. A random
 * radius, usually 3 to 7 and with a 15% chance 7 to 10, sets the depth, the rim height and how far
 * out the scan reaches. Each column within 1.4 radii is judged by its distance ratio d: below 1 it
 * is dug out, otherwise a rim is stacked on top.
 */
package com.alvevo.greed;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class CraterFeature extends Feature<NoneFeatureConfiguration> {
    public CraterFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource rng = context.m_225041_();
        BlockPos origin = context.m_159777_();

        float radius = rng.m_188501_() < 0.15f
                ? 7f + rng.m_188501_() * 3f
                : 3f + rng.m_188501_() * 4f;
        float depth = radius * (0.32f + rng.m_188501_() * 0.12f);
        float rimHeight = Math.max(1f, radius * 0.18f);
        // Rounded up so the square scan covers the whole rim band, e.g. radius 5 gives reach 7.
        int reach = (int) Math.ceil(radius * 1.4f);

        BlockState dust = GreedBlocks.MOON_DUST.get().m_49966_();
        BlockState rock = GreedBlocks.MOON_ROCK.get().m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();

        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                float d = (float) Math.sqrt(dx * dx + dz * dz) / radius;
                if (d > 1.4f) continue;
                int x = origin.m_123341_() + dx, z = origin.m_123343_() + dz;
                // The heightmap gives the first free height, so one less is the topmost surface
                // block.
                int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;

                if (d < 1f) {
                    // Crater floor: a bowl is dug out, deepest at the centre,
                    // and lined with dust over rock.
                    int floor = top - Math.round(depth * (1f - d * d));
                    // Depth follows 1 - d², so with depth 2, d=0.5 digs round(1.5)=2 blocks.
                    for (int y = top; y > floor; y--)
                        level.m_7731_(at.m_122178_(x, y, z), air, 2);
                    level.m_7731_(at.m_122178_(x, floor, z), dust, 2);
                    // Rock under the dust is placed only when that block lies above the level's
                    // minimum height.
                    if (floor - 1 > level.m_141937_())
                        level.m_7731_(at.m_122178_(x, floor - 1, z), rock, 2);
                } else {
                    // Rim: a raised lip tapering out to the ground, jittered
                    // so it does not read as drawn with a compass.
                    float t = 1f - (d - 1f) / 0.4f;
                    // t falls from 1 at the crater edge to 0 at d=1.4. Jitter of ±0.3 can round up
                    // to zero or below, leaving that column bare.
                    int up = Math.round(rimHeight * t * t + (rng.m_188501_() - 0.5f) * 0.6f);
                    for (int k = 1; k <= up; k++)
                        level.m_7731_(at.m_122178_(x, top + k, z), k == up ? dust : rock, 2);
                }
            }
        }
        return true;
    }
}
