// Stand-in for Forge 47's FMLJavaModLoadingContext: the mod's own event bus and its configs.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final String modId;
    private final IEventBus modBus = new EventBus();

    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
        // Forge's get() gives the context of the mod this thread is loading; here the newest
        // context wins for every thread.
        current = this;
    }

    /** The context of the mod being loaded (the last one made). */
    public static FMLJavaModLoadingContext get() { return current; }

    public String getModId() { return modId; }

    public IEventBus getModEventBus() { return modBus; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, modId));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, modId, fileName));
    }
}
