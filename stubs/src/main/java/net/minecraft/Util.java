// Stand-in for Minecraft 1.20.1's Util: clocks, random picks and the small helpers the mod uses.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.util.RandomSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
    public static final Logger f_137446_ = LoggerFactory.getLogger(Util.class);
    public static final UUID f_137441_ = new UUID(0L, 0L);
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "Worker-Main"); t.setDaemon(true); return t; });

    /** Monotonic milliseconds, like the game's nano-time based clock. */
    public static long m_137550_() { return m_137569_() / 1_000_000L; }
    public static long m_137569_() { return System.nanoTime(); }
    public static long m_137574_() { return System.currentTimeMillis(); }

    public static <T> T m_214621_(List<T> list, RandomSource r) { return list.get(r.m_188503_(list.size())); }
    public static int m_214667_(int[] arr, RandomSource r) { return arr[r.m_188503_(arr.length)]; }
    public static <T> T m_214670_(T[] arr, RandomSource r) { return arr[r.m_188503_(arr.length)]; }

    public static <T> T m_137469_(T value, Consumer<? super T> init) { init.accept(value); return value; }
    public static <T> T m_137537_(Supplier<T> s) { return s.get(); }
    /**
     * Both executor getters return the same cached daemon pool, unlike the game, which keeps a
     * separate background worker pool and IO pool.
     */
    public static ExecutorService m_183991_() { return BACKGROUND; }
    public static ExecutorService m_183992_() { return BACKGROUND; }
    public static String m_137492_(String type, net.minecraft.resources.ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
}
