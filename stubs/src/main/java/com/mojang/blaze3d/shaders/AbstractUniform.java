// Stand-in for Minecraft 1.20.1's AbstractUniform: a uniform that ignores what it is set to.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public void m_5985_(float x) {}

    public void m_7971_(float x, float y) {}

    public void m_5889_(float x, float y, float z) {}

    public void m_5805_(float x, float y, float z, float w) {}
}
