package com.alvevo.greed.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The entity ids marked as stopped, as far as this client knows.
 */
public final class ClientHeart {

    /** Synchronized, as it may be touched from more than one thread. */
    private static final Set<Integer> STOPPED = Collections.synchronizedSet(new HashSet<>());

    private ClientHeart() {}

    /**
     * Set semantics: marking an id twice or clearing an unmarked one changes nothing.
     */
    public static void set(int entityId, boolean active) {
        if (active) STOPPED.add(entityId);
        else STOPPED.remove(entityId);
    }

    /**
     * Ids never marked read as not stopped.
     */
    public static boolean active(int entityId) {
        return STOPPED.contains(entityId);
    }

    public static void clear() { STOPPED.clear(); }
}
