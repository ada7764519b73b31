package com.alvevo.greed.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hooks Greed's world and HUD rendering, and ticks or clears its client state.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class GreedRenders {

    private GreedRenders() {
    }

    // Air quads go into the world buffers after translucent blocks; the air distortion after the level.
    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Quads are drawn with translucent blocks; the distortion waits until the level is done so
        // it covers everything.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
            AirQuad.render(event.getPoseStack(), buffers, event.getPartialTick());
            // Flush the quads now, before the distortion is drawn over them.
            buffers.m_109911_();
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            AirDistortion.render(event.getProjectionMatrix(), event.getPartialTick());
        }
    }

    // Deferred distortion is drawn before the HUD.
    @SubscribeEvent
    public static void onGuiPre(RenderGuiEvent.Pre event) {
        // Drawn before the HUD so the HUD stays undistorted on top.
        AirDistortion.renderDeferred(event.getPartialTick());
    }

    // The wash goes down first, then the burst on top of it.
    @SubscribeEvent
    public static void onGuiPost(RenderGuiEvent.Post event) {
        OrderWorld.renderWash(event.getGuiGraphics(), event.getPartialTick());
        ClientOrder.renderBurst(event.getGuiGraphics(), event.getPartialTick());
    }

    // Tick client state while in a world; drop all of it once the world is gone.
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // No world means the player has left. All state is dropped so nothing carries into the
        // next world, and any borrowed camera is given back.
        if (Minecraft.m_91087_().f_91073_ == null) {
            ClientAir.clear();
            ClientOrder.clear();
            ClientHeart.clear();
            ClientBreath.clear();
            GreedAnimation.clear();
            ClientComposure.clear();
            MaskRenderer.clear();
            CourtOverlay.clear();
            LittleKingScene.clear();
            DomainWheel.clear();
            CollapseView.clear();
            return;
        }
        // Only these three need per-tick updates; the rest change on incoming events.
        ClientAir.tick();
        ClientOrder.tick();
        GreedAnimation.tick();
    }

}
