package com.alvevo.greed.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.greed.GreedNetwork;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side screen effects for Greed's heart, strain and air shots, built on {@link CoreFx}.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class GreedCinematic {

    private GreedCinematic() {
    }

    /** Last heart state received per entity id. */
    private static final Map<Integer, Boolean> SHAPED = new HashMap<>();

    /**
     * A heart turning on or off within 64 blocks: a ring at the body when it turns on, a skipped
     * beat for the local player, and a flash when the local player's heart turns off.
     */
    public static void heart(int entityId, boolean active) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        var entity = mc.f_91073_.m_6815_(entityId);
        // Hearts farther than 64 blocks away are ignored entirely, and their state is not
        // recorded.
        if (entity == null || entity.m_20270_(mc.f_91074_) > 64) {
            return;
        }

        var position = entity.m_20182_();
        // Records the new state and returns the old one. The flash below fires only on a
        // true-to-false change, never on a repeated or first "off".
        var previous = SHAPED.put(entityId, active);
        if (active) {
            if (entity == mc.f_91074_) {
                skippedBeat(mc);
            }
            CoreFx.ring(position, 10, 0xFFFFFF, 0.9f, 22);
        } else if (entity == mc.f_91074_ && Boolean.TRUE.equals(previous)) {
            CoreFx.flash(0xFFFFFF, 0.25f, 8);
        }
    }

    /**
     * A strain's heartbeat: a heartbeat sound and a double pulse of zoom blur, aberration and
     * vignette, scaled by {@code strength}.
     */
    public static void strainBeat(float strength) {
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        // Clamp so even a weak strain is felt.
        var k = Math.max(0.15f, Math.min(1f, strength));
        mc.f_91074_.m_5496_(SoundEvents.f_215762_, 0.6f + 0.4f * k, 0.75f);
        CoreFx.play(14, (progress, fx, passes) -> {
            // Two soft pulses: the beat and a weaker echo.
            float lub = (float) Math.exp(-Math.pow((progress - 0.06) / 0.07, 2));
            float dub = 0.65f * (float) Math.exp(-Math.pow((progress - 0.36) / 0.07, 2));
            float beat = lub + dub;
            fx.zoomBlur += (0.35f + 0.6f * k) * beat;
            fx.aberration += (0.25f + 0.5f * k) * beat;
            fx.addVignette(0x5A0610, (0.35f + 0.45f * k) * beat);
        });
    }

    /**
     * A fast double thud when the local heart turns on, with a vignette and greying that grow
     * toward the end.
     */
    private static void skippedBeat(Minecraft mc) {
        mc.f_91074_.m_5496_(SoundEvents.f_215762_, 1f, 0.7f);
        CoreFx.play(16, (progress, fx, passes) -> {
            float lub = (float) Math.exp(-Math.pow((progress - 0.05) / 0.06, 2));
            float dub = 0.6f * (float) Math.exp(-Math.pow((progress - 0.32) / 0.06, 2));
            float skip = lub + dub;
            fx.zoomBlur += 0.9f * skip;
            fx.aberration += 0.7f * skip;
            fx.addVignette(0x5A0610, 0.75f * skip + 0.3f * progress);
            // Greying starts at 40% of the clip and rises in a straight line to 0.3 at the end.
            fx.desaturate += 0.3f * Math.max(0f, (progress - 0.4f) / 0.6f);
        });
    }

    /**
     * A brief aberration when a moving air shot ends within four blocks of the local player.
     */
    public static void airShot(GreedNetwork.AirShot shot) {
        // Standing shots never trigger the aberration.
        if (shot.standing()) {
            return;
        }
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91074_.m_20182_().m_82554_(shot.to()) >= 4) {
            return;
        }
        CoreFx.aberration(0.7f, 10);
    }

    /**
     * Keep every player with an active heart in colour, and grey the screen while the local
     * player's heart is active.
     */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        boolean feeling = false;
        for (var player : mc.f_91073_.m_6907_()) {
            // Each player is held in colour every tick while their heart is active, not only the
            // local one.
            if (!ClientHeart.active(player.m_19879_())) {
                continue;
            }
            // Hold the figure in colour against the greyed world.
            com.alvevo.authcore.client.fx.CoreFx.keepInColour(player);
            // Set only if the local player is among those with an active heart.
            feeling |= player == mc.f_91074_;
        }
        if (!feeling) {
            return;
        }
        // Grey the world and darken its edges for as long as the local heart stays active.
        CoreFx.sustain("reauthgreed:heart", (progress, fx, passes) -> {
            fx.desaturate += 0.6f;
            fx.addVignette(0x2A0A0A, 0.3f);
        });
    }

}
