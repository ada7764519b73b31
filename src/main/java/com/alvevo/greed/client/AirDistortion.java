/*
 * Distorts the screen along the lane between ClientAir.from() and ClientAir.to() by running a
 * post-processing chain over the main render target. render turns both lane ends into screen
 * positions, first clipping each end to the front of the camera, then writes the shader uniforms.
 * It either runs the chain at once or, while a shader pack is in use, sets pending so that
 * renderDeferred runs it later in the frame. The chain is built on first use and rebuilt whenever
 * the main target changes size. A load failure sets broken, and nothing shown here clears that
 * flag.
 */
package com.alvevo.greed.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.authcore.client.Shaders;
import com.alvevo.greed.GreedConfig;
import com.alvevo.greed.GreedMod;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/* The air-lane distortion, drawn as a post-processing pass. */
public final class AirDistortion {

    private static final ResourceLocation EFFECT =
            ResourceLocation.m_135820_("reauthgreed:shaders/post/air.json");

    /**
     * The two passes added in ensureBuilt copy main into the SWAP target and then run this program
     * from SWAP back into main, so the program reads a copy while writing to main.
     */
    private static final String PROGRAM = "reauthgreed:air";
    private static final String SWAP = "swap";

    /**
     * A point counts as in front of the camera only when its clip w is strictly above this value.
     */
    private static final float NEAR = 0.05F;

    private static PostChain chain;
    private static PostPass pass;
    private static int builtWidth;
    private static int builtHeight;
    private static boolean broken;
    /* The distortion waits for renderDeferred when a shader pack is in use. */
    private static boolean pending;

    private AirDistortion() {
    }

    /* Runs mid-world-render; projection is the matrix that drew the world just now. */
    public static void render(Matrix4f projection, float partial) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Cleared on every call, so an early return below can't leave a deferred run queued from
        // an earlier frame.
        pending = false;

        if (broken || !GreedConfig.AIR_SHADER.get() || !ClientAir.showing()) {
            return;
        }
        boolean pack = Shaders.inUse();
        if (minecraft.f_91073_ == null) {
            return;
        }

        RenderTarget main = minecraft.m_91385_();
        if (!ensureBuilt(minecraft, main)) {
            return;
        }

        Camera camera = minecraft.f_91063_.m_109153_();
        // This holds only the camera's rotation, with no translation, because the lane ends are
        // made relative to the eye before they are projected.
        Matrix4f view = new Matrix4f()
                .rotateX((float) Math.toRadians(camera.m_90589_()))
                .rotateY((float) Math.toRadians(camera.m_90590_() + 180.0F));
        Matrix4f combined = new Matrix4f(projection).mul(view);

        Vec3 eye = camera.m_90583_();
        Vec3 from = ClientAir.from().m_82546_(eye);
        Vec3 to = ClientAir.to().m_82546_(eye);

        /* Clip first: a lane partly behind us would project its far end behind the
         * camera, mirrored across the screen. No truncation, no mirror. */
        Vector4f startClip = clipToFront(combined, from, to);
        // The arguments are swapped here, so each end is pulled toward the other. Both calls
        // return null only when both ends are behind the camera.
        Vector4f endClip = clipToFront(combined, to, from);
        if (startClip == null || endClip == null) {
            return;
        }

        Vector4f start = toScreen(startClip);
        Vector4f end = toScreen(endClip);

        float fade = ClientAir.fade(partial);
        int stage = ClientAir.stage();
        float strength = GreedConfig.AIR_STRENGTH.get().floatValue();
        float width = GreedConfig.AIR_WIDTH.get().floatValue();

        set("AirStart", start.x, start.y);
        set("AirEnd", end.x, end.y);
        // In debug mode strength is tripled and width doubled. For example, at stage 2 with fade 1
        // the strength factor is 0.5 + 0.6 = 1.1, which becomes 3.3 with debug.
        boolean debug = ClientAir.debug();
        set("AirStrength", strength * fade * (0.5F + stage * 0.3F) * (debug ? 3F : 1F));
        set("AirWidth", width * (0.55F + stage * 0.38F) * (debug ? 2F : 1F));
        set("AirDebug", debug ? 1F : 0F);

