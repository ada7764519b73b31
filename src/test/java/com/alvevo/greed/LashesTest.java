/*
 * Checks the geometry of Lashes. anchors gives STRANDS unit directions, from straight up to
 * straight down, with no two close together, and rejects a count of 1. point runs a strand from
 * CLOUD distance at t 0 to the origin at t 1, bowed sideways by BOW at its middle. strandFor never
 * repeats a strand within one pass and reaches every strand over STRANDS passes, and phaseFor
 * stays in [0, 2π).
 */
package com.alvevo.greed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LashesTest {

    /**
     * The dot product of two 3-vectors; with itself it gives the squared length.
     */
    private static double dot(double[] a, double[] b) { return a[0] * b[0] + a[1] * b[1] + a[2] * b[2]; }

    @Test
    void anchorsAreSpreadUnitDirectionsFromPoleToPole() {
        double[][] anchors = Lashes.anchors(Lashes.STRANDS);
        assertEquals(Lashes.STRANDS, anchors.length);
        assertEquals(1.0, anchors[0][1], 1e-9);
        assertEquals(-1.0, anchors[Lashes.STRANDS - 1][1], 1e-9);
        for (int i = 0; i < anchors.length; i++) {
            assertEquals(1.0, Math.sqrt(dot(anchors[i], anchors[i])), 1e-9);
            // A dot below 0.92 means any two anchors are more than about 23 degrees apart.
            for (int j = i + 1; j < anchors.length; j++) assertTrue(dot(anchors[i], anchors[j]) < 0.92);
        }
        assertThrows(IllegalArgumentException.class, () -> Lashes.anchors(1));
    }

    @Test
    void aStrandRunsInwardsFromTheCloudToHerBowedAtItsMiddle() {
        // Runs once with a computed anchor and once with straight up, the direction of the first
        // anchor.
        for (double[] anchor : new double[][] {Lashes.anchors(Lashes.STRANDS)[3], {0, 1, 0}}) {
            double phase = Lashes.phaseFor(3);
            assertEquals(Lashes.CLOUD, Math.sqrt(dot(Lashes.point(anchor, 0, phase), Lashes.point(anchor, 0, phase))), 1e-9);
            double[] end = Lashes.point(anchor, 1, phase);
            assertEquals(0, Math.sqrt(dot(end, end)), 1e-9);
            double[] mid = Lashes.point(anchor, 0.5, phase);
            double along = dot(mid, anchor);
            assertEquals(Lashes.CLOUD / 2, along, 1e-9);
            // The midpoint minus its part along the anchor leaves the sideways offset, whose
            // length is the bow.
            double[] side = {mid[0] - anchor[0] * along, mid[1] - anchor[1] * along, mid[2] - anchor[2] * along};
            assertEquals(Lashes.BOW, Math.sqrt(dot(side, side)), 1e-9);
        }
    }

    @Test
    void passesNeverRepeatAStrandAndEveryStrandGetsItsTurn() {
        assertEquals(4, Lashes.strandFor(0, 1));
        boolean[] seen = new boolean[Lashes.STRANDS];
        for (int pass = 0; pass < Lashes.STRANDS; pass++) {
            boolean[] now = new boolean[Lashes.STRANDS];
            for (int slot = 0; slot < Lashes.PER_PASS; slot++) {
                int strand = Lashes.strandFor(pass, slot);
                assertFalse(now[strand], "pass " + pass);
                // now is fresh for each pass, to catch a repeat within it, while seen collects
                // strands across all passes.
                now[strand] = seen[strand] = true;
            }
        }
        for (boolean s : seen) assertTrue(s);
        for (int strand = 0; strand < Lashes.STRANDS; strand++) {
            double phase = Lashes.phaseFor(strand);
            assertTrue(phase >= 0 && phase < 2 * Math.PI);
        }
    }
}
