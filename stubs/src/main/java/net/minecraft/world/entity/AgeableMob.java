// Stand-in for Minecraft 1.20.1's AgeableMob: a mob with an age (negative while a baby).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    public int f_146733_;
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }
    public int m_146764_() { return f_146733_; }
    /**
     * Just stores it; the game also syncs the baby flag when the sign crosses zero.
     */
    public void m_146762_(int age) { f_146733_ = age; }
    public boolean m_6162_() { return f_146733_ < 0; }
    @Override public void m_8119_() { super.m_8119_(); if (f_146733_ < 0) f_146733_++; else if (f_146733_ > 0) f_146733_--; }
    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("Age", f_146733_); }
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); f_146733_ = tag.m_128451_("Age"); }
}
