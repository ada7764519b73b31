// Stand-in for Minecraft 1.20.1's Tesselator: one shared builder; end() records the batch instead of uploading it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    /** Every batch ended so far: "MODE FORMAT: n vertices". */
    public final List<String> drawn = new ArrayList<>();
    public List<BufferBuilder.Vertex> last = List.of();

    public static Tesselator m_85913_() { return INSTANCE; }

    public BufferBuilder m_85915_() { return builder; }

    public void m_85914_() {
        String head = builder.mode + " " + builder.format;
        last = builder.finish();
        drawn.add(head + ": " + last.size() + " vertices");
    }
}
