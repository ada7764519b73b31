// Stand-in for Minecraft 1.20.1's Window: a fixed-size window with a GUI scale, no GLFW window behind it.
package com.mojang.blaze3d.platform;

public class Window {
    public int width = 854, height = 480;
    public double guiScale = 2.0;

    public double m_85449_() { return guiScale; }

    public int m_85445_() { return (int) Math.ceil(width / guiScale); }

    public int m_85446_() { return (int) Math.ceil(height / guiScale); }

    /** Resizes the window (host use). */
    public void resize(int width, int height, double scale) { this.width = width; this.height = height; this.guiScale = scale; }
}
