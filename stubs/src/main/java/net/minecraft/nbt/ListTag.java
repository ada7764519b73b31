// Stand-in for Minecraft 1.20.1's ListTag: an NBT list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), (byte) 0); }
    ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    public int m_7264_() { return type; }
    private boolean accepts(Tag t) {
        // Adding an end tag throws UnsupportedOperationException with its own message in this
        // stub. Minecraft throws the same exception type, but with its usual "Trying to add tag of
        // type 0 to list of" message.
        if (t.m_7060_() == 0) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == 0) { type = t.m_7060_(); return true; }
        return type == t.m_7060_();
    }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type); return list.set(i, t); }
    @Override public void add(int i, Tag t) { if (!accepts(t)) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type); list.add(i, t); }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }
    @Override public void clear() { list.clear(); type = 0; }

    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128744_(int i) { return i >= 0 && i < size() && list.get(i) instanceof ListTag l ? l : new ListTag(); }
    public String m_128778_(int i) { if (i < 0 || i >= size()) return ""; Tag t = list.get(i); return t.m_7060_() == 8 ? t.m_7916_() : t.toString(); }
    public int m_128763_(int i) { return i >= 0 && i < size() && list.get(i) instanceof IntTag t ? t.m_7047_() : 0; }
    public short m_128757_(int i) { return i >= 0 && i < size() && list.get(i) instanceof ShortTag t ? t.m_7053_() : 0; }
    public double m_128772_(int i) { return i >= 0 && i < size() && list.get(i) instanceof DoubleTag t ? t.m_7061_() : 0.0; }
    public float m_128775_(int i) { return i >= 0 && i < size() && list.get(i) instanceof FloatTag t ? t.m_7057_() : 0f; }
    public int[] m_128767_(int i) { return i >= 0 && i < size() && list.get(i) instanceof IntArrayTag t ? t.m_128648_() : new int[0]; }

    @Override public byte m_7060_() { return 9; }
    @Override public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }
    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { StringBuilder b = new StringBuilder("["); for (int i = 0; i < list.size(); i++) { if (i > 0) b.append(','); b.append(list.get(i)); } return b.append(']').toString(); }
}
