package com.alvevo.greed.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.greed.EminentDomain;
import com.alvevo.greed.GreedNetwork;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The domain mode wheel, drawn as a row of parchment lapels over the crosshair.
 *
 * While the wheel is open the scroll wheel turns the breath dial instead of the
 * hotbar. With the key held, the wheel shut and the first mode active, an
 * attack click becomes a domain strike. With the key held and the wheel shut,
 * a small tag names the current mode.
 *
 * <p>The lapels fan out when the wheel opens and fold away when it closes.
 * Each lapel's lift eases toward its own chosen-ness ({@link #chosen}), so
 * switching modes moves the lapels rather than swapping labels.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class DomainWheel
{
    /** Lapel size, spacing, lift of the chosen lapel and padding. */
    private static final float W = 64, H = 44, GAP = 6, LIFT = 7, PAD = 12;

    /**
     * Written from set and clear and read by the event handlers; volatile makes each write visible
     * across threads.
     */
    private static volatile boolean held, menu;
    private static volatile int mode;

    /** When the wheel last opened; the lapels fan out from this. */
    private static long openedAt;
    /** When it last closed, for the fold-away. */
    private static long closedAt;
    /**
     * Zero until the first HUD frame, which then takes a zero time step.
     */
    private static long lastFrame;

    /** How far each lapel has eased toward being the chosen one. */
    private static final float[] chosen = new float[ EminentDomain.MODES ];

    /**
     * In milliseconds. Lapel i starts fading in i times 45 ms after opening and takes 170 ms, so
     * the fourth is fully out 305 ms after opening.
     */
    private static final float STAGGER = 45, APPEAR = 170, CLOSE = 140;

    private DomainWheel() { }

    /** Takes the key state, the current mode and whether the wheel is open. */
    public static void set(boolean on, int currentMode, boolean wheel)
    {
        // Opening and closing are stamped only on the transition, not on every call.
        long when = Util.m_137550_();
        /** Just opened. */
        if (on && wheel && !menu) openedAt = when;
        /** Just closed. */
        if (!on || !wheel) if (menu) closedAt = when;

        // The wheel counts as open only while the key is also held, so letting go of the key
        // closes it.
        held = on;
        menu = on && wheel;
        mode = currentMode;
    }

    /** Drops the held key and the wheel at once. */
    public static void clear()
    {
        // closedAt is not stamped here, so the lapels vanish at once unless a close was stamped in
        // the last 140 ms.
        held = false;
        menu = false;
    }

    /** While the wheel is open, scrolling turns the dial instead of the hotbar. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScroll(InputEvent.MouseScrollingEvent event)
    {
        if (!menu) return;
        // Any scroll amount becomes exactly one step; the sign is flipped before it is sent.
        int steps = (int) Math.signum(event.getScrollDelta());
        if (steps == 0) return;

        GreedNetwork.breathDial(-steps);
        // Cancelling keeps the hotbar from also scrolling; the highest priority lets this handler
        // run before others.
        event.setCanceled(true);
    }

    /** With the key held, the wheel shut and the first mode, an attack becomes a domain strike. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event)
    {
        // Every condition must hold; any other click passes through untouched.
        if (!held || menu || mode != EminentDomain.CONFISCATION || !event.isAttack()) return;

        /** The strike is sent with the crouch state; the hand still swings locally. */
        Minecraft client = Minecraft.m_91087_();
        GreedNetwork.domainStrike(client.f_91074_ != null && client.f_91074_.m_6144_());
        // Swing is set before cancelling, so the normal attack is suppressed but the arm still
        // swings.
        event.setSwingHand(true);
        event.setCanceled(true);
    }

    /** Drawn over the HUD, only with the GUI shown and no screen open. */
    @SubscribeEvent
    public static void onHud(RenderGuiEvent.Post event) 
    {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null || client.f_91066_.f_92062_ || client.f_91080_ != null) return;

        long now = Util.m_137550_();
        // Capped at 0.1 s so a stall or pause does not snap the easing all the way in one frame.
        float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;

        GuiGraphics g = event.getGuiGraphics();
        float cx = event.getWindow().m_85445_() / 2f;
        float cy = event.getWindow().m_85446_() / 2f;

        /** Blending on for the translucent lapels. */
        RenderSystem.enableBlend();

        // 1 while open, then falls to 0 over 140 ms after closing. The tag only shows once the
        // fold-away has finished.
        float closing = menu ? 1 : 1 - Math.min(1, (now - closedAt) / CLOSE);
        if (closing > 0) lapels(g, client.f_91062_, cx, cy, now, dt, closing);
        else if (held) tag(g, client.f_91062_, cx, cy);

        /** And back off. */
        RenderSystem.disableBlend();
    }

    /** The parchment fan the player actually sees: four lapels in a row. */
    private static void lapels(GuiGraphics g, Font font, float cx, float cy, long now, float dt, float closing)
    {
        String[] keys = EminentDomain.MODE_KEYS;

        /** Each lapel fits its label, never narrower than W. */
        float[] width = new float[ EminentDomain.MODES ];
        // Three gaps between four lapels; the row is then centred on the crosshair.
        float total = GAP * 3;
        for (int i = 0; i < EminentDomain.MODES; i++)
        {
            // The label plus 12 of padding, never under 64.
            width[ i ] = Math.max(W, font.m_92895_(Component.m_237115_("reauthgreed.domain.mode." + keys[ i ]).getString() ) + PAD);
            total += width[ i ];
        }

        float left = cx - total / 2;

        for (int i = 0; i < EminentDomain.MODES; i++)
        {
            float w = width[ i ];

            /** The lift eases toward the chosen lapel rather than snapping. */
            float want = i == mode ? 1 : 0;
            // Frame-rate independent easing: at 60 fps about 23% of the remaining distance per
            // frame. This runs before the skip below, so hidden lapels keep tracking.
            chosen[ i ] += (want - chosen[ i ]) * (1 - (float) Math.exp(-16 * dt));

            float in = ease(clamp((now - openedAt - i * STAGGER) / APPEAR)) * closing;
            if (in <= 0.01f) continue;

            float lift = LIFT * chosen[ i ];
            float x0 = left, x1 = left + w;
            // A lapel starts 12 lower and rises as it fades in; the chosen lapel sits up to 7
            // higher.
            float y0 = cy - 30 - H - lift + (1 - in) * 12;
            float y1 = y0 + H;
            left += w + GAP;

            // An unchosen lapel shows at 62% opacity, the chosen one at full.
            float alpha = in * (0.62f + 0.38f * chosen[ i ]);

            /** A shadow under the lifted, chosen lapel. */
            if (chosen[ i ] > 0.05f)
                CourtOverlay.rect(g, x0 + 2, y0 + 3, x1 + 2, y1 + 3,
                    CourtOverlay.withAlpha(0x60000000, chosen[ i ] * in));

            /** Paper, a little darker at the bottom. */
            CourtOverlay.gradient(g, x0, y0, x1, y1, CourtOverlay.withAlpha(CourtOverlay.WHITE, alpha), CourtOverlay.withAlpha(CourtOverlay.WHITE_SHADE, alpha));

            /** Gilt frame, doubled inside at half strength. */
            CourtOverlay.frame(g, x0, y0, x1, y1, CourtOverlay.withAlpha(CourtOverlay.GOLD, alpha));
            CourtOverlay.frame(g, x0 + 2, y0 + 2, x1 - 2, y1 - 2, CourtOverlay.withAlpha(CourtOverlay.GOLD_DEEP, alpha * 0.5f));

            /** Dark band across the top for the name. */
            float band = y0 + 13;
            CourtOverlay.rect(g, x0 + 3, y0 + 3, x1 - 3, band, CourtOverlay.withAlpha(CourtOverlay.LINING, alpha));

            /** Faint vertical ruling across the band. */
            for (float x = x0 + 5; x < x1 - 4; x += 5)
                CourtOverlay.rect(g, x, y0 + 3, x + 0.6f, band, CourtOverlay.withAlpha(CourtOverlay.GOLD, alpha * 0.25f));

            String name = Component.m_237115_("reauthgreed.domain.mode." + keys[ i ] ).getString();
            g.m_280056_(font, name, Math.round(x0 + w / 2 - font.m_92895_(name) / 2f), (int) y0 + 4,
                CourtOverlay.withAlpha(CourtOverlay.GOLD, Math.max(0.1f, alpha)), false);

            mark(g, i, x0 + w / 2, y0 + 27, CourtOverlay.withAlpha(CourtOverlay.INK, alpha) );

            CourtOverlay.diamond(g, x0 + 7, y1 - 6, 1.6f, CourtOverlay.withAlpha(CourtOverlay.GOLD, alpha));
            CourtOverlay.diamond(g, x1 - 7, y1 - 6, 1.6f, CourtOverlay.withAlpha(CourtOverlay.GOLD, alpha));

            /** Marks the chosen lapel. */
            if (chosen[ i ] > 0.05f)
                CourtOverlay.diamond(g, x0 + w / 2, band + 1, 2.2f * chosen[ i ], CourtOverlay.withAlpha(CourtOverlay.GOLD, chosen[ i ] * in));
        }

        /** Hint for the current mode below the crosshair. */
        float in = ease(clamp((now - openedAt) / APPEAR)) * closing;
        // Indexes the keys by the current mode, like the lapel loop.
        String hint = Component.m_237115_("reauthgreed.domain.hint." + keys[ mode ] ).getString();
        float hw = font.m_92895_(hint) + 14;
        float y0 = cy + 46;

        CourtOverlay.gradient(g, cx - hw / 2, y0, cx + hw / 2, y0 + 14, CourtOverlay.withAlpha(CourtOverlay.WHITE, in * 0.95f), CourtOverlay.withAlpha(CourtOverlay.WHITE_SHADE, in * 0.95f) );
        CourtOverlay.frame(g, cx - hw / 2, y0, cx + hw / 2, y0 + 14, CourtOverlay.withAlpha(CourtOverlay.GOLD, in) );
        g.m_280056_(font, hint, Math.round(cx - font.m_92895_(hint) / 2f), (int) y0 + 3,
            CourtOverlay.withAlpha(CourtOverlay.INK, Math.max(0.1f, in)), false);
    }

    /** With the key held but the wheel shut, a small tag names the current mode. */
    private static void tag(GuiGraphics g, Font font, float cx, float cy)
    {
        String name = Component.m_237115_("reauthgreed.domain.mode." + EminentDomain.MODE_KEYS[ mode ]).getString();
        float w = font.m_92895_(name) + 10;

        float y0 = cy + 14;

        CourtOverlay.rect(g, cx - w / 2, y0, cx + w / 2, y0 + 11, CourtOverlay.withAlpha(CourtOverlay.LINING, 0.85f));
        CourtOverlay.frame(g, cx - w / 2, y0, cx + w / 2, y0 + 11, CourtOverlay.withAlpha(CourtOverlay.GOLD, 0.9f));
        g.m_280056_(font, name, Math.round(cx - font.m_92895_(name) / 2f), (int) y0 + 2,
            CourtOverlay.withAlpha(CourtOverlay.GOLD, 1), false);
    }

    /** A small pictogram for each mode. */
    private static void mark(GuiGraphics g, int mode, float cx, float cy, int color)
    {
        switch (mode)
        {
            // Any mode past 2 falls to the default mark.
            case EminentDomain.CONFISCATION ->
            {
                CourtOverlay.rect(g, cx - 12, cy - 0.5f, cx + 4, cy + 0.5f, color);
                CourtOverlay.diamond(g, cx + 5, cy, 2.5f, color);
                CourtOverlay.rect(g, cx + 10, cy - 5, cx + 11, cy + 5, color);
            }
            case EminentDomain.FORECLOSURE ->
            {
                CourtOverlay.frame(g, cx - 6, cy - 6, cx + 6, cy + 6, color);
                CourtOverlay.diamond(g, cx, cy, 2.5f, color);
            }
            case EminentDomain.COLLAPSE ->
            {
                CourtOverlay.rect(g, cx - 9, cy - 7, cx - 3, cy - 1, color);
                CourtOverlay.rect(g, cx + 1, cy - 9, cx + 7, cy - 3, color);
                CourtOverlay.rect(g, cx - 12, cy + 6, cx + 12, cy + 7, color);
            }
            default ->
            {
                CourtOverlay.diamond(g, cx - 11, cy, 2.2f, color);
                CourtOverlay.diamond(g, cx + 11, cy, 2.2f, color);
                CourtOverlay.rect(g, cx - 9, cy - 0.5f, cx + 9, cy + 0.5f, color);
            }
        }
    }

    private static float clamp(float v)
    {
        return Math.max(0, Math.min(1, v));
    }

    private static float ease(float t)
    {
        // Cubic ease-out: 0 at 0 and 1 at 1, fast at first; 0.5 gives 0.875.
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }

}
