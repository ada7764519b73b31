package com.alvevo.greed.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.alvevo.greed.GreedMod;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Full-screen Cor Leonis post effect: one chain, rebuilt when the main target
 * changes size, fed a star texture, the scene depth, the camera axes and an
 * amount that fades it in and out.
 */
public final class EdgeVision
{
    /**
     * Post chain definition; rebuilt from this whenever the main target's size changes.
     */
    private static final ResourceLocation EFFECT =
        new ResourceLocation( "reauthgreed", "shaders/post/leonis.json");

    private static final ResourceLocation STARS =
        new ResourceLocation( "reauthgreed", "textures/vision/stars.png");

    /**
     * The pass whose uniforms all the setters below write to.
     */
    private static final String PROGRAM = "reauthgreed:leonis";

    private static final String SWAP = "swap", DEPTH = "depth";

    private static PostChain chain;
    private static PostPass pass;

    private static int builtWidth, builtHeight;

    /** One failed build and the effect stops being offered, not retried every frame. */
    private static boolean broken;

    private EdgeVision() { }

    public static void close()
    {
        if (chain != null) chain.close();
        chain = null;
        pass = null;
    }

    public static void render(float partial, float amount)
    {
        // Once broken, the effect stays off for the rest of the session; nothing in this class
        // resets it.
        if (broken || amount <= 0) return;

        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) return;

        RenderTarget main = client.m_91385_();
        // A fresh chain comes back if the window was resized.
        if (!ensureBuilt(client, main)) return;

        /** Time is game time in seconds. */
        set( "Amount", amount );
        set( "Grain", 0.55f);
        set( "Time", (client.f_91073_.m_46467_() + partial) / 20f);
        setColour();
        aim(client);

        // Refreshed from the main target every frame before the chain runs, so the shader sees
        // this frame's depth.
        chain.m_110036_(DEPTH).m_83945_(main);
        chain.m_110023_(partial);

        /** Bind the main target again for what draws next. */
        main.m_83947_( false);
    }

    /**
     * Passes the camera axes and the lens scale to the shader so the star
     * field follows the view.
     */
    private static void aim(Minecraft client)
    {
        // Stays null after a failed build, so the uniform setters become no-ops.
        if (pass == null) return;

        Camera camera = client.f_91063_.m_109153_();
        Matrix4f projection = RenderSystem.getProjectionMatrix();

        /** The camera gives a left axis; right is its negation. */
        Vector3f forward = camera.m_253058_();
        Vector3f up = camera.m_253028_();
        Vector3f left = camera.m_252775_();

        EffectInstance effect = pass.m_110074_();

        // Each uniform is written only if the shader declares it, so the shader may omit any of
        // them.
        if (effect.m_108952_("Forward") != null)
            effect.m_108952_("Forward").m_5889_(forward.x(), forward.y(), forward.z());
        if (effect.m_108952_("Right") != null)
            effect.m_108952_("Right").m_5889_(-left.x(), -left.y(), -left.z());
        if (effect.m_108952_("Up") != null)
            effect.m_108952_("Up").m_5889_(up.x(), up.y(), up.z());

        /** Reciprocals of the projection's x and y scale. */
        if (effect.m_108952_("Lens") != null)
            effect.m_108952_("Lens").m_7971_(1 / projection.m00(), 1 /projection.m11());
    }

    /** A fixed violet tint. */
    private static void setColour()
    {
        Uniform tint = pass == null ? null : pass.m_110074_().m_108952_("Tint");
        if (tint != null) tint.m_5889_(0.55f, 0.42f, 1.0f);
    }

    private static void set(String name, float value)
    {
        if (pass == null) return;

        Uniform uniform = pass.m_110074_().m_108952_(name);
        if (uniform != null) uniform.m_5985_(value);
    }

    private static boolean ensureBuilt(Minecraft client, RenderTarget main)
    {
        // The same size reuses the chain; any change tears it down and builds anew.
        if (chain != null && builtWidth == main.f_83915_ && builtHeight == main.f_83916_)
            return true;

        // Frees the old chain before a new one replaces it.
        close();

        try
        {
            chain = new PostChain(client.m_91097_(), client.m_91098_(), main, EFFECT);
            chain.m_110038_( DEPTH, main.f_83915_, main.f_83916_);

            // Main is copied to swap first, so the program reads the copy while writing back into
            // main.
            chain.m_110042_("blit", main, chain.m_110036_(SWAP));
            pass = chain.m_110042_(PROGRAM, chain.m_110036_(SWAP), main);

            pass.m_110069_("StarSampler", client.m_91097_().m_118506_( STARS)::m_117963_, 512, 512);
            pass.m_110069_("DepthSampler", chain.m_110036_( DEPTH)::m_83980_, main.f_83915_, main.f_83916_);

            // Sizes the chain's own targets to the main target.
            chain.m_110025_( main.f_83915_, main.f_83916_);
        }
        catch (Exception refused)
        {
            GreedMod.LOGGER.error("[Greed] the Cor Leonis shader would not load", refused);
            broken = true;
            // Frees any partly built chain and leaves pass null.
            close();
            return false;
        }

        // Recorded only after a successful build, so a failure never looks like a match.
        builtWidth = main.f_83915_;
        builtHeight = main.f_83916_;
        return true;
    }
}
