// Stand-in for Minecraft 1.20.1's BufferBuilder: records every finished vertex (position, colour, uv, light, normal).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One finished vertex; colour as 0..255 ints, uv2/overlay packed as MC packs them. */
    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {}

    public final List<Vertex> vertices = new ArrayList<>();
    public VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    public VertexFormat format;
    private boolean building;
    private float x, y, z, u, v, nx, ny, nz;
    private int r = 255, g = 255, b = 255, a = 255, overlay, light;

    public BufferBuilder() {}

    /**
     * The capacity is ignored and nothing is allocated.
     */
    public BufferBuilder(int capacity) {}

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices.clear();
    }

    public boolean m_85732_() { return building; }

    public void m_85730_() { building = false; vertices.clear(); }

    /** Ends the batch: returns the vertices and clears the builder. */
    public List<Vertex> finish() {
        List<Vertex> done = new ArrayList<>(vertices);
        vertices.clear();
        building = false;
        return done;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) { this.x = (float) x; this.y = (float) y; this.z = (float) z; return this; }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) { this.r = r; this.g = g; this.b = b; this.a = a; return this; }

    @Override
    public VertexConsumer m_7421_(float u, float v) { this.u = u; this.v = v; return this; }

    @Override
    public VertexConsumer m_7122_(int u, int v) { overlay = u & 0xFFFF | v << 16; return this; }

    @Override
    public VertexConsumer m_7120_(int u, int v) { light = u & 0xFFFF | v << 16; return this; }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) { nx = x; ny = y; nz = z; return this; }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz));
        // After this reset, an element skipped on the next vertex comes out white or zero, where
        // Minecraft's builder throws when a vertex misses an element its format needs.
        r = g = b = a = 255;
        u = v = nx = ny = nz = 0;
        overlay = light = 0;
    }
}
