// Stand-in for Minecraft 1.20.1's Villager: 20 health and two fixed offers (apples for an emerald, an emerald for apples).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        // Vanilla fills offers from profession trades; these two are always here.
        offers.add(new MerchantOffer(new ItemStack(Items.f_42410_, 8), new ItemStack(Items.f_42616_), 16, 2, 0.05F));
        offers.add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(Items.f_42410_, 4), 16, 1, 0.05F));
    }
}
