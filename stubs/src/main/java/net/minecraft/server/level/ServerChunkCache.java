// Stand-in for Minecraft 1.20.1's ServerChunkCache: chunk views of a ServerLevel plus the tickets asked for, kept as plain records.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    public final ServerLevel f_8329_;
    /** Tickets added and not removed: type, chunk, distance, value. */
    public final List<Ticket> tickets = new ArrayList<>();

    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value) { }

    public ServerChunkCache(ServerLevel level) { this.f_8329_ = level; }

    @Override public ServerLevel m_7653_() { return f_8329_; }
    /**
     * Tickets are only recorded here; unlike the game, none loads a chunk or keeps one loaded.
     */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.add(new Ticket(type, pos, distance, value)); }
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) { tickets.remove(new Ticket(type, pos, distance, value)); }
    @Override public void m_6692_(ChunkPos pos, boolean forced) { f_8329_.m_8602_(pos.f_45578_, pos.f_45579_, forced); }
    public int m_8482_() { return tickets.size(); }
}
