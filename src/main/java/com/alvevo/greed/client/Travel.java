package com.alvevo.greed.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.greed.GreedSounds;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Travelling the linked minds.
 *
 * Without a flight, a blink strip is drawn over the screen. With both
 * points given and cinematic effects on, the view flies from one point to
 * the other instead, with screen effects fired along the way.
 */
public final class Travel {
    private static final ResourceLocation SHEET = new ResourceLocation(
            "reauthgreed", "textures/vision/blink.png");
    private static final int FRAMES = 14;
    private static final float FPS = 30.0f;
    /**
     * 20 ticks a second over 30 frames gives 0.667 ticks per frame.
     */
    private static final float TICKS_PER_FRAME = 20.0f / FPS;
    /** Frames the strip waits before it starts showing. */
    private static final float LEAD_IN_FRAMES = 5f;
    /** ticks; -1 = not travelling */
    private static float since = -1f;

    private Travel() {}

    public static void begin() { begin(null, null); }

    /** Starts the blink; with both points given and cinematic effects on,
     *  flies from start to end instead. */
    public static void begin(Vec3 start, Vec3 end) {
        // Calling again mid-travel restarts the count.
        since = 0f;
        // cinematic off: keep the strip, lose the flight and its effects
        boolean film = start != null && end != null && CoreFx.cinematic();
        // Clearing both when not filming drops any earlier flight, so the strip draws.
        from = film ? start : null;
        to = film ? end : null;
        flightStart = Util.m_137550_();
        if (film) {
            CoreFx.vignette(0x050208, 1f, 5);
        }
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                GreedSounds.MIND_TRAVEL.get(), 1.0f, 0.9f));
    }

    /**
     * With since at -1, tick and frame return at once.
     */
    public static void stop() { since = -1f; to = null; from = null; }

    // own flight; null = the flat blink
    private static Vec3 from, to;
    private static long flightStart;

    /** Advances the blink; during a flight fires the screen effects at set ticks. */
    public static void tick() {
        if (since < 0) return;
        since += 1f;
        if (from == null) return;
        // Since rises by whole steps from 0, each effect fires exactly once; at tick 12 the flight
        // ends the travel, so no strip frame follows it.
        int t = (int) since;
        if (t == 3) {
            CoreFx.vortex(null, 0.9f, 0.5f, 0.45f, 0x8A4CFF, 4);
            CoreFx.bloom(0.8f, 9);
        } else if (t == 4) {
            CoreFx.speedLines(1f, 0xC9A0FF, 7);
            CoreFx.zoomBlur(0.7f, 6);
            CoreFx.aberration(0.4f, 6);
        } else if (t == 9) {
            CoreFx.flash(0x2A0A40, 0.5f, 3);
        } else if (t > 11) {
            stop();
        }
    }

    /** Where the player is, mid-flight; null = not flying. */
    public static Vec3 flying() {
        if (from == null) return null;
        // The flight is timed on the wall clock at 50 ms a tick, not on the tick counter.
        float ticks = (Util.m_137550_() - flightStart) / 50f;
        // eases from tick 4 to tick 9
        float k = Mth.m_14036_((ticks - 4f) / 5f, 0f, 1f);
        // Smoothstep: 6.5 ticks gives 0.5, easing in and out at the ends.
        k = k * k * (3f - 2f * k);
        return from.m_165921_(to, k);
    }

    /** Which strip frame the blink is on, or -1. */
    private static int frame(float partialTick) {
        if (since < 0) return -1;
        // Since 5 gives an elapsed 1.67, which is frame 2; the strip is done after about 12.67
        // ticks.
        float elapsed = since + partialTick - LEAD_IN_FRAMES * TICKS_PER_FRAME;
        if (elapsed < 0) return -1;
        int frame = (int) (elapsed / TICKS_PER_FRAME);
        return frame >= FRAMES ? -1 : frame;
    }

    public static void render(GuiGraphics gfx, float partialTick) {
        // No strip while a flight is running.
        if (from != null) return;
        int frame = frame(partialTick);
        if (frame < 0) return;
        int w = gfx.m_280182_(), h = gfx.m_280206_();
        // blend so the strip does not paint opaque over the world
        RenderSystem.enableBlend();
        // the sheet is 14 frames of 192x108 stacked vertically
        gfx.m_280411_(SHEET, 0, 0, w, h, 0, frame * 108f, 192, 108, 192, 1512);
        RenderSystem.disableBlend();
    }
}
