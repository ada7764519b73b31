// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;

/** Who is immune to what: asked by the core when a player is attacked (see AuthEvents). */
public final class Immunity {
    /** Each kind covers the vanilla damage types named here. */
    public enum Kind {
        FIRE("in_fire", "on_fire", "lava", "hot_floor"),
        FREEZE("freeze"),
        DROWN("drown"),
        FALL("fall", "fly_into_wall"),
        STARVE("starve"),
        SUFFOCATE("in_wall", "cramming"),
        MAGIC("magic", "indirect_magic"),
        WITHER("wither");

        private final String[] types;
        private List<ResourceKey<DamageType>> keys;

        Kind(String... types) { this.types = types; }

        /** Whether this kind covers the damage. */
        public boolean covers(DamageSource source) {
            if (keys == null) {
                List<ResourceKey<DamageType>> k = new ArrayList<>();
                for (String t : types) k.add(ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.m_135820_("minecraft:" + t)));
                keys = k;
            }
            for (ResourceKey<DamageType> key : keys) if (source.m_276093_(key)) return true;
            return false;
        }
    }

    private static final Map<Kind, List<Predicate<Player>>> RULES = new EnumMap<>(Kind.class);

    private Immunity() {}

    public static synchronized void register(Kind kind, Predicate<Player> immune) {
        com.alvevo.authcore.AuthEvents.ensure();
        RULES.computeIfAbsent(kind, k -> new ArrayList<>()).add(immune);
    }

    public static synchronized boolean isImmune(Player player, Kind kind) {
        for (Predicate<Player> p : RULES.getOrDefault(kind, List.of())) if (p.test(player)) return true;
        return false;
    }

    /** Whether any registered immunity of the player covers this damage. */
    public static boolean blocks(Player player, DamageSource source) {
        for (Kind kind : Kind.values()) if (kind.covers(source) && isImmune(player, kind)) return true;
        return false;
    }
}
