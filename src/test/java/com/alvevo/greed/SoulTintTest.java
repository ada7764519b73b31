/*
 * Checks SoulTint.weight. Pixels below CLEAR alpha, black, white and grey weigh nothing, and pure
 * red weighs 1.0. Vivid colours outweigh a near-grey by more than twenty times, and a darker
 * version of a colour weighs less. It also checks that rgb clamps each channel to 0..255 before
 * packing.
 */
package com.alvevo.greed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoulTintTest {

    @Test
    void clearBlackAndGreyPixelsSaySomethingOnlyWhenColoured() {
        assertEquals(0, SoulTint.weight(200, 30, 30, SoulTint.CLEAR - 1));
        assertEquals(0, SoulTint.weight(0, 0, 0, 255));
        assertEquals(0, SoulTint.weight(255, 255, 255, 255));
        assertEquals(0, SoulTint.weight(128, 128, 128, 255));
        assertEquals(1.0, SoulTint.weight(255, 0, 0, 255), 1e-9);
    }

    @Test
    void vividColoursOutweighGreyAndBrightnessBreaksTies() {
        // This near-grey has a small blue excess, so it weighs more than zero but far less than
        // the green.
        double green = SoulTint.weight(74, 116, 57, 255);
        double grey = SoulTint.weight(120, 120, 125, 255);
        assertTrue(green > grey * 20);
        assertTrue(SoulTint.weight(240, 160, 165, 255) > grey * 20);
        assertTrue(SoulTint.weight(30, 60, 25, 255) < green);
    }

    @Test
    void rgbPacksClampedChannels() {
        assertEquals(0x12AB00, SoulTint.rgb(0x12, 0xAB, 0));
        // 300 clamps to 0xFF and -4 clamps to 0, which gives 0xFF00FF.
        assertEquals(0xFF00FF, SoulTint.rgb(300, -4, 255));
    }
}
