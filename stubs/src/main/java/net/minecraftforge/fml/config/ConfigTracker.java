// Stand-in for Forge 47's ConfigTracker: every registered config; loads them by type from a folder.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    public final List<ModConfig> configs = new ArrayList<>();

    /**
     * A repeated file name is just added again; Forge throws on it.
     */
    public void trackConfig(ModConfig config) { configs.add(config); }

    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig c : configs) if (c.getType() == type) c.load(dir);
    }
}
