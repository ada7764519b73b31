// Stand-in for Minecraft 1.20.1's LongTag: an NBT long value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    public static final LongTag ZERO = new LongTag((long) 0);
    public final long f_128874_;
    LongTag(long v) { f_128874_ = v; }
    /**
     * Only 0 is shared here; the game caches -128 through 1024.
     */
    public static LongTag m_128882_(long v) { return v == 0 ? ZERO : new LongTag(v); }
    @Override public byte m_7060_() { return 4; }
    @Override public LongTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeLong(f_128874_); }
    @Override public Number m_8103_() { return f_128874_; }
    @Override public String toString() { return f_128874_ + "L"; }
}
