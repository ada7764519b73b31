/*
 * Declares the mod's Forge deferred registers for blocks, items and world-gen features under the
 * "reauthgreed" namespace. Three lunar blocks go through block(), which adds a matching BlockItem
 * for each one, and a crater feature backed by CraterFeature is added directly. None of these
 * objects exist until the registers are processed.
 */
package com.alvevo.greed;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Lunar blocks and the crater feature.
 *   - MOON_DUST / MOON_ROCK / MOON_BASALT — plain blocks, each with a
 *     BlockItem registered under the same name.
 *   - CRATER — the crater world-gen feature (see CraterFeature).
 */
public final class GreedBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "reauthgreed");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "reauthgreed");
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "reauthgreed");

    /**
     * Dust uses a single strength value, whereas rock and basalt share two-value strength and the
     * extra property call, and differ only in map colour and sound.
     */
    public static final RegistryObject<Block> MOON_DUST = block("moon_dust",
            BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283779_).m_60978_(0.6F)
                    .m_60918_(SoundType.f_56746_));

    public static final RegistryObject<Block> MOON_ROCK = block("moon_rock",
            BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60913_(1.5F, 6.0F)
                    .m_60999_().m_60918_(SoundType.f_154659_));

    public static final RegistryObject<Block> MOON_BASALT = block("moon_basalt",
            BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283818_).m_60913_(1.5F, 6.0F)
                    .m_60999_().m_60918_(SoundType.f_56718_));

    /** The crater world-gen feature. */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> CRATER =
            FEATURES.register("crater", () -> new CraterFeature(NoneFeatureConfiguration.f_67815_));

    private GreedBlocks() {
    }

    /**
     * Registers the block and an item under the same name and returns the block handle. For
     * example, "moon_rock" yields both a block and an item with that name.
     */
    private static RegistryObject<Block> block(String name, BlockBehaviour.Properties props) {
        RegistryObject<Block> block = BLOCKS.register(name, () -> new Block(props));
        // block.get() is read inside the item supplier, so it resolves only when items are built,
        // after blocks are registered.
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }
}
