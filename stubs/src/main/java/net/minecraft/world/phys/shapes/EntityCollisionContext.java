// Stand-in for Minecraft 1.20.1's EntityCollisionContext: the colliding entity's feet height, sneaking, held item and fluid walking.
package net.minecraft.world.phys.shapes;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.FluidState;

public class EntityCollisionContext implements CollisionContext {
    protected static final CollisionContext f_82868_ = new EntityCollisionContext(false, -Double.MAX_VALUE, ItemStack.f_41583_, f -> false, null) {
        @Override public boolean m_6513_(VoxelShape shape, BlockPos pos, boolean defaultValue) { return defaultValue; }
    };
    private final boolean descending;
    private final double entityBottom;
    private final ItemStack heldItem;
    private final Predicate<FluidState> canStandOnFluid;
    private final Entity f_166002_;

    protected EntityCollisionContext(boolean descending, double entityBottom, ItemStack heldItem, Predicate<FluidState> canStandOnFluid, Entity entity) {
        this.descending = descending; this.entityBottom = entityBottom; this.heldItem = heldItem; this.canStandOnFluid = canStandOnFluid; this.f_166002_ = entity;
    }
    @Deprecated
    protected EntityCollisionContext(Entity entity) {
        this(entity.m_6144_(), entity.m_20186_(), entity instanceof LivingEntity l ? l.m_21205_() : ItemStack.f_41583_,
                fluidWalker(entity), entity);
    }
    private static Predicate<FluidState> fluidWalker(Entity entity) {
        if (entity instanceof LivingEntity living) return living::m_203441_;
        return f -> false;
    }

    @Override public boolean m_7142_(Item item) { return heldItem.m_150930_(item); }
    @Override public boolean m_203682_(FluidState above, FluidState fluid) { return canStandOnFluid.test(fluid) && !above.m_76152_().m_6212_(fluid.m_76152_()); }
    @Override public boolean m_6226_() { return descending; }
    @Override public boolean m_6513_(VoxelShape shape, BlockPos pos, boolean defaultValue) { return entityBottom > pos.m_123342_() + shape.m_83297_(Direction.Axis.Y) - 1.0E-5F; }
    public Entity m_193113_() { return f_166002_; }
}
