// Stand-in for Minecraft 1.20.1's EffectInstance: a post program's uniforms, read from its program json when present.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntSupplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class EffectInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY = new AbstractUniform();
    private final String name;
    public final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    public final Map<String, IntSupplier> samplers = new LinkedHashMap<>();

    public EffectInstance(ResourceManager resources, String name) throws java.io.IOException {
        this.name = name;
        ResourceLocation id = ResourceLocation.m_135820_(name);
        ResourceLocation file = new ResourceLocation(id.m_135827_(), "shaders/program/" + id.m_135815_() + ".json");
        // Minecraft throws when the program json is missing. This stub keeps an empty uniform set
        // instead.
        java.util.Optional<Resource> found = resources.m_213713_(file);
        if (found.isEmpty()) return; // vanilla programs such as blit are not on this classpath
        try (InputStream in = found.get().m_215507_()) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!json.has("uniforms")) return;
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject u = element.getAsJsonObject();
                String uniform = u.get("name").getAsString();
                int count = u.has("count") ? u.get("count").getAsInt() : 1;
                Uniform made = new Uniform(uniform, count);
                if (u.has("values")) {
                    int i = 0;
                    for (JsonElement v : u.getAsJsonArray("values")) if (i < made.values.length) made.values[i++] = v.getAsFloat();
                }
                uniforms.put(uniform, made);
            }
        }
    }

    public Uniform m_108952_(String name) { return uniforms.get(name); }

    public AbstractUniform m_108960_(String name) {
        Uniform u = uniforms.get(name);
        return u == null ? DUMMY : u;
    }

    public void m_108954_(String name, IntSupplier texture) { samplers.put(name, texture); }

    @Override
    public void close() {}
}
