// Stand-in for Minecraft 1.20.1's NativeImage: an int array of ABGR pixels; PNGs read with ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    /**
     * The calloc flag is ignored because a Java array always starts zeroed. In Minecraft, passing
     * false leaves the native pixel memory uninitialised.
     */
    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("not an image");
        NativeImage image = new NativeImage(read.getWidth(), read.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = read.getRGB(x, y);
                // ARGB to ABGR: swap red and blue.
                image.pixels[y * image.width + x] = argb & 0xFF00FF00 | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
            }
        }
        return image;
    }

    public int m_84982_() { return width; }

    public int m_85084_() { return height; }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        return y * width + x;
    }

    public int m_84985_(int x, int y) { return pixels[index(x, y)]; }

    public void m_84988_(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }

    public void m_85123_() {}

    @Override
    public void close() { pixels = null; }
}
