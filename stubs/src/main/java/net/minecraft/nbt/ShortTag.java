// Stand-in for Minecraft 1.20.1's ShortTag: an NBT short value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    public static final ShortTag ZERO = new ShortTag((short) 0);
    public final short f_129245_;
    ShortTag(short v) { f_129245_ = v; }
    /**
     * Only 0 is shared here; the game caches -128 through 1024.
     */
    public static ShortTag m_129258_(short v) { return v == 0 ? ZERO : new ShortTag(v); }
    @Override public byte m_7060_() { return 2; }
    @Override public ShortTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeShort(f_129245_); }
    @Override public Number m_8103_() { return f_129245_; }
    @Override public String toString() { return f_129245_ + "s"; }
}
