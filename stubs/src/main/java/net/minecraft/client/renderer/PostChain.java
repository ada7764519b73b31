// Stand-in for Minecraft 1.20.1's PostChain: the chain json must exist; passes and targets are plain objects.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    private final ResourceManager resources;
    private final RenderTarget screenTarget;
    private final ResourceLocation id;
    public final List<PostPass> passes = new ArrayList<>();
    private final Map<String, RenderTarget> targets = new LinkedHashMap<>();
    public int processed;
    public boolean closed;

    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget screen, ResourceLocation id) throws IOException {
        this.resources = resources;
        this.screenTarget = screen;
        this.id = id;
        // Only checks that the chain json exists, unlike Minecraft, which also parses it and
        // builds the passes and targets it names.
        if (resources.m_213713_(id).isEmpty()) throw new FileNotFoundException("post chain " + id + " not found");
    }

    public RenderTarget m_110036_(String name) {
        // Targets the chain json would declare (such as swap) are made on first use.
        return targets.computeIfAbsent(name, n -> new TextureTarget(screenTarget.f_83915_, screenTarget.f_83916_, true, false));
    }

    public void m_110038_(String name, int width, int height) { targets.put(name, new TextureTarget(width, height, true, false)); }

    public PostPass m_110042_(String program, RenderTarget in, RenderTarget out) throws IOException {
        PostPass pass = new PostPass(new EffectInstance(resources, program), in, out);
        passes.add(pass);
        return pass;
    }

    public void m_110025_(int width, int height) {
        for (RenderTarget t : targets.values()) t.m_83941_(width, height, false);
    }

    public void m_110023_(float partial) {
        processed++;
        // Each run is logged to the client's worldLog, which Minecraft's PostChain does not do;
        // the passes draw nothing.
        net.minecraft.client.Minecraft.m_91087_().worldLog.add("post " + id);
        for (PostPass pass : passes) pass.m_110065_(partial);
    }

    @Override
    public void close() {
        closed = true;
        for (PostPass pass : passes) pass.close();
        passes.clear();
    }
}
