/*
 * Draws a scrollable list of the souls from ClientSouls.all() in a panel at the lower-right, and
 * turns clicks and wheel scrolls over it into travel requests. Each frame onDraw decides whether
 * the roster shows and opens or closes it. That sets the shared loose flag, which both input
 * handlers check first, so they do nothing while the panel is hidden. Drawing, hover and click
 * handling each rebuild the same panel rectangle from the soul count, and the shared scrolled
 * offset maps a visible row to a list index.
 */
package com.alvevo.greed.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * The roster, drawn as a panel at the lower-right of the screen. It shows
 * while the roster is called and no vision is open; for that time the mouse
 * is released to drive it, so it is {@code loose}, and grabbed again as soon
 * as the roster closes.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class RosterOverlay {

    /**
     * Panel width, row height, most rows visible and the gap from the screen edges; onClick
     * rebuilds the panel from these same values, so changing one moves both the drawing and the
     * hit area.
     */
    private static final int WIDTH = 150;
    private static final int ROW = 17;
    private static final int SHOWN = 7;
    private static final int MARGIN = 8;

    private static final int PANEL = 0xB00C0618;
    private static final int EDGE = 0x40B49BFF;
    private static final int NAME = 0xFFD8CCFF;
    private static final int FAINT = 0xFF6A6276;
    private static final int PICKED = 0x30B49BFF;

    /** How far the list has been scrolled past the first names; clamped when scrolled. */
    private static int scrolled;

    /** Whether the mouse was released for the roster, so it can be grabbed back. */
    private static boolean loose;

    private RosterOverlay() {
    }

    /**
     * Shuts the roster and grabs the mouse back.
     */
    public static void close(Minecraft client) {
        // The flag makes this idempotent: onDraw calls it on every hidden frame, but the mouse is
        // only grabbed on the frame the roster actually closes.
        if (!loose) {
            return;
        }
        loose = false;
        // Resetting the offset means the next opening starts at the first name.
        scrolled = 0;
        client.f_91067_.m_91601_();
    }

    private static void open(Minecraft client) {
        // The same guard as close, so the mouse is released once per opening rather than every
        // frame.
        if (loose) {
            return;
        }
        loose = true;
        client.f_91067_.m_91602_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDraw(RenderGuiEvent.Post event) {
        Minecraft client = Minecraft.m_91087_();

        // Hidden whenever the roster is not called or a vision is showing; closing here is what
        // grabs the mouse back.
        if (!ClientSouls.roster() || !ClientVision.closed()) {
            close(client);
            return;
        }
        open(client);

        List<ClientSouls.Soul> known = ClientSouls.all();
        GuiGraphics g = event.getGuiGraphics();

        // At least one row is reserved so an empty list still fits its nobody-held line: 0 souls
        // give 1 row, 3 give 3, 12 give 7. Height adds 20 for the title, so 3 rows make 3*17+20 =
        // 71.
        int shown = Math.min(SHOWN, Math.max(1, known.size()));
        int height = shown * ROW + 20;
        int left = g.m_280182_() - WIDTH - MARGIN;
        int top = g.m_280206_() - height - MARGIN;

        RenderSystem.enableBlend();
        g.m_280509_(left, top, left + WIDTH, top + height, PANEL);
        g.m_280509_(left, top, left + WIDTH, top + 1, EDGE);
        g.m_280509_(left, top + height - 1, left + WIDTH, top + height, EDGE);

        g.m_280614_(client.f_91062_,
                Component.m_237110_("reauthgreed.cor_leonis.roster", new Object[]{known.size()}),
                left + 6, top + 6, FAINT, false);

        if (known.isEmpty()) {
            g.m_280614_(client.f_91062_,
                    Component.m_237115_("reauthgreed.cor_leonis.nobody_held"),
                    left + 6, top + 20, FAINT, false);
            return;
        }

        // The hover index counts visible rows rather than list positions, so it is compared with i
        // and not with index.
        int highlighted = rowUnderCursor(client, g, left, top, shown);
        for (int i = 0; i < shown; i++) {
            int index = scrolled + i;
            if (index >= known.size()) {
                break;
            }
            drawOne(client, g, known.get(index), left, top + 18 + i * ROW, i == highlighted);
        }

        if (known.size() > SHOWN) {
            int bar = top + 18;
            int trackHeight = shown * ROW;
            // The thumb's length is the visible share of the track, at least 8 pixels. With 14
            // souls the track is 119, the thumb 119*7/14 = 59, and at the furthest offset 7 it
            // travels (119-59)*7/7 = 60, so its bottom meets the track's end.
            int thumb = Math.max(8, trackHeight * SHOWN / known.size());
            int travel = (trackHeight - thumb) * scrolled / Math.max(1, known.size() - SHOWN);
            g.m_280509_(left + WIDTH - 3, bar + travel, left + WIDTH - 1, bar + travel + thumb, EDGE);
        }
    }

    private static void drawOne(Minecraft client, GuiGraphics g, ClientSouls.Soul soul,
            int left, int top, boolean hot) {
        if (hot) {
            g.m_280509_(left + 2, top - 2, left + WIDTH - 4, top + ROW - 4, PICKED);
        }

        String name = soul.name();
        // Names wider than 90 pixels are cut to 84 and given an ellipsis, leaving room for the
        // health bar and burden figure.
        if (client.f_91062_.m_92895_(name) > WIDTH - 60) {
            name = client.f_91062_.m_92834_(name, WIDTH - 66) + "\u2026";
        }
        g.m_280056_(client.f_91062_, name, left + 6, top, NAME, false);

        // Health bar, tinted with the soul's colour.
        ClientSouls.body(soul.entityId());
        int colour = SoulColour.of(soul);
        // A non-positive maximum draws a full bar instead of dividing by zero; a negative fraction
        // is clamped to an empty bar below.
        float fraction = soul.maxHealth() <= 0 ? 1 : soul.health() / soul.maxHealth();

        int barLeft = left + WIDTH - 48;
        g.m_280509_(barLeft, top + 2, barLeft + 30, top + 6, 0x40000000);
        g.m_280509_(barLeft, top + 2, barLeft + (int) (30 * Math.max(0, fraction)), top + 6, 0xFF000000 | colour);

        if (soul.burden() > 0) {
            g.m_280056_(client.f_91062_, soul.burden() + "%", left + WIDTH - 16, top, FAINT, false);
        }
    }

    /** The row under the mouse, or -1 - found from where the same panel would draw it. */
    private static int rowUnderCursor(Minecraft client, GuiGraphics g, int left, int top, int shown) {
        // The cursor arrives in window pixels and is divided by the GUI scale to match the scaled
        // coordinates the panel is drawn in.
        double scale = client.m_91268_().m_85449_();
        double mouseX = client.f_91067_.m_91589_() / scale;
        double mouseY = client.f_91067_.m_91594_() / scale;
        if (mouseX < left || mouseX > left + WIDTH) {
            return -1;
        }
        // Rows count from top+16, two pixels above the first name, the same band drawOne
        // highlights.
        int row = (int) ((mouseY - (top + 16)) / ROW);
        return row >= 0 && row < shown ? row : -1;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClick(InputEvent.MouseButton.Pre event) {
        // Only presses while the roster is open are considered; releases pass through untouched.
        if (!loose || event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        List<ClientSouls.Soul> known = ClientSouls.all();
        if (known.isEmpty()) {
            return;
        }

        // The empty list has already returned, so no one-row minimum is needed and the height
        // matches onDraw.
        int shown = Math.min(SHOWN, known.size());
        int height = shown * ROW + 20;
        int left = client.m_91268_().m_85445_() - WIDTH - MARGIN;
        int top = client.m_91268_().m_85446_() - height - MARGIN;

        double scale = client.m_91268_().m_85449_();
        double mouseX = client.f_91067_.m_91589_() / scale;
        double mouseY = client.f_91067_.m_91594_() / scale;

        if (mouseX < left || mouseX > left + WIDTH) {
            return;
        }
        int row = (int) ((mouseY - (top + 16)) / ROW);
        if (row < 0 || row >= shown) {
            return;
        }
        // For example, row 2 with an offset of 4 picks index 6, the seventh soul.
        int index = scrolled + row;
        if (index >= known.size()) {
            return;
        }

        // A press on a row travels there and does not reach the world.
        event.setCanceled(true);
        ClientSouls.travelTo(known.get(index));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!loose) {
            return;
        }
        event.setCanceled(true);
        // Only the sign of the delta counts, so each notch moves one row, and wheel up lowers the
        // offset. The offset stays between 0 and size minus 7: 10 souls allow 0 to 3, and 7 or
        // fewer allow only 0.
        int most = Math.max(0, ClientSouls.all().size() - SHOWN);
        scrolled = Math.max(0, Math.min(most, scrolled - (int) Math.signum(event.getScrollDelta())));
    }
}
