package com.alvevo.greed.entity;

/**
 * Decides whether a flung stone bites through the block it runs into.
 *
 * <p>A stone goes through a block of its own kind whatever its hardness, and through any other
 * block no harder than {@link #SOFT}. Unbreakable blocks (negative hardness) always stop it.
 * The chance per hit, the number of bites per stone and the least stage that bites at all are
 * the constants below; {@link #main} checks the rule against a list of blocks.</p>
 */
public final class Chew {

    /**
     * Holds only constants and static checks, so it is never instantiated.
     */
    private Chew() {}

    /**
     * A block at or under this hardness goes through on any contact. Stone is 1.5, netherrack
     * 0.4, and terracotta already 1.25.
     */
    public static final double SOFT = 1.0;

    /** Bites per stone at most. */
    public static final int BITES = 2;

    /** Chance of a bite per hit, in percent. */
    public static final int CHANCE = 25;

    /** The least stage of the thrower at which a stone bites at all. */
    public static final int LEAST_STAGE = 2;

    /**
     * Whether a stone goes through a block: always through its own kind, otherwise only through
     * blocks no harder than {@link #SOFT}, and never through unbreakable ones.
     */
    public static boolean goesThrough(boolean ownKind, double hardness) {
        if (hardness < 0) return false; // unbreakable blocks such as bedrock
        // Own kind passes at any hardness, as obsidian at 50 does in main. Other blocks pass at
        // 1.0 but stop at 1.25.
        return ownKind || hardness <= SOFT;
    }

    /**
     * Checks {@link #goesThrough} against a list of blocks and the expected number of bites
     * per stone against its bound.
     */
    public static void main(String[] args) {
        // Wool at 0.8 and terracotta at 1.25 sit either side of SOFT. Bedrock at -1 checks that
        // own kind does not override unbreakable.
        verify("stone into stone",              true,  1.5,  true);
        verify("stone into obsidian, same block", true, 50,    true);
        verify("stone into bedrock",            true,  -1,   false);
        verify("stone into an iron door",       false, 5,    false);
        verify("stone into planks",             false, 2,    false);
        verify("into glass",                    false, 0.3,  true);
        verify("into leaves",                   false, 0.2,  true);
        verify("into dirt",                     false, 0.5,  true);
        verify("into sand",                     false, 0.5,  true);
        verify("into gravel",                   false, 0.6,  true);
        verify("into wool",                     false, 0.8,  true);
        verify("into netherrack",               false, 0.4,  true);
        verify("into terracotta",               false, 1.25, false);
        verify("into deepslate",                false, 3,    false);
        verify("into a coal ore",               false, 3,    false);
        verify("into a wooden door",            false, 3,    false);

        // Expected number of blocks a stone bites through: the chance of reaching each bite,
        // summed over all bites. It has to stay at or under half a block.
        double any = 0;
        double reaching = 1;
        // Each bite needs its own roll, so reaching bite n has chance 0.25 to the n. With 2 bites
        // the sum is 0.25 + 0.0625 = 0.3125.
        for (int bite = 0; bite < BITES; bite++) {
            reaching *= CHANCE / 100.0;
            any += reaching;
        }
        // Any change to CHANCE or BITES must keep this sum at or under 0.5. At 50 percent, 2 bites
        // already give 0.75.
        if (any > 0.5) throw new AssertionError(
            "a stone goes through too often: " + any);

        System.out.printf(
            "%nfrom stage %d up: %d%% a collision, %d blocks at most, so a stone takes %.2f blocks"
                + " on average and %d at the very worst.%n",
            LEAST_STAGE, CHANCE, BITES, any, BITES);
    }

    private static void verify(String what, boolean ownKind, double hardness, boolean expected) {
        boolean actual = goesThrough(ownKind, hardness);
        // A single mismatch stops the run before anything further is printed.
        if (actual != expected) throw new AssertionError(
            what + ": wanted " + expected);
        System.out.printf("  %-32s hardness %-6s %s%n",
            what, hardness, expected ? "-> through" : "   stops");
    }
}
