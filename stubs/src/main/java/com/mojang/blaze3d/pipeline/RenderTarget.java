// Stand-in for Minecraft 1.20.1's RenderTarget: a sized frame buffer with ids and counters instead of GL objects.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextId = 1;
    public int f_83915_, f_83916_, f_83917_, f_83918_;
    public final boolean f_83919_;
    public int frameBufferId = nextId++, colorTextureId = nextId++, depthBufferId = nextId++;
    /** How often this target was bound for writing, and whose depth it last copied. */
    public int binds;
    public RenderTarget depthFrom;

    protected RenderTarget(boolean useDepth) { this.f_83919_ = useDepth; }

    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = f_83917_ = width;
        f_83916_ = f_83918_ = height;
    }

    public void m_83945_(RenderTarget other) { depthFrom = other; }

    /**
     * This only counts the bind and ignores setViewport. Minecraft binds the frame buffer here and
     * may also set the viewport.
     */
    public void m_83947_(boolean setViewport) { binds++; }

    public int m_83980_() { return depthBufferId; }

}
