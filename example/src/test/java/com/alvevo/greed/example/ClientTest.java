/*
 * Drives the client that runs inside the host's process: each test restarts the host on the
 * class's shared world, joins a fresh player holding Greed, then feeds it keys, clicks, scrolls,
 * commands and server packets. Results are read back in two ways. sent() gives the packets the
 * client queued for the server, and frame() gives the draw calls of one rendered frame as text
 * lines. The static fields mc and p are reassigned on every join, and every helper reads them, so
 * helpers only work after join has run. Frame assertions match exact log text, so they depend on
 * the render log formats.
 */
package com.alvevo.greed.example;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.authcore.client.Shaders;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.authcore.divine.DivineData;
import com.alvevo.greed.Composure;
import com.alvevo.greed.CorLeonis;
import com.alvevo.greed.Court;
import com.alvevo.greed.EminentDomain;
import com.alvevo.greed.GreedConfig;
import com.alvevo.greed.GreedNetwork;
import com.alvevo.greed.GreedParticles;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The client running in the host's process (keys, overlays, world renders, animations), its Collapse view and the shader pause. */
class ClientTest {
    /**
     * Static, so JUnit makes one directory for the whole class and every host restart in join
     * reopens that same world; anything saved there carries from one test into the next.
     */
    @TempDir
    static Path world;
    static Minecraft mc;
    static ServerPlayer p;

    /** Each test: the host restarted on the class's world (the client leaves and comes back clean), a fresh Greed player joined. */
    @BeforeEach
    void join(TestInfo test) {
        Host.start(world);
        mc = Host.client;
        // The player name comes from the test method's name, cut to Minecraft's 16-character
        // limit. For example, "starfieldDriftsAsSlowlyAfterTwentyMinutesAsAtTheStart" becomes
        // "starfieldDriftsA".
        String name = test.getTestMethod().orElseThrow().getName();
        p = Host.join(name.substring(0, Math.min(16, name.length())), true);
        AuthData.grant(p, AuthorityRegistry.get(new ResourceLocation("reauthgreed", "greed")));
        // The ticks run before the clear so that whatever the client sends while it joins and
        // receives the grant is dropped, and each test's sent() starts empty.
        ticks(21);
        SimpleChannel.sentToServer.clear();
    }

    @AfterAll
    static void stop() { Host.stop(); }

    static void ticks(int n) { for (int i = 0; i < n; i++) Host.tick(); }

    /**
     * Runs the line as p and returns the integer the command yields; the tests compare it with 1
     * for success.
     */
    static int cmd(String line) { return Host.server.m_129892_().m_230957_(CommandSourceStack.forPlayer(p), line); }

    /**
     * Press and release happen in one call with no tick between them, so any handler that reacts
     * to a tapped key must act on the press event itself.
     */
    static void tap(int key) { mc.key(key, GLFW.GLFW_PRESS); mc.key(key, GLFW.GLFW_RELEASE); }

    static void click(int button) { mc.mouseButton(button, GLFW.GLFW_PRESS); mc.mouseButton(button, GLFW.GLFW_RELEASE); }

    /**
     * Joins everything queued since the last clear, one packet per line in Main::packet form; an
     * assertEquals against one packet's text therefore also proves that nothing else was sent.
     */
    static String sent() { return String.join("\n", SimpleChannel.sentToServer.stream().map(Main::packet).toList()); }

    /**
     * Counts matching lines, not occurrences, so two matches on one line count once.
     */
    static long count(String text, String part) { return text.lines().filter(l -> l.contains(part)).count(); }

    /** One frame: the world log, then the GUI log, one line each. */
    static String frame() {
        GuiGraphics g = mc.renderFrame(0.5F);
        // Result layout: the world log lines come first, then the GUI log lines, so a test can
        // match a run of world draws across "\n" joins.
        return String.join("\n", mc.worldLog) + "\n" + String.join("\n", g.log);
    }

