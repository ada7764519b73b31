/*
 * Freezes fluid at chosen spots by cancelling the FlowingFluid tick whenever
 * EminentDomain.isStopped reports that level and position as stopped; otherwise vanilla ticking
 * runs unchanged.
 */
package com.alvevo.greed.mixin;

import com.alvevo.greed.EminentDomain;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FlowingFluid.class)
public abstract class StoppedFluidMixin {
	@Inject(
			at = @At("HEAD"),
			method = "tick",
			cancellable = true
	)
	private void reauthgreed$stopped(Level level, BlockPos pos, FluidState state, CallbackInfo info) {

		if (EminentDomain.isStopped(level, pos)) {
			// Cancelling at HEAD skips the whole vanilla tick for this position.
			info.cancel();
		}
	}
}
