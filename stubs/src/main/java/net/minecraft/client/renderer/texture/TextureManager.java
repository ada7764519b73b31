// Stand-in for Minecraft 1.20.1's TextureManager: textures by location; dynamic ones get "dynamic/<name>_<n>".
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixes = new HashMap<>();

    /**
     * Replaces without closing the old texture, unlike Minecraft.
     */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) { byPath.put(location, texture); }

    public AbstractTexture m_118506_(ResourceLocation location) {
        return byPath.computeIfAbsent(location, l -> l.m_135815_().startsWith("textures/atlas/") ? new TextureAtlas(l) : new SimpleTexture(l));
    }

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = prefixes.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", String.format(java.util.Locale.ROOT, "dynamic/%s_%d", name, n));
        m_118495_(location, texture);
        return location;
    }
}
