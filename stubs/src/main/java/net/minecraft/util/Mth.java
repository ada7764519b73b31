// Stand-in for Minecraft 1.20.1's Mth: the game's math helpers (plain java.lang.Math for trig).
package net.minecraft.util;

public final class Mth {
    public static final float f_144830_ = (float) Math.PI;
    public static final float f_144831_ = (float) (Math.PI / 2);
    public static final float f_144842_ = (float) (Math.PI * 2);
    public static final float f_144843_ = (float) (Math.PI / 180.0);
    public static final float f_144844_ = (float) (180.0 / Math.PI);
    public static final float f_144856_ = 1.0E-5F;
    private Mth() { }

    /**
     * Exact Math.sin result, where the game reads a 65536-entry lookup table, so values can differ
     * from the game's in the last digits; m_14089_ differs from the game's cosine in the same way.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static int m_14143_(float v) { int i = (int) v; return v < i ? i - 1 : i; }
    public static int m_14107_(double v) { int i = (int) v; return v < i ? i - 1 : i; }
    public static long m_14134_(double v) { long i = (long) v; return v < i ? i - 1L : i; }
    public static int m_14167_(float v) { int i = (int) v; return v > i ? i + 1 : i; }
    public static int m_14165_(double v) { int i = (int) v; return v > i ? i + 1 : i; }
    public static float m_14154_(float v) { return Math.abs(v); }
    public static int m_14040_(int v) { return Math.abs(v); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static double m_14085_(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : m_14139_(t, a, b); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static double m_14175_(double d) { double r = d % 360.0; if (r >= 180.0) r -= 360.0; if (r < -180.0) r += 360.0; return r; }
    public static float m_14177_(float d) { float r = d % 360.0F; if (r >= 180.0F) r -= 360.0F; if (r < -180.0F) r += 360.0F; return r; }
    public static int m_14098_(int d) { int r = d % 360; if (r >= 180) r -= 360; if (r < -180) r += 360; return r; }
    public static float m_14118_(float a, float b) { return m_14177_(b - a); }
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    public static float m_14121_(float v, float target, float step) { step = Math.abs(step); return v < target ? m_14036_(v + step, v, target) : m_14036_(v - step, target, v); }
    public static double m_14185_(double v) { return v - (double) m_14134_(v); }
    public static float m_14187_(float v) { return v - (float) m_14143_(v); }
    public static int m_14205_(double v) { return v == 0.0 ? 0 : (v > 0.0 ? 1 : -1); }
    public static double m_144952_(double v) { return v * v; }
    public static float m_144952_(float v) { return v * v; }
    public static int m_14173_(int v) { return v * v; }
    public static double m_184645_(double a, double b) { return Math.sqrt(a * a + b * b); }
    public static double m_184648_(double a, double b, double c) { return Math.sqrt(a * a + b * b + c * c); }
    public static float m_14208_(float v, float min, float max) { return m_14036_((v - min) / (max - min), 0f, 1f); }
    public static double m_144914_(double v, double fromA, double fromB, double toA, double toB) { return m_14139_((v - fromA) / (fromB - fromA), toA, toB); }
    public static int m_216271_(RandomSource r, int min, int max) { return min >= max ? min : r.m_188503_(max - min + 1) + min; }
    public static float m_216283_(RandomSource r, float min, float max) { return min >= max ? min : r.m_188501_() * (max - min) + min; }
    public static double m_216263_(RandomSource r, double min, double max) { return min >= max ? min : r.m_188500_() * (max - min) + min; }
    public static int m_14159_(float r, float g, float b) { return m_14159_(m_14143_(r * 255f), m_14143_(g * 255f), m_14143_(b * 255f)); }
    public static int m_14159_(int r, int g, int b) { return (r << 8 | g) << 8 | b; }
    /**
     * A hue such as -0.2 gives i = -1, which lands in the default branch and still returns a
     * colour, where the game throws for any i outside 0 to 5.
     */
    public static int m_14169_(float h, float s, float v) {
        int i = (int) (h * 6.0F) % 6; float f = h * 6.0F - (float) i;
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s); float r, g, b;
        switch (i) { case 0 -> { r = v; g = t; b = p; } case 1 -> { r = q; g = v; b = p; } case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; } case 4 -> { r = t; g = p; b = v; } default -> { r = v; g = p; b = q; } }
        return m_14045_((int) (r * 255), 0, 255) << 16 | m_14045_((int) (g * 255), 0, 255) << 8 | m_14045_((int) (b * 255), 0, 255);
    }
}
