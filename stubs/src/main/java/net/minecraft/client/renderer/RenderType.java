// Stand-in for Minecraft 1.20.1's RenderType: a named render setup (format, mode); the factories cache by name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    /** The texture it samples, or null. */
    public final ResourceLocation texture;
    private final Runnable setup, clear;

    /**
     * Ignores bufferSize, affectsCrumbling and sortOnUpload, which Minecraft's RenderType keeps.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setup, Runnable clear) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.texture = null;
        this.setup = setup;
        this.clear = clear;
    }

    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, ResourceLocation texture) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.texture = texture;
        // Factory types set and clear no render state, unlike Minecraft's, which bind a shader,
        // texture and blending.
        this.setup = () -> {};
        this.clear = () -> {};
    }

    private static RenderType of(String name, VertexFormat format, VertexFormat.Mode mode, ResourceLocation texture) {
        return CACHE.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", key -> new RenderType(key, format, mode, texture));
    }

    public static RenderType m_110458_(ResourceLocation texture) { return of("entity_cutout_no_cull", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture); }

    public static RenderType m_110470_(ResourceLocation texture) { return of("entity_translucent_cull", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture); }

    public static RenderType m_110473_(ResourceLocation texture) { return of("entity_translucent", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, texture); }

    public static RenderType m_110502_() { return of("lightning", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, null); }

    public static RenderType m_269166_() { return of("debug_quads", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, null); }

    public static RenderType m_285907_() { return of("gui", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, null); }

    public void m_110185_() { setup.run(); }

    public void m_110188_() { clear.run(); }

    public VertexFormat m_110508_() { return format; }

    public VertexFormat.Mode m_173186_() { return mode; }

    public String name() { return name; }

    @Override
    public String toString() { return name; }
}
