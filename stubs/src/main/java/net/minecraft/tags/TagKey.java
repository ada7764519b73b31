// Stand-in for Minecraft 1.20.1's TagKey: an interned (registry, tag id) pair.
package net.minecraft.tags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /**
     * Holds every key strongly, so none is ever released, unlike the game's weak interner.
     */
    private static final Map<TagKey<?>, TagKey<?>> VALUES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return (TagKey<T>) VALUES.computeIfAbsent(new TagKey<>(registry, id), k -> k);
    }
    public boolean m_207645_(ResourceKey<? extends Registry<?>> other) { return registry == other; }
    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
