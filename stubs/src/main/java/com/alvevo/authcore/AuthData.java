// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.AutoLogs;
import com.alvevo.authcore.api.Variant;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Per-player authority data, kept in the player's persistent data under "authcore": the
 * authorities carried (the wheel, in order), the sin, virtues, madness, affinity, slots and
 * cooldowns.
 */
public final class AuthData {
    public static final String ROOT = "authcore";
    public static final int DEFAULT_SLOTS = 4;

    private AuthData() {}

    /** The player's authcore compound, created on first use. */
    public static CompoundTag root(Player player) {
        CompoundTag all = player.getPersistentData();
        if (!all.m_128441_(ROOT)) all.m_128365_(ROOT, new CompoundTag());
        return all.m_128469_(ROOT);
    }

    static CompoundTag sub(Player player, String key) {
        CompoundTag root = root(player);
        if (!root.m_128441_(key)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    static List<String> list(Player player, String key) {
        String s = root(player).m_128461_(key);
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
    }

    static void setList(Player player, String key, List<String> values) {
        root(player).m_128359_(key, String.join(",", values));
    }

    // ---- authorities ----

    /** Hands the player an authority: a virtue joins the virtues, a sin joins the wheel and becomes
     *  the player's sin when he has none. A second sin whose refusal is set is refused (false). */
    public static boolean grant(ServerPlayer player, Authority authority) {
        String id = authority.id().toString();
        if (authority.isVirtue()) {
            List<String> virtues = list(player, "virtues");
            if (virtues.contains(id)) return false;
            virtues.add(id);
            setList(player, "virtues", virtues);
        } else {
            List<String> carried = list(player, "carried");
            if (carried.contains(id)) return false;
            if (hasSin(player) && authority.refusal() != null) {
                AutoLogs.chat(player, Component.m_237115_(authority.refusal()));
                return false;
            }
            carried.add(id);
            setList(player, "carried", carried);
            if (!hasSin(player)) root(player).m_128359_("sin", id);
        }
        if (!root(player).m_128441_("slotCount")) setSlotCount(player, DEFAULT_SLOTS);
        Abilities.fillDefaultSlots(player);
        AuthNetwork.syncSlots(player);
        return true;
    }

    /** Takes an authority (sin or virtue) away again and empties the slots of its abilities. */
    public static boolean revoke(ServerPlayer player, ResourceLocation id) {
        String s = id.toString();
        List<String> carried = list(player, "carried"), virtues = list(player, "virtues");
        boolean had = carried.remove(s) | virtues.remove(s);
        setList(player, "carried", carried);
        setList(player, "virtues", virtues);
        if (s.equals(root(player).m_128461_("sin"))) root(player).m_128359_("sin", carried.isEmpty() ? "" : carried.get(0));
        for (int i = 0; i < getSlotCount(player); i++) {
            ResourceLocation at = getSlot(player, i);
            if (at != null && !Abilities.owns(player, at)) Abilities.setSlot(player, i, null);
        }
        AuthNetwork.syncSlots(player);
        return had;
    }

    /** The sins the player carries, in wheel order (unregistered ids are skipped). */
    public static List<Authority> wheel(Player player) {
        List<Authority> out = new ArrayList<>();
        for (String id : list(player, "carried")) {
            Authority a = AuthorityRegistry.get(ResourceLocation.m_135820_(id));
            if (a != null) out.add(a);
        }
        return out;
    }

    /** The virtues the player holds (registered ones). */
    public static List<Authority> virtues(Player player) {
        List<Authority> out = new ArrayList<>();
        for (String id : list(player, "virtues")) {
            Authority a = AuthorityRegistry.get(ResourceLocation.m_135820_(id));
            if (a != null) out.add(a);
        }
        return out;
    }

    /** True when the id names an authority or virtue the player holds, or an ability of one. */
    public static boolean carries(Player player, ResourceLocation id) {
        if (id == null) return false;
        String s = id.toString();
        if (list(player, "carried").contains(s) || list(player, "virtues").contains(s)) return true;
        List<Authority> held = new ArrayList<>(wheel(player));
        held.addAll(virtues(player));
        for (Authority a : held) {
            for (Variant v : a.variants()) {
                if (v.id().equals(id)) return true;
                for (Ability ab : v.abilities()) if (ab.id().equals(id)) return true;
            }
        }
        return false;
    }

    public static boolean hasVirtue(Player player, Authority virtue) {
        return virtue != null && list(player, "virtues").contains(virtue.id().toString());
    }

    public static boolean hasSin(Player player) {
        return !root(player).m_128461_("sin").isEmpty();
    }

    public static Authority getSin(ServerPlayer player) {
        String s = root(player).m_128461_("sin");
        return s.isEmpty() ? null : AuthorityRegistry.get(ResourceLocation.m_135820_(s));
    }

    // ---- madness ----

    public static int getMadness(ServerPlayer player) { return root(player).m_128451_("madness"); }

    /** Adds (or with a negative amount takes) madness, kept in 0..Madness.MAX; a new stage whispers a voice. */
    public static void addMadness(ServerPlayer player, int amount) {
        int before = getMadness(player);
        int after = Math.max(0, Math.min(Madness.MAX, before + amount));
        root(player).m_128405_("madness", after);
        if (Madness.stageOf(after) > Madness.stageOf(before)) Madness.whisper(player, Madness.stageOf(after));
    }

    public static void setMadnessForDebug(ServerPlayer player, int value) {
        root(player).m_128405_("madness", Math.max(0, Math.min(Madness.MAX, value)));
    }

    // ---- slots ----

    public static int getSlotCount(ServerPlayer player) {
        CompoundTag root = root(player);
        return root.m_128441_("slotCount") ? root.m_128451_("slotCount") : DEFAULT_SLOTS;
    }

    /** Sets the number of slots (0..9); slots past the new count are emptied. */
    public static void setSlotCount(ServerPlayer player, int count) {
        int n = Math.max(0, Math.min(9, count));
        root(player).m_128405_("slotCount", n);
        CompoundTag slots = sub(player, "slots");
        for (String k : new ArrayList<>(slots.m_128431_())) if (Integer.parseInt(k) >= n) slots.m_128473_(k);
    }

    /** The ability id in the slot, or null when empty or out of range. */
    public static ResourceLocation getSlot(ServerPlayer player, int slot) {
        if (slot < 0 || slot >= getSlotCount(player)) return null;
        String s = sub(player, "slots").m_128461_(Integer.toString(slot));
        return s.isEmpty() ? null : ResourceLocation.m_135820_(s);
    }

    // ---- cooldowns ----

    /** Game time at which the cooldown ends; 0 when none was set. */
    public static long getCooldown(ServerPlayer player, ResourceLocation id) {
        return sub(player, "cooldowns").m_128454_(id.toString());
    }

    static void setCooldown(ServerPlayer player, ResourceLocation id, long endsAt) {
        sub(player, "cooldowns").m_128356_(id.toString(), endsAt);
    }
}
