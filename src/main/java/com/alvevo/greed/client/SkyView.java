/*
 * Replaces the sky of two dimensions with a black starfield and a textured earth, and watches the
 * jump key there. The mod-bus Register class installs one Effects per dimension. Each frame its
 * renderSky clears to black, draws the seeded stars, and then draws one earth quad. That quad's
 * texture is resolved once by earth(), from a PNG resource if one exists or else from the noise
 * image drawEarth builds. On the game bus, onTick calls GreedNetwork.skyJump() when jump goes from
 * up to down in a sky dimension, keeping the last key state in wasJumping.
 */
package com.alvevo.greed.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.alvevo.greed.GreedNetwork;
import com.alvevo.greed.Sky;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * The skies of the space and moon dimensions: a black starfield with the
 * earth hanging in it. The earth is procedural - value noise for land and
 * cloud, shaded towards the limb and ringed by a faint atmosphere. A PNG at
 * the same path takes precedence over the generated texture.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class SkyView {

    private static final ResourceLocation PAINTED = new ResourceLocation("reauthgreed", "textures/environment/earth.png");
    /**
     * The cached texture location, null until earth() first runs; after that neither the resource
     * lookup nor the image generation repeats.
     */
    private static ResourceLocation earth;

    private SkyView() {
    }

    /**
     * Whether jump was held on the last tick, so only a fresh press in a sky
     * dimension is sent to the server.
     */
    private static boolean wasJumping;

    /**
     * Registers the two skies ({@code reauthgreed:space} and
     * {@code reauthgreed:moon}) on the mod bus.
     */
    @Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Register {

        private Register() {
        }

        @SubscribeEvent
        public static void onEffects(RegisterDimensionSpecialEffectsEvent event) {
            // The flag picks the scene: true draws the near, large earth and false the small,
            // turning one.
            event.register(new ResourceLocation("reauthgreed", "space"), new Effects(true));
            event.register(new ResourceLocation("reauthgreed", "moon"), new Effects(false));
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both phases; acting only at the end keeps it to one check per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no player or level, or while f_91080_ is set, no jump is read and the edge memory
        // is cleared.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null) {
            wasJumping = false;
            return;
        }

        boolean jumping = mc.f_91066_.f_92089_.m_90857_();
        // Only a rising edge counts, so holding jump over several ticks sends once.
        if (jumping && !wasJumping && Sky.isSky(mc.f_91073_)) {
            GreedNetwork.skyJump();
        }
        wasJumping = jumping;
    }

    private static final class Effects extends DimensionSpecialEffects {

        private final boolean space;

        Effects(boolean space) {
            // No cloud height (NaN), no ground, no built-in sky type, and no forced bright
            // lightmap or constant ambient light; renderSky draws everything itself.
            super(Float.NaN, false, SkyType.NONE, false, false);
            this.space = space;
        }

        @Override
        public Vec3 m_5927_(Vec3 colour, float brightness) {
            // Returns the zero vector for any colour and brightness, which keeps it black like the
            // cleared sky.
            return Vec3.f_82478_;
        }

        @Override
        public boolean m_5781_(int x, int z) {
            return false;
        }

        @Override
        public boolean renderClouds(ClientLevel level, int ticks, float partial, PoseStack poses, double x, double y, double z, Matrix4f projection) {
            // Returning true marks clouds as handled, so none are drawn; rain and snow below work
            // the same way.
            return true;
        }

        @Override
        public boolean renderSnowAndRain(ClientLevel level, int ticks, float partial, LightTexture light, double x, double y, double z) {
            return true;
        }

        @Override
        public boolean renderSky(ClientLevel level, int ticks, float partial, PoseStack poses, Camera camera, Matrix4f projection, boolean foggy, Runnable setupFog) {
            // The colour buffer is cleared to opaque black first, so no earlier image shows
            // between the stars.
            RenderSystem.clearColor(0f, 0f, 0f, 1f);
            RenderSystem.clear(GL11.GL_COLOR_BUFFER_BIT, Minecraft.f_91002_);

            FogRenderer.m_109017_();
            // Depth writes stay off so the sky geometry, 100 or more units out, never hides
            // terrain drawn later. Culling is off so the quads draw whichever side faces the
            // camera. Both are restored before returning.
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableCull();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            stars(poses);

            // The pose is pushed and popped so the rotation touches only the earth, not the stars
            // or anything drawn after the sky.
            poses.m_85836_();
            if (space) {
                // The earth, large, hanging overhead.
                poses.m_252781_(Axis.f_252529_.m_252977_(180f));
                earthQuad(poses, 120f, 100f);
            } else {
                // From the moon: a smaller earth, slowly turning.
                poses.m_252781_(Axis.f_252436_.m_252977_((ticks + partial) * 0.02f));
                earthQuad(poses, 100f, 22f);
            }
            poses.m_85849_();

            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
            // True means the sky is fully handled, so the default sky is not drawn.
            return true;
        }
    }

    /** Fixed sky points; a fixed seed keeps them from jumping between ticks and calls. */
    private static void stars(PoseStack poses) {
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f m = poses.m_85850_().m_252922_();

        // Normalised Gaussian triples point in evenly spread directions, so the stars cover the
        // whole sphere. The near-zero skip avoids dividing by zero and can leave slightly fewer
        // than 1600.
        Random r = new Random(0x51A75L);
        int count = 1600;
        for (int i = 0; i < count; i++) {
            double x = r.nextGaussian();
            double y = r.nextGaussian();
            double z = r.nextGaussian();
            double len = Math.sqrt(x * x + y * y + z * z);
            if (len < 0.0001) {
                continue;
            }
            x /= len;
            y /= len;
            z /= len;
            double d = 100.0;
            // Half-size runs from 0.18 to 0.50 and brightness from 0.55 to 1.0. Both come from the
            // same seeded stream, so every frame gives each star the same values.
            float size = 0.18f + r.nextFloat() * 0.32f;
            float b = 0.55f + r.nextFloat() * 0.45f;

            Vec3 dir = new Vec3(x, y, z).m_82541_();
            // Near the poles the helper axis is swapped, since a cross product with straight up
            // would be close to zero and collapse the star.
            Vec3 up = Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            // right and other are perpendicular to the direction and to each other, each of length
            // size. The corners therefore form a square of side 2*size, centred 100 units out and
            // facing the origin.
            Vec3 right = dir.m_82537_(up).m_82541_().m_82490_(size);
            Vec3 other = dir.m_82537_(right).m_82541_().m_82490_(size);

            vertex(buf, m, x * d - right.f_82479_ - other.f_82479_, y * d - right.f_82480_ - other.f_82480_, z * d - right.f_82481_ - other.f_82481_, b);
            vertex(buf, m, x * d + right.f_82479_ - other.f_82479_, y * d + right.f_82480_ - other.f_82480_, z * d + right.f_82481_ - other.f_82481_, b);
            vertex(buf, m, x * d + right.f_82479_ + other.f_82479_, y * d + right.f_82480_ + other.f_82480_, z * d + right.f_82481_ + other.f_82481_, b);
            vertex(buf, m, x * d - right.f_82479_ + other.f_82479_, y * d - right.f_82480_ + other.f_82480_, z * d - right.f_82481_ + other.f_82481_, b);
        }
        Tesselator.m_85913_().m_85914_();
    }

    private static void vertex(BufferBuilder buf, Matrix4f m, double x, double y, double z, float b) {
        // Blue gets 5% more than red and green, capped at 1: brightness 0.9 gives blue 0.945, and
        // 1.0 stays 1.0.
        buf.m_252986_(m, (float) x, (float) y, (float) z).m_85950_(b, b, b * 1.05f > 1f ? 1f : b * 1.05f, 1f).m_5752_();
    }

    private static void earthQuad(PoseStack poses, float distance, float half) {
        // Position-plus-texture shader and format; UVs from 0 to 1 across the corners stretch the
        // whole image over the square.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, earth());
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        Matrix4f m = poses.m_85850_().m_252922_();
        // A flat square in the plane y = distance, 2*half on a side: 200 units across at distance
        // 120 for space, and 44 at distance 100 from the moon.
        buf.m_252986_(m, -half, distance, -half).m_7421_(0f, 0f).m_5752_();
        buf.m_252986_(m, half, distance, -half).m_7421_(1f, 0f).m_5752_();
        buf.m_252986_(m, half, distance, half).m_7421_(1f, 1f).m_5752_();
        buf.m_252986_(m, -half, distance, half).m_7421_(0f, 1f).m_5752_();
        Tesselator.m_85913_().m_85914_();
    }

    private static ResourceLocation earth() {
        if (earth != null) {
            return earth;
        }
        // A painted texture, if one exists, takes precedence over the generated one.
        if (Minecraft.m_91087_().m_91098_().m_213713_(PAINTED).isPresent()) {
            earth = PAINTED;
            return earth;
        }
        // The generated image is uploaded as a dynamic texture, and the location the texture
        // manager returns is what gets cached.
        earth = Minecraft.m_91087_().m_91097_()
                .m_118490_("reauthgreed_earth", new DynamicTexture(drawEarth()));
        return earth;
    }

    /**
     * Draws the earth: land from one field of noise, cloud from another, the
     * globe shaded towards its limb and ringed by a faint atmosphere.
     */
    private static NativeImage drawEarth() {
        // A 256-square image with alpha. u and v map pixel centres into -1 to 1, so r2 <= 1 is the
        // globe's disc; the corner pixel (0,0) has u = v ≈ -0.996 and lies outside it.
        int n = 256;
        NativeImage img = new NativeImage(n, n, true);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                double u = (x + 0.5) / n * 2.0 - 1.0;
                double v = (y + 0.5) / n * 2.0 - 1.0;
                double r2 = u * u + v * v;

                int out;
                if (r2 <= 1.0) {
                    // zz is the height of the unit sphere above this pixel. Using it as the third
                    // noise coordinate samples the fields on the sphere's surface, so features
                    // curve toward the edge instead of lying flat.
                    double zz = Math.sqrt(1.0 - r2);
                    double m = 3.1;
                    // Each field adds a coarse octave to a finer, weaker one. Every noise call
                    // lies in 0 to 1, so land spans 0 to 1.5 and cloud 0 to 1.4.
                    double land = noise(u * m + 7, v * m + 2, zz * m) + 0.5 * noise(u * 7 + 1, v * 7, zz * 7);
                    double cloud = noise(u * 5 + 30, v * 9 + 11, zz * 5) + 0.4 * noise(u * 14, v * 14 + 4, zz * 14);

                    double[] c;
                    if (land > 0.62) {
                        c = new double[]{0.24, 0.42, 0.20};
                    } else {
                        c = new double[]{0.07, 0.22, 0.48};
                    }
                    // a strip of sand where land meets sea
                    if (land > 0.62 && land < 0.68) {
                        c = new double[]{0.52, 0.46, 0.30};
                    }
                    // Cloud blends the colour toward white. Cloud at 0.75 or below adds none, 1.0
                    // gives 0.625, and from 1.09 up the blend caps at 0.85 so some ground always
                    // shows.
                    double w = Mth.m_14008_((cloud - 0.75) * 2.5, 0, 0.85);
                    c = new double[]{c[0] * (1 - w) + w, c[1] * (1 - w) + w, c[2] * (1 - w) + w};

                    // Light falls from 1.0 at the centre (zz = 1) to 0.35 at the edge (zz = 0).
                    // The rim term grows as (1-zz)^3 up to 0.8, weighted toward blue, so it shows
                    // only near the edge.
                    double light = 0.35 + 0.65 * zz;
                    c = new double[]{c[0] * light, c[1] * light, c[2] * light};
                    // atmosphere at the limb
                    double rim = Math.pow(1.0 - zz, 3) * 0.8;
                    c = new double[]{c[0] + rim * 0.35, c[1] + rim * 0.55, c[2] + rim * 1.0};

                    // Blue goes in bits 16-23 and red in the low byte, the ABGR order NativeImage
                    // stores. to255 clamps each channel, which the rim can push past 1.
                    out = 0xFF000000 | to255(c[2]) << 16 | to255(c[1]) << 8 | to255(c[0]);
                } else if (r2 <= 1.06) {
                    // A halo just outside the disc: alpha falls linearly from 0.6*255 = 153 at r2
                    // = 1 to 0 at r2 = 1.06. 0x00FFC080 in the same byte order is a pale blue.
                    int a = to255((1.06 - r2) / 0.06 * 0.60);
                    out = a << 24 | 0x00FFC080;
                } else {
                    out = 0x00000000;
                }
                img.m_84988_(x, y, out);
            }
        }
        return img;
    }

    private static int to255(double v) {
        return (int) Mth.m_14008_(v * 255.0, 0, 255);
    }

    private static double noise(double x, double y, double z) {
        // Value noise: flooring finds the lattice cell, and the fractional parts are eased with
        // 3t²-2t³ so the field has no creases at cell borders.
        int xi = Mth.m_14107_(x);
        int yi = Mth.m_14107_(y);
        int zi = Mth.m_14107_(z);
        double xf = x - xi;
        double yf = y - yi;
        double zf = z - zi;
        double u = xf * xf * (3 - 2 * xf);
        double v = yf * yf * (3 - 2 * yf);
        double w = zf * zf * (3 - 2 * zf);
        // A trilinear blend of the cell's eight hashed corners: four lerps along x, two along y,
        // then one along z. Since each corner lies in 0 to 1, so does the result.
        double a = Mth.m_14139_(u, hash(xi, yi, zi), hash(xi + 1, yi, zi));
        double b = Mth.m_14139_(u, hash(xi, yi + 1, zi), hash(xi + 1, yi + 1, zi));
        double c = Mth.m_14139_(u, hash(xi, yi, zi + 1), hash(xi + 1, yi, zi + 1));
        double d = Mth.m_14139_(u, hash(xi, yi + 1, zi + 1), hash(xi + 1, yi + 1, zi + 1));
        return Mth.m_14139_(w, Mth.m_14139_(v, a, b), Mth.m_14139_(v, c, d));
    }

    private static double hash(int x, int y, int z) {
        // Int arithmetic wraps on overflow as part of the mixing, and each integer grid point
        // always gets the same value.
        int h = x * 374761393 + y * 668265263 + z * 2147483647;
        h = (h ^ (h >>> 13)) * 1274126177;
        // The sign bit is masked off and the result divided by 0x7fffffff, giving a value from 0
        // to 1 inclusive.
        return ((h ^ (h >>> 16)) & 0x7fffffff) / (double) 0x7fffffff;
    }
}
