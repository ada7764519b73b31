// Stand-in for Minecraft 1.20.1's ChatFormatting: the sixteen colours and the text formats, with codes and RGB.
package net.minecraft;

import java.util.Locale;
import java.util.regex.Pattern;

public enum ChatFormatting {
    BLACK("BLACK", '0', 0, 0x000000), DARK_BLUE("DARK_BLUE", '1', 1, 0x0000AA), DARK_GREEN("DARK_GREEN", '2', 2, 0x00AA00),
    DARK_AQUA("DARK_AQUA", '3', 3, 0x00AAAA), DARK_RED("DARK_RED", '4', 4, 0xAA0000), DARK_PURPLE("DARK_PURPLE", '5', 5, 0xAA00AA),
    GOLD("GOLD", '6', 6, 0xFFAA00), GRAY("GRAY", '7', 7, 0xAAAAAA), DARK_GRAY("DARK_GRAY", '8', 8, 0x555555),
    BLUE("BLUE", '9', 9, 0x5555FF), GREEN("GREEN", 'a', 10, 0x55FF55), AQUA("AQUA", 'b', 11, 0x55FFFF),
    RED("RED", 'c', 12, 0xFF5555), LIGHT_PURPLE("LIGHT_PURPLE", 'd', 13, 0xFF55FF), YELLOW("YELLOW", 'e', 14, 0xFFFF55),
    WHITE("WHITE", 'f', 15, 0xFFFFFF),
    OBFUSCATED("OBFUSCATED", 'k', true), BOLD("BOLD", 'l', true), STRIKETHROUGH("STRIKETHROUGH", 'm', true),
    UNDERLINE("UNDERLINE", 'n', true), ITALIC("ITALIC", 'o', true), RESET("RESET", 'r', -1, null);

    public static final char f_178509_ = '\u00a7';
    private static final Pattern STRIP = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");
    private final String name;
    public final char f_126619_;
    private final boolean isFormat;
    private final String f_126593_;
    private final int id;
    private final Integer color;

    ChatFormatting(String name, char code, int id, Integer color) { this(name, code, false, id, color); }
    ChatFormatting(String name, char code, boolean isFormat) { this(name, code, isFormat, -1, null); }
    ChatFormatting(String name, char code, boolean isFormat, int id, Integer color) {
        this.name = name; this.f_126619_ = code; this.isFormat = isFormat; this.id = id; this.color = color;
        this.f_126593_ = "\u00a7" + code;
    }

    public char m_178510_() { return f_126619_; }
    public int m_126656_() { return id; }
    public boolean m_126661_() { return isFormat; }
    public boolean m_126664_() { return !isFormat && this != RESET; }
    public Integer m_126665_() { return color; }
    public String m_126666_() { return name().toLowerCase(Locale.ROOT); }
    @Override public String toString() { return f_126593_; }

    public static String m_126649_(String s) { return s == null ? null : STRIP.matcher(s).replaceAll(""); }
    public static ChatFormatting m_126657_(String name) {
        if (name == null) return null;
        // Lookup compares the input with the upper-case constant name, either as given or with
        // non-letters stripped. So "dark_blue" finds DARK_BLUE, but "darkblue" gives null here.
        // The game strips non-letters from both sides and finds DARK_BLUE.
        for (ChatFormatting f : values()) if (f.name.equalsIgnoreCase(name.replaceAll("[^a-zA-Z]", "")) || f.name.equalsIgnoreCase(name)) return f;
        return null;
    }
    public static ChatFormatting m_126647_(int id) {
        if (id < 0) return RESET;
        for (ChatFormatting f : values()) if (f.id == id) return f;
        return null;
    }
    public static ChatFormatting m_126645_(char code) {
        char c = Character.toLowerCase(code);
        for (ChatFormatting f : values()) if (f.f_126619_ == c) return f;
        return null;
    }
}
