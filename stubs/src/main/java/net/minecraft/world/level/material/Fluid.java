// Stand-in for Minecraft 1.20.1's Fluid: a fluid type with its states, its block and a plain tag set.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private final Set<TagKey<Fluid>> tags = new HashSet<>();

    public abstract FluidState m_76145_();
    public abstract boolean m_7444_(FluidState state);
    public abstract int m_7430_(FluidState state);
    /**
     * Fixed at 5 here; the game's Fluid leaves this delay abstract.
     */
    public int m_6718_(net.minecraft.world.level.LevelReader level) { return 5; }
    public void m_6292_(Level level, BlockPos pos, FluidState state) { }
    /**
     * Abstract in the game's Fluid; here it falls back to one fixed block's default state.
     */
    protected BlockState m_5804_(FluidState state) { return Blocks.f_50016_.m_49966_(); }
    public boolean m_6212_(Fluid other) { return other == this; }
    public boolean m_205067_(TagKey<Fluid> tag) {
        if (tags.contains(tag)) return true;
        ResourceLocation id = BuiltInRegistries.FLUID.m_7854_(this).isPresent() ? BuiltInRegistries.FLUID.m_7981_(this) : null;
        return id != null && BuiltInRegistries.FLUID.tagIds(tag).contains(id);
    }
    /** Plain: puts this fluid in a tag (the stand-in has no data packs). */
    public Fluid tag(TagKey<Fluid> key) { tags.add(key); return this; }
}
