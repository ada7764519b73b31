// Stand-in for Minecraft 1.20.1's ItemEntity: a dropped stack that falls, ages and despawns after 6000 ticks.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class ItemEntity extends Entity implements TraceableEntity {
    private ItemStack item = ItemStack.f_41583_;
    public int f_31985_;
    private int pickupDelay;
    private UUID thrower;
    public UUID f_265881_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, Math.random() * 0.2 - 0.1, 0.2, Math.random() * 0.2 - 0.1);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_32045_(stack);
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { this.item = stack; }
    public void m_32010_(int delay) { this.pickupDelay = delay; }
    public boolean m_32063_() { return pickupDelay > 0; }
    public void m_32052_(UUID thrower) { this.thrower = thrower; }
    public void m_266426_(UUID target) { this.f_265881_ = target; }
    @Override public Entity m_19749_() {
        return thrower != null && m_9236_() instanceof ServerLevel sl ? sl.m_8791_(thrower) : null;
    }
    @Override public Component m_7755_() { return m_7770_() != null ? m_7770_() : item.m_41786_(); }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) --pickupDelay;
        // Unlike vanilla, this stub never merges nearby stacks of the same item.
        fallAndDrift(0.04, 0.98);
        if (f_31985_ != -32768) ++f_31985_;
        if (f_31985_ >= 6000 && !m_9236_().f_46443_) { m_146870_(); return; }
        if (pickupDelay == 0 && !m_9236_().f_46443_) {
            // Pickup happens here in the tick for any live player whose grown box touches the
            // item; vanilla does it when the player touches it, after Forge posts
            // EntityItemPickupEvent, which this stub never posts.
            for (Player p : m_9236_().m_6907_()) {
                if (!p.m_6084_() || p.m_5833_() || !p.m_20191_().m_82377_(1.0, 0.5, 1.0).m_82381_(m_20191_())) continue;
                if (f_265881_ != null && !f_265881_.equals(p.m_20148_())) continue;
                p.m_150109_().m_36054_(item);
                if (item.m_41619_()) { m_146870_(); return; }
            }
        }
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Age", (short) f_31985_);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (f_265881_ != null) tag.m_128362_("Owner", f_265881_);
        tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override protected void m_7378_(CompoundTag tag) {
        f_31985_ = tag.m_128448_("Age");
        pickupDelay = tag.m_128448_("PickupDelay");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        if (tag.m_128403_("Owner")) f_265881_ = tag.m_128342_("Owner");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) m_146870_();
    }
}
