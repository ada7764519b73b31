// Stand-in for Minecraft 1.20.1's ChestBlock: a block carrying a 27-slot chest block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block implements EntityBlock {
    /**
     * No facing, type or waterlogged states here, unlike Minecraft's chest.
     */
    public ChestBlock(Properties props) { super(props); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
