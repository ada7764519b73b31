package com.alvevo.greed;

/**
 * What a pixel is allowed to say about a name.
 *
 * This class is kept free of Minecraft itself, so it can be read (and
 * checked, in {@link #main}) as plain arithmetic.
 *
 * {@link #weight} asks how much a colour *speaks*, not how much of it there
 * is. Mostly black, grey or dead white speaks little. A bright, saturated
 * colour speaks a lot: green, pink.
 */
public final class SoulTint {

    private SoulTint() {}

    /**
     * Pixels more transparent than this are the empty space around a texture,
     * not the colour of the thing.
     */
    public static final int CLEAR = 64;

    /**
     * How sharply to focus. {@code weight = saturation^BIAS * (floor + vivid*
     * brightness)}.
     */
    private static final double BIAS = 2.0;
    private static final double VIVID = 0.9;  // weight added by full brightness
    private static final double FLOOR = 0.1;  // a bright-but-dull pixel keeps a crumb

    /** How much one pixel's opinion is worth, in [0,1]. 0 = speaks nothing. */
    public static double weight(int r, int g, int b, int a) {
        // Alpha is checked first, so a see-through pixel weighs nothing whatever its colour.
        if (a < CLEAR) {
            return 0;
        }
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        // Guards the division below; any grey, white included, still reaches zero there because
        // max equals min.
        if (max == 0) {
            return 0;                                   // pure black is silent
        }
        // Zombie green 74,116,57: saturation 59/116 ≈ 0.51, squared ≈ 0.26; brightness ≈ 0.45;
        // weight ≈ 0.26 * (0.1 + 0.41) ≈ 0.13.
        double saturation = (max - min) / (double) max; // 0 grey .. 1 saturated
        double brightness = max / 255.0;
        // Stays within [0,1] only while FLOOR + VIVID is at most 1 and channels are 0..255;
        // nothing here clamps them.
        return Math.pow(saturation, BIAS) * (FLOOR + VIVID * brightness);
    }

    public static int rgb(int r, int g, int b) {
        // Clamping keeps an out-of-range channel from spilling into its neighbour's byte; the
        // result carries no alpha.
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** What an unmeasured name falls back to. */
    public static final int FALLBACK = 0xB4B5C8;

    /**
     * {@code SoulTint} with no Minecraft in it, so this runs with nothing but a
     * JDK: {@code java -cp . com.alvevo.greed.SoulTint}
     */
    public static void main(String[] args) {
        expectZero("black",      0,   0,   0);
        expectZero("white",      255, 255, 255);
        expectZero("mid grey",   128, 128, 128);

        // below CLEAR, so ignored
        if (weight(200, 30, 30, 30) != 0) throw new AssertionError("transparent still counted");

        double green = weight(74, 116, 57, 255);
        double pink  = weight(240, 160, 165, 255);
        double grey  = weight(120, 120, 125, 255);

        // Grey 120,120,125 weighs about 0.04² * 0.54 ≈ 0.0009, so the bar here is about 0.017.
        if (green <= grey * 20) throw new AssertionError("green loses to grey");
        if (pink  <= grey * 20) throw new AssertionError("pink loses to grey");
        // The shadow 30,60,25 is more saturated than the zombie green but weighs about 0.11, so
        // brightness has to decide.
        if (weight(30, 60, 25, 255) >= green) throw new AssertionError("shadow won");

        System.out.println("SoulTint: what a pixel's opinion is worth\n");
        report("zombie green",     74, 116, 57);
        report("pig pink",         240, 160, 165);
        report("enderman black",   20, 20, 22);
        report("wither grey",      60, 60, 60);
        report("outline black",    0, 0, 0);
        report("skin white",       255, 255, 255);
        System.out.println("\n  black and grey weigh nothing, which is why enderman, wither and");
        System.out.println("  bat are named colours instead of measured ones.");
    }

    private static void expectZero(String what, int r, int g, int b) {
        if (weight(r, g, b, 255) != 0) {
            throw new AssertionError(what + " should carry no colour, got " + weight(r, g, b, 255));
        }
    }

    private static void report(String what, int r, int g, int b) {
        System.out.printf("  %-16s #%02X%02X%02X   weight %.4f%n", what, r, g, b, weight(r, g, b, 255));
    }
}
