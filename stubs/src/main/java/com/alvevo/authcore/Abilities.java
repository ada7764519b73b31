// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.CooldownsResetEvent;
import com.alvevo.authcore.api.Variant;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

/**
 * Runs the ability slots: press calls the ability's press callback, its held callback runs every
 * server tick while the key stays down, release stops it. Ability.of is charged here on press;
 * held and selfCharged abilities charge themselves through charge().
 */
public final class Abilities {
    /** The slot number of the dedicated X key (abilities made with pinnedToX). */
    public static final int X = -1;

    private record Hold(ServerPlayer player, Ability ability, Variant variant) {}

    private static final Map<ResourceLocation, BooleanSupplier> TOGGLES = new HashMap<>();
    private static final Map<UUID, Map<Integer, Hold>> HOLDING = new LinkedHashMap<>();

    static { AuthEvents.ensure(); }

    private Abilities() {}

    // ---- the wheel ----

    public static int activeIndex(Player player) {
        return AuthData.root(player).m_128451_("active");
    }

    /** Turns the wheel to the index (wrapped); a managed wheel lays the slots out for it. */
    public static void setActiveIndex(ServerPlayer player, int index) {
        int n = Math.max(1, AuthData.wheel(player).size());
        AuthData.root(player).m_128405_("active", Math.floorMod(index, n));
        if (wheelManaged(player)) {
            for (int i = 0; i < AuthData.getSlotCount(player); i++) setSlot(player, i, null);
            fillDefaultSlots(player);
        }
        AuthNetwork.syncSlots(player);
    }

    /** True when the core lays the slots out itself: the player carries more than one sin. */
    public static boolean wheelManaged(Player player) {
        return AuthData.wheel(player).size() > 1;
    }

    /** The authorities whose abilities the player may use now (the active sin, or all when unmanaged, then virtues). */
    static List<Authority> usable(Player player) {
        List<Authority> wheel = AuthData.wheel(player);
        List<Authority> out = new ArrayList<>();
        if (wheelManaged(player)) {
            int i = activeIndex(player);
            if (i < wheel.size()) out.add(wheel.get(i));
        } else {
            out.addAll(wheel);
        }
        out.addAll(AuthData.virtues(player));
        return out;
    }

    /** The variant of a usable authority that holds the ability, or null. */
    static Variant variantOf(Player player, ResourceLocation ability) {
        for (Authority a : usable(player)) {
            Variant v = activeVariant(a);
            if (v != null) for (Ability ab : v.abilities()) if (ab.id().equals(ability)) return v;
        }
        return null;
    }

    static Variant activeVariant(Authority authority) {
        return authority.variants().isEmpty() ? null : authority.variants().get(0);
    }

    static Ability find(Player player, ResourceLocation id) {
        Variant v = variantOf(player, id);
        if (v == null) return null;
        for (Ability ab : v.abilities()) if (ab.id().equals(id)) return ab;
        return null;
    }

    /** Whether the player may use this ability id now. */
    public static boolean owns(Player player, ResourceLocation id) {
        return variantOf(player, id) != null;
    }

    // ---- slots ----

    /** Puts the ability (or null to empty) in the slot; true when the slot changed. */
    public static boolean setSlot(ServerPlayer player, int slot, ResourceLocation id) {
        if (slot < 0 || slot >= AuthData.getSlotCount(player)) return false;
        ResourceLocation was = AuthData.getSlot(player, slot);
        if (was == null ? id == null : was.equals(id)) return false;
        if (id == null) AuthData.sub(player, "slots").m_128473_(Integer.toString(slot));
        else AuthData.sub(player, "slots").m_128359_(Integer.toString(slot), id.toString());
        return true;
    }

    /** Fills empty slots, in order, with the usable abilities not yet placed (X-pinned ones excepted). */
    public static void fillDefaultSlots(ServerPlayer player) {
        List<ResourceLocation> placed = new ArrayList<>();
        int count = AuthData.getSlotCount(player);
        for (int i = 0; i < count; i++) {
            ResourceLocation at = AuthData.getSlot(player, i);
            if (at != null) placed.add(at);
        }
        List<Ability> todo = new ArrayList<>();
        for (Authority a : usable(player)) {
            Variant v = activeVariant(a);
            if (v == null) continue;
            for (Ability ab : v.abilities()) if (!ab.isPinnedToX() && !placed.contains(ab.id()) && !todo.contains(ab)) todo.add(ab);
        }
        Iterator<Ability> next = todo.iterator();
        for (int i = 0; i < count && next.hasNext(); i++) {
            if (AuthData.getSlot(player, i) == null) setSlot(player, i, next.next().id());
        }
    }

