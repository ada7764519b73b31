// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Vertical HUD bars along the right edge, laid out right to left in the order registered; shown ones only. */
public final class SideBars {
    public static final int MARGIN = 4, GAP = 3;

    private record Bar(String id, int width, BooleanSupplier shown) {}

    private static final List<Bar> BARS = new ArrayList<>();
    private static volatile boolean hidden;

    private SideBars() {}

    public static synchronized void register(String id, int width, BooleanSupplier shown) {
        BARS.removeIf(b -> b.id().equals(id));
        BARS.add(new Bar(id, width, shown));
    }

    /** True while the side bars are hidden (the player hid the HUD). */
    public static boolean hidden() { return hidden; }

    public static void setHidden(boolean hide) { hidden = hide; }

    /** The x of the bar's right edge on a screen this wide. */
    public static synchronized int right(String id, int screenWidth) {
        int x = screenWidth - MARGIN;
        for (Bar b : BARS) {
            if (b.id().equals(id)) return x;
            if (b.shown().getAsBoolean()) x -= b.width() + GAP;
        }
        return x;
    }
}
