// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.alvevo.authcore.AuthNetwork;

/**
 * Client-side handlers asked before a slot press goes to the server, by the ability's name key:
 * one that returns true has used the press, which is then not sent.
 */
public final class SlotIntercept {
    private static final Map<String, List<BooleanSupplier>> BY_NAME = new LinkedHashMap<>();

    private SlotIntercept() {}

    public static synchronized void register(String abilityNameKey, BooleanSupplier handler) {
        BY_NAME.computeIfAbsent(abilityNameKey, k -> new ArrayList<>()).add(handler);
    }

    /** Asks the handlers for this ability; true when one used the press. */
    public static boolean intercepted(String abilityNameKey) {
        List<BooleanSupplier> handlers;
        synchronized (SlotIntercept.class) { handlers = new ArrayList<>(BY_NAME.getOrDefault(abilityNameKey, List.of())); }
        for (BooleanSupplier h : handlers) if (h.getAsBoolean()) return true;
        return false;
    }

    /** Before the client sends a press of this slot (Abilities.X for the X key): true = keep it on the client. */
    public static boolean press(UUID player, int slot) {
        String name = AuthNetwork.nameIn(player, slot);
        return name != null && intercepted(name);
    }
}
