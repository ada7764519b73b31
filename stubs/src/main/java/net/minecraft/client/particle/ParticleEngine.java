// Stand-in for Minecraft 1.20.1's ParticleEngine: providers by type, live particles ticked and drawn per render type.
package net.minecraft.client.particle;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.Tesselator;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /**
     * One unbounded list. Minecraft keeps a queue per render type, capped at 16384 particles.
     */
    public final List<Particle> particles = new ArrayList<>();
    private final TextureManager textures;
    private final ResourceManager resources;
    protected ClientLevel f_107287_;

    public ParticleEngine(ClientLevel level, TextureManager textures, ResourceManager resources) {
        this.f_107287_ = level;
        this.textures = textures;
        this.resources = resources;
    }

    public void m_107342_(ClientLevel level) { f_107287_ = level; particles.clear(); }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }

    /** The sprites come from assets/<ns>/particles/<id>.json ("textures"), else one sprite named after the type. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        if (id != null) {
            try (var in = resources.m_213713_(new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json")).orElseThrow().m_215507_()) {
                for (var t : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("textures"))
                    sprites.add(new TextureAtlasSprite(TextureAtlas.f_118260_, ResourceLocation.m_135820_(t.getAsString())));
            } catch (Exception missing) {
                sprites.add(new TextureAtlasSprite(TextureAtlas.f_118260_, id));
            }
        }
        if (sprites.isEmpty()) sprites.add(new TextureAtlasSprite(TextureAtlas.f_118260_, new ResourceLocation("minecraft", "missingno")));
        register(type, registration.m_107419_(new SpriteSet() {
            @Override
            public TextureAtlasSprite m_5819_(int age, int lifetime) { return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime)); }

            @Override
            public TextureAtlasSprite m_213979_(RandomSource random) { return sprites.get(random.m_188503_(sprites.size())); }
        }));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null || f_107287_ == null) return null;
        Particle particle = provider.m_6966_(options, f_107287_, x, y, z, xd, yd, zd);
        if (particle != null) m_107344_(particle);
        return particle;
    }

    /**
     * Joins the live list at once, where Minecraft queues new particles and adds them on its next
     * tick.
     */
    public void m_107344_(Particle particle) { particles.add(particle); }

    public void m_107388_() {
        for (Particle p : List.copyOf(particles)) p.m_5989_();
        particles.removeIf(p -> !p.m_107276_());
    }

    /** Draws every live particle, one Tesselator batch per render type. */
    public void render(Camera camera, float partial) {
        // Sheets draw in the order particles first used them, not in Minecraft's fixed order of
        // render types.
        Map<ParticleRenderType, List<Particle>> sheets = new LinkedHashMap<>();
        for (Particle p : particles) sheets.computeIfAbsent(p.m_7556_(), t -> new ArrayList<>()).add(p);
        Tesselator tesselator = Tesselator.m_85913_();
        sheets.forEach((type, list) -> {
            type.m_6505_(tesselator.m_85915_(), textures);
            for (Particle p : list) p.m_5744_(tesselator.m_85915_(), camera, partial);
            type.m_6294_(tesselator);
        });
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
