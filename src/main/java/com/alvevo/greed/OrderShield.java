/*
 * Forge event handlers that ask Order.isInScene whether an entity is a running cast's bearer
 * (through DONE) or its target (before KILL_AT). Such entities take only ORDER-typed damage and no
 * knockback, cannot become a new target, and are dropped from explosions' affected lists.
 */
package com.alvevo.greed;

import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Protects entities inside a running Order: no damage except Order's own,
 *  no knockback, no targeting and no explosion effects. */
@Mod.EventBusSubscriber(modid = "reauthgreed")
public final class OrderShield {

    private OrderShield() {}

    /**
     * Highest priority lets the cancel happen before lower-priority listeners act on the attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttacked(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || !Order.isInScene(event.getEntity())) {
            return;
        }
        // The generic-damage fallback kill at KILL_AT still lands, because isInScene no longer
        // counts the target on that tick.
        if (!event.getSource().m_276093_(GreedDamage.ORDER)) {
            event.setCanceled(true); // only Order's own damage gets through
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKnockBack(LivingKnockBackEvent event) {
        if (!event.getEntity().m_9236_().f_46443_ && Order.isInScene(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        // Unlike the two handlers above, this has no client-side check.
        if (event.getNewTarget() != null && Order.isInScene(event.getNewTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Entities removed from this list get neither blast damage nor push.
        event.getAffectedEntities().removeIf(Order::isInScene);
    }
}
