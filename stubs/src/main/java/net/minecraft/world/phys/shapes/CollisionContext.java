// Stand-in for Minecraft 1.20.1's CollisionContext: who is colliding (for shapes that depend on it).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.FluidState;

public interface CollisionContext {
    static CollisionContext m_82749_() { return EntityCollisionContext.f_82868_; }
    static CollisionContext m_82750_(Entity entity) { return new EntityCollisionContext(entity); }

    boolean m_6226_();
    boolean m_6513_(VoxelShape shape, BlockPos pos, boolean defaultValue);
    boolean m_7142_(Item item);
    boolean m_203682_(FluidState above, FluidState fluid);
}
