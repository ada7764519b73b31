package com.alvevo.greed.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.alvevo.greed.Court;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * A panel that unrolls near the centre of the screen, listing the tracked court
 * members with their number, name, position, distance, direction and health.
 *
 * <p>It only paints what it was handed through {@link #accept}, smoothing positions
 * so entries glide between updates instead of jumping.</p>
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class CourtOverlay {

    private CourtOverlay() {
    }

    // ---- palette ------------------------------------------------------------
    static final int WHITE        = 0xFFF7F4EC;   // parchment
    static final int WHITE_SHADE  = 0xFFE9E3D6;
    static final int GOLD         = 0xFFD8B25A;
    static final int GOLD_DEEP    = 0xFFA9832F;
    static final int LINING       = 0xFF0D0B0E;   // near-black
    static final int INK          = 0xFF1E1A22;
    static final int FAINT        = 0xFF8A8478;
    static final int SHIRT        = 0xFF1F3A78;

    private static final int HEART       = 0xFFB0162A;
    private static final int HEART_DIM   = 0x33B0162A;

    private static final int WIDTH  = 268;
    private static final int ROW    = 24;
    private static final int SHOWN  = 8;
    private static final int HEADER = 22;

    // ---- state --------------------------------------------------------------
    private static final int LINGER = 8;
    /** How long a ghost glides between broadcasts, in ms. */
    private static final float GLIDE_MS = 260f;

    private static final class Track {
        int number;
        String name = "";
        String dimension = "";
        double px, py, pz;     // where we draw from
        double tx, ty, tz;     // where the last broadcast says she is
        long at;               // when px/py/pz described her
        float health, maxHealth;
        float healthShown = -1;
        long seen;             // last broadcast she appeared in
    }

    private static final Map<Integer, Track> TRACKS = new HashMap<>();
    private static List<Integer> order = List.of();
    private static int total;

    private static long receivedAt = -1_000;
    private static float open;            // 0 closed .. 1 fully unrolled
    private static long lastFrame;
    private static long openedMs;

    // ---- input --------------------------------------------------------------

    public static void accept(int count, List<Court.Wife> wives) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        long now = Util.m_137550_();

        // A gap of more than 400 ms between broadcasts counts as a fresh opening.
        if (now - receivedAt > 400L) {
            // Because receivedAt starts at -1000 and clear() sets it to -100000, the first
            // broadcast after start-up or clear() always restarts the row stagger.
            openedMs = now; // the ribbon unrolls afresh
        }
        receivedAt = now;
        total = count;

        List<Integer> shown = new ArrayList<>();
        for (Court.Wife w : wives) {
            // Only the first SHOWN entries in the order they arrive are kept; the sort below
            // reorders those eight and does not pick the eight lowest numbers.
            if (shown.size() >= SHOWN) {
                break;
            }
            Track t = TRACKS.computeIfAbsent(w.number(), n -> new Track());

            // If she went unseen for a while or crossed a dimension, snap — do not
            // glide a name across five hundred blocks of sky.
            boolean cut = t.at == 0
                    || now - t.seen > 2000
                    || !w.dimension().equals(t.dimension);
            // A non-cut update starts from the spot currently drawn, so a broadcast arriving
            // mid-glide bends the path instead of jumping.
            double[] from = cut ? new double[]{w.x(), w.y(), w.z()} : position(t, now);

            t.number = w.number();
            t.name = w.name();
            t.dimension = w.dimension();
            t.px = from[0];
            t.py = from[1];
            t.pz = from[2];
            t.tx = w.x();
            t.ty = w.y();
            t.tz = w.z();
            t.at = now;
            t.health = w.health();
            t.maxHealth = w.maxHealth();
            // healthShown starts at -1, so a new track's bar begins at its real value instead of
            // sliding up from zero.
            if (cut || t.healthShown < 0) {
                t.healthShown = w.health();
            }
            t.seen = now;
            shown.add(w.number());
        }

        // Unshown tracks are kept for 10 s. One that returns after more than 2 s still snaps, but
        // keeps its number and name.
        TRACKS.values().removeIf(t -> now - t.seen > 10_000);

        shown.sort(Comparator.naturalOrder());
        order = shown;
    }

    /** Hides the overlay at once and forgets every track. */
    public static void clear() {
        receivedAt = -100_000;
        open = 0;
        TRACKS.clear();
        order = List.of();
    }

    private static double[] position(Track t, long now) {
        float f = Mth.m_14036_((now - t.at) / GLIDE_MS, 0f, 1f);
        // Ease-out means halfway through the time (130 ms) she is already three quarters of the
        // way there.
        f = 1 - (1 - f) * (1 - f); // ease out: arrive, do not hover
        return new double[]{
                Mth.m_14139_(f, t.px, t.tx),
                Mth.m_14139_(f, t.py, t.ty),
                Mth.m_14139_(f, t.pz, t.tz)
        };
    }

    // ---- drawing ------------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDraw(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }

        long now = Util.m_137550_();
        // The cap of 0.1 s keeps a stalled frame from snapping the panel open or shut in one step.
        // The first frame moves nothing.
        float dt = lastFrame == 0 ? 0 : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;

        // Stay open while broadcasts keep arriving within 400 ms of each other.
        boolean wanted = now - receivedAt <= 400L;
        float rate = wanted ? 14f : 10f; // unrolls briskly; rolls up less hurried
        // Exponential approach is independent of frame rate. With rate 14, a 0.1 s frame covers
        // about 75% of the remaining gap.
        open += ((wanted ? 1f : 0f) - open) * (1 - (float) Math.exp(-rate * dt));
        if (!wanted && open < 0.01f) {
            open = 0;
            return;
        }

        // Ease out the opening.
        float o = 1 - (1 - open) * (1 - open) * (1 - open);

        GuiGraphics g = event.getGuiGraphics();
        int sw = g.m_280182_();
        int sh = g.m_280206_();

        // With an empty list one row is still reserved for the "none" line. Eight rows give 32 +
        // 192 + 14 = 238 px.
        int rows = Math.max(1, order.size());
        float fullH = 32 + rows * ROW + 14;
        float centreX = sw / 2f;
        // Keeps the fully opened panel's top at least 8 px below the screen edge on short screens.
        float centreY = Math.max(fullH / 2f + 8, sh / 2f - 20);
        float halfW = WIDTH / 2f;
        // Only the height scales with the opening, so the paper unrolls up and down from the
        // centre line.
        float halfH = (fullH / 2f) * o;
        float x0 = centreX - halfW;
        float x1 = centreX + halfW;
        float y0 = centreY - halfH;
        float y1 = centreY + halfH;

        RenderSystem.enableBlend();

        // Background: a pale vertical gradient inside two frames.
        gradient(g, x0, y0, x1, y1, withAlpha(WHITE, o * 0.96f), withAlpha(WHITE_SHADE, o * 0.96f));
        frame(g, x0, y0, x1, y1, withAlpha(GOLD, o));
        frame(g, x0 + 2, y0 + 2, x1 - 2, y1 - 2, withAlpha(GOLD_DEEP, o * 0.5f));

        if (o < 0.6f) {
            return; // the contents wait for the paper to be unrolled
        }
        // Maps o from 0.6..1 onto 0..1 for the contents' fade.
        float c = (o - 0.6f) / 0.4f;

        // The dark ribbon band carrying the title.
        float bandTop = y0 + HEADER;
        rect(g, x0 + 3, y0 + 3, x1 - 3, bandTop, withAlpha(LINING, c));
        // A ghost of the woven pattern: faint vertical threads.
        for (float x = x0 + 6; x < x1 - 4; x += 5) {
            rect(g, x, y0 + 3, x + 0.6f, bandTop, withAlpha(GOLD, c * 0.28f));
        }

        Component title = Component.m_237110_("reauthgreed.court.title", total);
        g.m_280614_(Minecraft.m_91087_().f_91062_, title,
                (int) (centreX - mc.f_91062_.m_92852_(title) / 2f), (int) y0 + 8,
                withAlpha(GOLD, c), false);

        // The bow sits centred on the band's lower edge.
        bow(g, centreX, bandTop, c);

        if (order.isEmpty()) {
            Component none = Component.m_237115_("reauthgreed.court.none");
            g.m_280614_(mc.f_91062_, none, (int) (centreX - mc.f_91062_.m_92852_(none) / 2f),
                    (int) bandTop + 12, withAlpha(FAINT, c), false);
        }

        // A single sharp pulse every 20 ticks.
        float tick = mc.f_91073_.m_46467_() + event.getPartialTick();
        // The sine has a period of 20 ticks. Negative halves are clamped to zero and the eighth
        // power narrows the positive hump into a brief spike.
        float beat = (float) Math.pow(Math.max(0, Mth.m_14031_(tick * 6.2831855f / 20f)), 8);

        String here = mc.f_91073_.m_46472_().m_135782_().toString();
        for (int i = 0; i < order.size(); i++) {
            Track t = TRACKS.get(order.get(i));
            if (t == null) {
                continue;
            }
            // Each row waits 120 ms plus 40 ms per index, then reveals over 160 ms. Row 7 starts
            // at 400 ms and is fully shown at 560 ms.
            float reveal = Mth.m_14036_((now - openedMs - 120 - i * 40) / 160f, 0f, 1f);
            reveal *= c;
            if (reveal <= 0.01f) {
                continue;
            }
            reveal = 1 - (1 - reveal) * (1 - reveal);
            float rowY = bandTop + 10 + i * ROW;
            // Push and pop keep the slide offset from leaking into later rows or the corner
            // diamonds.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_((1 - reveal) * -10, 0, 0); // each card slides in from the left
            drawRow(g, mc, t, x0, x1, rowY, reveal, beat, here, now, dt);
            g.m_280168_().m_85849_();
        }

        // Three small diamonds down each lower corner.
        for (int k = 0; k < 3; k++) {
            float ty = y1 - 8 - k * 5;
            diamond(g, x0 + 8, ty, 1.8f, withAlpha(GOLD, c));
            diamond(g, x1 - 8, ty, 1.8f, withAlpha(GOLD, c));
        }
        // total can exceed the shown rows because accept() caps the list at SHOWN.
        if (total > order.size()) {
            String more = "+" + (total - order.size());
            g.m_280056_(mc.f_91062_, more, (int) (centreX - mc.f_91062_.m_92895_(more) / 2f),
                    (int) y1 - 11, withAlpha(FAINT, c), false);
        }
    }

    private static void drawRow(GuiGraphics g, Minecraft mc, Track t, float x0, float x1, float y,
                                float a, float beat, String here, long now, float dt) {
        int left = (int) x0 + 14;

        // "No. 5" in deep gold, the name in ink.
        String number = "No. " + t.number;
        g.m_280056_(mc.f_91062_, number, left, (int) y, withAlpha(GOLD_DEEP, a), false);
        // The name column starts at least 44 px right of the number, so short numbers still line
        // up.
        int nx = left + Math.max(44, mc.f_91062_.m_92895_(number) + 8);
        g.m_280056_(mc.f_91062_, mc.f_91062_.m_92834_(t.name, 104), nx, (int) y, withAlpha(INK, a), false);

        // A thin rule below the row.
        rect(g, x0 + 12, y + ROW - 5, x1 - 12, y + ROW - 4.6f, withAlpha(GOLD, a * 0.25f));

        // A negative health marks her as lost. Position, distance and the health bar are skipped,
        // and healthShown is left untouched.
        if (t.health < 0) {
            String lost = Component.m_237115_("reauthgreed.court.lost").getString();
            g.m_280056_(mc.f_91062_, lost, (int) x1 - 14 - mc.f_91062_.m_92895_(lost), (int) y,
                    withAlpha(FAINT, a), false);
            return;
        }

        double[] p = position(t, now);
        String coords = Math.round(p[0]) + "  " + Math.round(p[1]) + "  " + Math.round(p[2]);
        g.m_280056_(mc.f_91062_, coords, nx, (int) y + 10, withAlpha(FAINT, a * 0.9f), false);

        if (!t.dimension.equals(here)) {
            String where = Component.m_237110_("reauthgreed.court.elsewhere",
                    shortWorld(t.dimension)).getString();
            g.m_280056_(mc.f_91062_, where, (int) x1 - 14 - mc.f_91062_.m_92895_(where), (int) y,
                    withAlpha(FAINT, a), false);
        } else {
            double dx = p[0] - mc.f_91074_.m_20185_();
            double dz = p[2] - mc.f_91074_.m_20189_();
            String dist = Math.round(Math.sqrt(mc.f_91074_.m_20275_(p[0], p[1], p[2]))) + " m";
            int dw = mc.f_91062_.m_92895_(dist);
            // Ends 26 px from the right edge so the needle at x1 - 18 has room.
            g.m_280056_(mc.f_91062_, dist, (int) x1 - 26 - dw, (int) y, withAlpha(FAINT, a), false);

            // A little compass needle pointing toward her, relative to the player's facing.
            float ahead = (float) Math.toRadians(Mth.m_14175_(
                    Math.toDegrees(Math.atan2(-dx, dz)) - mc.f_91074_.m_5675_(1f)));
            pointer(g, x1 - 18, y + 4, ahead, withAlpha(SHIRT, a));
        }

        // Health bar, eased toward the latest value, with a pulsing heart beside it.
        t.healthShown += (t.health - t.healthShown) * (1 - (float) Math.exp(-8 * dt));
        // A max health of zero or less shows a full bar instead of dividing by zero.
        float filled = t.maxHealth <= 0 ? 1 : Mth.m_14036_(t.healthShown / t.maxHealth, 0, 1);
        float bx = x1 - 82;
        float by = y + 12;
        rect(g, bx, by, bx + 56, by + 2.5f, withAlpha(HEART_DIM, a));
        rect(g, bx, by, bx + 56 * filled, by + 2.5f, withAlpha(HEART, a));
        g.m_280168_().m_85836_();
        float s = 1 + 0.28f * beat; // pulses with the beat
        g.m_280168_().m_252880_(bx + 64, by + 1.2f, 0);
        g.m_280168_().m_85841_(s, s, 1);
        g.m_280056_(mc.f_91062_, "\u2764", -3, -4, withAlpha(HEART, a), false);
        g.m_280168_().m_85849_();
    }

    // ---- primitives -----------------------------------------------------------

    static int withAlpha(int argb, float a) {
        // The colour's own alpha is multiplied, not replaced. HEART_DIM's 0x33 at a = 0.5 becomes
        // 26.
        int base = (argb >>> 24) & 0xFF;
        int alpha = Mth.m_14045_(Math.round(base * a), 0, 255);
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    private static String shortWorld(String id) {
        int c = id.indexOf(':');
        // "minecraft:the_nether" becomes "the nether". Ids without a colon keep their whole text.
        return (c >= 0 ? id.substring(c + 1) : id).replace('_', ' ');
    }

    static void quad(GuiGraphics g, float ax, float ay,
                            float bx, float by, float cx, float cy, float dx, float dy,
                            int ca, int cb, int cc, int cd) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer v = g.m_280091_().m_6299_(RenderType.m_285907_());
        // When the signed (shoelace) area is positive, {a,b,c,d} goes out as {a,d,c,b},
        // so every quad is emitted with the same winding whatever the caller's order.
        float area = ax * by - bx * ay + (bx * cy - cx * by) + (cx * dy - dx * cy)
                + (dx * ay - ax * dy);
        // rect() and gradient() pass their corners with negative area when x0 < x1 and y0 < y1, so
        // they take the else branch as given. Zero-area quads do too.
        if (area > 0) {
            v.m_252986_(m, ax, ay, 0).m_193479_(ca).m_5752_();
            v.m_252986_(m, dx, dy, 0).m_193479_(cd).m_5752_();
            v.m_252986_(m, cx, cy, 0).m_193479_(cc).m_5752_();
            v.m_252986_(m, bx, by, 0).m_193479_(cb).m_5752_();
        } else {
            v.m_252986_(m, ax, ay, 0).m_193479_(ca).m_5752_();
            v.m_252986_(m, bx, by, 0).m_193479_(cb).m_5752_();
            v.m_252986_(m, cx, cy, 0).m_193479_(cc).m_5752_();
            v.m_252986_(m, dx, dy, 0).m_193479_(cd).m_5752_();
        }
    }

    static void rect(GuiGraphics g, float x0, float y0, float x1, float y1, int c) {
        quad(g, x0, y0, x0, y1, x1, y1, x1, y0, c, c, c, c);
    }

    static void gradient(GuiGraphics g, float x0, float y0, float x1, float y1, int top, int bottom) {
        quad(g, x0, y0, x0, y1, x1, y1, x1, y0, top, bottom, bottom, top);
    }

    static void frame(GuiGraphics g, float x0, float y0, float x1, float y1, int c) {
        rect(g, x0, y0, x1, y0 + 1, c);
        rect(g, x0, y1 - 1, x1, y1, c);
        rect(g, x0, y0, x0 + 1, y1, c);
        rect(g, x1 - 1, y0, x1, y1, c);
    }

    static void diamond(GuiGraphics g, float cx, float cy, float r, int c) {
        quad(g, cx, cy - r, cx - r, cy, cx, cy + r, cx + r, cy, c, c, c, c);
    }

    /**
     * The bow: two wings meeting at a knot, with seam lines across each wing.
     */
    static void bow(GuiGraphics g, float cx, float cy, float a) {
        int shade = withAlpha(SHIRT, a);
        int seam = withAlpha(0xFF2C4F9A, a * 0.8f);
        // Left wing and right wing.
        quad(g, cx - 2, cy, cx - 13, cy - 5, cx - 13, cy + 5, cx - 2, cy, shade, shade, shade, shade);
        quad(g, cx + 2, cy, cx + 13, cy - 5, cx + 13, cy + 5, cx + 2, cy, shade, shade, shade, shade);
        // Seam lines across each wing.
        for (int k = 1; k <= 2; k++) {
            float x = 2 + k * 3.6f;
            // Matches the wing's half-height at x, rising from 0 at 2 to 5 at 13, so a seam ends
            // on the wing's edge. For k = 1, x = 5.6 and hh ≈ 1.64.
            float hh = 5 * (x - 2) / 11f;
            rect(g, cx - x - 0.4f, cy - hh, cx - x + 0.4f, cy + hh, seam);
            rect(g, cx + x - 0.4f, cy - hh, cx + x + 0.4f, cy + hh, seam);
        }
        // The knot.
        rect(g, cx - 2.2f, cy - 2.4f, cx + 2.2f, cy + 2.4f, withAlpha(0xFF16295A, a));
    }

    /** A triangular needle pointing along {@code turn} radians, screen-relative. */
    private static void pointer(GuiGraphics g, float cx, float cy, float turn, int c) {
        float s = Mth.m_14031_(turn);
        float k = Mth.m_14089_(turn);
        float tipX = cx + s * 5;
        // At turn 0 the tip is straight up, 5 px from the centre.
        float tipY = cy - k * 5;
        float lx = cx - k * 2.6f - s * 3;
        float ly = cy - s * 2.6f + k * 3;
        float rx = cx + k * 2.6f - s * 3;
        float ry = cy + s * 2.6f + k * 3;
        // The fourth corner sits 1.5 px behind the centre, cutting a notch into the back of the
        // arrowhead.
        float nx = cx - s * 1.5f;
        float ny = cy + k * 1.5f;
        quad(g, tipX, tipY, lx, ly, nx, ny, rx, ry, c, c, c, c);
    }
}
