// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.cinema.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;

/**
 * Client side of cutscenes: handlers per signal, and the roles of the scene being watched. The
 * viewer is the local player's UUID (null: any player's scene is shown, a signal repeated for a
 * second player's copy of the scene is dropped while the first runs).
 */
public final class CinemaClient {
    private static final Map<String, List<Consumer<JsonObject>>> HANDLERS = new HashMap<>();
    private static final Map<String, Entity> ROLES = new HashMap<>();
    private static final List<String> RECEIVED = new ArrayList<>();
    private static UUID viewer;
    private static UUID watching;

    private CinemaClient() {}

    public static synchronized void on(String signal, Consumer<JsonObject> handler) {
        HANDLERS.computeIfAbsent(signal, k -> new ArrayList<>()).add(handler);
    }

    /** The entity playing the role in the scene being watched, or null. */
    public static synchronized Entity role(String name) { return ROLES.get(name); }

    public static synchronized void setViewer(UUID player) { viewer = player; }

    /** Signals received so far (for the host to print). */
    public static synchronized List<String> received() { return new ArrayList<>(RECEIVED); }

    public static synchronized void begin(UUID player, Map<String, Entity> roles) {
        if (viewer != null && !viewer.equals(player)) return;
        if (viewer == null && watching != null && !watching.equals(player) && !ROLES.isEmpty()) return;
        watching = player;
        ROLES.clear();
        ROLES.putAll(roles);
    }

    public static synchronized void end(UUID player) {
        if (player.equals(watching)) { ROLES.clear(); watching = null; }
    }

    public static void receive(UUID player, String signal, JsonObject data) {
        List<Consumer<JsonObject>> run;
        synchronized (CinemaClient.class) {
            if (viewer != null ? !viewer.equals(player) : watching != null && !watching.equals(player)) return;
            RECEIVED.add(signal + " " + data);
            run = new ArrayList<>(HANDLERS.getOrDefault(signal, List.of()));
        }
        for (Consumer<JsonObject> h : run) h.accept(data);
    }

    /** Drops handlers' state of the watched scene (world unload). */
    public static synchronized void clear() { ROLES.clear(); watching = null; }
}
