// Stand-in for Minecraft 1.20.1's InputConstants: input kinds and the key codes mappings are bound to.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_SPACE = 32, KEY_LEFT = 263, KEY_RIGHT = 262;

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** A bound key: its kind and code. */
    public record Key(Type type, int value) {}
}
