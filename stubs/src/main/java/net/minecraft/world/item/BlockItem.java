// Stand-in for Minecraft 1.20.1's BlockItem: an item that stands for a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public final Block f_40563_;
    public BlockItem(Block block, Properties p) { super(p); this.f_40563_ = block; }
    public Block m_40614_() { return f_40563_; }
    /**
     * The game asks the block for this id instead.
     */
    @Override public String m_5524_() { return "block." + id().m_135827_() + "." + id().m_135815_(); }
}
