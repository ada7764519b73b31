// Stand-in for Minecraft 1.20.1's ForcedChunksSavedData: the chunks /forceload keeps loaded, saved as a long array.
package net.minecraft.world.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class ForcedChunksSavedData extends SavedData {
    public static final String FILE_ID = "chunks";
    private final Set<Long> chunks = new LinkedHashSet<>();

    public ForcedChunksSavedData() { }

    public static ForcedChunksSavedData m_151483_(CompoundTag tag) {
        ForcedChunksSavedData data = new ForcedChunksSavedData();
        for (long l : tag.m_128467_("Forced")) data.chunks.add(l);
        return data;
    }
    /**
     * Writes only the Forced array; Forge's block and entity ticket chunks are neither saved nor
     * loaded here.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        long[] out = new long[chunks.size()];
        int i = 0;
        for (long l : chunks) out[i++] = l;
        tag.m_128388_("Forced", out);
        return tag;
    }
    public Set<Long> m_46116_() { return chunks; }
}