    /** Frames drawn ~40 ms apart (the overlays ease on the wall clock) until one has the text; that frame. */
    static String frameWith(String text, Runnable before) throws InterruptedException {
        String f = "";
        // At most 40 rounds of about 40 ms, roughly 1.6 s in all. before runs again ahead of every
        // frame, which lets a caller keep re-sending data that expires.
        for (int i = 0; i < 40 && !f.contains(text); i++) {
            before.run();
            Thread.sleep(40);
            f = frame();
        }
        // Returns the last frame even when the text never appeared, so the caller must still
        // assert on it.
        return f;
    }

    static Entity spawn(String type, double x, double y, double z) {
        // A name is tried first with the vanilla lookup and, if that comes back empty, in the
        // Forge entity registry, so both "pig" and "reauthgreed:debris" resolve.
        EntityType<?> t = EntityType.m_20632_(type).orElseGet(() -> ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)));
        Entity e = t.m_20615_(p.m_284548_());
        e.m_7678_(x, y, z, 0F, 0F);
        p.m_284548_().m_7967_(e);
        // Without the sync the client world would not hold the new entity yet, and the next frame
        // would not draw it.
        Host.syncClient();
        return e;
    }

    static void send(Object packet) {
        // Sends the packet from the server to p over the reauthgreed:net channel, so the client's
        // handlers run just as they would for a real server message.
        NetworkRegistry.CHANNELS.get(new ResourceLocation("reauthgreed", "net")).send(PacketDistributor.PLAYER.with(() -> p), packet);
    }

    @Test
    void keysAndInput() {
        // the taunt key, H by default, sends Taunt and the server plays the taunt
        assertTrue(KeyMapping.f_90809_.get("key.reauthgreed.taunt").m_90832_(GLFW.GLFW_KEY_H, 0));
        // The tick after the tap lets the client flush its queued packet and the server handle it
        // before both are checked.
        tap(GLFW.GLFW_KEY_H);
        Host.tick();
        assertEquals("Taunt{}", sent());
        assertTrue(p.sounds.stream().anyMatch(s -> s.startsWith("reauthgreed:taunt")), p.sounds.toString());

        // Talking goes out when the chat opens and when it closes, once each
        mc.m_91152_(new ChatScreen(""));
        ticks(2);
        assertTrue(Composure.isTalking(p));
        mc.m_91152_(null);
        ticks(2);
        assertFalse(Composure.isTalking(p));
        assertEquals(2, count(sent(), "Talking"));

        // while the breath is held the wheel turns the dial by its sign, and the hotbar does not move
        SimpleChannel.sentToServer.clear();
        GreedNetwork.breathHeld(p, true);
        // scroll returns false when the wheel is taken for the dial, and true when it falls
        // through to the hotbar. A delta of 3.0 still turns the dial by only 1, because just its
        // sign counts.
        assertFalse(mc.scroll(3.0));
        assertTrue(mc.scroll(0.0)); // no notch: left to the hotbar
        // A single packet here proves that the 0.0 scroll sent nothing.
        assertEquals("BreathDial{by=1}", sent());
        GreedNetwork.breathHeld(p, false);
        assertTrue(mc.scroll(3.0));

        // Eminent Domain held in its first mode, wheel shut: an attack click is a strike (the hand swings, no attack)
        SimpleChannel.sentToServer.clear();
        mc.actions.clear();
        assertTrue(Abilities.press(p, 5));
        click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
        Host.tick();
        assertEquals("DomainStrike{shift=false}", sent());
        assertEquals(List.of("swing"), mc.actions);
        // held on, the wheel opens: a scroll up turns the server's mode one step on (the sign is flipped)
        ticks(12);
        SimpleChannel.sentToServer.clear();
        mc.actions.clear();
        click(GLFW.GLFW_MOUSE_BUTTON_LEFT); // with the wheel open a click is a plain attack
        Host.tick();
        assertEquals(List.of("attack", "swing"), mc.actions);
        // Worked example: a scroll of -1.0 goes out as by=1 and moves the mode from its first
        // value to 1.
        assertFalse(mc.scroll(-1.0));
        assertEquals("BreathDial{by=1}", sent());
        assertEquals(1, EminentDomain.mode(p));
        Abilities.release(p, 5);
        // The tick after release lets the server see the release before the sky part starts.
        Host.tick();

        // jump in space: one SkyJump per press; the unblessed stay, the air-dashers fall home
        assertEquals(1, cmd("auth hb sky space safe"));
        Host.tick();
        assertTrue(mc.f_91073_.m_46472_().m_135782_().m_135815_().equals("space"));
        SimpleChannel.sentToServer.clear();
        mc.key(GLFW.GLFW_KEY_SPACE, GLFW.GLFW_PRESS);
        // The key stays down for three ticks, yet the assertion below expects exactly one SkyJump;
        // a held key does not repeat the jump.
        ticks(3);
        mc.key(GLFW.GLFW_KEY_SPACE, GLFW.GLFW_RELEASE);
        Host.tick();
        assertEquals("SkyJump{}", sent());
        // Without the blessing the jump leaves p in the space level.
        assertNotEquals(Level.f_46428_, p.m_9236_().m_46472_());
        DivineData.bless(p, new ResourceLocation("reauthdivine", "air_dashing"));
        mc.key(GLFW.GLFW_KEY_SPACE, GLFW.GLFW_PRESS);
        Host.tick();
        mc.key(GLFW.GLFW_KEY_SPACE, GLFW.GLFW_RELEASE);
        // No tick runs after this release, so the fall home happens within the single tick while
        // the key is down.
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
    }

    @Test
    void overlays() throws InterruptedException {
        // the composure bar: a filled meter with its vertical label
        assertEquals(1, cmd("auth hb composure 50"));
        String f = frame();
        assertTrue(f.contains("fill 412,157 425,158 #80FF6A4A") && f.contains("#FFFFAA00"), f); // critical line, gold fill
        // The label is drawn one letter per string, so joining the one-character strings of the
        // last frame spells it top to bottom.
        assertEquals("Composure", String.join("", mc.lastFrame.strings.stream().filter(x -> x.length() == 1).toList()));

        // the court: the ribbon unrolls while the list keeps coming, one row per wife
        List<Court.Wife> wives = List.of(new Court.Wife(1, "Lia", 10, 20, "minecraft:overworld", 3, 64, 3));
        // The court list is sent again before every attempt because the ribbon unrolls over
        // wall-clock time while the list keeps arriving.
        f = frameWith("Lia", () -> GreedNetwork.court(p, wives));
        assertTrue(f.contains("text \"Court (0)\"") && f.contains("text \"No. 1\""), f);

        // the domain wheel: four lapels while the menu is open, gone once the key is let go
        Abilities.press(p, 5);
        ticks(12);
        // The before action does nothing; the loop only waits for the wheel to ease in on the wall
        // clock.
        f = frameWith("Easement", () -> {});
        for (String mode : List.of("Confiscation", "Foreclosure", "Collapse")) assertTrue(f.contains("text \"" + mode + "\""), f);
        Abilities.release(p, 5);
        ticks(5); // the server sees the release a few ticks on
        // The wheel fades on wall-clock time, so ticks alone would not clear it from the frame.
        Thread.sleep(200);
        assertFalse(frame().contains("Easement"));

        // the Little King's HUD: the health it costs darkens pixel by pixel over the hearts
        Entity pig = spawn("pig", 0.5, 64, 3);
        assertEquals(1, cmd("auth hb littleking implant " + pig.m_20148_()));
        ticks(14);
        f = frame();
        assertTrue(f.contains("#FF221045") && f.contains("#FF5212BA"), f);

        // Order: the burst of 46 black rays at cue 173, and the red wash over a shader pack
        Cinema.play(p, "reauthgreed:order", Map.of());
        // 174 ticks carries the cinematic just past cue 173, where the burst is drawn.
        ticks(174);
        f = frame();
        // Each ray is its own fill line, so the count of black lines must reach 46.
        assertTrue(count(f, "#FF000000") >= 46, f);
        Shaders.setPack("wash");
        try {
            assertTrue(frame().contains("fill 0,0 427,240 #CCD4162C"));
        } finally {
            Shaders.setPack(null);
        }
    }

    @Test
    void worldRenders() {
        // an air shot: drawn by CoreFx as a post pass; with CoreFx off, the screen-space bend and the quad
        GreedNetwork.airShot(p, new Vec3(0.5, 65, 3), new Vec3(0.5, 65, 20), 2);
        String f = frame();
        assertTrue(f.contains("fx pass reauthgreed:airshot"), f);
        // The config values are static and shared by all tests, so they are put back in the
        // finally block.
        GreedConfig.AIR_COREFX.set(false);
        GreedConfig.AIR_QUAD.set(true);
        try {
            GreedNetwork.airShot(p, new Vec3(0.5, 65, 3), new Vec3(0.5, 65, 20), 2);
            f = frame();
            assertTrue(f.contains("draw lightning: 4 vertices") && f.contains("post reauthgreed:shaders/post/air.json"), f);
        } finally {
            GreedConfig.AIR_COREFX.set(true);
            GreedConfig.AIR_QUAD.set(false);
        }

        // debris, a masked pig, the Little King's heart over its host
        Entity pig = spawn("pig", 0.5, 64, 3);
        Entity debris = spawn("reauthgreed:debris", 0.5, 66, 4);
        GreedNetwork.mask(p, pig.m_19879_(), 100);
        assertEquals(1, cmd("auth hb littleking implant " + pig.m_20148_()));
        ticks(10);
        f = frame();
        // The debris log line carries its entity id, which is what ties the drawn entity to the
        // one just spawned.
        assertTrue(f.contains("entity " + debris.m_19879_() + " reauthgreed:debris") && f.contains("textures/atlas/blocks.png]: "), f);
        assertTrue(f.contains("draw entity_translucent[reauthgreed:textures/entity/comedy_mask.png]: 4 vertices"), f);
        assertTrue(f.contains("draw debug_quads: "), f);

        // red mist and dark earth: one quad each
        for (var type : List.of(GreedParticles.RED_MIST, GreedParticles.DARK_EARTH))
            mc.f_91073_.m_7106_((ParticleOptions) type.get(), 0.5, 65, 3, 0, 0, 0);
        // Two particles at one quad each make 8 vertices, 4 per quad.
        assertTrue(frame().contains("tess QUADS PARTICLE: 8 vertices"));

        // a strain beat: a pulse of blur and a dark red vignette
        GreedNetwork.heartBeat(p, 0.8F);
        f = frame();
        // A value printed as 0.00 would mean no effect, so its absence shows that blur and
        // vignette are active; a beat alone draws no ring.
        assertTrue(!f.contains("zoomBlur=0.00") && !f.contains("vignette=0.00") && !f.contains("fx ring"), f);
        // Twenty ticks let the beat fade before the heart state is switched.
        ticks(20);
        // the heart on: a ring at the body, the bearer kept in colour in a greyed world; off again: a flash
        mc.m_91106_().played.clear();
        GreedNetwork.heartState(p, true, false);
        assertTrue(mc.m_91106_().played.toString().contains("heartbeat"), mc.m_91106_().played.toString()); // the skipped beat
        Host.tick();
        f = frame();
        assertTrue(f.contains("fx ring at (0.5, 64.0, 0.5)") && f.contains("fx in colour [" + p.m_19879_() + "]") && f.contains("desaturate=0.6"), f);
        GreedNetwork.heartState(p, false, false);
        Host.tick();
        f = frame();
        // After the heart turns off, the bearer is no longer kept in colour, and a flash value
        // other than 0.00 is present.
        assertTrue(!f.contains("fx in colour") && !f.contains("flash=0.00"), f);

        // the space sky: 1600 stars and the earth; the moon's is the same sky with a smaller, turning earth
        assertEquals(1, cmd("auth hb sky space safe"));
        Host.tick();
        f = frame();
        // The run is matched as one block: the sky effects, then 1600 stars at 4 vertices each
        // (6400), then one textured quad of 4 vertices for the earth.
        assertTrue(f.contains("sky by com.alvevo.greed.client.SkyView$Effects\ntess QUADS POSITION_COLOR: 6400 vertices\ntess QUADS POSITION_TEX: 4 vertices"), f);
        assertEquals(1, cmd("auth hb sky moon safe"));
        Host.tick();
        assertTrue(frame().contains("tess QUADS POSITION_TEX: 4 vertices"));
    }

    @Test
    void playerAnimations() {
        // The layer is fetched once and kept; each assertion reads whatever animation the layer
        // holds at that moment.
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(mc.f_91074_).get(new ResourceLocation("reauthgreed", "greed_layer"));
        GreedConfig.CAMERA_STEPS_OUT.set(true);
        try {
            // Pose plays reauthgreed:<name>; an arms-only move keeps the first-person view
            assertEquals(1, cmd("auth hb pose littleking"));
            assertEquals("littleking", ((KeyframeAnimationPlayer) layer.getAnimation()).getData().name);
            assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
            // OrderPose plays the throw, a whole-body move: the camera steps out, and back 2 ticks after its 16
            GreedNetwork.orderPose(p, 20);
            assertEquals("order_throw", ((KeyframeAnimationPlayer) layer.getAnimation()).getData().name);
            assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
            // Worked count: after 17 ticks the camera is still out, and the 18th tick (16 plus 2)
            // brings back first person.
            ticks(17);
            assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_());
            Host.tick();
            assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
            // the empty name stops it, and a stop gives the camera back on the next tick
            assertEquals(1, cmd("auth hb pose order_throw"));
            assertEquals(1, cmd("auth hb pose stop"));
            assertNull(layer.getAnimation());
            Host.tick();
            assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
            // an unknown clip leaves the layer as it was
            assertEquals(1, cmd("auth hb pose nothing_here"));
            // The layer was left empty by the stop above, and the unknown name leaves it empty.
            assertNull(layer.getAnimation());
        } finally {
            GreedConfig.CAMERA_STEPS_OUT.set(false);
        }
        // configured off, the camera stays
        assertEquals(1, cmd("auth hb pose order_throw"));
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_());
    }

    /**
     * Clicks a point inside a widget. x is 4 GUI pixels in from the left plus the fraction along
     * of the width less 8, and y is 5 pixels below the top; both are scaled to window pixels.
     * Example: a widget at x 100, width 108, with along 0.5 at scale 2 gives (100+4+50)*2 = 308.
     */
    static void clickAt(AbstractWidget w, double along) {
        double scale = mc.m_91268_().m_85449_();
        mc.mouseMove((w.m_252754_() + 4 + along * (w.f_93618_ - 8)) * scale, (w.m_252907_() + 5) * scale);
        click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    @Test
    void corLeonisVisionRosterAndBurdenScreen() {
        AuthData.grant(p, AuthorityRegistry.get(new ResourceLocation("reauthgreed", "cor_leonis")));
        Entity pig = spawn("pig", 0.5, 64, 8);
        p.m_20260_(true);
        // The interaction is posted as sneaking (the lines before and after set it on and off).
        // post returns true only when a handler cancels the event, which is what marks the pig as
        // an ally.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, pig)));
        p.m_20260_(false);
        // the sense key goes to the server (no vision yet): the eyes close, the lids come down as two black bars
        Main.press(p, Abilities.X);
        ticks(2);
        String f = frame();
        // The bars cover the top 31 rows and the bottom 31 rows (209 to 240) of the 427x240 GUI.
        assertTrue(f.contains("fill 0,0 427,31 #FF000000") && f.contains("fill 0,209 427,240 #FF000000"), f);
        // held: the vision (starfield, souls, the post pass) with the HUD hidden, and the roster panel
        ticks(20);
        f = frame();
        for (String s : List.of("post reauthgreed:shaders/post/leonis.json", "draw reauthgreed_mote", "draw reauthgreed_core", "text \"Allies (1)\"", "text \"Pig\""))
            assertTrue(f.contains(s), s + "\n" + f);
        assertFalse(f.contains("overlay minecraft:hotbar"));
        Abilities.release(p, Abilities.X);
        Host.tick();

        // an attack click on the aimed soul travels there: the blink strip without cinematics
        CoreFx.setCinematic(false);
        try {
            click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
            ticks(6);
            assertTrue(frame().contains("blit reauthgreed:textures/vision/blink.png"));
            assertTrue(mc.m_91106_().played.stream().anyMatch(x -> x.contains("reauthgreed:mind_travel")), mc.m_91106_().played.toString());
        } finally {
            CoreFx.setCinematic(true);
        }

        // the sense slot on the aimed soul is kept by the client: the burden screen opens
        SimpleChannel.sentToServer.clear();
        // sentToServer was cleared just before, and the only packet sent() shows afterwards is
        // SetBurden, so this press opens the screen without telling the server.
        Main.press(p, Abilities.X);
        assertInstanceOf(com.alvevo.greed.client.BurdenScreen.class, mc.f_91080_);
        // The tests use the widgets in screen order: 0 is the burden control, 1 shift and 2 drop.
        List<AbstractWidget> w = mc.f_91080_.m_6702_().stream().map(AbstractWidget.class::cast).toList();
        clickAt(w.get(0), 0.5);
        assertEquals("SetBurden{entityId=" + pig.m_19879_() + ", percent=50}", sent());
        assertTrue(frame().contains("text \"Burden: 50%"));
        // The last packet the server sent back to p reports 50, so the value made the full round
        // trip.
        assertTrue(p.packets.get(p.packets.size() - 1).toString().contains("burden=50"), p.packets.get(p.packets.size() - 1).toString());
        clickAt(w.get(1), 0.5);
        // endsWith is used because sent() still holds the SetBurden packet from before.
        assertTrue(sent().endsWith("ShiftTo{allyId=" + pig.m_19879_() + ", volunteerId=-1}"));
        clickAt(w.get(2), 0.5);
        assertTrue(sent().endsWith("DropAlly{entityId=" + pig.m_19879_() + "}"));
        assertTrue(CorLeonis.allies(p).isEmpty());
        // Dropping the only ally also closes the screen.
        assertNull(mc.f_91080_);
    }

    @Test
    void starfieldDriftsAsSlowlyAfterTwentyMinutesAsAtTheStart() {
        var buffers = mc.m_91269_().m_110104_();
        double[] moved = new double[2];
        for (int i = 0; i < 2; i++) {
            // The same drift is measured at 1 second and at 1200 seconds (twenty minutes).
            float seconds = i == 0 ? 1f : 1200f;
            com.alvevo.greed.client.Starfield.render(new PoseStack(), buffers, mc.f_91063_.m_109153_(), Vec3.f_82478_, seconds, 1f);
            // Only the first vertex of the last mote batch is compared; its displacement over 0.05
            // s is taken as the starfield's drift.
            var a = buffers.last.get(com.alvevo.greed.client.GreedRenderTypes.MOTE).get(0);
            com.alvevo.greed.client.Starfield.render(new PoseStack(), buffers, mc.f_91063_.m_109153_(), Vec3.f_82478_, seconds + 0.05f, 1f);
            var b = buffers.last.get(com.alvevo.greed.client.GreedRenderTypes.MOTE).get(0);
            moved[i] = Math.sqrt(Math.pow(b.x() - a.x(), 2) + Math.pow(b.y() - a.y(), 2) + Math.pow(b.z() - a.z(), 2));
        }
        assertTrue(moved[0] < 0.1 && moved[1] < 0.1, java.util.Arrays.toString(moved));
    }

    /** The lowest and highest y of the last batch drawn in this render type (camera-relative). */
    static double[] heights(net.minecraft.client.renderer.RenderType type) {
        var v = mc.m_91269_().m_110104_().last.get(type);
        // orElseThrow makes the test fail outright when the last batch of this type has no
        // vertices.
        return new double[] {v.stream().mapToDouble(x -> x.y()).min().orElseThrow(), v.stream().mapToDouble(x -> x.y()).max().orElseThrow()};
    }

    @Test
    void collapseSelectionSlabAndMutedSoundsKeptAndClearedOnLeaving() {
        var box = com.alvevo.greed.client.GreedRenderTypes.SHAPE_SEEN;
        // depth 2 on ground 63 marks y 62-63; depth -2 the two blocks above it, y 64-65
        GreedNetwork.selection(p, true, new BlockPos(2, 63, 2), new BlockPos(4, 63, 4), 2);
        // One box has 6 faces of 4 vertices each, giving 24.
        assertTrue(frame().contains("draw reauthgreed_shape_seen: 24 vertices"));
        // Heights are stored relative to the camera, so the eye's y is subtracted from the
        // expected block heights.
        double eye = mc.f_91063_.m_109153_().m_90583_().f_82480_;
        // Depth 2 spans 62 to 64, covering blocks 62 and 63; depth -2 below spans 64 to 66.
        assertArrayEquals(new double[] {62 - eye, 64 - eye}, heights(box), 1e-3);
        GreedNetwork.selection(p, true, new BlockPos(2, 63, 2), new BlockPos(4, 63, 4), -2);
        frame();
        assertArrayEquals(new double[] {64 - eye, 66 - eye}, heights(box), 1e-3);
        GreedNetwork.selection(p, false, BlockPos.f_121853_, BlockPos.f_121853_, 0);
        assertFalse(frame().contains("reauthgreed_shape_seen"));

        // a lifted slab is drawn over its bearer, one cube per solid cell; thrown, it is gone
        int stone = Block.m_49956_(Blocks.f_50069_.m_49966_()), air = Block.m_49956_(Blocks.f_50016_.m_49966_());
        // A 3x1x1 slab: the offsets are triples (0,0,0), (1,0,0) and (2,0,0), with states stone,
        // air and stone. The two solid cells make 2 cubes of 24 vertices, which is the 48 expected
        // below.
        GreedNetwork.SlabSync lifted = new GreedNetwork.SlabSync(p.m_19879_(), EminentDomain.SLAB_LIFTED, 3, 1, 1,
                new BlockPos(0, 63, 0), new int[] {0, 0, 0, 1, 0, 0, 2, 0, 0}, new int[] {stone, air, stone});
        send(lifted);
        assertTrue(frame().contains("draw entity_cutout_no_cull[minecraft:textures/atlas/blocks.png]: 48 vertices"));
        send(new GreedNetwork.SlabSync(p.m_19879_(), EminentDomain.SLAB_THROWN, 3, 1, 1, new BlockPos(0, 63, 0), new int[0], new int[0]));
        assertFalse(frame().contains("textures/atlas/blocks.png"));

        // both kept, and the vision's muffled sounds, until the client leaves the world: back in,
        // nothing is drawn and the sounds are as loud as before
        send(lifted);
        GreedNetwork.selection(p, true, new BlockPos(2, 63, 2), new BlockPos(4, 63, 4), 2);
        GreedNetwork.vision(p, true);
        // Opening the vision lowers the hostile sound volume to 0.12; the end of the test checks
        // that leaving restores 1.
        assertEquals(0.12f, mc.f_91066_.m_92147_(SoundSource.HOSTILE));
        String name = p.m_36316_().getName();
        Host.stop();
        Host.start(world);
        // Rejoins under the same name, so it is the same player back in the same world.
        p = Host.join(name, true);
        Host.tick();
        String f = frame();
        assertFalse(f.contains("reauthgreed_shape_seen") || f.contains("textures/atlas/blocks.png"), f);
        assertEquals(1f, mc.f_91066_.m_92147_(SoundSource.HOSTILE));
    }

    @Test
    void pausaShaderNeverTurnsOnAPackThatWasOff() {
        try {
            // no pack: the lids shut and open, and no pack is turned on
            Shaders.setPack(null);
            GreedNetwork.vision(p, true);
            ticks(8);
            GreedNetwork.vision(p, false);
            ticks(8);
            // With no pack chosen, the pause never switches one on.
            assertFalse(Shaders.inUse());
            // a pack: off while the lids are shut; with Order's red world also asking, back only once both let go
            Shaders.setPack("BSL");
            GreedNetwork.vision(p, true);
            ticks(8);
            assertFalse(Shaders.inUse());
            Cinema.play(p, "reauthgreed:order", Map.of());
            // The Order cinematic is started while the lids are still shut, so both are asking for
            // the pack to stay off when the vision ends.
            ticks(127);
            GreedNetwork.vision(p, false);
            ticks(8);
            // The lids are open again, but Order still holds the pack off.
            assertFalse(Shaders.inUse());
            ticks(200);
            // Once both have let go, the pack chosen before, BSL, is back.
            assertEquals("BSL", Shaders.pack());
        } finally {
            Shaders.setPack(null);
        }
    }
}
