// Stand-in for Minecraft 1.20.1's MultiBufferSource: a builder per render type; ending a batch records it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * Ignores the given builder, where Minecraft's immediate source shares it across render types.
     */
    static BufferSource m_109898_(BufferBuilder builder) { return new BufferSource(); }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        /** Every batch drawn: "type: n vertices". */
        public final List<String> drawn = new ArrayList<>();
        /** The vertices of the last batch drawn per type. */
        public final Map<RenderType, List<BufferBuilder.Vertex>> last = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Every type's builder stays open until it is ended. Minecraft ends the previous batch
            // when a type without its own builder is asked for.
            return open.computeIfAbsent(type, t -> {
                BufferBuilder builder = new BufferBuilder();
                builder.m_166779_(t.m_173186_(), t.m_110508_());
                return builder;
            });
        }

        public void m_109911_() { for (RenderType type : new ArrayList<>(open.keySet())) m_109912_(type); }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = open.remove(type);
            if (builder == null) return;
            List<BufferBuilder.Vertex> vertices = builder.finish();
            if (vertices.isEmpty()) return;
            type.m_110185_();
            type.m_110188_();
            last.put(type, vertices);
            drawn.add(type + ": " + vertices.size() + " vertices");
        }
    }
}
