// Stand-in for Minecraft 1.20.1's BarrelBlockEntity: a 27-slot loot-capable container.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends RandomizableContainerBlockEntity {
    /**
     * Opening plays no sound and sets no open state here.
     */
    public BarrelBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58934_, pos, state, 27); }
    @Override protected Component m_6820_() { return Component.m_237115_("container.barrel"); }
}
