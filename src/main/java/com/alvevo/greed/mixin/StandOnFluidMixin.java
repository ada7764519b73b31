package com.alvevo.greed.mixin;

import com.alvevo.greed.LionsHeart;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class StandOnFluidMixin {

	/**
	 * Setting true at HEAD skips the vanilla check entirely. Every early return leaves the vanilla
	 * answer untouched.
	 */
	@Inject(
		method = "canStandOnFluid",
		at = @At("HEAD"),
		cancellable = true
	)
	private void reauthgreed$standOnFluid(FluidState fluid, CallbackInfoReturnable<Boolean> answer) {

		// don't bother if we have no fluid state
		if (fluid.m_76178_()) {
			return;
		}

		// only care about players who own THE WORLD
		if ((Object) this instanceof Player player) {

			// don't bother if we are sneaking
			if (player.m_6144_()) {
				// Sneaking players fall through to the vanilla answer, even if they own THE WORLD.
				return;
			}

			// are we the owner of THE WORLD?
			if (!LionsHeart.shapesTheWorld(player)) {
				return;
			}

			// yes, allow us to stand on this fluid always
			answer.setReturnValue(true);
			return;
		}
	}
}
