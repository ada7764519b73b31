package com.alvevo.greed.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.alvevo.authcore.cinema.client.CinemaClient;
import com.alvevo.authcore.client.Shaders;
import com.alvevo.greed.GreedMod;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The red Order world effect: a silhouette post shader over the level, faded
 * in and out by cinema signals, with a flat red wash instead when a shader
 * pack is in use.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class OrderWorld
{
	private static final ResourceLocation EFFECT = new ResourceLocation("reauthgreed", "shaders/post/silhouette.json");
	private static final String PROGRAM = "reauthgreed:silhouette";
	private static final String SWAP = "swap";
	private static final String DEPTH = "depth";

	private static PostChain chain;
	private static PostPass pass;
	private static int builtWidth;
	private static int builtHeight;
	private static boolean broken;

	private static float from;
	private static float target;
	private static float amount;
	private static int left;
	private static int total = 1;
	private static int hold;
	/** Ticks before the pack shader is turned back on; refreshed while the effect is active. */
	private static int packOff;
	/** Set once the effect was visible; the pack shader then comes back as soon as it ends. */
	private static boolean shown;

	private OrderWorld() {}

	public static void registerSignals()
	{
		// sent ahead of the world signal so the chain can be built in advance
		CinemaClient.on("reauthgreed:world_prep", data ->
		{
			// spegne lo shader del pack e lo tiene spento per 20s
			ShaderPause.pause();
			packOff = 400;
			warm = 25; // build the chain 25 ticks from now
		});
		CinemaClient.on("reauthgreed:world", data ->
		{
			ShaderPause.pause();
			packOff = 400;
			// Starting from the current amount lets a new signal take over mid-fade without a
			// jump.
			from = amount;
			target = data.has("to") ? data.get("to").getAsFloat() : 1.0F;
			// At least 1, because tick and level divide by total.
			total = Math.max(1, data.has("dur") ? data.get("dur").getAsInt() : 3);
			left = total;
			// ticks the level stays at the target before fading out
			hold = data.has("hold") ? data.get("hold").getAsInt() : 200;
		});
	}

	private static void clouds(boolean red)
	{
		Options options = Minecraft.m_91087_().f_91066_;
		// The player's cloud setting is saved only on the first red call and restored once, so
		// repeated calls never overwrite it with OFF.
		if (red && savedClouds == null)
		{
			savedClouds = options.m_232050_().m_231551_();
			options.m_232050_().m_231514_(CloudStatus.OFF);
		}
		else if (!red && savedClouds != null)
		{
			options.m_232050_().m_231514_(savedClouds);
			savedClouds = null;
		}
	}

	private static CloudStatus savedClouds;

	/** Ticks left before the chain is built ahead of time. */
	private static int warm;

	public static void tick()
	{
		// warm counts down only once. The early build is skipped while the shader is broken or no
		// level is loaded.
		if (warm > 0 && --warm == 0)
		{
			// build ahead of the first frame that needs it
			Minecraft client = Minecraft.m_91087_();
			if (!broken && client.f_91073_ != null)
			{
				ensureBuilt(client, client.m_91385_());
			}
		}
		clouds(amount > 0.001F || left > 0 || target > 0.0F);
		if (amount > 0.001F) shown = true;
		// While the effect runs, packOff stays at 400. Once the effect ends, the pack shader comes
		// back at once if the effect was shown. Otherwise, as after a world_prep with no world
		// signal, packOff counts down and brings it back after 400 ticks.
		if (packOff > 0 && (amount > 0.001F || left > 0 || target > 0.0F))
		{
			packOff = 400; // l'effetto e' ancora attivo
		}
		else if (packOff > 0 && (shown || --packOff == 0))
		{
			packOff = 0;
			shown = false;
			// effetto finito: lo shader del pack torna acceso
			ShaderPause.resume();
		}

		if (left > 0)
		{
			left--;
			// With total 3: left 2 gives t = 1/3, left 1 gives 2/3 and left 0 gives 1, so amount
			// lands exactly on target.
			float t = 1.0F - (float) left / total;
			amount = from + (target - from) * t;
		}
		// after hold ticks at the target, fade out over 10 ticks
		if (target > 0.0F && left == 0 && --hold <= 0)
		{
			from = amount;
			target = 0.0F;
			left = 10;
			total = 10;
		}
	}

	public static void clear()
	{
		clouds(false);
		amount = 0.0F;
		target = 0.0F;
		from = 0.0F;
		left = 0;
		hold = 0;
		shown = false;
		// riaccende lo shader del pack se era stato spento
		if (packOff > 0) ShaderPause.resume();
		packOff = 0;
	}

	public static void close()
	{
		if (chain != null) chain.close();
		chain = null;
		pass = null;
	}

	/**
	 * Blends within a tick between amount and the value the next tick will set, using the same
	 * formula with left - 1. For example, from 0, target 1, total 3, left 3 and partial 0.5 give
	 * 1/6.
	 */
	private static float level(float partial)
	{
		if (left <= 0) return amount;
		float t = 1.0F - (float) (left - 1) / total;
		float next = from + (target - from) * t;
		return amount + (next - amount) * partial;
	}

	@SubscribeEvent
	public static void onStage(RenderLevelStageEvent event)
	{
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
		float strength = level(event.getPartialTick());
		// While a shader pack is in use, renderWash draws instead, so only one of the two ever
		// shows.
		if (broken || strength <= 0.001F || Shaders.inUse()) return;

		Minecraft client = Minecraft.m_91087_();
		if (client.f_91073_ == null) return;
		RenderTarget main = client.m_91385_();
		if (!ensureBuilt(client, main)) return;

		set("Amount", strength);
		set("Time", (client.f_91073_.m_46467_() + event.getPartialTick()) / 20.0F);
		set("Far", client.f_91063_.m_172790_());
		// depth cutoff measured from the victim
		set("Cutoff", cutoff(client));

		chain.m_110036_(DEPTH).m_83945_(main);
		chain.m_110023_(event.getPartialTick());
		main.m_83947_(false);
	}

	/**
	 * Distanza dalla camera al centro della vittima, piu' cinque blocchi.
	 * Senza vittima {@code 0}.
	 */
	private static float cutoff(Minecraft client)
	{
		Entity victim = CinemaClient.role("vic");
		if (victim == null) return 0.0F;
		double distance = client.f_91063_.m_109153_().m_90583_()
			.m_82554_(victim.m_20182_().m_82520_(0.0, victim.m_20206_() * 0.5, 0.0));
		return (float) (distance + 5.0);
	}

	/** Red overlay drawn instead of the post shader while a shader pack is in use. */
	public static void renderWash(GuiGraphics graphics, float partial)
	{
		float a = level(partial);
		if (a <= 0.001F || !Shaders.inUse()) return;
		// Opacity tops out at 0.8: a = 1 gives alpha 204, and a = 0.5 gives 102.
		int alpha = (int) (Math.min(1.0F, a) * 0.8F * 255.0F);
		graphics.m_280509_(0, 0, graphics.m_280182_(), graphics.m_280206_(), alpha << 24 | 0xD4162C);
	}

	private static void set(String name, float value)
	{
		// Does nothing before the chain is built, or if the program lacks the uniform.
		if (pass == null) return;
		Uniform uniform = pass.m_110074_().m_108952_(name);
		if (uniform != null) uniform.m_5985_(value);
	}

	private static boolean ensureBuilt(Minecraft client, RenderTarget main)
	{
		// The chain is rebuilt whenever the main target's size changes.
		if (chain != null && builtWidth == main.f_83915_ && builtHeight == main.f_83916_) return true;
		close();
		try
		{
			chain = new PostChain(client.m_91097_(), client.m_91098_(), main, EFFECT);
			chain.m_110038_(DEPTH, main.f_83915_, main.f_83916_);
			chain.m_110042_("blit", main, chain.m_110036_(SWAP));
			pass = chain.m_110042_(PROGRAM, chain.m_110036_(SWAP), main);
			pass.m_110069_("DepthSampler", chain.m_110036_(DEPTH)::m_83980_, main.f_83915_, main.f_83916_);
			chain.m_110025_(main.f_83915_, main.f_83916_);
			// The size is recorded only after every step has succeeded. A failure leaves chain
			// null, so this check cannot pass.
			builtWidth = main.f_83915_;
			builtHeight = main.f_83916_;
			return true;
		}
		catch (Exception refused)
		{
			GreedMod.LOGGER.error("[Greed] the Order silhouette shader would not load", refused);
			// broken is never cleared in this class, so a failed load is not retried, and both
			// onStage and the early build stay off.
			broken = true;
			close();
			return false;
		}
	}
}
