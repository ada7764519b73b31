// Stand-in for Minecraft 1.20.1's BlockAndTintGetter: a block getter that tinting and lighting read from.
package net.minecraft.world.level;

/**
 * Empty here; the game's interface adds shade, tint and light reads.
 */
public interface BlockAndTintGetter extends BlockGetter {
}
