// Stand-in for Minecraft 1.20.1's BlockTags: block tag keys; vanilla contents bound here (data/<ns>/tags/blocks/ JSON adds more).
package net.minecraft.tags;

import java.util.Arrays;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() { }
    public static final TagKey<Block> f_144274_ = create("dirt", "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
    /**
     * Vanilla's mineable/pickaxe tag holds far more, such as stone slabs, stairs and the other
     * deepslate ores, so lookups in this stub miss those.
     */
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe", "stone", "granite", "diorite", "andesite", "cobblestone", "mossy_cobblestone",
            "deepslate", "cobbled_deepslate", "tuff", "calcite", "sandstone", "red_sandstone", "netherrack", "basalt", "blackstone", "end_stone", "obsidian",
            "crying_obsidian", "bricks", "stone_bricks", "coal_ore", "iron_ore", "gold_ore", "diamond_ore", "emerald_ore", "lapis_ore", "redstone_ore", "copper_ore",
            "deepslate_coal_ore", "deepslate_iron_ore", "deepslate_gold_ore", "deepslate_diamond_ore", "iron_block", "gold_block", "diamond_block",
            "amethyst_block", "terracotta", "prismarine", "purpur_block", "quartz_block", "smooth_stone", "furnace", "anvil", "ice", "packed_ice", "blue_ice");

    private static TagKey<Block> create(String name, String... vanilla) {
        TagKey<Block> tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name));
        BuiltInRegistries.BLOCK.bindTag(tag, Arrays.stream(vanilla).map(ResourceLocation::new).toList());
        return tag;
    }
}
