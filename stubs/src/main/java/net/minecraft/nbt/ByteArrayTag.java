// Stand-in for Minecraft 1.20.1's ByteArrayTag: an NBT byte array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag implements Tag {
    public byte[] f_128186_;
    public ByteArrayTag(byte[] data) { f_128186_ = data; }
    public byte[] m_128227_() { return f_128186_; }
    @Override public byte m_7060_() { return 7; }
    @Override public Tag m_6426_() { return new ByteArrayTag(f_128186_.clone()); }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeInt(f_128186_.length); out.write(f_128186_); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.f_128186_, f_128186_); }
    @Override public int hashCode() { return Arrays.hashCode(f_128186_); }
    /**
     * For {1, 2} this gives "[B;1, 2]", where the game's SNBT gives "[B;1B,2B]".
     */
    @Override public String toString() { return "[B;" + Arrays.toString(f_128186_).replaceAll("[\\[\\]]", "") + "]"; }
}
