/*
 * Checks Debt.forHearts. Zero or negative hearts, or a second argument of FLOOR or 2, cost
 * nothing. Up to 1000 hearts, each added heart costs more than zero but less than the one before,
 * and 20 minus the total never reaches FLOOR.
 */
package com.alvevo.greed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DebtTest {

    @Test
    void noCourtOrNothingToGiveCostsNothing() {
        assertEquals(0, Debt.forHearts(0, 20));
        assertEquals(0, Debt.forHearts(-3, 20));
        assertEquals(0, Debt.forHearts(5, Debt.FLOOR));
        assertEquals(0, Debt.forHearts(5, 2));
    }

    @Test
    void eachWifeCostsLessAndTheFloorIsNeverReached() {
        // One heart costs 3.5 and three hearts cost 7.0, so the second and third together add only
        // 3.5.
        assertEquals(3.5, Debt.forHearts(1, 20), 1e-9);
        assertEquals(7.0, Debt.forHearts(3, 20), 1e-9);
        double last = Double.MAX_VALUE;
        for (int hearts = 1; hearts <= 1000; hearts++) {
            // This is the cost of this one heart: the total with it minus the total without it.
            double cost = Debt.forHearts(hearts, 20) - Debt.forHearts(hearts - 1, 20);
            assertTrue(cost > 0 && cost < last, "wife " + hearts);
            assertTrue(20 - Debt.forHearts(hearts, 20) > Debt.FLOOR);
            last = cost;
        }
    }
}
