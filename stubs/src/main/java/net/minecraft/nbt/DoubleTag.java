// Stand-in for Minecraft 1.20.1's DoubleTag: an NBT double value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    public static final DoubleTag f_128493_ = new DoubleTag((double) 0);
    public final double f_128495_;
    DoubleTag(double v) { f_128495_ = v; }
    public static DoubleTag m_128500_(double v) { return v == 0 ? f_128493_ : new DoubleTag(v); }
    @Override public byte m_7060_() { return 6; }
    @Override public DoubleTag m_6426_() { return this; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeDouble(f_128495_); }
    @Override public Number m_8103_() { return f_128495_; }
    @Override public String toString() { return f_128495_ + "d"; }
}
