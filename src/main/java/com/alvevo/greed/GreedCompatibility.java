package com.alvevo.greed;

import com.alvevo.authcore.Compatibility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Greed's compatibility shifts:
 *
 * <ul>
 *   <li>robbing - the first open of an unlooted loot container or a
 *   container in a village ({@link #STOLEN});</li>
 *   <li>long mining - an ore broken underground after a long mining
 *   session, with at least {@link #ENOUGH_DIAMONDS} diamonds on hand,
 *   one time in three ({@link #OVERMINED});</li>
 *   <li>trade spam - the same trade repeated four or more times with
 *   short gaps, one time in three ({@link #TRADED}, doubled when the
 *   trade pays out emeralds);</li>
 *   <li>giving away - tossing an item, one time in four
 *   ({@link #GIVEN_AWAY}).</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "reauthgreed")
public final class GreedCompatibility {

    /** Shift for the first open of a robbed container. */
    private static final int STOLEN = 3;

    /** Shift for an ore broken deep into a long mining session. */
    private static final int OVERMINED = 1;
    /** Shift per counted trade; doubled when paid in emeralds. */
    private static final int TRADED = 1;

    /** Shift for tossing an item away. */
    private static final int GIVEN_AWAY = -1;
    /**
     * This is the streak length at which trades start rolling. The fourth identical trade in a row
     * is the first that can shift.
     */
    private static final int TRADE_SPAM = 4;
    /** 3600 ticks (three minutes): longer between trades ends the streak. */
    private static final long TRADE_GAP = 3600L;

    /** Diamonds on hand (a storage block counts nine) before mining counts. */
    private static final int ENOUGH_DIAMONDS = 10;

    /** One hour, in ticks. */
    private static final long LONG_ENOUGH = 72000L;

    /** Five minutes, in ticks: longer than this forgets the session. */
    private static final long SESSION_GAP = 5 * 60 * 20;

    /** Only blocks broken at or below this height count. */
    private static final int UNDERGROUND = 40;

    /** One ore in three counts while the session runs. */
    private static final int ORE_IN = 3;

    /** Name of the module's NBT root. */
    private static final String ROOT = "ReAuthGreed";
    /**
     * These are NBT keys under the module root: the game time the mining session began, and the
     * game time of the last counted break.
     */
    private static final String MINE_START = "MineStart";
    private static final String MINE_LAST = "MineLast";

    /** Already-counted loot, per dimension and position. */
    private static final Set<String> ROBBED = new HashSet<>();

    /** Per-player trade streaks, dropped by {@link #forget}. */
    private static final Map<UUID, Streak> STREAKS = new HashMap<>();

    private GreedCompatibility() {
    }

    @SubscribeEvent
    public static void onOpen(PlayerInteractEvent.RightClickBlock e) {
        // Only server players in a server level count.
        if (!(e.getEntity() instanceof ServerPlayer player)
                || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!(level.m_7702_(e.getPos()) instanceof BaseContainerBlockEntity)) {
            return;
        }
        // Only unlooted loot containers or containers in a village count.
        if (!unclaimedLoot(level.m_7702_(e.getPos()))
                && !level.m_8802_(e.getPos())) {
            return;
        }
        // Keyed by dimension and position, so each container pays once.
        String id = level.m_46472_().m_135782_() + "@" + e.getPos().m_121878_();
        if (!ROBBED.add(id)) {
            return; // this spot already paid out
        }
        Compatibility.shift(player, GreedAuthority.GREED, STOLEN);
    }

    /** Whether the container's saved data still names a loot table. */
    private static boolean unclaimedLoot(BlockEntity block) {
        // This is read on the click event, which comes before the container's own use. So an
        // unopened loot chest still names its table here.
        return block.m_187482_().m_128441_("LootTable");
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent e) {
        Player player = e.getPlayer();
        // Only the server side counts; client-side breaks are ignored.
        if (player == null || player.m_9236_().f_46443_) {
            return;
        }
        // Feet above height 40 skip everything, including the session bookkeeping.
        if (player.m_20186_() > UNDERGROUND) {
            return;
        }
        BlockState state = e.getState();
        if (!state.m_204336_(BlockTags.f_144282_)) {
            return; // pickaxe blocks only
        }
        CompoundTag root = root(player);
        long now = player.m_9236_().m_46467_();
        long last = root.m_128454_(MINE_LAST);
        // A gap over 6000 ticks, or a clock that went backwards, starts a new session. For
        // example, breaks at 1000 then 8000 leave a gap of 7000, so the session restarts at 8000.
        if (now - last > SESSION_GAP || last > now) {
            root.m_128356_(MINE_START, now); // fresh session
        }
        // Every counted pickaxe break, ore or not, keeps the session alive.
        root.m_128356_(MINE_LAST, now);
        // A shift can come only once 72000 ticks have passed since the session start. A start at
        // 8000 means ores count from 80000 on.
        if (now - root.m_128454_(MINE_START) < LONG_ENOUGH) {
            return; // not mining long enough yet
        }
        if (!isOre(state)) {
            return;
        }
        if (diamonds(player) < ENOUGH_DIAMONDS) {
            return;
        }
        if (player.m_217043_().m_188503_(ORE_IN) != 0) {
            return;
        }
        Compatibility.shift(player, GreedAuthority.GREED, OVERMINED);
    }

    /** Diamonds in the main inventory; each storage block counts nine. */
    private static int diamonds(Player player) {
        int found = 0;
        // Only the main inventory is counted. One block plus one diamond already make 10.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(Items.f_42415_)) {
                found += stack.m_41613_();
            }
            if (stack.m_150930_(Items.f_41959_)) {
                found += stack.m_41613_() * 9;
            }
        }
        return found;
    }

    private static boolean isOre(BlockState state) {
        return state.m_204336_(Tags.Blocks.ORES);
    }

    @SubscribeEvent
    public static void onTrade(TradeWithVillagerEvent e) {
        Player player = e.getEntity();
        if (player == null || player.m_9236_().f_46443_) {
            return;
        }
        // The streak is keyed on the offer's two costs and its result.
        MerchantOffer trade = e.getMerchantOffer();
        // name() writes "-" for an empty slot, so offers with no second cost still give a stable
        // key.
        String sig = name(trade.m_45352_()) + ">" + name(trade.m_45364_())
                + ">" + name(trade.m_45368_());
        long now = player.m_9236_().m_46467_();
        Streak streak = STREAKS.computeIfAbsent(player.m_20148_(), id -> new Streak());
        // The gap is measured from the previous trade, not from the streak start. Trades every two
        // minutes keep one streak going without limit.
        if (!sig.equals(streak.key) || now - streak.last > TRADE_GAP
                || streak.last > now) {
            streak.key = sig;
            streak.count = 0; // different offer or too long ago - fresh streak
        }
        streak.last = now;
        // Count 1 is the trade that opened the streak.
        streak.count++;
        if (streak.count < TRADE_SPAM) {
            return;
        }
        // From the fourth repeat on: one in three shifts, and an emerald
        // payout doubles it.
        if (player.m_217043_().m_188503_(3) != 0) {
            return;
        }
        // An emerald result shifts by 2 instead of 1.
        boolean rich = trade.m_45368_().m_150930_(Items.f_42616_);
        Compatibility.shift(player, GreedAuthority.GREED, TRADED * (rich ? 2 : 1));
    }

    private static String name(ItemStack stack) {
        return stack.m_41619_() ? "-"
                : String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    /** One player's recent-trade record - streak key, hit count, last game time. */
    private static final class Streak {
        /**
         * The key starts empty so the first trade never matches and always opens a streak; a real
         * key always contains ">".
         */
        private String key = "";
        private int count;
        private long last;
    }

    /** Drop a player's trade-streak record. */
    public static void forget(Player player) {
        STREAKS.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onToss(ItemTossEvent e) {
        Player player = e.getPlayer();
        if (player == null || player.m_9236_().f_46443_) {
            return;
        }
        // One toss in four shifts; the rest leave compatibility untouched.
        if (player.m_217043_().m_188503_(4) != 0) return;
        Compatibility.shift(player, GreedAuthority.GREED, GIVEN_AWAY);
    }

    // ---- NBT helpers ----------------------------------------------------

    private static CompoundTag root(Player player) {
        return GreedEvents.data(player);
    }
}
