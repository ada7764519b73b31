// Stand-in for Minecraft 1.20.1's Font: every character 6 pixels wide, 9 high; text drawn in batch is recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;
    /** Text drawn through drawInBatch, one line per call. */
    public final List<String> drawn = new ArrayList<>();

    public int m_92895_(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers,
                         DisplayMode mode, int background, int light) {
        // The buffers, background and light arguments are ignored here; Minecraft's font writes
        // glyph quads into the buffers.
        Vector3f at = pose.transformPosition(new Vector3f(x, y, 0F));
        drawn.add(String.format(java.util.Locale.ROOT, "text \"%s\" at %.2f,%.2f,%.2f #%08X %s", text, at.x, at.y, at.z, color, mode));
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
