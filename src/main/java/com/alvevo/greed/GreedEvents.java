/*
 * Routes Forge game-bus events to the Greed ability classes and keeps a Greed holder's ability
 * slots in shape. Each server tick, after it ends, runs every player's per-player ability ticks
 * and then the server-wide ones. Combat, block, healing, effect and death events are cancelled or
 * trimmed when LionsHeart, Order, EminentDomain, Sky or CorLeonis claim them, with HIGHEST
 * priority deciding early and LOWEST or receiveCanceled handlers seeing the final outcome. Login,
 * logout, respawn, clone and server-stop events seed or drop the state those classes hold, and
 * per-player data lives under one ROOT sub-tag of persistent data.
 */
package com.alvevo.greed;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.AuthNetwork;
import com.alvevo.authcore.api.CooldownsResetEvent;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GreedMod.MOD_ID)
public final class GreedEvents {

    /**
     * Slot count that ensureSlots raises a Greed holder to; relayout's target slots 3, 4 and 5 all
     * lie below it.
     */
    private static final int GREED_SLOTS = 6;

    private GreedEvents() {}

    /**
     * Key of the per-player sub-tag. onClone carries it from the original player entity to its
     * replacement.
     */
    private static final String ROOT = "ReAuthGreed";

    /**
     * When ROOT is absent, an empty tag is stored under it first. Callers therefore get a tag back
     * even on a player that has never had Greed data.
     */
    public static CompoundTag data(Player player) {
        CompoundTag all = player.getPersistentData();
        if (!all.m_128441_(ROOT)) all.m_128365_(ROOT, new CompoundTag());
        return all.m_128469_(ROOT);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each ability ticks once per server tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Per-player ticks run for every online player before the server-wide ticks below.
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            LionsHeart.tick(player);
            LittleKing.tick(player);
            AirBullets.tick(player);
            EminentDomain.tick(player);
            Sky.tickPlayer(player);
            Composure.tick(player);
            CorLeonis.tick(player);
            Laughter.tick(player);

            // Slot upkeep runs when f_19797_ is a multiple of 20, so a player is rechecked on one
            // tick in twenty rather than on every tick.
            if (player.f_19797_ % 20 == 0) ensureSlots(player);
        }
        Sky.tickWorld(event.getServer());
        Order.tick(event.getServer());
        Imbued.tick(event.getServer());
        Hurled.tick(event.getServer());
        BreathTrap.tick(event.getServer());
        Volley.tick(event.getServer());
        Grab.tick(event.getServer());
        EminentDomain.tickWorld(event.getServer());
    }

    @SubscribeEvent
    public static void onAttackEntity(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer bearer)) return;
        if (!(event.getTarget() instanceof LivingEntity victim)) return;

        // A true result from Grab.throwThem means the swing was used to throw, so the normal
        // attack is cancelled.
        if (Grab.throwThem(bearer)) {
            event.setCanceled(true);
            return;
        }
    }

    @SubscribeEvent
    public static void onStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
        // Imbued and EminentDomain are given the server for their cleanup; the other classes clear
        // their state without it.
        Imbued.release(event.getServer());
        EminentDomain.clear(event.getServer());
        BreathTrap.clear();
        Volley.clear();
        Hurled.clear();
        CorLeonis.clear();
        Grab.clear();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttacked(LivingAttackEvent event) {
        // Returns when the entity's level has f_46443_ set, so shields and sweeps are decided only
        // on the other side.
        if (event.getEntity().m_9236_().f_46443_) return;

        // A shielded hit is cancelled outright, and for server players LionsHeart.sweep still
        // receives the source and amount it would have dealt.
        if (event.getEntity() instanceof Player bearer && LionsHeart.shields(bearer, event.getSource())) {
            event.setCanceled(true);
            if (bearer instanceof ServerPlayer swept) {
                LionsHeart.sweep(swept, event.getSource(), event.getAmount());
            }
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        // Any attack whose m_7639_ entity is held by Order is cancelled, whoever the target is.
        if (attacker != null && Order.isHeld(attacker)) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakStopped(net.minecraftforge.event.level.BlockEvent.BreakEvent event) {
        // BreakEvent carries a level that is not always a Level, and both checks need one, so
        // other kinds are ignored.
        if (!(event.getLevel() instanceof Level level)) return;
        if (EminentDomain.isStopped(level, event.getPos())
                || LionsHeart.groundStopped(level, event.getPos())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onUseStopped(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (EminentDomain.isStopped(event.getLevel(), event.getPos())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHitStopped(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        if (EminentDomain.isStopped(event.getLevel(), event.getPos())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBlastStopped(net.minecraftforge.event.level.ExplosionEvent.Detonate event) {
        // Positions are removed from the affected list rather than the event being cancelled, so
        // the explosion still happens while protected blocks are spared.
        event.getAffectedBlocks().removeIf(pos -> EminentDomain.isStopped(event.getLevel(), pos)
                || LionsHeart.groundStopped(event.getLevel(), pos));
    }

    @SubscribeEvent
    public static void onGrowStopped(net.minecraftforge.event.level.BlockEvent.CropGrowEvent.Pre event) {
        if (!(event.getLevel() instanceof Level level)) return;
        // DENY stops the crop growth step at that position without cancelling the event.
        if (EminentDomain.isStopped(level, event.getPos()))
            event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
    }

    @SubscribeEvent
    public static void onHeal(net.minecraftforge.event.entity.living.LivingHealEvent event) {
        // While LionsHeart is active every heal is cancelled, whatever its amount or source.
        if (event.getEntity() instanceof Player bearer && LionsHeart.isActive(bearer)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onUse(net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof Player bearer) || !LionsHeart.isActive(bearer)) return;
        net.minecraft.world.item.UseAnim anim = event.getItem().m_41780_();
        // Only EAT and DRINK animations are blocked; other uses such as drawing a bow still start.
        if (anim == net.minecraft.world.item.UseAnim.EAT || anim == net.minecraft.world.item.UseAnim.DRINK) {
            event.setCanceled(true);
        }
    }

    /**
     * LOWEST priority lets this run after other hurt handlers, catching a hit that got past the
     * earlier LivingAttackEvent check.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurtLast(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player bearer && LionsHeart.shields(bearer, event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSkyDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && Sky.vaingloryReturns(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeathGuard(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player bearer && LionsHeart.shields(bearer, event.getSource())) {
            event.setCanceled(true);
            // Passes at least 1.0 to m_21153_. A reading of 0 becomes 1.0, and 7.5 stays 7.5.
            bearer.m_21153_(Math.max(1.0f, bearer.m_21223_()));
        }
    }

    @SubscribeEvent
    public static void onEffect(net.minecraftforge.event.entity.living.MobEffectEvent.Applicable event) {
        // While LionsHeart.restoring is true, effects pass through even though LionsHeart is
        // active.
        if (event.getEntity() instanceof Player bearer && LionsHeart.isActive(bearer) && !LionsHeart.restoring) {
            event.setResult(net.minecraftforge.eventbus.api.Event.Result.DENY);
        }
    }

    /**
     * receiveCanceled makes this run even when a HIGHEST death handler cancelled the death.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void onAnyDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer bearer) CorLeonis.openEyes(bearer);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHeldDeath(LivingDeathEvent event) {
        if (!Order.isDoomed(event.getEntity())) return;
        // Held targets are kept alive at half a point of health.
        event.setCanceled(true);
        event.getEntity().m_21153_(0.5f);
    }

    /**
     * With no receiveCanceled, Forge skips this handler for deaths cancelled earlier, so a saved
     * entity is not treated as gone.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // A null server means this is not a server-side entity, and both calls below need one.
        MinecraftServer server = event.getEntity().m_20194_();
        if (server == null) return;
        LittleKing.onHostGone(server, event.getEntity());

        if (event.getSource().m_7639_() instanceof ServerPlayer avenger) {
            // The killer is credited only when the source's m_7639_ entity is a server player; the
            // dead entity is passed by its m_20148_ value.
            Composure.avenged(avenger, event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLeave(net.minecraftforge.event.entity.EntityLeaveLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        // Only DISCARDED removals are passed on, since deaths already reach LittleKing.onHostGone
        // through onDeath.
        if (event.getEntity().m_146911_() != Entity.RemovalReason.DISCARDED) return;
        MinecraftServer server = event.getEntity().m_20194_();
        if (server != null) LittleKing.onHostGone(server, event.getEntity());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer bearer) CorLeonis.openEyes(bearer);
    }

    @SubscribeEvent
    public static void onTeleport(net.minecraftforge.event.entity.EntityTeleportEvent event) {
        if (event.getEntity() instanceof ServerPlayer bearer) CorLeonis.openEyes(bearer);
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // These three are cleared for any Player; the rest below take a ServerPlayer and are
        // cleared only for one.
        LionsHeart.forget(event.getEntity());
        AirBullets.forget(event.getEntity());
        GreedCompatibility.forget(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer gone) {
            LittleKing.forget(gone);
            Composure.forget(gone);
            Grab.forget(gone);
            Taunt.forget(gone);
            EminentDomain.leave(gone);
            Sky.forget(gone);
        }
    }

    @SubscribeEvent
    public static void onCooldownsReset(CooldownsResetEvent event) {
        LionsHeart.resetCooldown(event.getPlayer());
        // A cooldown reset also clears the player's Taunt state, not just LionsHeart's cooldown.
        if (event.getPlayer() instanceof ServerPlayer bearer) Taunt.forget(bearer);
    }

    /**
     * receiveCanceled with LOWEST priority means this sees every attack on a server player,
     * including ones cancelled by onAttacked's shield or Order checks.
     */
    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.LOWEST)
    public static void onWronged(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer bearer)) return;
        if (event.getSource().m_7639_() == null && event.getSource().m_7640_() == null) return;

        // m_7639_ is preferred, falling back to m_7640_; the early return above guarantees at
        // least one is non-null.
        Entity who = event.getSource().m_7639_() != null
                ? event.getSource().m_7639_()
                : event.getSource().m_7640_();

        Composure.wronged(bearer, who, event.getAmount(), Composure.isTalking(bearer));
        // Grab.dropOnHit is called on every such attack, whatever the amount.
        Grab.dropOnHit(bearer);
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        LittleKing.applyDebt(player);
        // Slots are checked on login at once rather than waiting for the next twentieth tick.
        ensureSlots(player);
        Composure.push(player);
        player.m_20242_(false);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            LittleKing.applyDebt(player);
            ensureSlots(player);
            Composure.push(player);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData();
        if (!old.m_128441_(ROOT)) return;
        // The whole ROOT tag replaces whatever the new entity holds under that key; an original
        // without ROOT leaves the new entity untouched.
        event.getEntity().getPersistentData().m_128365_(ROOT, old.m_128469_(ROOT).m_6426_());
    }

    /**
     * Order of checks: non-Greed players and wheel-managed players are left alone, full slot
     * counts get relayout, and short ones are grown to GREED_SLOTS. A count that was just grown is
     * relayed out on a later pass, within 20 ticks through onServerTick.
     */
    private static void ensureSlots(ServerPlayer player) {
        if (!GreedAuthority.isGreed(player)) return;

        if (Abilities.wheelManaged(player)) return;

        if (AuthData.getSlotCount(player) >= GREED_SLOTS) {
            relayout(player);
            return;
        }
        AuthData.setSlotCount(player, GREED_SLOTS);
        Abilities.fillDefaultSlots(player);
        AuthNetwork.syncSlots(player);
    }

    // Pins the three Greed abilities to slots 3..5, clearing any copies elsewhere.
    private static void relayout(ServerPlayer player) {
        ResourceLocation[] want = {
                GreedAuthority.IMBUE_ID, GreedAuthority.ORDER_ID, GreedAuthority.DOMAIN_ID
        };
        // If slots 3, 4 and 5 already hold IMBUE, ORDER and DOMAIN in that order, nothing is
        // changed or sent.
        boolean placed = true;
        for (int k = 0; k < want.length; k++) {
            placed &= want[k].equals(AuthData.getSlot(player, 3 + k));
        }
        if (placed) return;

        boolean changed = false;
        // Every slot is scanned, including 3..5, so DOMAIN found in slot 3 is cleared there and
        // slot 3 then receives IMBUE.
        for (int slot = 0; slot < AuthData.getSlotCount(player); slot++) {
            ResourceLocation here = AuthData.getSlot(player, slot);
            for (int k = 0; k < want.length; k++) {
                if (want[k].equals(here) && slot != 3 + k) {
                    Abilities.setSlot(player, slot, null);
                    changed = true;
                }
            }
        }
        for (int k = 0; k < want.length; k++) {
            // Each setSlot result is or-ed into changed. Example: ORDER in slot 1 with slot 4
            // empty clears slot 1, fills slot 4 and sends one sync.
            changed |= Abilities.setSlot(player, 3 + k, want[k]);
        }
        if (changed) AuthNetwork.syncSlots(player);
    }

    @SubscribeEvent
    public static void onInteract(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer bearer)) return;
        if (!(event.getTarget() instanceof LivingEntity ally)) return;
        // The event can fire once per hand; limiting it to the main hand makes a mark happen once
        // per click.
        if (event.getHand() != net.minecraft.world.InteractionHand.MAIN_HAND) return;
        // Requires bearer.m_6144_() to be true and the main-hand stack's m_41619_() to be true.
        if (!bearer.m_6144_() || !bearer.m_21120_(event.getHand()).m_41619_()) return;
        if (!GreedAuthority.hasCorLeonis(bearer)) return;
        // Cancelling before CorLeonis.mark keeps the entity's own interaction from also running.
        event.setCanceled(true);
        CorLeonis.mark(bearer, ally);
    }

    @SubscribeEvent
    public static void onBorne(LivingHurtEvent event) {
        // CorLeonis.absorb returns the amount left; the event is rewritten only when that differs
        // exactly from the original.
        float left = CorLeonis.absorb(event.getEntity(), event.getAmount());
        if (left != event.getAmount()) event.setAmount(left);
    }

    /**
     * Damage type key from the reauthsloth namespace; onTorn acts only on damage of this type.
     */
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> UNSEEN_HANDS =
            net.minecraft.resources.ResourceKey.m_135785_(
                    net.minecraft.core.registries.Registries.f_268580_,
                    ResourceLocation.m_135820_("reauthsloth:unseen_hands"));

    private static final ResourceLocation PROVIDENCE =
            ResourceLocation.m_135820_("reauthsloth:providence_hand");

    @SubscribeEvent
    public static void onTorn(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!event.getSource().m_276093_(UNSEEN_HANDS)) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer by)) return;
        // Runs only when the attacker is a server player carrying the PROVIDENCE ability, and the
        // hit is cancelled only if LittleKing.tearOut reports true.
        if (!AuthData.carries(by, PROVIDENCE)) return;

        if (LittleKing.tearOut(by, event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLoginSync(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A second login handler sending the slot layout, separate from onLoggedIn.
            com.alvevo.authcore.AuthNetwork.syncSlots(player);
        }
    }
}
