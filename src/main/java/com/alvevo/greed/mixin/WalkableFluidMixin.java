package com.alvevo.greed.mixin;

import com.alvevo.greed.LionsHeart;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LiquidBlock.class)
public abstract class WalkableFluidMixin {

    /**
     * A full block shape returned at HEAD replaces the vanilla collision shape. Every early return
     * keeps the vanilla shape.
     */
    @Inject(
            method = "getCollisionShape",
            at = @At("HEAD"),
            cancellable = true
    )
    private void reauthgreed$standOnTop(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context, CallbackInfoReturnable<VoxelShape> answer) {

        // don't bother computing if there is no fluid here
        if (state.m_60819_().m_76178_()) {
            return;
        }

        // only care about players who own THE WORLD
        if (context instanceof EntityCollisionContext entityContext) {
            if (entityContext.m_193113_() instanceof Player player) {

                // are we the owner of THE WORLD?
                if (!LionsHeart.shapesTheWorld(player)) {
                    return;
                }

                // only allow standing on top of a stable shape
                if (!context.m_6513_(LiquidBlock.f_54690_, pos, true)) {
                    return;
                }

                // only allow standing on top of source blocks
                if (state.m_61143_(LiquidBlock.f_54688_) != 0) {
                    return;
                }

                // only allow it if the entity can stand on this fluid
                if (!context.m_203682_(level.m_6425_(pos.m_7494_()), state.m_60819_())) {
                    return;
                }

                // yes, pretend this liquid block is a solid block
                answer.setReturnValue(Shapes.m_83144_());
                return;
            }
        }
    }
}
