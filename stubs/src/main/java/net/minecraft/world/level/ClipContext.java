// Stand-in for Minecraft 1.20.1's ClipContext: a ray segment and which block and fluid shapes stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from, to;
    public final Block f_45684_;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.f_45684_ = block; this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    public Vec3 m_45693_() { return to; }
    public Vec3 m_45702_() { return from; }
    public VoxelShape m_45694_(BlockState state, BlockGetter level, BlockPos pos) { return f_45684_.shape(state, level, pos, collisionContext); }
    public VoxelShape m_45698_(FluidState state, BlockGetter level, BlockPos pos) { return fluid.m_45731_(state) ? Shapes.m_83144_() : Shapes.m_83040_(); }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING;
        public VoxelShape shape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            if (state.m_60795_()) return Shapes.m_83040_();
            // VISUAL reads the outline shape here and FALLDAMAGE_RESETTING the collision shape of
            // every block; in the game VISUAL uses the visual shape and FALLDAMAGE_RESETTING only
            // counts blocks tagged as resetting fall damage.
            return this == COLLIDER || this == FALLDAMAGE_RESETTING ? state.m_60742_(level, pos, ctx) : state.m_60651_(level, pos, ctx);
        }
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;
        public boolean m_45731_(FluidState state) {
            if (state.m_76178_()) return false;
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.m_76170_();
                case ANY -> true;
                case WATER -> state.m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_ || state.m_76152_() == net.minecraft.world.level.material.Fluids.f_76192_;
            };
        }
    }
}
