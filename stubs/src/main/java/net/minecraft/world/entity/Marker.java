// Stand-in for Minecraft 1.20.1's Marker: an invisible entity that only carries data.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Marker extends Entity {
    public CompoundTag f_147248_ = new CompoundTag();
    public Marker(EntityType<?> type, Level level) { super(type, level); this.f_19794_ = true; }
    @Override public void m_8119_() {}
    @Override protected void m_7378_(CompoundTag tag) { f_147248_ = tag.m_128469_("data"); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128365_("data", f_147248_.m_6426_()); }
}
