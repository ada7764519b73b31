// Stand-in for Minecraft 1.20.1's Uniform: a named uniform that keeps the floats last set.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

public class Uniform extends AbstractUniform {
    private final String name;
    public final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[Math.max(1, count)];
    }

    public String m_85599_() { return name; }

    @Override
    public void m_5985_(float x) { values[0] = x; }

    @Override
    public void m_7971_(float x, float y) { set(x, y); }

    @Override
    public void m_5889_(float x, float y, float z) { set(x, y, z); }

    @Override
    public void m_5805_(float x, float y, float z, float w) { set(x, y, z, w); }

    /**
     * Only stores the floats, while Minecraft's Uniform also marks itself dirty for upload.
     */
    private void set(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length)); }

    @Override
    public String toString() { return name + Arrays.toString(values); }
}
