// Stand-in for Minecraft 1.20.1's Container: a numbered list of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container extends Clearable {
    int m_6643_();
    boolean m_7983_();
    ItemStack m_8020_(int slot);
    ItemStack m_7407_(int slot, int count);
    ItemStack m_8016_(int slot);
    void m_6836_(int slot, ItemStack stack);
    /**
     * Empty default here; in the game every container must implement it.
     */
    default void m_6596_() {}
}
