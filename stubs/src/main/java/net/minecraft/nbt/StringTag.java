// Stand-in for Minecraft 1.20.1's StringTag: an NBT string value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private static final StringTag EMPTY = new StringTag("");
    public final String f_129290_;
    StringTag(String v) { f_129290_ = v; }
    public static StringTag m_129297_(String v) { if (v == null) throw new NullPointerException("Null string not allowed"); return v.isEmpty() ? EMPTY : new StringTag(v); }
    @Override public byte m_7060_() { return 8; }
    @Override public StringTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeUTF(f_129290_); }
    @Override public String m_7916_() { return f_129290_; }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.f_129290_.equals(f_129290_); }
    @Override public int hashCode() { return f_129290_.hashCode(); }
    /**
     * Always uses double quotes; the game single-quotes text whose first quote mark is a double
     * quote.
     */
    @Override public String toString() { return "\"" + f_129290_.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
