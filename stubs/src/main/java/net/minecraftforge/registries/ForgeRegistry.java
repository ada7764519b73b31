// Stand-in for Forge 47's ForgeRegistry: a view over the vanilla registry (BuiltInRegistries), so Forge and vanilla look-ups agree.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final MappedRegistry<V> vanilla;

    public ForgeRegistry(MappedRegistry<V> vanilla) { this.vanilla = vanilla; }

    public MappedRegistry<V> vanilla() { return vanilla; }

    @Override public ResourceLocation getRegistryName() { return vanilla.m_123023_().m_135782_(); }

    @Override public void register(String key, V value) { register(new ResourceLocation(key), value); }

    @Override
    public void register(ResourceLocation key, V value) {
        if (vanilla.m_7804_(key) && vanilla.m_7745_(key) != value) throw new IllegalStateException("Duplicate registration " + key + " in " + getRegistryName());
        vanilla.register(key, value);
    }

    @Override public boolean containsKey(ResourceLocation key) { return vanilla.m_7804_(key); }

    @Override public boolean containsValue(V value) { return vanilla.m_7854_(value).isPresent(); }

    @Override public boolean isEmpty() { return vanilla.m_13562_() == 0; }

    @Override public V getValue(ResourceLocation key) { return vanilla.m_7745_(key); }

    @Override public ResourceLocation getKey(V value) { return vanilla.m_7854_(value).map(ResourceKey::m_135782_).orElse(null); }

    @Override public Set<ResourceLocation> getKeys() { return vanilla.m_6566_(); }

    @Override
    public Collection<V> getValues() {
        // Returns a fresh, modifiable snapshot list, unlike Forge, whose getValues gives an
        // unmodifiable view of the registry's own entries.
        List<V> out = new ArrayList<>();
        for (V v : vanilla) out.add(v);
        return out;
    }

    @Override
    public Set<Map.Entry<ResourceLocation, V>> getEntries() {
        // Builds a LinkedHashMap copy, so the returned entries do not follow later registrations,
        // unlike a live view in Forge.
        Map<ResourceLocation, V> out = new LinkedHashMap<>();
        for (Map.Entry<ResourceKey<V>, V> e : vanilla.m_6579_()) out.put(e.getKey().m_135782_(), e.getValue());
        return out.entrySet();
    }

    @Override public Iterator<V> iterator() { return getValues().iterator(); }

    @Override public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}
