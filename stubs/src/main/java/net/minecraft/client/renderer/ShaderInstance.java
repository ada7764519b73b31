// Stand-in for Minecraft 1.20.1's ShaderInstance: a named core shader with no GL program.
package net.minecraft.client.renderer;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    public int clears;

    public ShaderInstance(String name) { this.name = name; }

    /**
     * Only counts calls, unbinding nothing.
     */
    public void m_173362_() { clears++; }

    @Override
    public void close() {}

    @Override
    public String toString() { return name; }
}
