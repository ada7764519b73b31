// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alvevo.authcore.api.Ability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** The core's packets to a client. The stand-in keeps the last slot layout sent to each player. */
public final class AuthNetwork {
    /** The slot layout as the client sees it: ability id and name key per slot (null when empty). */
    public record Slots(List<ResourceLocation> ids, List<String> names, ResourceLocation pinned, int active) {}

    private static final Map<UUID, Slots> SENT = new ConcurrentHashMap<>();

    private AuthNetwork() {}

    public static void syncSlots(ServerPlayer player) {
        List<ResourceLocation> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < AuthData.getSlotCount(player); i++) {
            ResourceLocation id = AuthData.getSlot(player, i);
            Ability a = id == null ? null : Abilities.find(player, id);
            ids.add(id);
            names.add(a == null ? null : a.nameKey());
        }
        Ability x = Abilities.pinned(player);
        Slots slots = new Slots(ids, names, x == null ? null : x.id(), Abilities.activeIndex(player));
        SENT.put(player.m_20148_(), slots);
        player.receive(slots);
    }

    /** The layout last sent to this player, or null. */
    public static Slots sent(UUID player) { return SENT.get(player); }

    /** The name key the client sees in a slot (X = the pinned ability), or null. */
    public static String nameIn(UUID player, int slot) {
        Slots s = SENT.get(player);
        if (s == null) return null;
        if (slot == Abilities.X) {
            Ability a = s.pinned() == null ? null : com.alvevo.authcore.api.AuthorityRegistry.ability(s.pinned());
            return a == null ? null : a.nameKey();
        }
        return slot >= 0 && slot < s.names().size() ? s.names().get(slot) : null;
    }
}
