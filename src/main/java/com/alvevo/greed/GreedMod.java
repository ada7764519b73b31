/*
 * Sets Greed up at load time: the constructor registers the sound, entity, particle, block, item
 * and feature registers on the mod event bus, then client, server and common configs. The
 * common-setup listener queues game-rule, immunity, authority and network registration, so
 * GreedRules fields stay null until that queued work runs.
 */
package com.alvevo.greed;

import com.mojang.logging.LogUtils;
import com.alvevo.authcore.api.Immunity;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(GreedMod.MOD_ID)
public class GreedMod {

    public static final String MOD_ID = "reauthgreed";

    public static final Logger LOGGER = LogUtils.getLogger();

    public GreedMod(FMLJavaModLoadingContext context) {
        IEventBus bus = context.getModEventBus();

        GreedSounds.SOUNDS.register(bus);
        GreedEntities.ENTITIES.register(bus);
        GreedParticles.PARTICLES.register(bus);
        GreedBlocks.BLOCKS.register(bus);
        GreedBlocks.ITEMS.register(bus);
        GreedBlocks.FEATURES.register(bus);

        bus.addListener(this::setup);

        context.registerConfig(ModConfig.Type.CLIENT, GreedConfig.SPEC);
        context.registerConfig(ModConfig.Type.SERVER, GreedConfig.SERVER_SPEC);
        context.registerConfig(ModConfig.Type.COMMON, GreedTuning.SPEC);
    }

    private void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            GreedRules.register();
            for (Immunity.Kind kind : Immunity.Kind.values()) {
                // Every Immunity kind is given the same check, so an active LionsHeart counts for
                // all of them.
                Immunity.register(kind, LionsHeart::isActive);
            }
            GreedAuthority.register();
            GreedNetwork.register();
        });
        // Logged when setup is dispatched, without waiting for the queued registrations above.
        LOGGER.info("Greed is available. It will not be asking.");
    }
}
