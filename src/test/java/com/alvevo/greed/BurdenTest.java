/*
 * Checks Burden's percent maths. boost rises linearly from 0 to MOST_BOOST, and share is clamped
 * into 0..1. carried plus kept always equals the whole blow for every percent from 0 to MOST.
 */
package com.alvevo.greed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BurdenTest {

    @Test
    void shareAndBoostFollowThePercentClamped() {
        assertEquals(0.0, Burden.boost(0), 1e-9);
        assertEquals(Burden.MOST_BOOST / 2, Burden.boost(50), 1e-9);
        assertEquals(Burden.MOST_BOOST, Burden.boost(100), 1e-9);
        assertEquals(1.0, Burden.share(4000), 1e-9);
        assertEquals(0.0, Burden.share(-1), 1e-9);
    }

    @Test
    void aBlowIsSplitBetweenCarrierAndAllyWithNothingInvented() {
        // At 40 percent, 4 of a 10-point blow is carried and 6 is kept.
        assertEquals(4.0f, Burden.carried(40, 10), 1e-6);
        assertEquals(6.0f, Burden.kept(40, 10), 1e-6);
        assertEquals(10.0f, Burden.kept(0, 10), 1e-6);
        assertEquals(10.0f, Burden.carried(100, 10), 1e-6);
        for (int p = 0; p <= Burden.MOST; p++)
            assertEquals(13.0f, Burden.carried(p, 13) + Burden.kept(p, 13), 1e-5, "at " + p);
    }

    @Test
    void healingIsNeverMoved() {
        // A negative amount is never moved to the carrier, even at 100 percent.
        assertEquals(0.0f, Burden.carried(100, -5), 0);
        assertEquals(-5.0f, Burden.kept(100, -5), 0);
    }
}