    /** The usable ability pinned to the X key, or null. */
    public static Ability pinned(Player player) {
        for (Authority a : usable(player)) {
            Variant v = activeVariant(a);
            if (v != null) for (Ability ab : v.abilities()) if (ab.isPinnedToX()) return ab;
        }
        return null;
    }

    // ---- toggles, cooldowns, charging ----

    /** A config switch for a move: read each time the move is pressed; false refuses it. */
    public static void registerToggle(ResourceLocation id, BooleanSupplier on) {
        synchronized (TOGGLES) { TOGGLES.put(id, on); }
    }

    public static boolean enabled(ResourceLocation id) {
        BooleanSupplier on;
        synchronized (TOGGLES) { on = TOGGLES.get(id); }
        return on == null || on.getAsBoolean();
    }

    /** Starts the ability's cooldown and adds its madness (none while the player's sin fits him). */
    public static void charge(ServerPlayer player, Ability ability, int ticks, int madness) {
        long now = player.m_9236_().m_46467_();
        if (ticks > 0) AuthData.setCooldown(player, ability.cooldownId(), now + ticks);
        Authority owner = null;
        for (Authority a : usable(player)) if (a.abilities().contains(ability)) { owner = a; break; }
        int cost = madness + (owner == null ? 0 : owner.madnessPerUse());
        if (cost > 0 && !(owner != null && Compatibility.fits(player, owner))) AuthData.addMadness(player, cost);
    }

    /** Clears every cooldown of the player and posts CooldownsResetEvent. */
    public static void resetCooldowns(ServerPlayer player) {
        AuthData.root(player).m_128473_("cooldowns");
        MinecraftForge.EVENT_BUS.post(new CooldownsResetEvent(player));
    }

    // ---- the keys ----

    /**
     * Key down on a slot (or X). Refused with a message when the move is toggled off or cooling
     * down. Returns true when the ability ran.
     */
    public static boolean press(ServerPlayer player, int slot) {
        Ability ability;
        if (slot == X) {
            ability = pinned(player);
        } else {
            ResourceLocation id = AuthData.getSlot(player, slot);
            ability = id == null ? null : find(player, id);
        }
        if (ability == null) return false;
        Variant variant = variantOf(player, ability.id());
        if (!enabled(ability.id())) {
            refuse(player, ability, " is turned off on this server.");
            return false;
        }
        long left = AuthData.getCooldown(player, ability.cooldownId()) - player.m_9236_().m_46467_();
        if (left > 0) {
            refuse(player, ability, " is cooling down (" + ((left + 19) / 20) + "s).");
            return false;
        }
        if (ability.kind() != Ability.Kind.OF) {
            synchronized (HOLDING) {
                HOLDING.computeIfAbsent(player.m_20148_(), k -> new HashMap<>()).put(slot, new Hold(player, ability, variant));
            }
        }
        ability.press(player, variant);
        if (ability.kind() == Ability.Kind.OF) charge(player, ability, ability.cooldownTicks(), ability.madnessCost());
        return true;
    }

    /** Key up: the held callback stops. */
    public static void release(ServerPlayer player, int slot) {
        synchronized (HOLDING) {
            Map<Integer, Hold> mine = HOLDING.get(player.m_20148_());
            if (mine == null) return;
            mine.remove(slot);
            if (mine.isEmpty()) HOLDING.remove(player.m_20148_());
        }
    }

    /** Whether the player holds a slot key down. */
    public static boolean holding(ServerPlayer player, int slot) {
        synchronized (HOLDING) {
            Map<Integer, Hold> mine = HOLDING.get(player.m_20148_());
            return mine != null && mine.containsKey(slot);
        }
    }

    /** Once per server tick (AuthEvents calls it at the tick's start): runs every held callback. */
    public static void tick() {
        List<Hold> now = new ArrayList<>();
        synchronized (HOLDING) {
            for (Iterator<Map<Integer, Hold>> it = HOLDING.values().iterator(); it.hasNext(); ) {
                Map<Integer, Hold> mine = it.next();
                mine.values().removeIf(h -> !h.player().m_6084_());
                if (mine.isEmpty()) it.remove(); else now.addAll(mine.values());
            }
        }
        for (Hold h : now) h.ability().hold(h.player(), h.variant());
    }

    /** Forgets every held key (server stop). */
    public static void clear() {
        synchronized (HOLDING) { HOLDING.clear(); }
    }

    private static void refuse(ServerPlayer player, Ability ability, String why) {
        player.m_5661_(Component.m_237113_("").m_7220_(Component.m_237115_(ability.nameKey())).m_7220_(Component.m_237113_(why)), true);
    }
}
