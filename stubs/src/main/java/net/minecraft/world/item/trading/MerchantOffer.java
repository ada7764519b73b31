// Stand-in for Minecraft 1.20.1's MerchantOffer: a trade of up to two costs for a result.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA, costB, result;
    private int uses;
    private final int maxUses;
    public MerchantOffer(ItemStack a, ItemStack b, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        // xp and priceMultiplier are ignored here, while the game keeps both.
        this.baseCostA = a; this.costB = b; this.result = result; this.maxUses = maxUses;
    }
    public MerchantOffer(ItemStack a, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(a, ItemStack.f_41583_, result, maxUses, xp, priceMultiplier);
    }
    public ItemStack m_45352_() { return baseCostA; }
    public ItemStack m_45364_() { return costB; }
    public ItemStack m_45368_() { return result; }
    public void m_45374_() { uses++; }
    public boolean m_45380_() { return uses >= maxUses; }
}
