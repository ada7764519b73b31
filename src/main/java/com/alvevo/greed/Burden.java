package com.alvevo.greed;

/**
 * Carrying someone's burden — the caster takes the hurt, the chosen feels the
 * lift. One number splits both: {@code percent} sets the chosen's boost and
 * the share of each blow the caster takes over.
 *
 * <p>Pure, engine-free arithmetic, holding one promise and three edge cases:
 *
 * <ul>
 *   <li>nothing given, nothing gained, nothing carried;</li>
 *   <li>all of it given, the chosen takes the whole boost and the caster the
 *       whole blow;</li>
 *   <li><b>and nothing is invented in between</b> — however it is split, the
 *       blow lands on exactly one of the two.</li>
 * </ul>
 *
 * <p>{@link #main} checks these and prints the trade table.
 */
public final class Burden {

    /** The boost at a full burden. */
    public static final double MOST_BOOST = 0.30;

    /** The highest burden percent. */
    public static final int MOST = 100;

    private Burden() {
    }

    /** Clamped to [0, 100] — a number off the wire is not a promise. */
    public static int sane(int percent) {
        // For example, 4000 becomes 100 and −1 becomes 0.
        return Math.max(0, Math.min(MOST, percent));
    }

    /** The fraction carried, 0.0–1.0. */
    public static double share(int percent) {
        return sane(percent) / 100.0;
    }

    /** How much stronger the chosen is for it, as a fraction. */
    public static double boost(int percent) {
        // For example, 50 percent gives 0.15, which is a 15% boost.
        return share(percent) * MOST_BOOST;
    }

    /**
     * What the caster takes of a blow; nothing for a non-positive one.
     *
     * <p>Takes and returns nothing about who — that is the caller's problem:
     * this function neither creates damage nor removes it, it only moves it.
     */
    public static float carried(int percent, float rawDamage) {
        // Healing or a zero blow is never moved to the caster.
        if (rawDamage <= 0) return 0.0f;
        return (float) (rawDamage * share(percent));
    }

    /** What the chosen takes — the rest, for the caller to apply. */
    public static float kept(int percent, float rawDamage) {
        // Non-positive values pass through whole, so the chosen keeps any healing.
        if (rawDamage <= 0) return rawDamage;
        // This is taken as the remainder of carried, so the two always sum to the raw blow up to
        // float rounding. At 40 percent, a blow of 10 gives 4.0 carried and 6.0 kept.
        return rawDamage - carried(percent, rawDamage);
    }

    /**
     * This throws AssertionError at the first broken expectation, before the table is printed.
     */
    public static void main(String[] args) {
        // the promise
        expect("nothing given, nothing gained", boost(0), 0.0);
        expect("nothing given, they keep the blow", kept(0, 10), 10.0);
        expect("nothing given, he carries none", carried(0, 10), 0.0);

        expect("all given, the whole boost", boost(100), MOST_BOOST);
        expect("all given, they feel nothing", kept(100, 10), 0.0);
        expect("all given, he takes it all", carried(100, 10), 10.0);

        expect("half the weight, half the help", boost(50), MOST_BOOST / 2);
        expect("half the blow stays", kept(50, 10), 5.0);
        expect("half the blow moves", carried(50, 10), 5.0);

        // nothing is invented: whatever is split, the blow lands exactly once
        for (int p = 0; p <= MOST; p += 7) {
            // Steps of 7 stop at 98. The value 100 is covered by the checks above.
            expect("nothing is invented at " + p,
                    carried(p, 13) + kept(p, 13), 13.0);
        }

        expect("a lying client is clamped", boost(4000), MOST_BOOST);
        expect("and so is a negative one", boost(-1), 0.0);
        expect("healing is not a blow", carried(100, -5), 0.0);

        System.out.println("Burden: the trade, per ally\n");
        System.out.printf("  %-8s %-14s %-16s %s%n",
                "burden", "stat boost", "they take", "he takes");
        for (int p : new int[] { 0, 25, 50, 75, 100 }) {
            System.out.printf("  %-8s %-14s %-16s %s%n",
                    p + "%",
                    String.format("+%.0f%%", boost(p) * 100),
                    String.format("%.1f of 10", kept(p, 10)),
                    String.format("%.1f of 10", carried(p, 10)));
        }
        System.out.println("\n  six allies at full is a very good party and a very short life.");
    }

    private static void expect(String what, double got, double want) {
        // The tolerance absorbs rounding from the float results widened to double.
        if (Math.abs(got - want) > 1.0e-6) {
            throw new AssertionError(what + ": got " + got + ", wanted " + want);
        }
    }
}
