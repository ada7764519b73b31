// Stand-in for Minecraft 1.20.1's CommandSourceStack: who runs a command (entity, position, level, permission level); feedback is recorded and sent to the source.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType f_81286_ = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType f_81287_ = new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));
    public final CommandSource f_81288_;
    public final Vec3 f_81289_;
    public final ServerLevel f_81290_;
    public final int f_81291_;
    public final String f_81292_;
    public final Component f_81293_;
    public final MinecraftServer f_81294_;
    public final Entity f_81296_;
    public final Vec2 f_81299_;
    /** Feedback given through this source (shared by its with* copies), for the host to print. */
    public final List<Component> successes, failures;

    /**
     * Takes none of Minecraft's silent flag, result callback or anchor, so every copy reports its
     * feedback and no result is passed on.
     */
    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permission,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, position, rotation, level, permission, textName, displayName, server, entity, new ArrayList<>(), new ArrayList<>());
    }

    private CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permission, String textName,
                               Component displayName, MinecraftServer server, Entity entity, List<Component> successes, List<Component> failures) {
        f_81288_ = source;
        f_81289_ = position;
        f_81299_ = rotation;
        f_81290_ = level;
        f_81291_ = permission;
        f_81292_ = textName;
        f_81293_ = displayName;
        f_81294_ = server;
        f_81296_ = entity;
        this.successes = successes;
        this.failures = failures;
    }

    /** The source of a player typing a command: its op level, position and level. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player::m_213846_, player.m_20182_(), new Vec2(player.m_146909_(), player.m_146908_()),
                player.m_284548_(), player.permissionLevel, player.m_7755_().getString(), player.m_5446_(), player.f_8924_, player);
    }

    public CommandSourceStack m_81329_(Entity entity) {
        return new CommandSourceStack(f_81288_, f_81289_, f_81299_, f_81290_, f_81291_, entity.m_7755_().getString(), entity.m_5446_(), f_81294_, entity, successes, failures);
    }

    public CommandSourceStack m_81348_(Vec3 position) {
        return new CommandSourceStack(f_81288_, position, f_81299_, f_81290_, f_81291_, f_81292_, f_81293_, f_81294_, f_81296_, successes, failures);
    }

    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(f_81288_, f_81289_, f_81299_, f_81290_, permission, f_81292_, f_81293_, f_81294_, f_81296_, successes, failures);
    }

    public CommandSourceStack m_81327_(ServerLevel level) {
        return new CommandSourceStack(f_81288_, f_81289_, f_81299_, level, f_81291_, f_81292_, f_81293_, f_81294_, f_81296_, successes, failures);
    }

    public boolean m_6761_(int level) { return f_81291_ >= level; }

    public Vec3 m_81371_() { return f_81289_; }

    public Vec2 m_81376_() { return f_81299_; }

    public ServerLevel m_81372_() { return f_81290_; }

    public MinecraftServer m_81377_() { return f_81294_; }

    public String m_81368_() { return f_81292_; }

    public Component m_81357_() { return f_81293_; }

    public Entity m_81373_() { return f_81296_; }

    public Entity m_81374_() throws CommandSyntaxException {
        if (f_81296_ == null) throw f_81287_.create();
        return f_81296_;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (f_81296_ instanceof ServerPlayer player) return player;
        throw f_81286_.create();
    }

    public ServerPlayer m_230896_() { return f_81296_ instanceof ServerPlayer player ? player : null; }

    public boolean m_230897_() { return f_81296_ instanceof ServerPlayer; }

    /**
     * Ignores allowLogging: Minecraft also broadcasts the message to operators when it is set, and
     * sends nothing from a silent source.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        successes.add(text);
        if (f_81288_.m_6999_()) f_81288_.m_213846_(text);
    }

    public void m_81352_(Component message) {
        failures.add(message);
        if (f_81288_.m_7028_()) f_81288_.m_213846_(message.m_6881_().m_130940_(ChatFormatting.RED));
    }
}
