// Stand-in for Minecraft 1.20.1's AbstractVillager (with Forge 47's trade hook): its offers, the trading player, and a finished trade posting TradeWithVillagerEvent.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;

public abstract class AbstractVillager extends AgeableMob {
    protected final List<MerchantOffer> offers = new ArrayList<>();
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    public List<MerchantOffer> m_6616_() { return offers; }
    public void m_7189_(Player player) { tradingPlayer = player; }
    public Player m_7962_() { return tradingPlayer; }

    /** A trade was taken from the result slot: the offer is used once and Forge is told. */
    public void m_6996_(MerchantOffer offer) {
        // Only the use count and the Forge event happen here; vanilla also grants the trade's
        // experience and fires the trade advancement trigger.
        offer.m_45374_();
        MinecraftForge.EVENT_BUS.post(new TradeWithVillagerEvent(tradingPlayer, offer, this));
    }
}
