// Stand-in for Minecraft 1.20.1's ItemStack: item, count, damage and tag in plain fields, saved to NBT.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import org.slf4j.Logger;

import java.util.function.Predicate;

public final class ItemStack {
    public static final Logger f_41585_ = LogUtils.getLogger();
    public static final ItemStack f_41583_ = new ItemStack((Item) null);
    static { Object vanilla = Items.f_41852_; }

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = item == null ? 0 : count; }

    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item found = id == null || !BuiltInRegistries.ITEM.m_7804_(id) ? null : BuiltInRegistries.ITEM.m_7745_(id);
        if (found == null || found == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(found, nbt.m_128451_("Count"));
        if (nbt.m_128441_("tag")) s.tag = nbt.m_128469_("tag").m_6426_();
        return s;
    }
    public CompoundTag m_41739_(CompoundTag nbt) {
        // Count is written here and read in m_41712_ as an int, while the game stores it as a
        // byte.
        nbt.m_128359_("id", m_41720_().id().toString());
        nbt.m_128405_("Count", count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { count = n; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    public int m_41741_() { return m_41720_().m_41459_(); }
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack c = m_41777_();
        c.m_41764_(n);
        return c;
    }
    public ItemStack m_41620_(int n) {
        int k = Math.min(n, m_41613_());
        ItemStack c = m_255036_(k);
        m_41774_(k);
        return c;
    }

    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public boolean m_204117_(TagKey<Item> tag) { return m_41720_().m_204114_().m_203656_(tag); }
    public boolean m_220165_(Holder<Item> holder) { return holder.m_203334_() == m_41720_(); }
    public boolean m_220167_(Predicate<Holder<Item>> p) { return p.test(m_41720_().m_204114_()); }

    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public boolean m_41782_() { return tag != null && !tag.m_128456_(); }
    public void m_41751_(CompoundTag t) { tag = t; }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int d) { m_41784_().m_128405_("Damage", Math.max(0, d)); }
    public int m_41776_() { return m_41720_().m_41462_(); }
    public boolean m_41763_() { return !m_41619_() && m_41720_().m_41465_(); }
    /** Wears the stack by amount; true when that breaks it. */
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) {
        // The random source is unused, so every point of amount is applied; the game rolls it for
        // the Unbreaking enchantment to skip some wear.
        if (!m_41763_()) return false;
        if (player != null && player.m_150110_().f_35937_) return false;
        int d = m_41773_() + amount;
        m_41721_(d);
        return d >= m_41776_();
    }

    public UseAnim m_41780_() { return m_41720_().m_6164_(this); }
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) { return m_41720_().getAttributeModifiers(slot, this); }

    public Component m_41786_() {
        // The stored Name is shown as plain text here, while the game parses it as a JSON text
        // component.
        if (tag != null && tag.m_128469_("display").m_128441_("Name"))
            return Component.m_237113_(tag.m_128469_("display").m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }
    /**
     * Plain bracketed text here; the game also adds the item's hover tooltip and rarity colour.
     */
    public Component m_41611_() { return Component.m_237113_("[" + m_41786_().getString() + "]"); }

    public static boolean m_41728_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag); }
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
