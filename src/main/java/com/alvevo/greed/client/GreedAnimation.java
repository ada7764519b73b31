package com.alvevo.greed.client;

import com.alvevo.greed.GreedConfig;
import com.alvevo.greed.GreedMod;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

/**
 * Plays Greed's own player animations on a dedicated layer.
 */
public final class GreedAnimation {

    private GreedAnimation() {
    }

    /** The layer id we register; our clips are swapped onto this layer per player. */
    private static final ResourceLocation LAYER = ResourceLocation.m_135820_("reauthgreed:greed_layer");

    /** High priority so this layer wins over lower-priority player animations. */
    private static final int PRIORITY = 1200;

    /**
     * At this many ticks or more, a full-body clip pulls the camera out for the duration.
     */
    private static final int WORTH_A_CAMERA = 10;

    /** Camera we borrowed away from the wearer, and the ticks until it is given back. */
    private static CameraType borrowedFrom;
    /**
     * Counts down in client ticks; zero or less means no return is scheduled.
     */
    private static int giveBackIn;

    /** Register the layer once, at client setup, against the animation manager. */
    public static void register() {
        // Each player gets their own empty layer; play() swaps clips onto it.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(LAYER, PRIORITY,
                player -> new ModifierLayer<IAnimation>());
    }

    /** Stop whatever is playing on {@code entityId}'s body, leaving them upright and idle. */
    public static void stop(int entityId) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        // Only players have an animation layer; any other entity or an unknown id is ignored.
        if (!(mc.f_91073_.m_6815_(entityId) instanceof AbstractClientPlayer player)) {
            return;
        }
        var layer = PlayerAnimationAccess.getPlayerAssociatedData(player).get(LAYER);
        if (layer instanceof ModifierLayer<?> modifier) {
            @SuppressWarnings("unchecked")
            var casted = (ModifierLayer<IAnimation>) modifier;
            casted.setAnimation(null);
        }
        if (player == mc.f_91074_) {
            // Brings the countdown down to one tick so the camera returns on the next tick instead
            // of waiting out the clip.
            giveBackIn = Math.min(giveBackIn, 1);
        }
    }

    /** Play the named animation on {@code entityId}'s layer; blank stops it instead. */
    public static void play(int entityId, String name) {
        if (name == null || name.isEmpty()) {
            stop(entityId);
            return;
        }
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        if (!(mc.f_91073_.m_6815_(entityId) instanceof AbstractClientPlayer player)) {
            return;
        }
        var data = PlayerAnimationAccess.getPlayerAssociatedData(player);
        var layer = data.get(LAYER);
        if (!(layer instanceof ModifierLayer<?> modifier)) {
            return;
        }
        @SuppressWarnings("unchecked")
        var casted = (ModifierLayer<IAnimation>) modifier;

        // A name without a namespace falls under reauthgreed, so "wave" becomes
        // "reauthgreed:wave". A result of null or an unregistered id is only logged.
        var id = ResourceLocation.m_135820_(name.contains(":") ? name : "reauthgreed:" + name);
        var raw = id == null ? null : PlayerAnimationRegistry.getAnimation(id);
        if (raw == null) {
            GreedMod.LOGGER.warn("[Greed] no player animation at {}", id);
            return;
        }
        // When the firstperson mod is loaded, this layer's first-person mode is off. Otherwise the
        // third-person model is drawn in first person with both arms shown.
        casted.setAnimation(new KeyframeAnimationPlayer(held(raw))
                .setFirstPersonMode(ModList.get().isLoaded("firstperson")
                        ? FirstPersonMode.DISABLED : FirstPersonMode.THIRD_PERSON_MODEL)
                .setFirstPersonConfiguration(new FirstPersonConfiguration()
                        .setShowRightArm(true).setShowLeftArm(true)));
        if (player == mc.f_91074_) {
            stepOut(mc, raw);
        }
    }

    /**
     * An infinite clip that returns at or past its end would settle back to neutral; pin its
     * posture until the layer is replaced or cleared instead.
     */
    static KeyframeAnimation held(KeyframeAnimation animation) {
        // Only an infinite clip whose return tick is at or past its end is changed; every other
        // clip passes through as is.
        if (!animation.isInfinite || animation.returnToTick < animation.endTick) {
            return animation;
        }
        var builder = animation.mutableCopy();
        builder.isLooped = false;
        // Not looped, with a stop tick at the int limit, so the last pose holds until the layer is
        // replaced or cleared.
        builder.stopTick = Integer.MAX_VALUE;
        return builder.build();
    }

    /**
     * Pulls the local camera into third person for a long, whole-body clip and schedules its
     * return.
     */
    private static void stepOut(Minecraft mc, KeyframeAnimation animation) {
        if (!GreedConfig.CAMERA_STEPS_OUT.get()) {
            return;
        }
        // Short clips and clips that leave the body alone keep the first-person view.
        if (animation.endTick < WORTH_A_CAMERA || !wholeBody(animation)) {
            return;
        }
        // Hold the view no matter how many clips are strung along: the camera comes back with
        // the one that ends last, not with the first to finish.
        giveBackIn = Math.max(giveBackIn, animation.stopTick + 2);
        // Only the first borrow records the original view. Otherwise a later clip would record
        // third person as the view to return to.
        if (borrowedFrom != null) {
            return;
        }
        // Only first person is taken over; a player already in another view keeps it and nothing
        // is borrowed.
        if (mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            return;
        }
        borrowedFrom = mc.f_91066_.m_92176_();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
    }

    /** Whether the clip moves the head, torso, legs or body rather than only the arms. */
    private static boolean wholeBody(KeyframeAnimation animation) {
        for (var part : new String[] {"head", "torso", "rightLeg", "leftLeg", "body"}) {
            var collection = animation.getPart(part);
            if (collection != null && collection.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** Put the camera back after the clip ends. */
    public static void tick() {
        if (giveBackIn <= 0) {
            return;
        }
        // Decrement first; the camera is restored on the tick the count reaches zero.
        if (--giveBackIn > 0) {
            return;
        }
        if (borrowedFrom != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(borrowedFrom);
            borrowedFrom = null;
        }
    }

    /** Give back anything we borrowed when the world goes away. */
    public static void clear() {
        if (borrowedFrom != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(borrowedFrom);
            borrowedFrom = null;
        }
        // Drop any pending countdown so it does not run on into the next world.
        giveBackIn = 0;
    }

}
