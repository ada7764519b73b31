// Stand-in for Minecraft 1.20.1's BarrelBlock: a block carrying a 27-slot barrel block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlock extends Block implements EntityBlock {
    /**
     * No facing or open properties here, unlike Minecraft's barrel.
     */
    public BarrelBlock(Properties props) { super(props); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BarrelBlockEntity(pos, state); }
}
