/*
 * Registers Greed's client pieces on the mod event bus: a taunt key mapping, the player animation
 * layer, the order signals, a sense-slot intercept and the debris renderer. The nested Presses
 * class listens on the game event bus and turns queued taunt presses into network taunts each
 * client tick. The shared taunt field links the two: it is filled during key registration and read
 * by the tick handler, which does nothing until then.
 */
package com.alvevo.greed.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.alvevo.authcore.client.SlotIntercept;
import com.alvevo.greed.GreedEntities;
import com.alvevo.greed.GreedNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-side registration for Greed's keys, animation layer, slot intercept and renderers.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GreedKeys {

    private GreedKeys() {
    }

    /**
     * Stays null until onRegisterKeys runs, so both null checks in Presses guard against ticks
     * that arrive before registration.
     */
    private static KeyMapping taunt;

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Bound to H by default.
        taunt = new KeyMapping("key.reauthgreed.taunt", KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, 72, "key.categories.reauthcore");
        event.register(taunt);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Register the player animation layer so the body can play named animations.
        event.enqueueWork(GreedAnimation::register);
        event.enqueueWork(ClientOrder::registerSignals);
        // The sense slot opens the souls panel when aimed, as long as no vision is open.
        event.enqueueWork(() -> com.alvevo.authcore.client.SlotIntercept.register(
                "ability.reauthgreed.sense",
                () -> ClientVision.closed() && ClientSouls.openPanelIfAimed()));
    }

    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(GreedEntities.DEBRIS.get(), DebrisRenderer::new);
    }

    /**
     * Split out because client ticks arrive on the game event bus, while the outer class only
     * listens on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
    public static final class Presses {

        private Presses() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase is used, so presses are drained once per tick rather than twice.
            if (event.phase != TickEvent.Phase.END || GreedKeys.taunt == null) {
                return;
            }
            // Send one taunt per queued press.
            while (GreedKeys.taunt != null && GreedKeys.taunt.m_90859_()) {
                // Each passing check consumes one queued click, so three presses within one tick
                // send three taunts and the loop stops once the queue is empty.
                com.alvevo.greed.GreedNetwork.taunt();
            }
        }
    }
}
