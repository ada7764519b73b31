// Stand-in for Minecraft 1.20.1's IntArrayTag: an NBT int array (also UUIDs).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    public int[] f_128600_;
    public IntArrayTag(int[] data) { f_128600_ = data; }
    public IntArrayTag(java.util.List<Integer> data) { this(data.stream().mapToInt(Integer::intValue).toArray()); }
    public int[] m_128648_() { return f_128600_; }
    public int size() { return f_128600_.length; }
    @Override public byte m_7060_() { return 11; }
    @Override public IntArrayTag m_6426_() { return new IntArrayTag(f_128600_.clone()); }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeInt(f_128600_.length); for (int v : f_128600_) out.writeInt(v); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.f_128600_, f_128600_); }
    @Override public int hashCode() { return Arrays.hashCode(f_128600_); }
    /**
     * Joins elements with a comma and space here; the game uses a bare comma, as "[I;1,2]".
     */
    @Override public String toString() { return "[I;" + Arrays.toString(f_128600_).replaceAll("[\\[\\]]", "") + "]"; }
}
