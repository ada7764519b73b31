package com.alvevo.greed.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.alvevo.greed.GreedParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Polvere rossa che sale piano e svanisce, visibile anche attraverso i
 * blocchi; la variante chunk e' terriccio pesante che cade.
 */
public final class RedMistParticle extends TextureSheetParticle
{
	/** Peak opacity, a little different each puff so the swirl is not one grey mass. */
	private final float baseAlpha;
	/** Digging dust: square grit that falls, not the round flying puff. */
	private final boolean chunk;

	private RedMistParticle(ClientLevel level, double x, double y, double z,
		double xd, double yd, double zd, SpriteSet sprites, boolean chunk)
	{
		super(level, x, y, z, xd, yd, zd);
		this.chunk = chunk;
		this.m_108335_(sprites);
		// Slowed down, with a slight lift.
		this.f_107215_ = xd * 0.35;
		this.f_107216_ = yd * 0.35 + 0.002;
		this.f_107217_ = zd * 0.35;
		this.f_107663_ = 0.022F + this.f_107223_.m_188501_() * 0.03F;
		// Long life: dust that hangs and settles, not a burst that blinks out.
		this.f_107225_ = 40 + this.f_107223_.m_188503_(40);
		this.f_107226_ = 0.0015F;
		this.f_172258_ = 0.93F;
		this.f_107219_ = false;
		float shade = 0.75F + this.f_107223_.m_188501_() * 0.25F;
		this.f_107227_ = shade;
		this.f_107228_ = shade * 0.6F;
		this.f_107229_ = shade * 0.6F; // reddish tint
		this.baseAlpha = 0.65F + this.f_107223_.m_188501_() * 0.35F;
		this.f_107230_ = this.baseAlpha;
		// This branch runs after the mist defaults and overwrites them, so the random draws above
		// still happen for chunks.
		if (chunk)
		{
			// Chunks keep their full velocity, are bigger, shorter-lived
			// and fall under real gravity.
			this.f_107215_ = xd;
			this.f_107216_ = yd;
			this.f_107217_ = zd;
			this.f_107663_ = 0.08F + this.f_107223_.m_188501_() * 0.1F;
			this.f_107225_ = 14 + this.f_107223_.m_188503_(14);
			this.f_107226_ = 0.55F;
			this.f_172258_ = 0.96F;
			// collide with blocks
			this.f_107219_ = true;
			// untinted and fully opaque
			this.f_107229_ = 1.0F;
			this.f_107228_ = 1.0F;
			this.f_107227_ = 1.0F;
			this.f_107230_ = 1.0F;
		}
	}

	@Override
	public void m_5989_()
	{
		super.m_5989_();
		if (chunk) return; // chunks do not fade
		// Full for the first half of its life, then fades out instead of popping.
		float left = 1.0F - (float) this.f_107224_ / this.f_107225_;
		this.f_107230_ = this.baseAlpha * Mth.m_14036_(left * 2.0F, 0.0F, 1.0F);
	}

	@Override
	public ParticleRenderType m_7556_()
	{
		return ALWAYS_VISIBLE;
	}

	/**
	 * Translucent particle sheet drawn without depth test, so the mist shows
	 * through blocks.
	 */
	private static final ParticleRenderType ALWAYS_VISIBLE = new ParticleRenderType()
	{
		@Override
		public void m_6505_(BufferBuilder builder, TextureManager textures)
		{
			// Depth test and depth writes are off only for this sheet. The second method turns
			// them back on after drawing; anything left off here would carry into whatever renders
			// next.
			RenderSystem.disableDepthTest();
			RenderSystem.depthMask(false);
			RenderSystem.setShader(GameRenderer::m_172829_);
			RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();
			builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
		}

		@Override
		public void m_6294_(Tesselator tesselator)
		{
			tesselator.m_85914_();
			// Restores the state the first method changed.
			RenderSystem.enableDepthTest();
			RenderSystem.depthMask(true);
		}

		@Override
		public String toString()
		{
			return "REAUTHGREED_ALWAYS_VISIBLE";
		}
	};

	@Override
	protected int m_6355_(float partialTick)
	{
		return 0xF000F0; // full brightness
	}

	/**
	 * Gives each new particle its sprite set and tells it whether it is the chunk variant.
	 */
	public static final class Provider implements ParticleProvider<SimpleParticleType>
	{
		private final SpriteSet sprites;
		private final boolean chunk;

		/**
		 * The one-argument form makes mist. Provider::new in Registration resolves to it.
		 */
		public Provider(SpriteSet sprites) { this(sprites, false); }

		public Provider(SpriteSet sprites, boolean chunk)
		{
			this.sprites = sprites;
			this.chunk = chunk;
		}

		@Override
		public Particle m_6966_(SimpleParticleType type, ClientLevel level,
			double x, double y, double z, double xd, double yd, double zd)
		{
			return new RedMistParticle(level, x, y, z, xd, yd, zd, sprites, chunk);
		}
	}

	@Mod.EventBusSubscriber(modid = "reauthgreed", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static final class Registration
	{
		private Registration() {}

		@SubscribeEvent
		public static void onRegister(RegisterParticleProvidersEvent event)
		{
			// RED_MIST uses the mist provider, and DARK_EARTH uses the chunk variant.
			event.registerSpriteSet(GreedParticles.RED_MIST.get(), Provider::new);
			event.registerSpriteSet(GreedParticles.DARK_EARTH.get(),
				spriteSet -> new RedMistParticle.Provider(spriteSet, true));
		}
	}
}
