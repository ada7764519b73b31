// Stand-in for Minecraft 1.20.1's SavedData: world data written as {data:..., DataVersion} to a gzip NBT file when dirty.
package net.minecraft.world.level.saveddata;

import com.mojang.logging.LogUtils;
import java.io.File;
import java.io.IOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import org.slf4j.Logger;

public abstract class SavedData {
    static final Logger f_77751_ = LogUtils.getLogger();
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { m_77760_(true); }
    public void m_77760_(boolean dirty) { this.dirty = dirty; }
    public boolean m_77764_() { return dirty; }

    public void m_77757_(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        // A fixed DataVersion is written here; the game writes the version it is running.
        root.m_128405_("DataVersion", 3465);
        try {
            File dir = file.getParentFile();
            // The game's save creates no folders; it writes straight to the file.
            if (dir != null) dir.mkdirs();
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            f_77751_.error("Could not save data {}", this, e);
        }
        m_77760_(false);
    }
}
