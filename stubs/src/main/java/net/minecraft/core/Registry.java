// Stand-in for Minecraft 1.20.1's Registry: what the mod reads from a registry (see MappedRegistry).
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();
    ResourceLocation m_7981_(T value);
    Optional<ResourceKey<T>> m_7854_(T value);
    int m_7447_(T value);
    T m_7942_(int id);
    T m_6246_(ResourceKey<T> key);
    T m_7745_(ResourceLocation id);
    Set<ResourceLocation> m_6566_();
    Set<Map.Entry<ResourceKey<T>, T>> m_6579_();
    boolean m_7804_(ResourceLocation id);
    int m_13562_();
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);
    Optional<Holder.Reference<T>> m_213642_(RandomSource random);
    Holder<T> m_263177_(T value);
    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag);

    default Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(m_7745_(id)); }
    default Optional<T> m_123009_(ResourceKey<T> key) { return Optional.ofNullable(m_6246_(key)); }
    default T m_123013_(ResourceKey<T> key) {
        T v = m_6246_(key);
        if (v == null) throw new IllegalStateException("Missing key in " + m_123023_() + ": " + key);
        return v;
    }
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + m_123023_() + ": " + key));
    }
    default Stream<T> m_123024_() { return java.util.stream.StreamSupport.stream(spliterator(), false); }
    default Iterable<Holder<T>> m_206058_(TagKey<T> tag) { return m_203431_(tag).<Iterable<Holder<T>>>map(s -> s).orElse(java.util.List.of()); }

    static <T> T m_122961_(Registry<? super T> registry, String id, T value) { return m_122965_(registry, new ResourceLocation(id), value); }
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) { return m_194579_(registry, ResourceKey.m_135785_(registry.m_123023_(), id), value); }
    static <V, T extends V> T m_194579_(Registry<V> registry, ResourceKey<V> key, T value) { ((MappedRegistry<V>) registry).register(key, value); return value; }
}
