// Stand-in for Minecraft 1.20.1's HolderSet: a plain list of holders, optionally named by a tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();
    default Stream<Holder<T>> m_203614_() { return contents().stream(); }
    default int m_203632_() { return contents().size(); }
    default Holder<T> m_203662_(int i) { return contents().get(i); }
    /**
     * Matches by holder equality or equal registry key even for a Named set; Minecraft's Named set
     * instead asks the holder whether it is in the tag.
     */
    default boolean m_203333_(Holder<T> h) { return contents().contains(h) || h.m_203543_().isPresent() && contents().stream().anyMatch(o -> o.m_203543_().equals(h.m_203543_())); }
    default Optional<Holder<T>> m_213653_(RandomSource r) { List<Holder<T>> c = contents(); return c.isEmpty() ? Optional.empty() : Optional.of(c.get(r.m_188503_(c.size()))); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SafeVarargs static <T> HolderSet<T> m_205809_(Holder<T>... holders) { List<Holder<T>> l = List.of(holders); return () -> l; }
    static <T> HolderSet<T> m_205800_(List<? extends Holder<T>> holders) { List<Holder<T>> l = List.copyOf(holders); return () -> l; }

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final Supplier<List<Holder<T>>> contents;
        public Named(TagKey<T> key, Supplier<List<Holder<T>>> contents) { this.key = key; this.contents = contents; }
        public TagKey<T> m_205839_() { return key; }
        @Override public List<Holder<T>> contents() { return contents.get(); }
    }
}
