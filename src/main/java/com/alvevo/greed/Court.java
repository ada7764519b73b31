package com.alvevo.greed;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The hearts Greed holds, listed with where and how they are.
 */
public final class Court {
    private Court() {}

    /** At most this many are sent. */
    public static final int SENT = 40;

    /**
     * number is the 1-based place in the hearts list, taken before sorting, so it still points
     * back to that entry.
     */
    public record Wife(int number, String name, float health, float maxHealth,
                       String dimension, double x, double y, double z) {}

    public static List<Wife> of(ServerPlayer bearer) {
        List<UUID> hearts = LittleKing.hearts(bearer);
        List<Wife> out = new ArrayList<>();
        for (int i = 0; i < hearts.size(); i++) {
            UUID id = hearts.get(i);
            Entity host = null;
            // Searches every loaded level and keeps the first one that holds the entity.
            for (ServerLevel level : bearer.f_8924_.m_129785_()) {
                host = level.m_8791_(id);
                if (host != null) break;
            }
            if (host instanceof LivingEntity alive) {
                out.add(new Wife(i + 1, alive.m_7755_().getString(),
                        alive.m_21223_(), alive.m_21233_(),
                        alive.m_9236_().m_46472_().m_135782_().toString(),
                        alive.m_20185_(), alive.m_20186_(), alive.m_20189_()));
            } else {
                // Not loaded anywhere, so only the profile name is known.
                String name = bearer.f_8924_.m_129927_() == null ? "?"
                        : bearer.f_8924_.m_129927_().m_11002_(id).map(p -> p.getName()).orElse("?");
                // Health of -1 marks a heart that is not loaded, and the sort below relies on it.
                out.add(new Wife(i + 1, name, -1, -1, "", 0, 0, 0));
            }
        }
        // Nearest in his own dimension first, then those in other dimensions,
        // then those not loaded at all.
        String here = bearer.m_9236_().m_46472_().m_135782_().toString();
        // List.sort is stable, so equal keys, such as all unloaded hearts, keep their hearts-list
        // order.
        out.sort(java.util.Comparator.comparingDouble(w ->
                w.health() < 0 ? Double.MAX_VALUE
                        : w.dimension().equals(here) ? bearer.m_20275_(w.x(), w.y(), w.z())
                        : Double.MAX_VALUE / 2));
        // Trimmed after sorting, so unloaded ones are dropped first. The copy keeps the result
        // apart from the full list.
        return out.size() > SENT ? new ArrayList<>(out.subList(0, SENT)) : out;
    }
}
