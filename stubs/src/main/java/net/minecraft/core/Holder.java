// Stand-in for Minecraft 1.20.1's Holder: a direct value or a registry reference (key, value, tags).
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();
    boolean m_203633_();
    boolean m_203373_(ResourceLocation id);
    boolean m_203565_(ResourceKey<T> key);
    boolean m_203425_(Predicate<ResourceKey<T>> test);
    boolean m_203656_(TagKey<T> tag);
    Stream<TagKey<T>> m_203616_();
    Optional<ResourceKey<T>> m_203543_();
    default T value() { return m_203334_(); }

    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {
        public T m_203334_() { return value; }
        public boolean m_203633_() { return true; }
        public boolean m_203373_(ResourceLocation id) { return false; }
        public boolean m_203565_(ResourceKey<T> key) { return false; }
        public boolean m_203425_(Predicate<ResourceKey<T>> test) { return false; }
        public boolean m_203656_(TagKey<T> tag) { return false; }
        public Stream<TagKey<T>> m_203616_() { return Stream.empty(); }
        public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
    }

    class Reference<T> implements Holder<T> {
        private final MappedRegistry<T> owner;
        private final ResourceKey<T> key;
        private T value;

        public Reference(MappedRegistry<T> owner, ResourceKey<T> key, T value) { this.owner = owner; this.key = key; this.value = value; }
        public ResourceKey<T> m_205785_() { return key; }
        public ResourceKey<T> key() { return key; }
        public void bindValue(T v) { value = v; }
        public T m_203334_() { if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'"); return value; }
        public boolean m_203633_() { return value != null; }
        public boolean m_203373_(ResourceLocation id) { return key.m_135782_().equals(id); }
        public boolean m_203565_(ResourceKey<T> k) { return key == k; }
        public boolean m_203425_(Predicate<ResourceKey<T>> test) { return test.test(key); }
        /**
         * Membership is worked out on demand from the owning registry, whereas in Minecraft a
         * reference answers only from the tag set bound to it, which stays empty until tags are
         * loaded.
         */
        public boolean m_203656_(TagKey<T> tag) { return owner != null && owner.inTag(tag, this); }
        public Stream<TagKey<T>> m_203616_() { return owner == null ? Stream.empty() : owner.tagsOf(this); }
        public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
