// Stand-in for Minecraft 1.20.1's DimensionDataStorage: named SavedData of one dimension, loaded from and saved to <dir>/<name>.dat.
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.slf4j.Logger;

public class DimensionDataStorage {
    static final Logger f_78143_ = LogUtils.getLogger();
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    /**
     * Takes only the folder; the game's constructor also takes a DataFixer.
     */
    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    public File dataFolder() { return dataFolder; }
    private File m_78156_(String name) { return new File(dataFolder, name + ".dat"); }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData have = cache.get(name);
        if (have == null && !cache.containsKey(name)) {
            have = readSavedData(load, name);
            cache.put(name, have);
        }
        return (T) have;
    }

    private <T extends SavedData> T readSavedData(Function<CompoundTag, T> load, String name) {
        if (dataFolder == null) return null;
        File file = m_78156_(name);
        if (!file.exists()) return null;
        try {
            // Reads the tag as stored, without the data fixing the game applies to older
            // DataVersions before loading.
            CompoundTag root = NbtIo.m_128937_(file);
            return load.apply(root.m_128469_("data"));
        } catch (Exception e) {
            f_78143_.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    public synchronized void m_164855_(String name, SavedData data) { cache.put(name, data); }

    public synchronized void m_78151_() {
        if (dataFolder == null) return; // a level made without a world folder keeps its data in memory
        for (Map.Entry<String, SavedData> e : cache.entrySet()) if (e.getValue() != null) e.getValue().m_77757_(m_78156_(e.getKey()));
    }
}
