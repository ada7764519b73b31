/*
 * Lets MindHook take over mouse-driven entity rotation: each turn call is passed to MindHook.turn
 * with its yaw and pitch deltas, and vanilla rotation runs only when that returns false.
 */
package com.alvevo.greed.mixin;

import com.alvevo.greed.MindHook;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class TurnMixin {
    /**
     * HEAD injection, so the decision comes before any rotation change.
     */
    @Inject(
            at = @At("HEAD"),
            method = "turn",
            cancellable = true
    )
    private void reauthgreed$lendTheMouse(double yaw, double pitch, CallbackInfo ci) {
        // skip the vanilla turn when MindHook took over the mouse
        if (MindHook.turn((Entity)(Object)this, yaw, pitch)) {
            ci.cancel();
        }
    }
}
