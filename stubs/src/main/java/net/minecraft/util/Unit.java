// Stand-in for Minecraft 1.20.1's Unit: the single "no value" value.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
