// Stand-in for Minecraft 1.20.1's Item: a plain item kind with an id, stack size, use animation and main-hand modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.slf4j.Logger;

import java.util.UUID;

public class Item {
    public static final Logger f_150883_ = LogUtils.getLogger();
    public static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    /** Every item made so far, in creation order. */
    public static final java.util.List<Item> BY_ID = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final int maxStackSize;
    public final int maxDamage;
    public final UseAnim useAnim;
    public final double attackBonus;

    public Item(Properties p) {
        this.maxStackSize = p.maxStackSize;
        this.maxDamage = p.maxDamage;
        this.useAnim = p.useAnim;
        this.attackBonus = p.attackBonus;
        BY_ID.add(this);
    }

    public static int m_41393_(Item item) { return item == null ? 0 : BuiltInRegistries.ITEM.m_7447_(item); }
    public static Item m_41445_(int id) { return BuiltInRegistries.ITEM.m_7942_(id); }

    /** The registry id, "minecraft:air" when not registered. */
    public ResourceLocation id() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return id == null ? new ResourceLocation("minecraft", "air") : id;
    }
    public Holder<Item> m_204114_() { return BuiltInRegistries.ITEM.m_263177_(this); }

    public String m_5524_() { return "item." + id().m_135827_() + "." + id().m_135815_(); }
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }
    public Component m_41466_() { return Component.m_237115_(m_5524_()); }
    public UseAnim m_6164_(ItemStack stack) { return useAnim; }
    public int m_41459_() { return maxStackSize; }
    public int m_41462_() { return maxDamage; }
    public boolean m_41465_() { return maxDamage > 0; }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only attack damage is added here; the game's swords and tools also add an attack speed
        // modifier, and a plain game Item gives none.
        if (slot != EquipmentSlot.MAINHAND || attackBonus == 0) return ImmutableMultimap.of();
        return ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Weapon modifier",
                attackBonus, AttributeModifier.Operation.ADDITION));
    }
    /** Forge's stack-aware hook. */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return m_7167_(slot); }

    @Override public String toString() { return id().m_135815_(); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        UseAnim useAnim = UseAnim.NONE;
        double attackBonus;
        public Properties m_41487_(int n) { this.maxStackSize = n; return this; }
        public Properties m_41503_(int n) { this.maxDamage = n; this.maxStackSize = 1; return this; }
        public Properties useAnim(UseAnim anim) { this.useAnim = anim; return this; }
        public Properties attack(double bonus) { this.attackBonus = bonus; return this; }
    }
}
