// Stand-in for Minecraft 1.20.1's PostPass: one program from an input target to an output target; counts its runs.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntSupplier;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;
    public final RenderTarget f_110054_, f_110055_;
    public final Map<String, IntSupplier> auxAssets = new LinkedHashMap<>();
    public int runs;

    public PostPass(EffectInstance effect, RenderTarget in, RenderTarget out) {
        this.effect = effect;
        this.f_110054_ = in;
        this.f_110055_ = out;
    }

    public void m_110069_(String name, IntSupplier texture, int width, int height) {
        auxAssets.put(name, texture);
        effect.m_108954_(name, texture);
    }

    /**
     * Draws nothing, unlike Minecraft: it only polls each aux texture supplier, counts the run and
     * calls m_83947_ on the output.
     */
    public void m_110065_(float partial) {
        for (IntSupplier s : auxAssets.values()) s.getAsInt();
        runs++;
        f_110055_.m_83947_(false);
    }

    public EffectInstance m_110074_() { return effect; }

    @Override
    public void close() { effect.close(); }
}
