// Stand-in for playerAnimator: plain animation data, layers and registry, enough for the mod's calls.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * Each player's animation stack and the layers the registered factories made for him (by id),
 * made on first access; every stack is ticked at the end of each client tick.
 */
public final class PlayerAnimationAccess {
    /**
     * Stacks live in a weak map and get their factory layers on first access; playerAnimator keeps
     * the stack on each player and fills it when the player is made.
     */
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, e -> {
            if (e.phase == TickEvent.Phase.END) tickAll();
        });
    }

    private PlayerAnimationAccess() {}

    /** The player's layers by id. */
    public static class PlayerAssociatedAnimationData {
        private final AnimationStack stack = new AnimationStack();
        private final Map<ResourceLocation, IAnimation> byId = new HashMap<>();

        public IAnimation get(ResourceLocation id) { return byId.get(id); }

        public void set(ResourceLocation id, IAnimation animation) { byId.put(id, animation); }

        public AnimationStack stack() { return stack; }
    }

    public static synchronized PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        PlayerAssociatedAnimationData data = DATA.get(player);
        if (data == null) {
            data = new PlayerAssociatedAnimationData();
            for (PlayerAnimationFactory.FactoryHolder.Entry e : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.entries()) {
                IAnimation layer = e.factory().invoke(player);
                if (layer == null) continue;
                data.stack.addAnimLayer(e.priority(), layer);
                if (e.id() != null) data.byId.put(e.id(), layer);
            }
            DATA.put(player, data);
        }
        return data;
    }

    public static AnimationStack getPlayerAnimLayer(AbstractClientPlayer player) {
        return getPlayerAssociatedData(player).stack;
    }

    /** Ticks every player's stack. */
    public static void tickAll() {
        Object[] all;
        synchronized (PlayerAnimationAccess.class) { all = DATA.values().toArray(); }
        for (Object d : all) ((PlayerAssociatedAnimationData) d).stack.tick();
    }
}
