// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.api;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** One move: pressed from a slot, held every tick while the key stays down. */
public final class Ability {
    /** What a slot runs: the player and the variant the ability came from. */
    @FunctionalInterface
    public interface Action { void run(ServerPlayer player, Variant variant); }

    /** OF: charged by the core on press; HELD and SELF_CHARGED charge themselves. */
    public enum Kind { OF, HELD, SELF_CHARGED }

    private final ResourceLocation id;
    private final String nameKey;
    private final Kind kind;
    private final int cooldownTicks, madnessCost;
    private final Action press, held;
    private boolean pinnedToX;
    private boolean declared, deals;
    private Supplier<Float> damage;
    private String damageKey;

    private Ability(ResourceLocation id, String nameKey, Kind kind, int cooldownTicks, int madnessCost, Action press, Action held) {
        this.id = id; this.nameKey = nameKey; this.kind = kind;
        this.cooldownTicks = cooldownTicks; this.madnessCost = madnessCost;
        this.press = press; this.held = held;
    }

    public static Ability of(ResourceLocation id, String nameKey, int cooldownTicks, int madnessCost, Action press) {
        return new Ability(id, nameKey, Kind.OF, cooldownTicks, madnessCost, press, null);
    }

    public static Ability held(ResourceLocation id, String nameKey, int cooldownTicks, int madnessCost, Action press, Action held) {
        return new Ability(id, nameKey, Kind.HELD, cooldownTicks, madnessCost, press, held);
    }

    public static Ability selfCharged(ResourceLocation id, String nameKey, int cooldownTicks, int madnessCost, Action press, Action held) {
        return new Ability(id, nameKey, Kind.SELF_CHARGED, cooldownTicks, madnessCost, press, held);
    }

    /** Bound to the dedicated X key instead of a numbered slot. */
    public Ability pinnedToX() { pinnedToX = true; return this; }

    public Ability noDamage() { declared = true; deals = false; damage = null; damageKey = null; return this; }

    public Ability damage(Supplier<Float> amount, String descriptionKey) {
        declared = true; deals = true; damage = amount; damageKey = descriptionKey; return this;
    }

    public ResourceLocation id() { return id; }
    public String nameKey() { return nameKey; }
    public Kind kind() { return kind; }
    public ResourceLocation cooldownId() { return id; }
    public int cooldownTicks() { return cooldownTicks; }
    public int madnessCost() { return madnessCost; }
    public boolean isPinnedToX() { return pinnedToX; }
    public boolean damageDeclared() { return declared; }
    public boolean dealsDamage() { return deals; }
    /** The declared amount, or null when none is given. */
    public Float damageAmount() { return damage == null ? null : damage.get(); }
    public String damageKey() { return damageKey; }

    public void press(ServerPlayer player, Variant variant) { if (press != null) press.run(player, variant); }
    public void hold(ServerPlayer player, Variant variant) { if (held != null) held.run(player, variant); }

    @Override public String toString() { return "Ability[" + id + "]"; }
}
