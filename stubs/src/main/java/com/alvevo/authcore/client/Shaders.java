// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.client;

/** Whether a shader pack is in use: only when one was set with setPack (no shader mod here). */
public final class Shaders {
    private static volatile String pack;

    private Shaders() {}

    public static boolean inUse() { return pack != null; }

    /** The pack in use, or null. */
    public static String pack() { return pack; }

    /** Sets (or with null, clears) the pack in use. */
    public static void setPack(String name) { pack = name; }
}
