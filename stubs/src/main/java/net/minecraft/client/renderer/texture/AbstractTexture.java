// Stand-in for Minecraft 1.20.1's AbstractTexture: a texture with a plain id instead of a GL name.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    protected int f_117950_ = -1;

    public int m_117963_() {
        // Ids come from a counter, not from GL.
        if (f_117950_ == -1) f_117950_ = nextId++;
        return f_117950_;
    }

    @Override
    public void close() {}
}
