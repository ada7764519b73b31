/*
 * Builds and registers the Greed module's debug command tree under /auth hb when the server
 * creates its command dispatcher. Each handler first resolves the sender as a player where it
 * needs one, then hands the real work to module helpers such as GreedNetwork, AuthData, Composure,
 * CorLeonis, Sky and LittleKing. It then sends gold feedback only to that sender. Handlers return
 * 1 on success and 0 when they refuse, except sky, which returns how many players it moved. The
 * carry answer is registered in a second pass that merges into the same auth and hb nodes without
 * the operator check.
 */
package com.alvevo.greed;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.api.Authority;
import com.alvevo.greed.entity.DebrisEntity;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /auth hb} - the Greed module's op debug commands: the particle
 * debug, shard summons, the Lion's Wall report, animation poses, masks,
 * Cor Leonis' burden and second-shift volunteering, the madness and
 * composure reads, sky trips and the Little King. The second-shift answer
 * ({@code /auth hb carry}) is registered separately, without an op check.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed")
public final class GreedCommand {

    /**
     * Never instantiated; the event bus reaches onRegister as a static method.
     */
    private GreedCommand() {
    }

    /**
     * Turns the sender's particle debug view on or off through GreedNetwork; the same flag also
     * picks which translation key the feedback uses.
     */
    private static int toggle(CommandSourceStack source, boolean see) {
        ServerPlayer player;
        try {
            // The player lookup throws when the source has no player, as with the console or a
            // command block. The catch turns that into a translated error and a result of 0
            // instead of letting the exception reach Brigadier.
            player = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("reauthgreed.command.only_players"));
            return 0;
        }
        GreedNetwork.particleDebug(player, see);
        // The false flag keeps this feedback from being broadcast to other operators; only the
        // sender sees it.
        source.m_288197_(
                () -> Component.m_237115_(see
                        ? "reauthgreed.command.see_on"
                        : "reauthgreed.command.see_off")
                        .m_130940_(ChatFormatting.GOLD), false);
        // One counts as a single success in Brigadier's result.
        return 1;
    }

    /**
     * {@code /hb madness [value]} - read the fusion numbers or set them.
     * With a value it sets the player's madness as an op debug edit.
     */
    private static int madness(CommandSourceStack source, int set) {
        // Uses the same non-player guard as toggle.
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("reauthgreed.command.only_players"));
            return 0;
        }
        // The bare form passes -1 to mean read only. The argument's lower bound of 0 makes every
        // typed value take this branch.
        if (set >= 0) {
            AuthData.setMadnessForDebug(player, set);
        }
        // With no sin, Compatibility is never queried: affinity and threshold both report -1 and
        // the verdict reads "no sin". Otherwise an affinity of 5 against a threshold of 5 reads
        // FITS, because the test is >=. An affinity of 4 reads unfit.
        Authority sin = AuthData.getSin(player);
        int affinity = sin == null ? -1 : Compatibility.get(player, sin.id());
        int threshold = sin == null ? -1 : sin.threshold();
        // Read after any set, so the line shows what storage holds now rather than the typed
        // value.
        int madness = AuthData.getMadness(player);
        // The values are copied into locals first so the feedback lambda captures effectively
        // final variables.
        source.m_288197_(
                () -> Component.m_237113_(String.format(
                        "madness %d - affinity %d, threshold %d -> %s",
                        madness, affinity, threshold,
                        sin == null ? "no sin" : affinity >= threshold
                                ? "FITS, should gain none" : "unfit, gains it faster"))
                        .m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * {@code /hb composure [value]} - read the composure numbers or set
     * them. A debug edit, for walking the ladder by hand.
     */
    private static int composure(CommandSourceStack source, int set) {
        // Uses the same non-player guard as toggle.
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("reauthgreed.command.only_players"));
            return 0;
        }
        // -1 from the bare form skips the write. Typed values are already held between 0 and
        // Composure.FULL by the argument bounds.
        if (set >= 0) {
            Composure.set(player, set);
        }
        // The Order verdict is yes when the value is at or below Composure.ORDER_NEEDS, so a value
        // exactly equal to it counts.
        int value = Composure.get(player);
        source.m_288197_(
                () -> Component.m_237113_(String.format(
                        "composure %d/%d - biggest breath %d, Order? %s",
                        value, Composure.FULL, Composure.highestStage(player),
                        value <= Composure.ORDER_NEEDS ? "yes" : "no"))
                        .m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    /** {@code /hb shard} - summon rubble shards around a point in front. */
    private static int shards(CommandSourceStack source) {
        // Uses the same non-player guard as toggle.
        ServerPlayer sender;
        try {
            sender = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("reauthgreed.command.only_players"));
            return 0;
        }
        // Eye position plus the look vector scaled by 4, which is a point four look lengths in
        // front of the sender's eyes.
        Vec3 ahead = sender.m_146892_().m_82549_(sender.m_20252_(1.0F).m_82490_(4.0));
        // Each row's first three entries, times 2.2, offset one shard from that point. All shards
        // are aimed back at the same point ahead.
        double[][] dirs = Lashes.anchors(14);
        // One ground block state is looked up once and handed to every shard.
        BlockState carving = AirBullets.groundUnder(sender);
        // The shard count comes from dirs.length, not from the 14 passed above. The last shard
        // argument grows by 4 per index, so 40 for shard 0, 44 for shard 1 and 92 for shard 13.
        for (int i = 0; i < dirs.length; i++) {
            Vec3 origin = ahead.m_82520_(dirs[i][0] * 2.2, dirs[i][1] * 2.2, dirs[i][2] * 2.2);
            sender.m_284548_().m_7967_(
                    DebrisEntity.shard(sender.m_284548_(), origin, ahead, carving,
                            i, 40 + i * 4));
        }
        // The feedback reports dirs.length, the number of shards actually added.
        source.m_288197_(
                () -> Component.m_237110_("reauthgreed.command.shards", dirs.length)
                        .m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    /** {@code /hb wall} - report on the sender's Lion's Wall. */
    private static int wall(CommandSourceStack source) {
        // Uses the same non-player guard as toggle.
        ServerPlayer sender;
        try {
            sender = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("reauthgreed.command.only_players"));
            return 0;
        }
        // The report is computed before the feedback lambda. The lambda styles a copy, so the
        // component LionsHeart returned is not recoloured.
        Component verdict = LionsHeart.wallReport(sender);
        source.m_288197_(
                () -> verdict.m_6881_().m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * {@code /hb pose <name>} - drive a client-side player animation (a
     * {@code reauthgreed:<name>} keyframe), or stop.
     */
    private static int pose(CommandSourceStack source, String name) {
        // Uses the same non-player guard as toggle.
        ServerPlayer sender;
        try {
            sender = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("reauthgreed.command.only_players"));
            return 0;
        }
        // The stop form passes an empty name. The same empty check below chooses "stopped" for the
        // feedback.
        GreedNetwork.pose(sender, name);
        source.m_288197_(
                () -> Component.m_237113_(name.isEmpty()
                        ? "stopped"
                        : "playing reauthgreed:" + name)
                        .m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * {@code /hb mask [here]} - spawn a pig in front and mask it, or with
     * {@code here} mask the mob you look at (else the nearest living thing)
     * for twenty seconds. Only the sender sees the mask.
     */
    private static int mask(CommandSourceStack source, boolean spawn) {
        // Uses the same non-player guard as toggle.
        ServerPlayer sender;
        try {
            sender = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("reauthgreed.command.only_players"));
            return 0;
        }
        LivingEntity target = null;
        if (spawn) {
            // Measured from the feet position, not the eyes as in shards. The pig is turned by the
            // sender's yaw plus 180 degrees so it faces the sender.
            Vec3 ahead = sender.m_20182_().m_82549_(sender.m_20252_(1.0F).m_82490_(4.0));
            // If creating the pig yields null, target stays null and the method ends in the
            // nothing-here error.
            Pig pig = EntityType.f_20510_.m_20615_(sender.m_284548_());
            if (pig != null) {
                pig.m_7678_(ahead.f_82479_, ahead.f_82480_, ahead.f_82481_, sender.m_146908_() + 180.0F, 0.0F);
                sender.m_284548_().m_7967_(pig);
                target = pig;
            }
        } else {
            // Without spawning, the mob under the sender's aim within 24 blocks is tried first.
            target = Aim.looked(sender, 24.0);
            if (target == null) {
                // The fallback scans the sender's bounding box grown by 16 blocks, skipping the
                // sender and anything not living or already dead. It takes whichever match the
                // level lists first; no distance sort happens here.
                for (Entity near :
                        sender.m_284548_().m_6249_(sender, sender.m_20191_().m_82400_(16.0),
                                e -> e instanceof LivingEntity living && living.m_6084_())) {
                    target = (LivingEntity) near;
                    break;
                }
            }
        }
        // Reached when the pig could not be created or no living thing was found.
        if (target == null) {
            source.m_81352_(Component.m_237113_("nothing here to laugh at you"));
            return 0;
        }
        // The ender dragon cannot be masked.
        if (target instanceof EnderDragon) {
            source.m_81352_(Component.m_237113_("the dragon's face is in too many pieces to wear one"));
            return 0;
        }
        // A final copy is kept so the feedback lambda can name the masked mob.
        final LivingEntity masked = target;
        // The mob is addressed by its network entity id. 400 ticks is twenty seconds at twenty
        // ticks a second.
        GreedNetwork.mask(sender, target.m_19879_(), 400);
        source.m_288197_(
                () -> Component.m_237113_("masked " + masked.m_7755_().getString()
                        + " for twenty seconds - only you can see it")
                        .m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * {@code /hb burden <ally> <percent>} - Cor Leonis, debug/op: set the
     * burden you carry for one of your allies. Validates the ally actually
     * follows you.
     */
    private static int burden(CommandContext<CommandSourceStack> ctx, int percent)
            throws CommandSyntaxException {
        // There is no catch here: a non-player source makes the lookup throw
        // CommandSyntaxException, which Brigadier reports itself.
        ServerPlayer player = ctx.getSource().m_81375_();
        Entity ally = EntityArgument.m_91452_(ctx, "ally");
        // Allies are matched by UUID, so a selector that resolves to any entity outside the
        // sender's ally list is refused with its display name.
        if (!CorLeonis.allies(player).contains(ally.m_20148_())) {
            ctx.getSource().m_81352_(
                    Component.m_237110_("reauthgreed.cor_leonis.not_yours", ally.m_5446_()));
            return 0;
        }
        // The percent is already bounded to 0 through Burden.MOST by the argument.
        CorLeonis.setBurden(player, ally.m_20148_(), percent);
        // The boost is shown as a whole percent: a boost of 0.25 is multiplied to 25.0 and rounded
        // to 25.
        ctx.getSource().m_288197_(
                () -> Component.m_237110_("reauthgreed.cor_leonis.burden_set",
                                ally.m_5446_(), percent,
                                Math.round(Burden.boost(percent) * 100.0))
                        .m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    /**
     * {@code /hb shift <ally> <volunteer>} - Cor Leonis, admin: offer a
     * volunteer to take one of your allies off your hands.
     */
    private static int shift(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // Same unguarded player lookup as burden; the volunteer argument must resolve to a single
        // player.
        ServerPlayer player = ctx.getSource().m_81375_();
        Entity ally = EntityArgument.m_91452_(ctx, "ally");
        ServerPlayer volunteer = EntityArgument.m_91474_(ctx, "volunteer");
        // The ally check runs before the living check, so a foreign ally always gets the not-yours
        // message.
        if (!CorLeonis.allies(player).contains(ally.m_20148_())) {
            ctx.getSource().m_81352_(
                    Component.m_237110_("reauthgreed.cor_leonis.not_yours", ally.m_5446_()));
            return 0;
        }
        // An ally that is not a living entity ends with 0 and no message. A living one reports
        // success without any result from offer being checked.
        if (ally instanceof LivingEntity living) {
            SecondShift.offer(player, living, volunteer);
            return 1;
        }
        return 0;
    }

    /**
     * {@code /auth hb carry <bearer> yes|no} - Cor Leonis: the second-shift
     * volunteer's answer.
     */
    private static int carry(CommandContext<CommandSourceStack> ctx, boolean yes)
            throws CommandSyntaxException {
        // This handler runs without an op check, so any player can reach it. Whether the answer
        // applies is left to SecondShift.answer.
        ServerPlayer volunteer = ctx.getSource().m_81375_();
        ServerPlayer bearer = EntityArgument.m_91474_(ctx, "bearer");
        SecondShift.answer(volunteer, bearer, yes);
        return 1;
    }

    /**
     * {@code /hb sky space|moon|back [targets] [safe]} - send the targets
     * (self when no {@code targets} selector) to a sky body, or back home.
     */
    private static int sky(CommandContext<CommandSourceStack> ctx, int body, boolean safe, boolean targeted)
            throws CommandSyntaxException {
        // Without a selector the list holds only the sender, so a console run of the bare form
        // throws from the player lookup.
        Collection<ServerPlayer> targets = targeted
                ? EntityArgument.m_91477_(ctx, "targets")
                : List.of(ctx.getSource().m_81375_());
        // Whoever runs the command, if a player; null from the console.
        ServerPlayer caster = ctx.getSource().m_230896_();
        int sent = 0;
        for (ServerPlayer target : targets) {
            // Body 0 is the back form. Going home is always counted, while a send counts only when
            // Sky.send returns true.
            if (body == 0) {
                Sky.home(target, false);
                sent++;
            } else if (Sky.send(target, body,
                    caster != null && caster != target ? caster : null, safe)) {
                sent++;
            }
        }
        // For example, 3 of 5 targets sent returns 3 with no error. An empty result also shows
        // this error, even when the selector matched no one.
        if (sent == 0) {
            ctx.getSource().m_81352_(
                    Component.m_237113_("no such dimension loaded"));
        }
        return sent;
    }

    /**
     * {@code /hb littleking implant <target>} / {@code pluck <target>} -
     * the Little King, debug/admin: place or tear out a King's Heart on
     * demand. Implanting requires carrying Greed.
     */
    private static int littleKing(CommandContext<CommandSourceStack> ctx, boolean implant)
            throws CommandSyntaxException {
        // Uses the unguarded player lookup, so only players can run it.
        ServerPlayer player = ctx.getSource().m_81375_();
        Entity target = EntityArgument.m_91452_(ctx, "target");
        // The target must be a living entity other than the sender; the pattern variable host is
        // used by both branches.
        if (!(target instanceof LivingEntity host) || host == player) {
            ctx.getSource().m_81352_(
                    Component.m_237113_("needs something alive that is not you"));
            return 0;
        }
        // Only implanting needs Greed. Its outcome is not checked, so it always reports 1 once the
        // guards pass.
        if (implant) {
            if (!GreedAuthority.isGreed(player)) {
                ctx.getSource().m_81352_(
                        Component.m_237113_("you do not carry Greed"));
                return 0;
            }
            LittleKing.implant(player, host);
            return 1;
        }
        // Plucking fails when tearOut returns false, and the error names the host.
        if (!LittleKing.tearOut(player, host)) {
            ctx.getSource().m_81352_(
                    Component.m_237113_(host.m_7755_().getString() + " carries no heart"));
            return 0;
        }
        return 1;
    }

    /**
     * {@code /hb composure free [on|off]} - set whether the sender's
     * composure locks are ignored; without an argument it toggles.
     */
    private static int composureFree(CommandSourceStack source, Boolean mode)
            throws CommandSyntaxException {
        // The boxed Boolean lets the bare free form pass null; that reads the current flag and
        // writes its inverse.
        ServerPlayer player = source.m_81375_();
        boolean free = mode != null ? mode : !Composure.free(player);
        Composure.setFree(player, free);
        source.m_288197_(
                () -> Component.m_237113_("composure locks " + (free ? "ignored" : "back on")),
                false);
        return 1;
    }

    /**
     * Runs each time the dispatcher is built. Both register calls target the literal auth, so
     * their subtrees merge into one node.
     */
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The argument bounds here fix the handlers' ranges: burden 0 to 100, madness 0 and up,
        // composure 0 to 100. The bare forms pass -1 for read-only.
        // The op check sits on each subcommand, not on auth/hb: brigadier keeps the first auth and
        // hb nodes' checks when the carry tree below merges into them.
        java.util.function.Predicate<CommandSourceStack> op = source -> source.m_6761_(2);
        // The hb subtree is built once here and attached under auth by the first register call
        // below. Every child literal carries the level 2 predicate, except that carry arrives
        // later through the merge.
        LiteralArgumentBuilder<CommandSourceStack> hb = Commands.m_82127_("hb")
                .then(Commands.m_82127_("particle").requires(op)
                        .then(Commands.m_82127_("see").executes(c -> toggle(c.getSource(), true)))
                        .then(Commands.m_82127_("hide").executes(c -> toggle(c.getSource(), false))))
                .then(Commands.m_82127_("shard").requires(op).executes(c -> shards(c.getSource())))
                .then(Commands.m_82127_("wall").requires(op).executes(c -> wall(c.getSource())))
                .then(Commands.m_82127_("pose").requires(op)
                        .then(Commands.m_82127_("stop")
                                .executes(c -> pose(c.getSource(), "")))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(c -> pose(c.getSource(),
                                        StringArgumentType.getString(c, "name")))))
                .then(Commands.m_82127_("mask").requires(op)
                        .executes(c -> mask(c.getSource(), true))
                        .then(Commands.m_82127_("here")
                                .executes(c -> mask(c.getSource(), false))))
                .then(Commands.m_82127_("burden").requires(op)
                        .then(Commands.m_82129_("ally", EntityArgument.m_91449_())
                                .then(Commands.m_82129_("percent", IntegerArgumentType.integer(0, Burden.MOST))
                                        .executes(c -> burden(c,
                                                IntegerArgumentType.getInteger(c, "percent"))))))
                .then(Commands.m_82127_("shift").requires(op)
                        .then(Commands.m_82129_("ally", EntityArgument.m_91449_())
                                .then(Commands.m_82129_("volunteer", EntityArgument.m_91466_())
                                        .executes(GreedCommand::shift))))
                .then(Commands.m_82127_("madness").requires(op)
                        .executes(c -> madness(c.getSource(), -1))
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(c -> madness(c.getSource(),
                                        IntegerArgumentType.getInteger(c, "value")))))
                .then(Commands.m_82127_("sky").requires(op)
                        .then(Commands.m_82127_("space")
                                .executes(c -> sky(c, Sky.SPACE, false, false))
                                .then(Commands.m_82127_("safe")
                                        .executes(c -> sky(c, Sky.SPACE, true, false)))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .executes(c -> sky(c, Sky.SPACE, false, true))
                                        .then(Commands.m_82127_("safe")
                                                .executes(c -> sky(c, Sky.SPACE, true, true)))))
                        .then(Commands.m_82127_("moon")
                                .executes(c -> sky(c, Sky.MOON, false, false))
                                .then(Commands.m_82127_("safe")
                                        .executes(c -> sky(c, Sky.MOON, true, false)))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .executes(c -> sky(c, Sky.MOON, false, true))
                                        .then(Commands.m_82127_("safe")
                                                .executes(c -> sky(c, Sky.MOON, true, true)))))
                        .then(Commands.m_82127_("back")
                                .executes(c -> sky(c, 0, false, false))
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .executes(c -> sky(c, 0, false, true)))))
                .then(Commands.m_82127_("littleking").requires(op)
                        .then(Commands.m_82127_("implant")
                                .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                        .executes(c -> littleKing(c, true))))
                        .then(Commands.m_82127_("pluck")
                                .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                        .executes(c -> littleKing(c, false)))))
                .then(Commands.m_82127_("composure").requires(op)
                        .then(Commands.m_82127_("free")
                                .executes(c -> composureFree(c.getSource(), null))
                                .then(Commands.m_82127_("on").executes(c -> composureFree(c.getSource(), true)))
                                .then(Commands.m_82127_("off").executes(c -> composureFree(c.getSource(), false))))
                        .executes(c -> composure(c.getSource(), -1))
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, Composure.FULL))
                                .executes(c -> composure(c.getSource(),
                                        IntegerArgumentType.getInteger(c, "value")))));
        // The op subtree, under /auth.
        event.getDispatcher().register(
                Commands.m_82127_("auth")
                        .then(hb));
        // The second-shift answer, run by the volunteer; no permission
        // requirement of its own.
        event.getDispatcher().register(
                Commands.m_82127_("auth")
                        .then(Commands.m_82127_("hb")
                                .then(Commands.m_82127_("carry")
                                        .then(Commands.m_82129_("bearer", EntityArgument.m_91466_())
                                                .then(Commands.m_82127_("yes")
                                                        .executes(c -> carry(c, true)))
                                                .then(Commands.m_82127_("no")
                                                        .executes(c -> carry(c, false)))))));
    }
}
