// Stand-in for Minecraft 1.20.1's Component: chat text as contents + style + siblings; getString() gives the English text.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    Style m_7383_();
    ComponentContents m_214077_();
    List<Component> m_7360_();

    /** The whole text: own contents, then each sibling's. */
    default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().text());
        for (Component s : m_7360_()) b.append(s.getString());
        return b.toString();
    }
    default String m_130668_(int max) { String s = getString(); return s.length() <= max ? s : s.substring(0, max); }
    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); }
    default MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_());
        return c;
    }
    /** The pieces (contents with the style they show in), depth first. */
    default List<Component> toFlatList() {
        // Pieces keep their contents here, so a translation stays one piece; the game makes
        // literal pieces from each visited string, with arguments split out.
        List<Component> out = new ArrayList<>();
        flatten(this, Style.f_131099_, out);
        return out;
    }
    private static void flatten(Component c, Style parent, List<Component> out) {
        Style s = c.m_7383_().m_131146_(parent);
        if (!c.m_214077_().text().isEmpty()) out.add(MutableComponent.m_237204_(c.m_214077_()).m_6270_(s));
        for (Component sib : c.m_7360_()) flatten(sib, s, out);
    }
    /**
     * Compares texts only, without style, and also accepts any plain substring; the game compares
     * styled pieces, with the other flattened under this style.
     */
    default boolean m_240452_(Component other) {
        if (equals(other)) return true;
        List<String> mine = toFlatList().stream().map(Component::getString).toList();
        List<String> theirs = other.toFlatList().stream().map(Component::getString).toList();
        return !theirs.isEmpty() && Collections.indexOfSubList(mine, theirs) != -1 || getString().contains(other.getString());
    }

    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0])); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, null, args)); }
    static MutableComponent m_264568_(String key, String fallback) { return MutableComponent.m_237204_(new TranslatableContents(key, fallback, new Object[0])); }
    static MutableComponent m_264642_(String key, String fallback, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, fallback, args)); }
    static MutableComponent m_237119_() { return MutableComponent.m_237204_(ComponentContents.f_237124_); }
    static Component m_130674_(String s) { return s != null ? m_237113_(s) : CommonComponents.f_237098_; }
}
