// Stand-in for Minecraft 1.20.1's TranslatableContents: a lang key with arguments, resolved against the English lang files (falls back to the key).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }
    public String m_237508_() { return key; }
    public String m_264577_() { return fallback; }
    public Object[] m_237523_() { return args; }

    @Override public String text() {
        String pattern = Language.m_128107_().m_118919_(key, fallback != null ? fallback : key);
        try { return format(pattern); } catch (RuntimeException e) { return pattern; }
    }
    private String arg(int i) {
        if (i < 0 || i >= args.length) throw new IllegalArgumentException("missing argument " + i + " for " + key);
        Object a = args[i];
        // Component arguments are reduced to plain text here, so their style is lost; the game
        // keeps them as styled parts.
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }
    /** The game's format: %s, %n$s and %%. */
    private String format(String p) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (c != '%' || i + 1 >= p.length()) { out.append(c); continue; }
            char d = p.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; }
            else if (d == 's') { out.append(arg(next++)); i++; }
            else {
                // A % followed by anything but s, %% or n$s is kept as text here; the game rejects
                // such a pattern and shows it unformatted.
                int j = i + 1;
                while (j < p.length() && Character.isDigit(p.charAt(j))) j++;
                if (j > i + 1 && j + 1 < p.length() && p.charAt(j) == '$' && p.charAt(j + 1) == 's') {
                    out.append(arg(Integer.parseInt(p.substring(i + 1, j)) - 1)); i = j + 1;
                } else out.append(c);
            }
        }
        return out.toString();
    }
    @Override public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args); }
    @Override public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(args)); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
