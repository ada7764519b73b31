package com.alvevo.greed;

import com.alvevo.authcore.api.AutoLogs;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * The Second Shift: a player sharing their burden asks another player for a hand, and that player
 * chooses.
 *
 * <p>The prompt ships as chat text with two clickable answers.</p>
 */
public final class SecondShift {
    /**
     * Only static helpers; never instantiated.
     */
    private SecondShift() {}

    /** The bearer asks a player. Only that player gets the answers to click; the bearer is told to wait. */
    public static void ask(ServerPlayer bearer, ServerPlayer volunteer) {
        // Everything up to the answers goes to the volunteer alone. The bearer only gets the
        // waiting line at the end.
        AutoLogs.chat(volunteer, Component.m_237110_("reauthgreed.second_shift.asked", bearer.m_5446_())
                .m_130940_(ChatFormatting.GOLD));
        AutoLogs.chat(volunteer, Component.m_237115_("reauthgreed.second_shift.explains")
                .m_130940_(ChatFormatting.GRAY));
        // The bearer's profile name goes into the command text, so the command names the bearer
        // when the volunteer clicks and it runs as them.
        String name = bearer.m_36316_().getName();
        Component answers = Component.m_237113_("  ")
                .m_7220_(button("reauthgreed.second_shift.yes", ChatFormatting.GREEN, "/auth hb carry " + name + " yes"))
                .m_7220_(Component.m_237113_("   "))
                .m_7220_(button("reauthgreed.second_shift.no", ChatFormatting.RED, "/auth hb carry " + name + " no"));
        AutoLogs.chat(volunteer, answers);
        AutoLogs.chat(bearer, Component.m_237110_("reauthgreed.second_shift.waiting", volunteer.m_5446_())
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Bold, coloured text that runs the command on click. Hovering shows the exact command that
     * will run.
     */
    private static Component button(String key, ChatFormatting colour, String command) {
        return Component.m_237115_(key).m_130948_(Style.f_131099_.m_131140_(colour).m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(command)
                        .m_130940_(ChatFormatting.DARK_GRAY))));
    }

    /** A volunteer who has already agreed takes the ally at once; anyone else is asked first. */
    public static void offer(ServerPlayer bearer, LivingEntity ally, ServerPlayer volunteer) {
        // A volunteer not marked willing for this bearer is asked, and the ally stays where it is.
        // This includes one never asked at all.
        if (!CorLeonis.willing(bearer, volunteer.m_20148_())) {
            ask(bearer, volunteer);
            return;
        }
        // Move the ally's carrier to the volunteer, then tell the bearer.
        CorLeonis.shift(bearer, ally.m_20148_(), volunteer.m_20148_());
        AutoLogs.chat(bearer, Component.m_237110_("reauthgreed.second_shift.moved",
                ally.m_5446_(), volunteer.m_5446_()).m_130940_(ChatFormatting.GOLD));
    }

    /** The volunteer's answer arrives and is remembered; a refusal also hands back every ally they carried. */
    public static void answer(ServerPlayer volunteer, ServerPlayer bearer, boolean yes) {
        // Both answers are stored. A later offer to this volunteer then moves the ally at once or
        // asks again.
        CorLeonis.setWilling(bearer, volunteer.m_20148_(), yes);
        AutoLogs.chat(volunteer, Component.m_237110_(
                        yes ? "reauthgreed.second_shift.accepted" : "reauthgreed.second_shift.refused",
                        bearer.m_5446_())
                .m_130940_(yes ? ChatFormatting.GOLD : ChatFormatting.GRAY));
        AutoLogs.chat(bearer, Component.m_237110_(
                        yes ? "reauthgreed.second_shift.they_accepted" : "reauthgreed.second_shift.they_refused",
                        volunteer.m_5446_())
                .m_130940_(yes ? ChatFormatting.GOLD : ChatFormatting.GRAY));
        // On a refusal, only allies whose carrier is this volunteer are reassigned. Allies carried
        // by others stay untouched.
        if (!yes) {
            for (UUID ally : CorLeonis.allies(bearer)) {
                if (volunteer.m_20148_().equals(CorLeonis.carrier(bearer, ally))) {
                    // A null carrier takes the ally off the volunteer.
                    CorLeonis.shift(bearer, ally, null);
                }
            }
        }
    }
}
