// Stand-in for Minecraft 1.20.1's LongArrayTag: an NBT long array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    public long[] f_128801_;
    public LongArrayTag(long[] data) { f_128801_ = data; }
    public long[] m_128851_() { return f_128801_; }
    @Override public byte m_7060_() { return 12; }
    @Override public LongArrayTag m_6426_() { return new LongArrayTag(f_128801_.clone()); }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeInt(f_128801_.length); for (long v : f_128801_) out.writeLong(v); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.f_128801_, f_128801_); }
    @Override public int hashCode() { return Arrays.hashCode(f_128801_); }
    /**
     * Elements get no L suffix and a comma-space join here; the game writes "[L;1L,2L]".
     */
    @Override public String toString() { return "[L;" + Arrays.toString(f_128801_).replaceAll("[\\[\\]]", "") + "]"; }
}
