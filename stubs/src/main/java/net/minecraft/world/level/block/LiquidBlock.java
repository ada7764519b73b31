// Stand-in for Minecraft 1.20.1's LiquidBlock: a fluid as a block, its LEVEL property mapping to source/flowing/falling fluid states.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = BlockStateProperties.f_61422_;
    public static final VoxelShape f_54690_ = Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, 0.5, 1.0);
    protected final FlowingFluid f_54689_;

    public LiquidBlock(FlowingFluid fluid, Properties props) {
        super(props);
        this.f_54689_ = fluid;
        m_49959_(f_49792_.m_61090_().m_61124_(f_54688_, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54688_); }
    public FlowingFluid getFluid() { return f_54689_; }

    @Override public FluidState m_5888_(BlockState state) {
        int level = state.m_61143_(f_54688_);
        if (level == 0) return f_54689_.m_76068_(false);
        return level >= 8 ? f_54689_.m_75953_(8, true) : f_54689_.m_75953_(8 - level, false);
    }
    @Override public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Collision is always empty here, while Minecraft gives the half-block shape to an entity
        // above a source block that can stand on the fluid, as striders do on lava.
        return Shapes.m_83040_();
    }
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }
}
