/*
 * Switches the user's shader pack off and back on through Iris's public API, which is reached by
 * reflection. pause records the calling class in HOLDERS and switches the pack off once. resume
 * removes the calling class and switches the pack back on only when no holder remains and paused
 * shows that this class turned it off. The reflective lookup runs once, on the first switch. If it
 * fails, every later switch returns false.
 */
package com.alvevo.greed.client;

import com.alvevo.authcore.client.Shaders;
import com.alvevo.greed.GreedMod;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Pauses the user's shader pack while an effect of ours needs the plain pipeline, and brings it
 * back afterwards. Each calling class holds its own pause: with ClientVision and OrderWorld both
 * asking, the pack stays off until both have let go. Only a pack this turned off is turned on
 * again; one the user turned off stays off.
 */
public final class ShaderPause {

    private ShaderPause() {
    }

    /** The classes currently asking for the pause. */
    private static final Set<Class<?>> HOLDERS = new HashSet<>();

    /** Whether the pack is off because of this class. */
    private static boolean paused;

    /** Iris's (and Oculus's) public API, found on first use; null when neither is installed. */
    private static Object config;
    private static Method apply;
    private static boolean looked;

    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /** Turns the pack off, if one is on; safe to call every tick. */
    public static void pause() {
        // The caller class comes from the stack, and the set ignores duplicates, so a class
        // calling every tick counts once.
        HOLDERS.add(WALKER.getCallerClass());
        // The caller is recorded even when nothing is switched, so a later resume from that class
        // still removes it.
        if (paused || !Shaders.inUse()) {
            return;
        }
        // paused becomes true only when the API call succeeded, so a failed pause is tried again
        // on the next call.
        paused = set(false);
    }

    /** Lets go of this caller's pause; the pack comes back once nobody holds one. Cheap every tick. */
    public static void resume() {
        // Fast path: with no holders and no pause there is nothing to undo.
        if (HOLDERS.isEmpty() && !paused) {
            return;
        }
        HOLDERS.remove(WALKER.getCallerClass());
        if (!HOLDERS.isEmpty() || !paused) {
            return;
        }
        // paused is cleared before the call and whatever its result, so a failed resume is not
        // retried.
        paused = false;
        set(true);
    }

    /** Switches the pack through the shader mod's API; false when that cannot be done. */
    private static boolean set(boolean on) {
        if (!looked) {
            // looked is set before the attempt, so a missing or broken API is looked up only once.
            looked = true;
            try {
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                Object instance = api.getMethod("getInstance").invoke(null);
                config = api.getMethod("getConfig").invoke(instance);
                apply = Class.forName("net.irisshaders.iris.api.v0.IrisApiConfig")
                        .getMethod("setShadersEnabledAndApply", boolean.class);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException absent) {
                config = null;
                apply = null;
            }
        }
        if (config == null || apply == null) {
            return false;
        }
        try {
            apply.invoke(config, on);
            return true;
        } catch (ReflectiveOperationException | RuntimeException failed) {
            GreedMod.LOGGER.warn("[Greed] could not {} the shader pack: {}", on ? "resume" : "pause", failed.toString());
            return false;
        }
    }
}