        // With a pack, the uniforms are set now, but the chain waits for renderDeferred.
        if (pack) {
            pending = true;
        } else {
            chain.m_110023_(partial);
            main.m_83947_(false);
        }
    }

    /* Finishes what render deferred, then restores the GUI shader state. */
    public static void renderDeferred(float partial) {
        // This only acts after render has queued a run during the same frame.
        if (!pending || chain == null) {
            return;
        }
        pending = false;
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        chain.m_110023_(partial);
        ShaderInstance hud = GameRenderer.m_172811_();
        if (hud != null) {
            hud.m_173362_();
        }
        RenderSystem.clear(256, Minecraft.f_91002_);
        Minecraft.m_91087_().m_91385_().m_83947_(true);
    }

    private static boolean ensureBuilt(Minecraft minecraft, RenderTarget main) {
        // The chain is reused only while the main target keeps the size it was built for.
        if (chain != null && builtWidth == main.f_83915_ && builtHeight == main.f_83916_) {
            return true;
        }
        close();
        try {
            chain = new PostChain(minecraft.m_91097_(), minecraft.m_91098_(), main, EFFECT);

            chain.m_110042_("blit", main, chain.m_110036_(SWAP));
            // The pass is kept so that set can reach its uniforms.
            pass = chain.m_110042_(PROGRAM, chain.m_110036_(SWAP), main);

            chain.m_110025_(main.f_83915_, main.f_83916_);
            builtWidth = main.f_83915_;
            builtHeight = main.f_83916_;
            return true;
        } catch (Exception refused) {
            GreedMod.LOGGER.error("[Greed] the air shader would not load; showing nothing instead", refused);
            close();
            broken = true;
            return false;
        }
    }

    /* Points with clip w at or below NEAR are behind the camera: bisect toward the other end. */
    private static Vector4f clipToFront(Matrix4f combined, Vec3 point, Vec3 other) {
        Vector4f clip = project(combined, point);
        if (clip.w > NEAR) {
            return clip;
        }
        Vector4f far = project(combined, other);
        if (far.w <= NEAR) {
            return null;
        }
        Vec3 inside = other;
        Vec3 outside = point;
        // Inside starts at the end whose w is above NEAR and is only ever replaced by such points,
        // so the result is always in front. After 8 halvings the gap is 1/256 of the lane, about
        // 0.1 block on a 25.6-block lane.
        for (int step = 0; step < 8; step++) {
            Vec3 middle = outside.m_82549_(inside.m_82546_(outside).m_82490_(0.5D));
            if (project(combined, middle).w > NEAR) {
                inside = middle;
            } else {
                outside = middle;
            }
        }
        return project(combined, inside);
    }

    private static Vector4f project(Matrix4f combined, Vec3 relative) {
        // w is 1 so that the matrix's translation applies.
        Vector4f point = new Vector4f((float) relative.f_82479_, (float) relative.f_82480_, (float) relative.f_82481_, 1F);
        combined.transform(point);
        return point;
    }

    /* xy: screen in [0,1], y down; w is kept. */
    private static Vector4f toScreen(Vector4f clip) {
        // A zero w is replaced by a tiny value so the division stays defined. For example, clip
        // (0.5, 0.5) with w 1 gives screen (0.75, 0.25).
        float w = clip.w == 0F ? 1.0E-6F : clip.w;
        return new Vector4f(clip.x / w * 0.5F + 0.5F, 0.5F - clip.y / w * 0.5F, 0F, w);
    }

    private static void set(String name, float... values) {
        // Uniforms are skipped while no chain is built. One value sets a scalar; otherwise only
        // the first two values are used.
        if (pass == null) {
            return;
        }
        AbstractUniform uniform = pass.m_110074_().m_108960_(name);
        if (values.length == 1) {
            uniform.m_5985_(values[0]);
        } else {
            uniform.m_7971_(values[0], values[1]);
        }
    }

    /**
     * builtWidth and broken are left as they are. Because chain is null, the next ensureBuilt
     * rebuilds the chain unless broken is set.
     */
    public static void close() {
        if (chain != null) {
            chain.close();
        }
        chain = null;
        pass = null;
    }
}
