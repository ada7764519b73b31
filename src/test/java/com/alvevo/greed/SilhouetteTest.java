/*
 * Checks Silhouette's packing. Each 2×2×2 group of block coordinates in 0..15 maps to one bit, and
 * 64 bytes hold the whole shape. Setting two blocks in the same group fills one cell; coordinates
 * outside the grid read as empty. Bytes round-trip through of, a short or null array gives an
 * empty shape, and all bits set gives a solid one.
 */
package com.alvevo.greed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SilhouetteTest {

    @Test
    void aTwoCubeOfBlocksIsOneBitAndEveryBitIsReachable() {
        assertEquals(64, Silhouette.BYTES);
        // Blocks (5,9,3) and (4,8,2) fall in the same 2-cube, so they share bit 266.
        assertEquals(266, Silhouette.index(5, 9, 3));
        assertEquals(Silhouette.index(4, 8, 2), Silhouette.index(5, 9, 3));
        boolean[] seen = new boolean[Silhouette.BITS];
        // Every block coordinate from 0 to 15 is tried, and together they must reach every bit.
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) seen[Silhouette.index(x, y, z)] = true;
        for (boolean s : seen) assertTrue(s);
    }

    @Test
    void cellsAreCountedOnceAndOutsideReadsEmpty() {
        Silhouette shape = new Silhouette();
        assertTrue(shape.empty());
        shape.set(5, 9, 3);
        shape.set(4, 8, 2);
        assertEquals(1, shape.filled());
        // cell takes halved coordinates, so block (5,9,3) is cell (2,4,1).
        assertTrue(shape.cell(2, 4, 1));
        shape.set(6, 8, 2);
        assertEquals(2, shape.filled());
        assertFalse(shape.cell(-1, 0, 0));
        assertFalse(shape.cell(Silhouette.CELLS, 0, 0));
        // One set at each even corner covers every 2-cube, which fills the whole shape.
        for (int x = 0; x < 16; x += 2) for (int y = 0; y < 16; y += 2) for (int z = 0; z < 16; z += 2) shape.set(x, y, z);
        assertTrue(shape.solid());
    }

    @Test
    void packedBytesRoundTripAndBadBytesGiveAnEmptyShape() {
        Silhouette shape = new Silhouette();
        shape.set(0, 0, 0);
        shape.set(15, 15, 15);
        Silhouette back = Silhouette.of(shape.bytes().clone());
        assertEquals(2, back.filled());
        assertArrayEquals(shape.bytes(), back.bytes());
        byte[] full = new byte[Silhouette.BYTES];
        java.util.Arrays.fill(full, (byte) 0xFF);
        assertTrue(Silhouette.of(full).solid());
        assertTrue(Silhouette.of(null).empty());
        // A three-byte array is the wrong length and gives an empty shape instead of throwing.
        assertTrue(Silhouette.of(new byte[3]).empty());
    }
}
