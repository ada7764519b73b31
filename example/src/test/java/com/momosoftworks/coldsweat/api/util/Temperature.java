// Stand-in for Cold Sweat's temperature API (bound by the mod through reflection): plain values per entity, for EventsTest.
package com.momosoftworks.coldsweat.api.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;

public final class Temperature {
    public enum Trait { CORE, BASE }

    /**
     * Values are keyed by the entity's UUID, then by trait. The map is static, so every caller
     * shares it and values stay for the life of the class.
     */
    private static final Map<UUID, Map<Trait, Double>> VALUES = new HashMap<>();

    public static double get(LivingEntity entity, Trait trait) {
        // An entity or trait that was never set reads 0.0. The empty Map.of() fallback means a
        // missing entity needs no null check.
        return VALUES.getOrDefault(entity.m_20148_(), Map.of()).getOrDefault(trait, 0.0);
    }

    public static void set(LivingEntity entity, Trait trait, double value) {
        // The first set for an entity creates its inner map, and a later set of the same trait
        // overwrites the earlier value.
        VALUES.computeIfAbsent(entity.m_20148_(), k -> new HashMap<>()).put(trait, value);
    }
}
