/*
 * Tests Chew.goesThrough, which takes whether a block is the entity's own kind plus its hardness,
 * and checks that Chew's chained bite chance averages at most half a bite per stone.
 */
package com.alvevo.greed.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ChewTest {

    @Test
    void ownKindGoesThroughAtAnyHardnessButNeverUnbreakable() {
        assertTrue(Chew.goesThrough(true, 1.5));
        assertTrue(Chew.goesThrough(true, 50));
        assertFalse(Chew.goesThrough(true, -1));
        assertFalse(Chew.goesThrough(false, -1));
    }

    @Test
    void otherBlocksGoThroughOnlyWhenSoft() {
        assertTrue(Chew.goesThrough(false, 0.3));
        assertTrue(Chew.goesThrough(false, Chew.SOFT));
        assertFalse(Chew.goesThrough(false, 1.25));
        assertFalse(Chew.goesThrough(false, 5));
    }

    @Test
    void aStoneBitesAtMostHalfABlockOnAverage() {
        double any = 0, reaching = 1;
        // Each bite needs every earlier one, so its chance is CHANCE/100 raised to the bite
        // number; summing these gives the expected bites. For example, CHANCE 30 over three bites
        // gives 0.3 + 0.09 + 0.027 = 0.417.
        for (int bite = 0; bite < Chew.BITES; bite++) any += reaching *= Chew.CHANCE / 100.0;
        assertTrue(any <= 0.5, "expected bites " + any);
    }
}
