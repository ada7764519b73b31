// Stand-in for Minecraft 1.20.1's EntityArgument: reads a player name, an entity UUID, or @s @p @a @e.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single, playersOnly;

    protected EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument m_91449_() { return new EntityArgument(true, false); }

    public static EntityArgument m_91460_() { return new EntityArgument(false, false); }

    public static EntityArgument m_91466_() { return new EntityArgument(true, true); }

    public static EntityArgument m_91470_() { return new EntityArgument(false, true); }

    public static Entity m_91452_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).m_121139_(ctx.getSource());
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        Collection<? extends Entity> found = ctx.getArgument(name, EntitySelector.class).m_121160_(ctx.getSource());
        if (found.isEmpty()) throw EntitySelector.NO_ENTITY.create();
        return found;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).m_121163_(ctx.getSource());
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> found = new ArrayList<>(ctx.getArgument(name, EntitySelector.class).m_121166_(ctx.getSource()));
        if (found.isEmpty()) throw EntitySelector.NO_PLAYER.create();
        return found;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        // Only @s, @p, @a and @e with nothing right after them are accepted; unlike Minecraft, @r
        // and any bracketed arguments such as @e[type=...] fail here with this error.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            if ("spae".indexOf(kind) < 0 || reader.canRead() && reader.peek() != ' ') {
                reader.setCursor(start);
                throw new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(new com.mojang.brigadier.LiteralMessage("Unknown selector type")).createWithContext(reader);
            }
            selector = new EntitySelector(kind, null, null);
        } else {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String token = reader.getString().substring(start, reader.getCursor());
            UUID uuid = null;
            if (token.length() > 16) {
                try {
                    uuid = UUID.fromString(token);
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (uuid == null && (token.isEmpty() || token.length() > 16)) {
                reader.setCursor(start);
                throw new com.mojang.brigadier.exceptions.SimpleCommandExceptionType(new com.mojang.brigadier.LiteralMessage("Invalid name or UUID")).createWithContext(reader);
            }
            selector = new EntitySelector((char) 0, uuid == null ? token : null, uuid);
        }
        if (single && selector.maxResults() > 1) {
            reader.setCursor(start);
            throw (playersOnly ? EntitySelector.TOO_MANY_PLAYERS : EntitySelector.TOO_MANY_ENTITIES).createWithContext(reader);
        }
        // A UUID gets past this check because its limit is one result, whereas Minecraft rejects a
        // UUID for a players-only argument and lets only @s through among entity-including
        // selectors.
        if (playersOnly && selector.includesEntities() && selector.maxResults() > 1) {
            reader.setCursor(start);
            throw EntitySelector.ONLY_PLAYERS.createWithContext(reader);
        }
        return selector;
    }
}
