// Stand-in for Minecraft 1.20.1's TextColor: an RGB text colour, named when it is a legacy colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;
    private TextColor(int value, String name) { this.value = value & 0xFFFFFF; this.name = name; }
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb, null); }
    /**
     * Each call builds a new TextColor in this stub, whereas Minecraft returns one shared instance
     * per colour. Code that compares colours with == can therefore behave differently, but equals
     * still matches on value and name.
     */
    public static TextColor m_131270_(ChatFormatting f) { return f.m_126664_() ? new TextColor(f.m_126665_(), f.m_126666_()) : null; }
    public static TextColor m_131268_(String s) {
        if (s.startsWith("#")) { try { return m_131266_(Integer.parseInt(s.substring(1), 16)); } catch (NumberFormatException e) { return null; } }
        ChatFormatting f = ChatFormatting.m_126657_(s);
        return f == null ? null : m_131270_(f);
    }
    public int m_131265_() { return value; }
    public String m_131274_() { return name != null ? name : String.format(java.util.Locale.ROOT, "#%06X", value); }
    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value && java.util.Objects.equals(t.name, name); }
    @Override public int hashCode() { return java.util.Objects.hash(value, name); }
    @Override public String toString() { return m_131274_(); }
}
