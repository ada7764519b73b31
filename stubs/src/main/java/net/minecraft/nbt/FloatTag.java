// Stand-in for Minecraft 1.20.1's FloatTag: an NBT float value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    public static final FloatTag f_128559_ = new FloatTag((float) 0);
    public final float f_128561_;
    FloatTag(float v) { f_128561_ = v; }
    public static FloatTag m_128566_(float v) { return v == 0 ? f_128559_ : new FloatTag(v); }
    @Override public byte m_7060_() { return 5; }
    @Override public FloatTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeFloat(f_128561_); }
    @Override public Number m_8103_() { return f_128561_; }
    @Override public String toString() { return f_128561_ + "f"; }
}
