// Stand-in for Minecraft 1.20.1's Commands: the server's brigadier dispatcher (filled through Forge's RegisterCommandsEvent) and running a typed line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.slf4j.Logger;

public class Commands {
    public static final Logger f_82089_ = LogUtils.getLogger();
    private final CommandDispatcher<CommandSourceStack> f_82090_ = new CommandDispatcher<>();

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    public Commands(CommandSelection selection) {
        // Registers no vanilla commands; only what RegisterCommandsEvent listeners add.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(f_82090_, selection));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return f_82090_; }

    /** Runs a typed line (a leading '/' is dropped); errors go to the source as failures; returns the command's result or 0. */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return f_82090_.execute(line, source);
        } catch (CommandSyntaxException e) {
            // Sends only the exception message, without the command-context snippet Minecraft adds
            // after a syntax error.
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            f_82089_.error("Command exception: /{}", line, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }
}
