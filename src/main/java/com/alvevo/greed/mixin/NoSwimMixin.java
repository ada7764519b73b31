package com.alvevo.greed.mixin;

import com.alvevo.greed.LionsHeart;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies to every Entity, so the Player check below keeps all other entities on the vanilla
 * updateSwimming path.
 */
@Mixin(Entity.class)
public abstract class NoSwimMixin {

	/**
	 * Cancelling at HEAD means vanilla updateSwimming never runs for these players.
	 */
	@Inject(
        method = "updateSwimming",
        at = @At("HEAD"),
        cancellable = true
	)
	private void reauthgreed$noSwimming(CallbackInfo ci) {

		// only care about players who own THE WORLD
		if ((Object)this instanceof Player player && LionsHeart.shapesTheWorld(player)) {
			
			// never let the player swim
			player.m_20282_(false);

			// we handled it
			ci.cancel();
			return;
		}
	}
}
