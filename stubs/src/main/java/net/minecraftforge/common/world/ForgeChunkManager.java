// Stand-in for Forge 47's ForgeChunkManager: forced chunks kept in a plain set per level.
package net.minecraftforge.common.world;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ForgeChunkManager {
    /** One forced chunk: who holds it and where. */
    public record Ticket(String modId, UUID owner, int chunkX, int chunkZ, boolean ticking) {
    }

    public static final Map<ResourceKey<Level>, Set<Ticket>> FORCED = new LinkedHashMap<>();

    /**
     * Only records the ticket in FORCED, unlike Forge, where a forced chunk is actually loaded and
     * kept by the server.
     */
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Set<Ticket> tickets = FORCED.computeIfAbsent(level.m_46472_(), k -> new LinkedHashSet<>());
        Ticket t = new Ticket(modId, owner, chunkX, chunkZ, ticking);
        return add ? tickets.add(t) : tickets.remove(t);
    }

    public static boolean isForced(ServerLevel level, int chunkX, int chunkZ) {
        for (Ticket t : FORCED.getOrDefault(level.m_46472_(), Set.of())) if (t.chunkX == chunkX && t.chunkZ == chunkZ) return true;
        return false;
    }
}
