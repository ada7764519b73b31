// Stand-in for Forge 47's Tags: the forge: tags the mod reads (contents bound to vanilla ids, data JSON may add more).
package net.minecraftforge.common;

import java.util.Arrays;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        public static final TagKey<Block> ORES = tag("ores", "coal_ore", "iron_ore", "gold_ore", "diamond_ore", "emerald_ore", "lapis_ore",
                "redstone_ore", "copper_ore", "deepslate_coal_ore", "deepslate_iron_ore", "deepslate_gold_ore", "deepslate_diamond_ore",
                "deepslate_emerald_ore", "deepslate_lapis_ore", "deepslate_redstone_ore", "deepslate_copper_ore", "nether_gold_ore",
                "nether_quartz_ore", "ancient_debris");

        /**
         * Unlike Forge, which only creates the key and leaves its contents to data tags, this
         * binds the listed vanilla blocks when the class loads.
         */
        private static TagKey<Block> tag(String name, String... vanilla) {
            TagKey<Block> tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", name));
            BuiltInRegistries.BLOCK.bindTag(tag, Arrays.stream(vanilla).map(ResourceLocation::new).toList());
            return tag;
        }
    }
}
