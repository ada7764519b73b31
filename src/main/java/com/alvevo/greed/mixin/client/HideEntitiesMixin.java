/*
 * Hides all entities while the MindHook.hideEntities flag is set, by forcing
 * EntityRenderDispatcher.shouldRender to answer false before its own checks run.
 */
package com.alvevo.greed.mixin.client;

import com.alvevo.greed.MindHook;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class HideEntitiesMixin {
    @Inject(
            method = "shouldRender",
            at = @At(value = "HEAD"),
            cancellable = true
    )
    private void reauthgreed$noBodies(Entity entity, Frustum frustum, double x, double y, double z, CallbackInfoReturnable<Boolean> cir) {
        if (MindHook.hideEntities) {
            // Setting a return value cancels the call; with the flag clear, the normal render
            // decision applies.
            cir.setReturnValue(false);
        }
    }
}
