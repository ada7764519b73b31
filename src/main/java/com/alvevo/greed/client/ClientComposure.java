package com.alvevo.greed.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.authcore.client.SideBars;
import com.alvevo.greed.Composure;
import com.alvevo.greed.GreedNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Composure bar — a vertical meter on the side of the HUD.
 *
 * A mark sits at each stage's threshold and at the critical line; when composure falls, a ghost holds the old level
 * for a moment before easing down, shards drop from the lost part, crossed marks flare and the bar trembles.
 * Also tells the server whether the chat screen is open.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class ClientComposure {

    private static final int WIDTH = 9;
    private static final int HEIGHT = 92;

    /** The side-bar slot of the composure bar. */
    private static final String SIDE_BAR = "reauthgreed:composure";

    /** Gap between the vertical label and the bar. */
    private static final int LABEL_GAP = 3;
    private static final int LETTER = 9;

    private static int value;
    private static boolean known;
    private static boolean toldTalking;
    private static float shown;
    private static float speed;
    private static float ghost;
    private static long ghostHoldUntil;
    private static long lastFrame;
    private static float trauma;

    /** Flare by threshold: index 0 is the critical line (10), 2..5 are the composure stages 2..5. */
    private static final float[] flare = new float[6];

    private static final List<float[]> shards = new ArrayList<>();

    static {
        // The bar takes its side-bar slot; it shows only while the value is known.
        SideBars.register(SIDE_BAR, WIDTH, () -> known);
    }

    /** Spring stiffness pulling the shown fill toward the value. */
    private static final float STIFF = 180f;
    private static final float DAMP = 2f * (float) Math.sqrt(STIFF); // critical: settles, never rings

    private ClientComposure() {}

    /** The server's value; a negative one hides the bar. */
    public static void accept(int now) {
        // First value after the bar was hidden or unknown: the fill and ghost snap to it with no
        // loss effects.
        boolean first = !known;
        known = now >= 0;
        int before = value;
        // A negative value still hides the bar but is stored as 0.
        value = Math.max(0, now);
        if (first) { shown = value; ghost = value; return; }
        // Only drops trigger ghost, shards and flares; a rise just springs up in step.
        if (value < before) lost(before, value);
    }

    public static void clear() {
        value = 0;
        known = false;
        toldTalking = false;
        shards.clear();
        trauma = 0f;
    }

    private static void lost(int before, int now) {
        long t = System.nanoTime();
        // The ghost holds at the old level for a moment, then eases down; the loss adds trauma.
        if (ghost < before) ghost = before;
        ghostHoldUntil = t + 220_000_000L; // ~220ms hold before the slow ease
        // Example: losing 10 adds 0.25 + 10/20 = 0.75; the total is capped at 1.
        trauma = Math.min(1f, trauma + 0.25f + (before - now) / 20f);
        // A stage line crossed flares its mark.
        for (int stage = 2; stage <= 5; stage++) {
            // Flares only when this drop crosses the threshold from above to at or below it, not
            // when the value was already below.
            if (before > Composure.needsFor(stage) && now <= Composure.needsFor(stage)) flare[stage] = 1f;
        }
        // The critical line at 10.
        if (before > 10 && now <= 10) flare[0] = 1f;

        Random r = new Random();
        // One shard per point lost plus 4, capped at 24: losing 5 gives 9, any loss of 20 or more
        // gives 24.
        int count = Math.min(24, 4 + (before - now));
        for (int i = 0; i < count; i++) {
            // A level in the lost span, in percent; it is stored as a fraction of the bar height.
            float level = now + r.nextFloat() * (before - now);
            // shard: x offset, y level, vx, vy, life, size, age
            shards.add(new float[]{
                r.nextFloat() * WIDTH, level / 100f,
                (r.nextFloat() - 0.5f) * 40f, -10f - r.nextFloat() * 25f,
                0.5f + r.nextFloat() * 0.4f, r.nextFloat() < 0.3f ? 2f : 1f, 0f });
        }
    }

    /** Step the motion: a damped spring to the real value (shape only), eased ghost, trauma, shards. */
    private static float step() {
        long t = System.nanoTime();
        // The first frame moves nothing, and a long gap counts as at most 0.1 s so the spring
        // cannot jump or blow up.
        float dt = lastFrame == 0 ? 0f : Math.min(0.1f, (t - lastFrame) / 1_000_000_000f);
        lastFrame = t;
        // The shown fill springs to the value; snap when both have rested.
        float accel = STIFF * (value - shown) - DAMP * speed;
        speed += accel * dt;
        shown += speed * dt;
        // Snapping ends tiny residual motion that would otherwise go on for many frames.
        if (Math.abs(value - shown) < 0.05f && Math.abs(speed) < 0.05f) { shown = value; speed = 0f; }
        // The ghost HOLDS at its value until the hold elapses, then eases down to the real bar — never below.
        if (t > ghostHoldUntil) ghost += (shown - ghost) * Math.min(1f, dt * 6f);
        if (ghost < shown) ghost = shown;
        trauma = Math.max(0f, trauma - dt * 1.6f); // ~0.6s
        for (int i = 0; i < flare.length; i++) flare[i] = Math.max(0f, flare[i] - dt * 2f); // ~0.5s
        Iterator<float[]> it = shards.iterator();
        while (it.hasNext()) {
            float[] sh = it.next();
            sh[6] += dt;
            if (sh[6] >= sh[4]) { it.remove(); continue; }
            // Speed is in pixels per second. Negative vy moves up; gravity turns it downward over
            // the shard's life.
            sh[3] += 140f * dt; // gravity
            sh[0] += sh[2] * dt;
            // The level is a fraction of the bar, so pixel motion is divided by HEIGHT.
            sh[1] -= sh[3] * dt / HEIGHT;
        }
        return dt;
    }

    /**
     * Scales the colour's own alpha, with a clamped to 0..1: 0xFF at 0.55 gives 140.
     */
    private static int alpha(int argb, float a) {
        int base = (argb >>> 24) & 0xFF;
        return (Math.round(base * Math.max(0f, Math.min(1f, a))) << 24) | (argb & 0xFFFFFF);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no world, the reset means the first change after joining is sent again.
        if (mc.f_91073_ == null || mc.f_91074_ == null) { toldTalking = false; return; }
        // Tell the server whether the chat screen is open; only changes are sent.
        boolean talking = mc.f_91080_ instanceof net.minecraft.client.gui.screens.ChatScreen;
        if (talking == toldTalking) return;
        toldTalking = talking;
        GreedNetwork.talking(talking);
    }

    @SubscribeEvent
    public static void onHud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        // Drawn with no screen open or with chat open, hidden behind any other screen.
        if (mc.f_91080_ != null && !(mc.f_91080_ instanceof ChatScreen)) return;
        if (!known || SideBars.hidden()) return;

        GuiGraphics g = event.getGuiGraphics();
        // Motion advances only while the bar is drawn. The dt cap keeps a long hidden stretch from
        // counting as a big step.
        step();
        int screenW = event.getWindow().m_85445_();
        int right = SideBars.right(SIDE_BAR, screenW);

        // The bar trembles with recent trauma, and a little more while composure is low.
        float tremor = trauma * trauma + (value <= Composure.needsFor(3) ? 0.12f : 0f);
        // Nanoseconds wrapped every 1000 s, so the float keeps enough precision for the sine.
        float time = (System.nanoTime() % 1_000_000_000_000L) / 1_000_000_000f;
        // At full tremor the bar shifts up to 2 pixels either way.
        int shake = Math.round(tremor * 2f * (float) Math.sin(time * 53f));

        int y = event.getWindow().m_85446_() / 2 - HEIGHT / 2;
        int x0 = right - WIDTH + shake, y0 = y, x1 = x0 + WIDTH, y1 = y0 + HEIGHT;

        RenderSystem.enableBlend();
        g.m_280509_(x0 - 1, y0 - 1, x1 + 1, y1 + 1, 0xC07A4A08); // dark frame
        g.m_280509_(x0, y0, x1, y1, 0xD0180E02); // background

        float shownPct = Math.max(0f, Math.min(100f, shown));
        float ghostPct = Math.max(0f, Math.min(100f, ghost));
        // Shown 50 fills round(92 × 0.5) = 46 pixels.
        int filled = Math.round(HEIGHT * shownPct / 100f);
        int ghostFill = Math.round(HEIGHT * ghostPct / 100f);

        // the eased ghost — where it was before the last loss
        if (ghostFill > filled) {
            // A gap of 4 pixels or more draws the ghost at full strength, and narrower gaps
            // fainter.
            float pulse = Math.min(1f, (ghostFill - filled) / 4f);
            g.m_280509_(x0, y1 - ghostFill, x1, y1 - filled, alpha(0xFFFFF1C4, 0.55f + 0.45f * pulse));
        }

        // the filled bar, coloured by level: red at the critical line, orange up to stage 4, gold above
        int fillColor = value <= 10 ? 0xFFD2381A : (value <= Composure.needsFor(4) ? 0xFFE0701A : 0xFFFFAA00);
        g.m_280509_(x0, y1 - filled, x1, y1, fillColor);
        // a bright top edge on the live fill
        if (filled > 0) g.m_280509_(x0, y1 - filled, x1, y1 - filled + 1, 0xFFFFE6A0);
        // and a line at the bottom
        g.m_280509_(x0, y1 - 1, x1, y1, 0xFFFFAA00);

        // the stage marks: brighter once composure is at or below them, widened while they flare
        for (int stage = 2; stage <= 5; stage++) {
            // Integer pixels up from the bottom: a threshold of 40 lands 92 × 40 / 100 = 36 pixels
            // up.
            int ry = y1 - HEIGHT * Composure.needsFor(stage) / 100;
            int span = Math.round(flare[stage] * 3f);
            int lit = value <= Composure.needsFor(stage) ? 0x90FFFFFF : 0x60000000;
            g.m_280509_(x0 - span, ry, x1 + span, ry + 1, lit);
            if (flare[stage] > 0f) g.m_280509_(x0 - span, ry - 1, x1 + span, ry + 2, alpha(0xFFFFF1C4, flare[stage]));
        }

        // the critical line (10), reaching a little past the bar
        int cy = y1 - HEIGHT * 10 / 100;
        int cspan = Math.round(flare[0] * 4f);
        int cfaint = value <= 10 ? 0xFFFFD98A : 0x80FF6A4A;
        // The critical line sits 92 × 10 / 100 = 9 pixels above the bottom and reaches 2 pixels
        // past each side.
        g.m_280509_(x0 - 2 - cspan, cy, x1 + 2 + cspan, cy + 1, cfaint);
        if (flare[0] > 0f) g.m_280509_(x0 - 2 - cspan, cy - 1, x1 + 2 + cspan, cy + 2, alpha(0xFFFF6A3A, flare[0]));

        // the fall-off particles
        for (float[] sh : shards) {
            float age = 1f - sh[6] / sh[4];
            int sx = x0 + Math.round(sh[0]);
            int sy = y1 - Math.round(HEIGHT * sh[1]);
            int size = (int) sh[5];
            int color = age > 0.6f ? 0xFFFFF1C4 : 0xFFFFAA00;
            g.m_280509_(sx, sy, sx + size, sy + size, alpha(color, age));
        }

        String word = Component.m_237115_("reauthgreed.hud.composure").getString();
        int letters = word.length();
        // The vertical label is centred on the bar: 9 letters take 81 pixels, leaving 5 above. A
        // label taller than the bar starts above it.
        int top = y0 + (HEIGHT - letters * LETTER) / 2;
        for (int i = 0; i < letters; i++) {
            String ch = String.valueOf(word.charAt(i));
            g.m_280056_(mc.f_91062_, ch, x0 - LABEL_GAP - mc.f_91062_.m_92895_(ch), top + i * LETTER, 0xF0D8A8, false);
        }
        RenderSystem.disableBlend();
    }
}
