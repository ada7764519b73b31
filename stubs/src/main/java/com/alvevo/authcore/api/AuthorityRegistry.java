// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.api;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Every registered authority by id; abilities are found through them. */
public final class AuthorityRegistry {
    private static final Map<ResourceLocation, Authority> ALL = new LinkedHashMap<>();

    private AuthorityRegistry() {}

    public static synchronized Authority register(Authority authority) {
        com.alvevo.authcore.AuthEvents.ensure();
        // a second registration under the same id replaces the first (a restarted setup)
        ALL.put(authority.id(), authority);
        return authority;
    }

    public static synchronized Authority get(ResourceLocation id) { return id == null ? null : ALL.get(id); }

    public static synchronized Collection<Authority> all() { return Collections.unmodifiableCollection(new java.util.ArrayList<>(ALL.values())); }

    /** The ability with this id in any registered authority, or null. */
    public static synchronized Ability ability(ResourceLocation id) {
        for (Authority a : ALL.values()) for (Ability ab : a.abilities()) if (ab.id().equals(id)) return ab;
        return null;
    }

    /** Drops everything (a fresh start for tests and restarts). */
    public static synchronized void clear() { ALL.clear(); }
}
