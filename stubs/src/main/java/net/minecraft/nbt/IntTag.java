// Stand-in for Minecraft 1.20.1's IntTag: an NBT int value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    public static final IntTag ZERO = new IntTag((int) 0);
    public final int f_128671_;
    IntTag(int v) { f_128671_ = v; }
    /**
     * Only 0 is shared here; the game caches -128 through 1024.
     */
    public static IntTag m_128679_(int v) { return v == 0 ? ZERO : new IntTag(v); }
    @Override public byte m_7060_() { return 3; }
    @Override public IntTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeInt(f_128671_); }
    @Override public Number m_8103_() { return f_128671_; }
    @Override public String toString() { return f_128671_ + ""; }
}
