package com.alvevo.greed;

/**
 * How much health a king's wives cost him between them.
 */
public final class Debt {
    private Debt() {}

    /** Health that is never given away. */
    public static final double FLOOR = 6.0;

    /** How many wives it takes to give away half of what is available. */
    public static final double SOFTNESS = 3.0;

    /**
     * The most health {@code hearts} wives between them are willing to cost.
     *
     * Asymptotic to the pool available, so no number of them can take him
     * down to the floor, and each wife costs strictly less than the one before her.
     */
    public static double forHearts(int hearts, double base) {
        if (hearts <= 0) return 0;
        double available = base - FLOOR;
        // A base at or below FLOOR has nothing to give.
        if (available <= 0) return 0;
        // With base 20, 14 can be given. One wife costs 3.5, three cost 7, and ten cost about
        // 10.77. hearts / (hearts + SOFTNESS) stays below 1, so the cost never reaches all 14.
        return available * hearts / (hearts + SOFTNESS);
    }

    // ── the brief ────────────────────────────────────────────────────────────

    public static void main(String[] args) {
        double base = 20;
        check(forHearts(0, base) == 0, "no court costs nothing");
        check(forHearts(-3, base) == 0, "a nonsense court costs nothing");
        // Every count up to 10,000 must leave strictly more than FLOOR.
        for (int hearts = 1; hearts <= 10_000; hearts++) {
            double left = base - forHearts(hearts, base);
            check(left > FLOOR,
                    "a king with " + hearts + " wives is still standing (" + left + ")");
        }
        for (int hearts = 1; hearts <= 200; hearts++)
            check(forHearts(hearts, base) > forHearts(hearts - 1, base),
                    "wife " + hearts + " costs something");
        // Each further wife must cost less than the one before her.
        for (int hearts = 2; hearts <= 200; hearts++) {
            double thisOne = forHearts(hearts, base) - forHearts(hearts - 1, base);
            double lastOne = forHearts(hearts - 1, base) - forHearts(hearts - 2, base);
            check(thisOne < lastOne, "wife " + hearts + " is cheaper than wife " + (hearts - 1));
        }
        check(Math.abs(forHearts(3, base) - (base - FLOOR) / 2) < 1e-9,
                "at SOFTNESS wives, half of what can be given is gone");
        check(forHearts(5, FLOOR) == 0, "nothing left to give");
        check(forHearts(5, 2) == 0, "and less than nothing is still nothing");

        System.out.printf("Debt: all checks passed. From %.0f health:%n", base);
        for (int hearts : new int[] { 1, 2, 3, 5, 10, 20, 60 })
            System.out.printf("  %3d wives -> %.2f left%n", hearts, base - forHearts(hearts, base));
    }

    private static void check(boolean condition, String what) { if (!condition) throw new AssertionError(what); }
}
