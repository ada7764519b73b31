/*
 * Shows a panel for one ally: the constructor reads the ally's burden and carrier from
 * ClientSouls, and the widgets send each change through GreedNetwork as it happens. The carrier
 * button steps through the other known players and then back to nobody (-1). render draws the
 * ally's name and health above the widgets. Five of the client's key bindings close the panel.
 */
package com.alvevo.greed.client;

import com.alvevo.greed.Burden;
import com.alvevo.greed.GreedNetwork;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * The panel for one held ally: a slider for the burden taken, who carries it, and letting go.
 */
public final class BurdenScreen extends Screen {

    private static final int WIDTH = 220;

    private static final int ROW = 22;
    private static final int NAME = 0xFFD8B4FF;
    private static final int DIM = 0xFF6A6276, PANEL = 0xC0100818;

    private final int entityId;
    private int burden;
    /**
     * -1 means no other player is picked, and the button then reads "carried by you".
     */
    private int carrier = -1;

    public BurdenScreen(int entityId) {
        super(Component.m_237115_("reauthgreed.cor_leonis.panel"));
        this.entityId = entityId;
        for (ClientSouls.Soul soul : ClientSouls.all()) {
            if (soul.entityId() == entityId) {
                burden = soul.burden();
                for (ClientSouls.Soul other : ClientSouls.all()) {
                    // The soul stores its carrier by name, so the name is matched against the
                    // other souls to get an entity id. An empty name leaves -1, and if several
                    // souls share the name, the last one wins.
                    if (!soul.carrier().isEmpty() && other.name().equals(soul.carrier())) carrier = other.entityId();
                }
            }
        }
    }

    @Override
    protected void m_7856_() {
        // render works out left and top the same way, so the backdrop lines up with the widgets:
        // the slider at top+22, the carrier button at top+46, stop at top+72 and back at top+98.
        int left = (f_96543_ - WIDTH) / 2;
        int top = f_96544_ / 2 - 44;

        this.m_142416_(new BurdenSlider(left, top + ROW, WIDTH, 20));

        this.m_142416_(Button.m_253074_(carriedBy(), btn -> {
            // The carrier is advanced first, so the server gets the new choice and the label shows
            // it.
            carrier = nextCarrier();
            GreedNetwork.shiftTo(entityId, carrier);
            btn.m_93666_(carriedBy());
        }).m_252987_(left, top + ROW * 2 + 2, WIDTH, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("reauthgreed.cor_leonis.stop_holding"), btn -> {
            GreedNetwork.dropAlly(entityId);
            m_7379_();
        }).m_252987_(left, top + ROW * 3 + 6, WIDTH, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("reauthgreed.cor_leonis.back"), btn -> m_7379_())
                .m_252987_(left, top + ROW * 4 + 10, WIDTH, 20).m_253136_());
    }

    // ---- carrying ----

    /** Every known player other than the one this panel is about. */
    private List<ClientSouls.Soul> volunteers() {
        return ClientSouls.all().stream()
                .filter(s -> "minecraft:player".equals(s.kind()) && s.entityId() != entityId)
                .toList();
    }

    private int nextCarrier() {
        List<ClientSouls.Soul> options = volunteers();
        if (options.isEmpty()) return -1;
        // Step to the next player, and after the last one back to nobody (-1).
        int at = -1;
        // With options [7, 9], carrier 9 gives at 1, so the result is -1. Carrier -1, or an id no
        // longer listed, leaves at at -1, so the result is 7.
        for (int i = 0; i < options.size(); i++) if (options.get(i).entityId() == carrier) at = i;
        return at + 1 >= options.size() ? -1 : options.get(at + 1).entityId();
    }

    /**
     * The fallback also covers a carrier who is no longer among the volunteers, which shows as
     * "you".
     */
    private Component carriedBy() {
        for (ClientSouls.Soul soul : volunteers()) {
            if (soul.entityId() == carrier) {
                return Component.m_237110_("reauthgreed.cor_leonis.carried_by",
                        Component.m_237113_(soul.name()).m_130938_(st -> st.m_178520_(SoulColour.of(soul))));
            }
        }
        return Component.m_237110_("reauthgreed.cor_leonis.carried_by",
                Component.m_237115_("reauthgreed.cor_leonis.carried_by_you"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        int left = (f_96543_ - WIDTH) / 2;
        int top = f_96544_ / 2 - 44;
        // The backdrop starts one row above top for the name and health lines and ends below the
        // back button.
        g.m_280509_(left - 6, top - ROW - 2, left + WIDTH + 6, top + ROW * 5 + 6, PANEL);
        LivingEntity body = ClientSouls.body(entityId);
        // The body may not be loaded on this client, so a generic name is shown instead.
        Component name = body == null ? Component.m_237115_("reauthgreed.cor_leonis.someone") : body.m_5446_();
        g.m_280614_(f_96547_, name, left, top - ROW + 6, NAME, false);
        // Current and maximum health of the body, when it is loaded.
        if (body != null) {
            g.m_280614_(f_96547_,
                    Component.m_237113_(Math.round(body.m_21223_()) + " / " + Math.round(body.m_21233_())).m_130940_(ChatFormatting.GRAY),
                    left, top - ROW + 18, DIM, false);
        }
        super.m_88315_(g, mx, my, partial);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // These key bindings close the panel as well.
        net.minecraft.client.Options keys = f_96541_ == null ? null : f_96541_.f_91066_;
        if (keys != null && (matches(keys.f_92085_, key) || matches(keys.f_92087_, key) || matches(keys.f_92086_, key)
                || matches(keys.f_92088_, key) || matches(keys.f_92089_, key))) {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    private static boolean matches(net.minecraft.client.KeyMapping mapping, int key) {
        return mapping.m_90832_(key, 0);
    }

    @Override
    public boolean m_7043_() {
        // The panel does not pause the game.
        return false;
    }

    // ---- the slider ----

    private final class BurdenSlider extends AbstractSliderButton {
        BurdenSlider(int x, int y, int width, int height) {
            // The slider runs from 0 to 1, so a burden of 35 starts it at 0.35.
            super(x, y, width, height, Component.m_237119_(), BurdenScreen.this.burden / 100.0);
            // This sets the label before the first drag.
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            // The label comes from the live slider position, not from the stored burden, so it
            // updates while dragging. Burden.boost's fraction is shown as a whole percent.
            int burden = (int) Math.round(f_93577_ * 100);
            m_93666_(Component.m_237110_("reauthgreed.cor_leonis.slider", burden,
                    Math.round(Burden.boost(burden) * 100.0)));
        }

        @Override
        protected void m_5697_() {
            // Each applied value is rounded to a whole burden and sent at once, so 0.347 sends 35.
            BurdenScreen.this.burden = (int) Math.round(f_93577_ * 100);
            GreedNetwork.setBurden(entityId, BurdenScreen.this.burden);
        }
    }
}
