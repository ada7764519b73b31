// Stand-in for Minecraft 1.20.1's EntitySelector: a parsed @s/@p/@a/@e, player name or entity UUID, resolved against a command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    public static final SimpleCommandExceptionType TOO_MANY_ENTITIES = error("Only one entity is allowed, but the provided selector allows more than one");
    public static final SimpleCommandExceptionType TOO_MANY_PLAYERS = error("Only one player is allowed, but the provided selector allows more than one");
    public static final SimpleCommandExceptionType ONLY_PLAYERS = error("Only players may be affected by this command, but the provided selector includes entities");
    public static final SimpleCommandExceptionType NO_ENTITY = error("No entity was found");
    public static final SimpleCommandExceptionType NO_PLAYER = error("No player was found");

    /** kind: 's', 'p', 'a', 'e', or 0 for a name / UUID. */
    private final char kind;
    private final String name;
    private final UUID uuid;

    public EntitySelector(char kind, String name, UUID uuid) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
    }

    private static SimpleCommandExceptionType error(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }

    public boolean includesEntities() { return kind == 'e' || kind == 's' || uuid != null; }

    public int maxResults() { return kind == 'a' || kind == 'e' ? Integer.MAX_VALUE : 1; }

    private static List<Entity> everyEntity(CommandSourceStack source) {
        List<Entity> out = new ArrayList<>();
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            for (Entity e : level.m_143280_(net.minecraft.world.level.entity.EntityTypeTest.m_156916_(Entity.class), e -> true)) out.add(e);
        }
        return out;
    }

    /**
     * No permission check runs before resolving, whereas Minecraft's selector throws when a source
     * below permission level 2 uses an @ selector.
     */
    public List<? extends Entity> m_121160_(CommandSourceStack source) {
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        switch (kind) {
            case 's':
                return source.m_81373_() == null ? List.of() : List.of(source.m_81373_());
            case 'a':
                return players.stream().filter(Entity::m_6084_).toList();
            case 'p':
                return players.stream().filter(p -> p.m_6084_() && p.m_9236_() == source.m_81372_())
                        .min(Comparator.comparingDouble(p -> p.m_20238_(source.m_81371_()))).map(List::of).orElse(List.of());
            case 'e':
                return everyEntity(source).stream().filter(Entity::m_6084_).toList();
            default:
                if (uuid != null) {
                    for (ServerLevel level : source.m_81377_().m_129785_()) {
                        Entity e = level.m_8791_(uuid);
                        if (e != null) return List.of(e);
                    }
                    return List.of();
                }
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(name);
                return p == null ? List.of() : List.of(p);
        }
    }

    public Entity m_121139_(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = m_121160_(source);
        if (found.isEmpty()) throw NO_ENTITY.create();
        if (found.size() > 1) throw TOO_MANY_ENTITIES.create();
        return found.get(0);
    }

    public List<ServerPlayer> m_121166_(CommandSourceStack source) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : m_121160_(source)) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = m_121166_(source);
        if (found.size() != 1) throw NO_PLAYER.create();
        return found.get(0);
    }
}
