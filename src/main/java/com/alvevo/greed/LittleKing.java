package com.alvevo.greed;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.api.AutoLogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * the little king's heart: a tap plants a heart in the looked living entity
 * within {@link #REACH} blocks, and the bearer pays a max-health debt for
 * every heart carried. looking at a host that already carries one of the
 * bearer's hearts takes it back instead. with HEARTS IN WIVES on, a wife
 * near the bearer keeps the crown indefinite.
 */
public final class LittleKing {
    private LittleKing() {
    }

    /** block reach the crown looks for something nearby to plant on. */
    public static final double REACH = 5.0;

    /** one attribute modifier id for the whole debt. */
    private static final UUID DEBT_ID = UUID.fromString("9ce6d3a2-1f47-4d10-8c5b-7a1e0f2b6d84");

    private static final String DEBT_NAME = "reauthgreed.heart_debt";

    public static final double RANGE = 300.0;

    // --- the crown --------------------------------------------------------

    /** the hosts carrying the bearer's hearts. */
    public static List<UUID> hearts(ServerPlayer bearer) {
        return GreedData.of(bearer.f_8924_).hearts(bearer.m_20148_());
    }

    private static void setHearts(ServerPlayer bearer, List<UUID> hearts) {
        GreedData.of(bearer.f_8924_).set(bearer.m_20148_(), hearts);
        // the debt is rebuilt only after the write, because applyDebt reads the heart count back
        // from GreedData.
        applyDebt(bearer);
    }

    /**
     * whether the crown is holding time currently - HEARTS IN WIVES on and at
     * least one wife near (see {@link #inRange}).
     */
    public static boolean isIndefinite(ServerPlayer bearer) {
        // inRange is a cache refreshed every ten ticks, so this answer can trail the wives' real
        // positions by up to nine ticks.
        return GreedConfig.HEARTS_IN_WIVES.get() && inRange(bearer) > 0;
    }

    /** wives near the bearer, counted every ten ticks and cached. */
    public static int inRange(ServerPlayer bearer) {
        // a bearer with no hearts has no entry, since tick removes it, so this yields 0.
        return NEAR.getOrDefault(bearer.m_20148_(), 0);
    }

    /** the hearts carried, near or far. */
    public static int count(ServerPlayer bearer) {
        return GreedData.of(bearer.f_8924_).size(bearer.m_20148_());
    }

    // --- the key: tap to offer, hold to show the court ---------------------

    /** the bearer tick the crown key was last pressed. */
    private static final Map<UUID, Integer> PRESSED = new HashMap<>();

    /** the first and the last tick the crown key was seen down, for the hold. */
    private static final Map<UUID, Integer> HOLD_FROM = new HashMap<>();
    private static final Map<UUID, Integer> HOLD_LAST = new HashMap<>();

    /** ticks held before the hold starts showing the court. */
    private static final int HOLD_MARK = 6;

    private static final int MISSED = 200; // 10s

    /** ticks from the offer until the heart is given (1.1s). */
    public static final int TEAR = 22;

    public static final int SCENE = 44;

    /** a tap: records the tick the key went down. */
    public static void press(ServerPlayer bearer) {
        PRESSED.put(bearer.m_20148_(), bearer.f_19797_);
    }

    /**
     * the key is held down: a gap of more than two ticks starts a new hold.
     * from {@link #HOLD_MARK} on, every five ticks the court is sent to the
     * bearer.
     */
    public static void holding(ServerPlayer bearer) {
        UUID id = bearer.m_20148_();
        Integer last = HOLD_LAST.get(id);
        if (last == null || bearer.f_19797_ - last > 2) {
            HOLD_FROM.put(id, bearer.f_19797_);
        }
        HOLD_LAST.put(id, bearer.f_19797_);
        int held = bearer.f_19797_ - HOLD_FROM.get(id);
        // fires when held is 6, 11, 16 and so on, e.g. with a hold starting at tick 100 the court
        // is sent at ticks 106, 111, 116.
        if (held >= HOLD_MARK && (held - HOLD_MARK) % 5 == 0) {
            GreedNetwork.court(bearer, Court.of(bearer));
        }
    }

    /**
     * checked every tick while a press or a hold is pending: once the key has
     * been up for more than two ticks, a press shorter than
     * {@link #HOLD_MARK} offers.
     */
    private static void released(ServerPlayer bearer) {
        UUID id = bearer.m_20148_();
        Integer last = HOLD_LAST.get(id);
        Integer pressed = PRESSED.get(id);
        // the key counts as up only once three ticks have passed since it was last seen down, or
        // since the press when no hold was seen. E.g. last seen at 100, it resolves at 103.
        if (last != null ? bearer.f_19797_ - last <= 2
                         : pressed == null || bearer.f_19797_ - pressed <= 2) {
            return; // the key may still be down
        }
        // all three entries are cleared before deciding, so the next press starts a fresh hold.
        Integer from = HOLD_FROM.remove(id);
        HOLD_LAST.remove(id);
        PRESSED.remove(id);
        boolean tap = last == null || from == null || last - from < HOLD_MARK;
        // a hold seen without any recorded press never offers.
        if (pressed != null && tap) {
            offer(bearer);
        }
    }

    /**
     * offers a heart to the looked entity: nobody in reach is a miss, a host
     * already carrying one of the bearer's hearts is reclaimed.
     */
    public static void offer(ServerPlayer bearer) {
        // a pending gesture blocks reclaims and misses too, not just a second giving.
        if (GIVING.containsKey(bearer.m_20148_())) {
            return; // one giving at a time
        }
        LivingEntity target = Aim.looked(bearer, REACH);
        if (target == null) {
            say(bearer, "reauthgreed.little_king.nobody");
            charge(bearer, GreedTuning.integer(GreedTuning.CD_LITTLE_KING_MISSED, MISSED), 0);
            return;
        }
        if (GreedData.of(bearer.f_8924_).holds(bearer.m_20148_(), target.m_20148_())) {
            reclaim(bearer, target);
            // reclaiming is charged like a miss
            charge(bearer, GreedTuning.integer(GreedTuning.CD_LITTLE_KING_MISSED, MISSED), 0);
            return;
        }
        implant(bearer, target);
    }

    /** charges the court's cooldown and madness. */
    private static void charge(ServerPlayer bearer, int ticks, int madness) {
        Abilities.charge(bearer, GreedAuthority.court(), ticks, madness);
    }

    private record Giving(UUID host, int at) {
    }

    private static final Map<UUID, Giving> GIVING = new HashMap<>();

    public static void implant(ServerPlayer bearer, LivingEntity host) {
        if (GreedData.of(bearer.f_8924_).ownerOf(host.m_20148_()) != null) {
            // a host carries one heart at most
            say(bearer, "reauthgreed.little_king.taken");
            charge(bearer, GreedTuning.integer(GreedTuning.CD_LITTLE_KING_MISSED, MISSED), 0);
            return;
        }
        if (GIVING.containsKey(bearer.m_20148_())) {
            return;
        }
        // the heart is given by tickGiving once TEAR ticks have passed from this tick.
        GIVING.put(bearer.m_20148_(), new Giving(host.m_20148_(), bearer.f_19797_));
        // the health the next heart costs, sent with the gesture
        AttributeInstance health = bearer.m_21051_(Attributes.f_22276_);
        double base = health == null ? 20.0 : health.m_22115_();
        int n = count(bearer);
        // the debt of one more heart minus the current debt, with a base of 20 when there is no
        // max-health attribute.
        float lost = (float) (Debt.forHearts(n + 1, base) - Debt.forHearts(n, base));
        GreedNetwork.pose(bearer, "littleking");
        GreedNetwork.king(bearer, GreedNetwork.KING_GIVE, bearer.m_19879_(),
                host.m_19879_(), lost, n % 2 == 0);
    }

    /** gives the offered heart once {@link #TEAR} ticks have passed. */
    private static void tickGiving(ServerPlayer bearer) {
        Giving giving = GIVING.get(bearer.m_20148_());
        if (giving == null || bearer.f_19797_ - giving.at() < TEAR) {
            return;
        }
        // removed before any check, so a dead bearer or a failed host never leaves the gesture
        // pending.
        GIVING.remove(bearer.m_20148_());
        if (!bearer.m_6084_()) {
            return;
        }
        // the host is looked up only through the bearer's own level by its uuid.
        Entity found = bearer.m_284548_().m_8791_(giving.host());
        // 8.0 is wider than REACH, leaving the host some room to move during the 22 ticks. The
        // owner check catches another bearer claiming the host in the meantime.
        if (!(found instanceof LivingEntity host) || !host.m_6084_()
                || host.m_20270_(bearer) > 8.0
                || GreedData.of(bearer.f_8924_).ownerOf(host.m_20148_()) != null) {
            // the host died, walked away or was taken meanwhile
            say(bearer, "reauthgreed.little_king.nobody");
            charge(bearer, GreedTuning.integer(GreedTuning.CD_LITTLE_KING_MISSED, MISSED), 0);
            GreedNetwork.king(bearer, GreedNetwork.KING_CANCEL, bearer.m_19879_(), 0, 0.0F, true);
            return;
        }
        give(bearer, host);
    }

    private static void give(ServerPlayer bearer, LivingEntity host) {
        List<UUID> held = hearts(bearer);
        held.add(host.m_20148_());
        // setHearts applies the grown debt, and applyDebt clamps health down to the new max.
        setHearts(bearer, held);

        AutoLogs.chat(bearer, Component.m_237110_("reauthgreed.little_king.given", host.m_5446_())
                .m_130940_(ChatFormatting.GOLD));
        // the first heart while the lion's heart is active
        if (held.size() == 1 && LionsHeart.isActive(bearer)) {
            AutoLogs.chat(bearer, Component.m_237115_("reauthgreed.little_king.now_indefinite")
                    .m_130940_(ChatFormatting.GOLD));
        }
        charge(bearer, GreedAuthority.court().cooldownTicks(), GreedAuthority.court().madnessCost());

        host.m_9236_().m_5594_(null, host.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS,
                0.7F, 0.6F);
        if (host instanceof ServerPlayer subject) {
            AutoLogs.chat(subject, Component.m_237110_("reauthgreed.little_king.told", bearer.m_5446_())
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC));
        }
    }

    /**
     * takes a wife back: her anchor drops, the debt comes off and the max
     * health gained is healed.
     */
    private static void reclaim(ServerPlayer bearer, LivingEntity host) {
        List<UUID> held = hearts(bearer);
        held.remove(host.m_20148_());
        // written directly rather than through setHearts, so returned below can compare max health
        // before and after the debt is rebuilt and heal the difference.
        GreedData.of(bearer.f_8924_).set(bearer.m_20148_(), held);

        release(bearer.f_8924_, host.m_20148_());
        returned(bearer);
        AutoLogs.chat(bearer, Component.m_237110_("reauthgreed.little_king.reclaimed", host.m_5446_())
                .m_130940_(ChatFormatting.GRAY));
        if (held.isEmpty()) {
            LionsHeart.onLastHeartLost(bearer);
        }
    }

    /** the host is gone: her heart is freed and the bearer's debt lifted. */
    public static void onHostGone(MinecraftServer server, Entity host) {
        // the chunk is released even when no owner is found.
        UUID owner = GreedData.of(server).release(host.m_20148_());
        release(server, host.m_20148_());
        if (owner == null) {
            return;
        }
        ServerPlayer bearer = server.m_6846_().m_11259_(owner);
        // an offline bearer's health attribute is not touched here.
        if (bearer == null) {
            return; // the bearer is offline
        }
        returned(bearer);
        AutoLogs.chat(bearer, Component.m_237110_("reauthgreed.little_king.stopped", host.m_5446_())
                .m_130940_(ChatFormatting.DARK_RED));
        if (count(bearer) == 0) {
            LionsHeart.onLastHeartLost(bearer);
        }
    }

    /**
     * the attacker tore the heart out: strips the host, plays the effects,
     * notifies everyone involved and lifts the debt. returns whether a heart
     * was there to tear.
     */
    public static boolean tearOut(ServerPlayer by, LivingEntity host) {
        MinecraftServer server = by.f_8924_;
        // with no owner nothing else happens, chunks and effects included.
        UUID owner = GreedData.of(server).release(host.m_20148_());
        if (owner == null) {
            return false;
        }
        release(server, host.m_20148_());

        GreedNetwork.kingTorn(host, by.m_19879_());
        host.m_9236_().m_5594_(null, host.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS,
                1.2F, 0.6F);

        by.m_5661_(Component.m_237110_("reauthgreed.little_king.torn_by", host.m_5446_())
                .m_130940_(ChatFormatting.DARK_RED), true);
        if (host instanceof ServerPlayer wife) {
            AutoLogs.chat(wife, Component.m_237115_("reauthgreed.little_king.torn_from")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }

        ServerPlayer bearer = server.m_6846_().m_11259_(owner);
        if (bearer == null) {
            return true; // the bearer is offline
        }
        returned(bearer);
        AutoLogs.chat(bearer, Component.m_237110_("reauthgreed.little_king.torn",
                        host.m_5446_(), by.m_5446_())
                .m_130940_(ChatFormatting.DARK_RED));
        if (count(bearer) == 0) {
            LionsHeart.onLastHeartLost(bearer);
        }
        return true;
    }

    // --- the debt ---------------------------------------------------------

    /** re-applies the debt and heals whatever the max health gained. */
    private static void returned(ServerPlayer bearer) {
        // only a shrinking debt heals. E.g. a max of 16 rising to 18 heals 2; a growing debt heals
        // nothing.
        float before = bearer.m_21233_();
        applyDebt(bearer);
        float gained = bearer.m_21233_() - before;
        if (gained > 0) {
            bearer.m_5634_(gained);
        }
    }

    /**
     * rebuilds the debt modifier from scratch for the hearts carried, as a
     * share of the base health, and clamps health to the new max.
     */
    public static void applyDebt(ServerPlayer bearer) {
        AttributeInstance health = bearer.m_21051_(Attributes.f_22276_);
        if (health == null) {
            return;
        }
        // removed by id first so repeated calls never stack. With no hearts, or a zero debt, no
        // modifier remains.
        health.m_22120_(DEBT_ID);
        double debt = Debt.forHearts(count(bearer), health.m_22115_());
        if (debt > 0) {
            health.m_22125_(new AttributeModifier(DEBT_ID, DEBT_NAME, -debt,
                    AttributeModifier.Operation.ADDITION));
        }
        // a grown debt can leave current health above the new max.
        if (bearer.m_21223_() > bearer.m_21233_()) {
            bearer.m_21153_(bearer.m_21233_());
        }
    }

    // --- the follow -------------------------------------------------------

    /** one force-loaded chunk per wife, following her as she moves. */
    private static final Map<UUID, ChunkPos> FOLLOWED = new HashMap<>();

    private static final Map<UUID, ResourceKey<Level>> FOLLOWED_IN = new HashMap<>();

    private static void follow(ServerPlayer bearer, Entity host) {
        ChunkPos now = host.m_146902_();
        ChunkPos before = FOLLOWED.get(host.m_20148_());
        // both the chunk and the level must match to skip; a wife crossing into another level at
        // the same chunk coordinates is re-forced.
        if (now.equals(before) && host.m_9236_().m_46472_().equals(FOLLOWED_IN.get(host.m_20148_()))) {
            return;
        }
        // the old ticket is dropped before the new one is forced, keeping at most one chunk per
        // wife.
        release(bearer.f_8924_, host.m_20148_());
        // outside a ServerLevel nothing is forced and both maps stay cleared for this host.
        if (host.m_9236_() instanceof ServerLevel level) {
            ForgeChunkManager.forceChunk(level, "reauthgreed", host.m_20148_(), now.f_45578_, now.f_45579_, true, true);
            FOLLOWED.put(host.m_20148_(), now);
            FOLLOWED_IN.put(host.m_20148_(), level.m_46472_());
        }
    }

    /** drops one wife's forced chunk in the level it was forced in. */
    static void release(MinecraftServer server, UUID host) {
        ChunkPos held = FOLLOWED.remove(host);
        ResourceKey<Level> where = FOLLOWED_IN.remove(host);
        // both maps are written and removed together, so a missing entry means nothing is forced.
        if (held == null || where == null) {
            return;
        }
        ServerLevel level = server.m_129880_(where);
        if (level == null) {
            return;
        }
        // the same uuid and ticking flag as when forcing, so the matching ticket is removed.
        ForgeChunkManager.forceChunk(level, "reauthgreed", host, held.f_45578_, held.f_45579_, false, true);
    }

    // --- the household cadence --------------------------------------------

    private static final Map<UUID, Integer> NEAR = new HashMap<>();

    /**
     * every tick: the giving and the key release; every ten ticks: the
     * follow and the count of wives near.
     */
    public static void tick(ServerPlayer bearer) {
        tickGiving(bearer);
        if (PRESSED.containsKey(bearer.m_20148_()) || HOLD_LAST.containsKey(bearer.m_20148_())) {
            released(bearer);
        }
        if (bearer.f_19797_ % 10 != 0) {
            return;
        }
        // with no hearts the cache entry is dropped instead of storing 0.
        if (count(bearer) == 0) {
            NEAR.remove(bearer.m_20148_());
            return;
        }
        // squared, to compare against a squared distance without a root.
        double reach = GreedRules.reachSquared(bearer);
        // across worlds every wife that is loaded counts as near
        boolean anywhere = GreedRules.acrossWorlds(bearer.m_9236_());
        int near = 0;
        // every found host is followed whether near or not; a host not found in any loaded level
        // is not followed this round.
        for (UUID id : hearts(bearer)) {
            for (ServerLevel level : bearer.f_8924_.m_129785_()) {
                Entity host = level.m_8791_(id);
                if (host == null) {
                    continue;
                }
                follow(bearer, host);
                boolean close = anywhere
                        || host.m_9236_() == bearer.m_9236_() && host.m_20280_(bearer) <= reach;
                if (close) {
                    near++;
                }
                break; // a uuid is in one level at most
            }
        }
        NEAR.put(bearer.m_20148_(), near);
    }

    /** clears the bearer's cached state. */
    public static void forget(ServerPlayer bearer) {
        NEAR.remove(bearer.m_20148_());
        GIVING.remove(bearer.m_20148_());
        PRESSED.remove(bearer.m_20148_());
        HOLD_FROM.remove(bearer.m_20148_());
        HOLD_LAST.remove(bearer.m_20148_());
    }

    private static void say(ServerPlayer bearer, String key) {
        bearer.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.DARK_GRAY), true);
    }
}
