package com.alvevo.greed.client;

import com.alvevo.greed.GreedNetwork;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * While the breath is held, the scroll wheel turns the breath dial instead of the hotbar.
 *
 * The handler runs at the highest priority and cancels the event, so the notch is used once and not passed on.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class ClientBreath {

    /**
     * Volatile, so a change made on another thread is seen by the scroll handler.
     */
    private static volatile boolean holding;
    private static volatile boolean grabbing;

    private ClientBreath() {}

    public static void setHolding(boolean on) { holding = on; }

    public static void setGrabbing(boolean on) { grabbing = on; }

    public static boolean grabbing() { return grabbing; }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!holding) return;
        // Only the direction counts: a delta of 3.0 or 0.2 is one notch either way.
        int notch = (int) Math.signum(event.getScrollDelta());
        // A zero delta is left uncancelled and reaches the hotbar as usual.
        if (notch == 0) return;
        GreedNetwork.breathDial(notch);
        event.setCanceled(true);
    }

    public static void clear() { holding = false; grabbing = false; }
}
