// Stand-in for Minecraft 1.20.1's TicketType: the kinds of chunk tickets (kept by ServerChunkCache as plain records).
package net.minecraft.server.level;

import java.util.Comparator;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Unit;
import net.minecraft.world.level.ChunkPos;

/**
 * Only six of vanilla's ticket types are defined in this stub; others, such as dragon and light,
 * do not exist here.
 */
public class TicketType<T> {
    public static final TicketType<Unit> f_9442_ = m_9462_("start", (a, b) -> 0);
    public static final TicketType<ChunkPos> f_9444_ = m_9462_("player", Comparator.comparingLong(ChunkPos::m_45588_));
    public static final TicketType<ChunkPos> f_9445_ = m_9462_("forced", Comparator.comparingLong(ChunkPos::m_45588_));
    public static final TicketType<BlockPos> f_9447_ = m_9465_("portal", java.util.Comparator.<BlockPos>naturalOrder(), 300);
    public static final TicketType<Integer> f_9448_ = m_9465_("post_teleport", Integer::compareTo, 5);
    public static final TicketType<ChunkPos> f_9449_ = m_9465_("unknown", Comparator.comparingLong(ChunkPos::m_45588_), 1);

    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    protected TicketType(String name, Comparator<T> comparator, long timeout) { this.name = name; this.comparator = comparator; this.timeout = timeout; }
    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator, 0L); }
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int timeout) { return new TicketType<>(name, comparator, timeout); }

    public Comparator<T> m_9467_() { return comparator; }
    public long m_9469_() { return timeout; }
    @Override public String toString() { return name; }
}
