package com.alvevo.greed.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The vision shutter: turning the vision on closes the player's eyelids over a few ticks,
 * muffles the world's sounds and hands movement over to the roaming POV; turning it off
 * opens them again and returns to the body.
 */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class ClientVision {
    private ClientVision() {}

    /** How many client ticks a lid takes to move. */
    private static final int BLINK = 6;
    /**
     * Changed only by set(); shut then follows it one step per tick.
     */
    private static boolean seeing;      // the player's intent: vision on or off
    private static int shut;            // the lid's position: 0 = open, BLINK = closed

    /** Is the vision (or its closing or opening) in effect? */
    public static boolean active() { return seeing || shut > 0; }

    /** Whether the lids are fully closed. */
    public static boolean closed() { return shut >= BLINK; }

    /** How far the lids are closed, in [0..1]: 0 = open, 1 = shut. */
    public static float lids(float partialTicks) {
        // lastShut is taken before shut moves each tick. Between 3 and 4 at partial 0.5, for
        // example, this gives 3.5 / 6, about 0.58.
        float pos = lastShut + (shut - lastShut) * partialTicks;
        return Math.max(0F, Math.min(1F, pos / BLINK));
    }

    private static int lastShut;    // lid position of the previous tick, for interpolation

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // No world: reset everything at once.
            MindCamera.stop(mc);
            // Leaving a world clears all vision state at once, so no closed lid or soul list
            // survives into the next world.
            seeing = false;
            shut = lastShut = 0;
            // Muffled sounds get their saved volumes back.
            if (!held.isEmpty()) hush(mc, false);
            AllySight.clear();
            ShaderPause.resume();
            ClientSouls.forgetAll();
            SoulColour.forget();
            Travel.stop();
            return;
        }
        // Runs before the lids move, whatever their state.
        Travel.tick();             // runs even while the vision is off
        lastShut = shut;
        // Moves one step toward the intent and is clamped to 0..BLINK, so a full close or open
        // takes 6 ticks.
        shut = Math.max(0, Math.min(BLINK, shut + (seeing ? 1 : -1)));
        // once the lids are fully open again, the POV returns to the body.
        if (!seeing && shut == 0) ClientSouls.comeBack();
        if (seeing && closed()) ShaderPause.pause();
        else if (!seeing) ShaderPause.resume();
        MindCamera.tick(mc, closed());
    }

    /**
     * While the vision is in effect the body doesn't move; once the lids are closed, the movement
     * keys steer the roaming POV instead (jump rises, sneak sinks).
     */
    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        // Also true while the lids are still opening, so the body stays still until they are fully
        // open.
        if (!active()) return;
        Input input = event.getInput();
        if (closed()) {
            // Jump minus the second key: +1, -1, or 0 when both or neither are held.
            float up = (input.f_108572_ ? 1F : 0F)
                    - (Minecraft.m_91087_().f_91066_.f_92090_.m_90857_() ? 1F : 0F);
            // The inputs are read for steering before they are zeroed below; swapping the order
            // would steer with zeros.
            ClientSouls.steer(Minecraft.m_91087_(), input.f_108567_, input.f_108566_, up);
        }
        input.f_108567_ = 0F;
        input.f_108566_ = 0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
    }

    /**
     * Muffles the world's sound categories while the vision is on, remembering their volumes,
     * and restores them when it turns off.
     */
    private static void hush(Minecraft mc, boolean deafen) {
        net.minecraft.client.Options o = mc.f_91066_;
        for (net.minecraft.sounds.SoundSource cat : new net.minecraft.sounds.SoundSource[]{
                net.minecraft.sounds.SoundSource.HOSTILE, net.minecraft.sounds.SoundSource.NEUTRAL,
                net.minecraft.sounds.SoundSource.AMBIENT, net.minecraft.sounds.SoundSource.BLOCKS,
                net.minecraft.sounds.SoundSource.PLAYERS,
                net.minecraft.sounds.SoundSource.WEATHER}) {
            // When restoring with nothing held, a category is set to full volume, 1.
            float want = deafen ? DEAFENED : held.getOrDefault(cat, 1F);
            // putIfAbsent keeps the first saved volume, so a second deafen call cannot save 0.12
            // as the volume to restore.
            if (deafen) held.putIfAbsent(cat, o.m_92147_(cat));   // keep the volume to restore later
            o.m_246669_(cat).m_231514_((double) want);
        }
        if (!deafen) held.clear();
    }

    private static final float DEAFENED = 0.12F; // volume of the muffled categories
    private static final java.util.Map<net.minecraft.sounds.SoundSource, Float> held = new java.util.HashMap<>();

    /**
     * true turns the vision on, which closes the lids; false turns it off.
     */
    public static void set(boolean on) {
        seeing = on;
        hush(Minecraft.m_91087_(), on);
        if (on) {
            // Turning on always starts from the body's eye, with no journey in flight.
            ClientSouls.comeBack();
            Travel.stop();
        }
        if (!on) {
            Flight.stop();
        }
        if (!on) {
            ClientSouls.forgetAll();
            Travel.stop();
        }
    }

    /** Draws the closing or opening lids as black bars from the top and bottom of the screen. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onOverlay(net.minecraftforge.client.event.RenderGuiOverlayEvent.Post event) {
        if (!active()) return;
        // `lidsShut` is how far the lids are shut. Once fully closed nothing is
        // drawn here; the bars show only while the lids move.
        float lidsShut = closed() ? 0F : lids(event.getPartialTick());
        if (lidsShut <= 0F) return;
        net.minecraft.client.gui.GuiGraphics g = event.getGuiGraphics();
        int w = g.m_280182_(), h = g.m_280206_();
        // With h 240 and lids at 0.5: ceil(120 * 0.5 * 1.02) = 62 pixels per bar.
        int bar = (int) Math.ceil((h / 2F) * lidsShut * 1.02F);   // slightly overshoot so the bars meet
        g.m_280509_(0, 0, w, bar, 0xFF000000);                // top lid
        g.m_280509_(0, h - bar, w, h, 0xFF000000);            // bottom lid
        // a faint soft edge on each lid while they move.
        if (bar > 0 && lidsShut < 1F) {
            g.m_280509_(0, bar, w, bar + 1, 0x60000000);
            g.m_280509_(0, h - bar - 1, w, h - bar, 0x60000000);
        }
    }

    /** Draws the journey's overlay while the lids are closed. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTravel(net.minecraftforge.client.event.RenderGuiEvent.Post event) {
        // Drawn only once the lids are fully shut, never while they move.
        if (!closed()) return;
        Travel.render(event.getGuiGraphics(), event.getPartialTick());
    }

    /** Adds the flight's roll and pitch to the camera while the mind camera is active. */
    @SubscribeEvent
    public static void onAngles(net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles event) {
        if (!MindCamera.active()) return;
        float pt = (float) event.getPartialTick();
        // Adds to the angles already computed rather than replacing them.
        event.setRoll(event.getRoll() + Flight.roll(pt));
        event.setPitch(event.getPitch() + Flight.pitch(pt));
    }
}
