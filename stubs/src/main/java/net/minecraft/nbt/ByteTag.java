// Stand-in for Minecraft 1.20.1's ByteTag: an NBT byte value (also booleans).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    public static final ByteTag f_128256_ = new ByteTag((byte) 0);
    public static final ByteTag f_128257_ = new ByteTag((byte) 1);
    public final byte f_128258_;
    ByteTag(byte v) { f_128258_ = v; }
    /**
     * Only 0 and 1 are shared instances here; the game caches every byte value.
     */
    public static ByteTag m_128266_(byte v) { return v == 0 ? f_128256_ : v == 1 ? f_128257_ : new ByteTag(v); }
    public static ByteTag m_128273_(boolean v) { return v ? f_128257_ : f_128256_; }
    @Override public byte m_7060_() { return 1; }
    @Override public ByteTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeByte(f_128258_); }
    @Override public Number m_8103_() { return f_128258_; }
    @Override public String toString() { return f_128258_ + "b"; }
}
