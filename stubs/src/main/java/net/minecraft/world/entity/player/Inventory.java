// Stand-in for Minecraft 1.20.1's Inventory: 36 main slots, 4 armor, 1 offhand, a selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class Inventory implements Container, Nameable {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    public int m_36050_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); }

    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (slot >= 0) {
            if (!f_35974_.get(slot).m_41619_()) return false;
            f_35974_.set(slot, stack.m_41777_());
            stack.m_41764_(0);
            return true;
        }
        int before = stack.m_41613_();
        // Merging walks the main slots in order; vanilla first tries the selected hotbar slot and
        // then the offhand.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack have = f_35974_.get(i);
            if (!have.m_41619_() && ItemStack.m_41728_(have, stack)) {
                int room = Math.min(stack.m_41613_(), have.m_41741_() - have.m_41613_());
                if (room > 0) { have.m_41769_(room); stack.m_41774_(room); }
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36050_();
            if (free < 0) break;
            int n = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(free, stack.m_255036_(n));
            stack.m_41774_(n);
        }
        if (!stack.m_41619_() && f_35978_ != null && f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
        return stack.m_41613_() < before;
    }

    public boolean m_36063_(ItemStack stack) {
        for (List<ItemStack> c : compartments) for (ItemStack s : c) if (!s.m_41619_() && ItemStack.m_41728_(s, stack)) return true;
        return false;
    }
    public boolean m_204075_(TagKey<Item> tag) {
        for (List<ItemStack> c : compartments) for (ItemStack s : c) if (!s.m_41619_() && s.m_204117_(tag)) return true;
        return false;
    }

    private NonNullList<ItemStack> listFor(int[] slot) {
        for (NonNullList<ItemStack> c : compartments) { if (slot[0] < c.size()) return c; slot[0] -= c.size(); }
        return null;
    }
    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() {
        for (List<ItemStack> c : compartments) for (ItemStack s : c) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) { int[] s = {slot}; NonNullList<ItemStack> l = listFor(s); return l == null ? ItemStack.f_41583_ : l.get(s[0]); }
    @Override public ItemStack m_7407_(int slot, int count) {
        int[] s = {slot}; NonNullList<ItemStack> l = listFor(s);
        if (l == null || l.get(s[0]).m_41619_()) return ItemStack.f_41583_;
        ItemStack out = l.get(s[0]).m_41620_(count);
        if (l.get(s[0]).m_41619_()) l.set(s[0], ItemStack.f_41583_);
        return out;
    }
    @Override public ItemStack m_8016_(int slot) {
        int[] s = {slot}; NonNullList<ItemStack> l = listFor(s);
        if (l == null) return ItemStack.f_41583_;
        ItemStack out = l.get(s[0]);
        l.set(s[0], ItemStack.f_41583_);
        return out;
    }
    @Override public void m_6836_(int slot, ItemStack stack) { int[] s = {slot}; NonNullList<ItemStack> l = listFor(s); if (l != null) l.set(s[0], stack); }
    @Override public void m_6211_() { for (NonNullList<ItemStack> c : compartments) for (int i = 0; i < c.size(); i++) c.set(i, ItemStack.f_41583_); }
    @Override public Component m_7755_() { return Component.m_237115_("container.inventory"); }

    /**
     * Vanilla saves a list of stacks tagged with Slot bytes (armor from 100, offhand at 150) and
     * keeps the selected slot in the player's SelectedItemSlot; this stub writes a compound keyed
     * by flat slot number plus Selected, so the two layouts cannot read each other.
     */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        for (int i = 0; i < m_6643_(); i++) { ItemStack s = m_8020_(i); if (!s.m_41619_()) t.m_128365_(String.valueOf(i), s.m_41739_(new CompoundTag())); }
        t.m_128405_("Selected", f_35977_);
        return t;
    }
    public void load(CompoundTag t) {
        m_6211_();
        for (int i = 0; i < m_6643_(); i++) if (t.m_128441_(String.valueOf(i))) m_6836_(i, ItemStack.m_41712_(t.m_128469_(String.valueOf(i))));
        f_35977_ = t.m_128451_("Selected");
    }
    public void m_36006_(Inventory other) { for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i)); f_35977_ = other.f_35977_; }
}
