// Stand-in for Minecraft 1.20.1's ParticleRenderType: how a sheet of particles begins and ends its batch.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textures) { builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_); }

        @Override
        public void m_6294_(Tesselator tesselator) { tesselator.m_85914_(); }

        @Override
        public String toString() { return "PARTICLE_SHEET_TRANSLUCENT"; }
    };

    void m_6505_(BufferBuilder builder, TextureManager textures);

    void m_6294_(Tesselator tesselator);
}
