// Stand-in for Minecraft 1.20.1's GuiGraphics: records every draw call as a line of text (positions through the pose).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource buffers;
    private final PoseStack pose = new PoseStack();
    /** Every draw call, one line each. */
    public final List<String> log = new ArrayList<>();
    /** Just the strings drawn, in order. */
    public final List<String> strings = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
    }

    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }

    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }

    public PoseStack m_280168_() { return pose; }

    public MultiBufferSource.BufferSource m_280091_() { return buffers; }

    public void m_280262_() { buffers.m_109911_(); }

    private String at(float x, float y) {
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0F));
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
        if (x0 > x1) { int t = x0; x0 = x1; x1 = t; }
        if (y0 > y1) { int t = y0; y0 = y1; y1 = t; }
        log.add(String.format(Locale.ROOT, "fill %s %s #%08X", at(x0, y0), at(x1, y1), argb));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        strings.add(text);
        // The colour is logged exactly as given; Minecraft's font draws a colour whose top six
        // bits are all zero as fully opaque.
        log.add(String.format(Locale.ROOT, "text \"%s\" at %s #%08X%s", text, at(x, y), color, shadow ? " shadow" : ""));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text == null ? null : text.getString(), x, y, color, shadow);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) { return m_280056_(font, text, x, y, color, true); }

    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, centreX - font.m_92895_(s) / 2, y, color, true);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        log.add(String.format(Locale.ROOT, "blit %s at %s size %dx%d uv %.1f,%.1f %dx%d of %dx%d", texture, at(x, y), width, height, u, v, uWidth, vHeight, texWidth, texHeight));
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280411_(texture, x, y, width, height, u, v, width, height, 256, 256);
    }
}
