// Stand-in for Minecraft 1.20.1's LevelRenderer: only the handle render events carry.
package net.minecraft.client.renderer;

public class LevelRenderer {
}
