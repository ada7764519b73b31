/*
 * Integration tests that drive a hosted server through text commands ("grant", "press", "move",
 * "cmd" and the like) and check Greed's domain, imbue, order and sense moves, the burden rules and
 * the registration with authcore. A single player, Avaro, is shared by every test, so the helpers
 * here are written to be repeatable: crown() returns early once its state is reached, and each
 * test resets cooldowns first. Results are read back from the packets, action-bar lines, chat and
 * particles the player recorded, sliced from a saved index so that only output from the current
 * step counts, and from a global log of LivingAttackEvents.
 */
package com.alvevo.greed.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Ability;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.greed.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Eminent Domain, Imbue, Order, Sense, the Cor Leonis burden / Second Shift rules and the authcore joins. */
class DomainOrderSenseTest {
    @TempDir
    static Path world;
    /**
     * Shared by every test and helper below for spawning, block reads and the game-time
     * comparisons that cooldown checks use.
     */
    static ServerLevel level;
    /**
     * The one granted player all tests act as; state left on him, such as cooldowns, held items or
     * his heart and court, carries into later tests.
     */
    static ServerPlayer avaro;
    /** Every attack seen: who, the damage source, the amount. */
    static final List<Object[]> attacks = new ArrayList<>();
    /**
     * Kept in a static field so the listener below is registered at most once even if start() runs
     * again in the same JVM, which would otherwise log every attack twice.
     */
    static boolean listening;

    @BeforeAll
    static void start() {
        // Main's output is sent to a null stream so command echoes do not flood the test log.
        Main.out = new PrintStream(OutputStream.nullOutputStream());
        Host.start(world);
        level = Host.server.m_129783_();
        avaro = Host.join("Avaro", true);
        act("grant Avaro greed");
        act("grant Avaro cor_leonis");
        ticks(20);
        // The listener is added at highest priority and also receives cancelled events, so a hit
        // that a later handler cancels (such as one on a creature shielded by Order) is still
        // logged with its source and amount.
        if (!listening) MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, LivingAttackEvent.class,
                e -> attacks.add(new Object[] { e.getEntity(), e.getSource(), e.getAmount() }));
        listening = true;
    }

    @AfterAll
    static void stop() { Host.stop(); }

    @BeforeEach
    void fresh() { Abilities.resetCooldowns(avaro); }

    /**
     * Splits on runs of whitespace after trimming, so "press Avaro 5" becomes three words, and the
     * trimmed full line is passed along as well.
     */
    static void act(String line) { Main.run(line.trim().split("\\s+"), line.trim()); }

    static void ticks(int n) { for (int i = 0; i < n; i++) Host.tick(); }

    /**
     * A full key press: press, release, then four ticks so that release-triggered work finishes
     * before the caller asserts.
     */
    static void tap(String who, String slot) {
        act("press " + who + " " + slot);
        act("release " + who + " " + slot);
        ticks(4);
    }

    /**
     * Always puts Avaro at height 64; x and z are usually half-block values so he stands in the
     * middle of a block, and yaw and pitch set where he aims.
     */
    static void place(double x, double z, float yaw, float pitch) { act("move Avaro " + x + " 64 " + z + " " + yaw + " " + pitch); }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.m_20615_(level);
        e.m_7678_(x, y, z, 0, 0);
        level.m_7967_(e);
        return e;
    }

    /**
     * Returns only the packets sent since index from that are of the given type, cast, in the
     * order they were sent; callers save packets.size() before acting.
     */
    static <T> List<T> sent(ServerPlayer p, int from, Class<T> type) {
        return p.packets.subList(from, p.packets.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Throws if no action-bar line was ever sent, so it is only called after a step that must have
     * written one.
     */
    static String lastBar(ServerPlayer p) { return p.actionBar.get(p.actionBar.size() - 1).getString(); }

    static String text(String key) { return Component.m_237115_(key).getString(); }

    /** Avaro's heart stopped and his court held by a pig out of the way (done once). */
    static void crown() {
        if (LionsHeart.isActive(avaro) && LittleKing.isIndefinite(avaro)) return;
        place(0.5, 0.5, 0, 10);
        var wife = spawn(EntityType.f_20510_, 0.5, 64, 3);
        tap("Avaro", "0");
        tap("Avaro", "1");
        ticks(40);
        wife.m_6021_(200.5, 64, -30);
        assertTrue(LionsHeart.isActive(avaro) && LittleKing.isIndefinite(avaro));
    }

    /** Opens the domain wheel by holding the key, scrolls on the client to the mode, lets go. */
    static void dial(int mode) {
        int from = avaro.packets.size();
        act("press Avaro 5");
        // Eight ticks of holding are allowed before scrolling, and every assertion below depends
        // on the wheel being open by then.
        ticks(8);
        // Stops after four scrolls or as soon as the mode matches, so a mode the wheel cannot
        // reach ends in the equality assertion below failing rather than in an endless loop.
        for (int i = 0; i < 4 && EminentDomain.mode(avaro) != mode; i++) act("scroll -1");
        act("release Avaro 5");
        ticks(4);
        assertEquals(mode, EminentDomain.mode(avaro));
        var held = sent(avaro, from, GreedNetwork.DomainHeld.class);
        // At least one packet must report the menu open while held, and the last one sent must
        // report the key let go.
        assertTrue(held.stream().anyMatch(h -> h.menu() && h.held()), held.toString());
        assertFalse(held.get(held.size() - 1).held());
    }

    @Test
    void foreclosureHoldsAFallingBlockAndAGroundBlock() {
        // Foreclosure first pins a block that is already falling: the height read before the 100
        // ticks must equal the one read after them, within 1e-9.
        crown();
        place(40.5, 0.5, 0, 0);
        dial(EminentDomain.FORECLOSURE);
        FallingBlockEntity sand = FallingBlockEntity.m_201971_(level, new BlockPos(40, 65, 3), Blocks.f_49992_.m_49966_());
        tap("Avaro", "5");
        double y = sand.m_20186_();
        ticks(100);
        assertTrue(sand.m_6084_());
        assertEquals(y, sand.m_20186_(), 1e-9);

        // With pitch 70 Avaro looks steeply down, so the tap marks a ground block near his feet,
        // (40, 63, 1). A break event on that block is expected to return -1, while one four blocks
        // along x is not.
        BlockPos ground = new BlockPos(40, 63, 1);
        place(40.5, 0.5, 0, 70);
        tap("Avaro", "5");
        assertTrue(EminentDomain.isStopped(level, ground));
        assertEquals(-1, ForgeHooks.onBlockBreakEvent(level, avaro, ground));
        assertNotEquals(-1, ForgeHooks.onBlockBreakEvent(level, avaro, new BlockPos(44, 63, 1)));
    }

    @Test
    void collapseLiftsTheMarkedSlabAndThrowsIt() {
        crown();
        place(80.5, 0.5, 0, 0);
        dial(EminentDomain.COLLAPSE);
        // Three taps with different pitches and positions mark a box; the first Selection's corner
        // is (80, 63, 2) and some later one reaches (82, 63, 3), so the slab covers x 80 to 82 and
        // z 2 to 3, which is 3 × 1 × 2 = 6 blocks.
        int from = avaro.packets.size();
        place(80.5, 0.5, 0, 45);
        tap("Avaro", "5");
        place(82.5, 0.5, 0, 30);
        tap("Avaro", "5");
        place(80.5, 0.5, 0, 40);
        tap("Avaro", "5");
        var marks = sent(avaro, from, GreedNetwork.Selection.class);
        assertEquals(new BlockPos(80, 63, 2), marks.get(0).a());
        assertTrue(marks.stream().anyMatch(s -> s.on() && s.b().equals(new BlockPos(82, 63, 3))), marks.toString());
        assertFalse(marks.get(marks.size() - 1).on());
        // Every one of those six cells must now read empty while the block below, at y 62, is
        // untouched, so only the marked layer was lifted.
        for (int x = 80; x <= 82; x++)
            for (int z = 2; z <= 3; z++) assertTrue(level.m_8055_(new BlockPos(x, 63, z)).m_60795_(), x + " " + z);
        assertTrue(level.m_8055_(new BlockPos(80, 62, 2)).m_60713_(Blocks.f_50069_));
        var slabs = sent(avaro, from, GreedNetwork.SlabSync.class);
        assertEquals(1, slabs.size());
        assertEquals(EminentDomain.SLAB_LIFTED, slabs.get(0).kind());
        // The lifted slab's reported size must be width 3, height 1 and depth 2, matching the six
        // cells cleared above.
        assertEquals(List.of(3, 1, 2), List.of(slabs.get(0).w(), slabs.get(0).h(), slabs.get(0).d()));

        from = avaro.packets.size();
        // Levelling the aim and tapping again throws the slab; the check expects exactly the six
        // lifted blocks as falling entities of that block type, each moving at least 1.9 along z.
        place(80.5, 0.5, 0, 0);
        tap("Avaro", "5");
        assertEquals(EminentDomain.SLAB_THROWN, sent(avaro, from, GreedNetwork.SlabSync.class).get(0).kind());
        List<FallingBlockEntity> flying = level.entityList().stream().filter(e -> e instanceof FallingBlockEntity f
                && f.m_31980_().m_60713_(Blocks.f_50069_)).map(e -> (FallingBlockEntity) e).toList();
        assertEquals(6, flying.size());
        for (FallingBlockEntity f : flying) {
            assertTrue(f.m_20068_());
            assertTrue(f.m_20184_().f_82481_ >= 1.9, f.m_20184_().toString());
        }
        // A domain cooldown later than the current game time means the throw used up the move.
        assertTrue(AuthData.getCooldown(avaro, GreedAuthority.DOMAIN_ID) > level.m_46467_());
    }

    @Test
    void pressTurnsAShotBackOnItsShooter() {
        crown();
        place(120.5, 0.5, 0, 0);
        // The shooter stands 12 blocks in front and the arrow starts at z 3 flying at 1.5 toward
        // Avaro (negative z), so it is already inside his reach when the key is pressed.
        LivingEntity shooter = spawn(EntityType.f_20460_, 120.5, 64, 12);
        Arrow arrow = new Arrow(level, 120.5, 65.2, 3);
        arrow.m_5602_(shooter);
        arrow.m_20256_(new Vec3(0, 0, -1.5));
        level.m_7967_(arrow);
        act("press Avaro 5");
        // Pressing alone, with no dial and no tick, must take the arrow over: its owner becomes
        // Avaro and its speed becomes 3.5 × 1.3 = 4.55, pointed back along positive z toward the
        // shooter.
        assertSame(avaro, arrow.m_19749_());
        assertEquals(3.5 * 1.3, arrow.m_20184_().m_82553_(), 1e-6);
        assertTrue(arrow.m_20184_().f_82481_ > 4);
        assertEquals(text("reauthgreed.domain.intercepted"), lastBar(avaro));
        act("release Avaro 5");
        ticks(4);
    }

    @Test
    void confiscationCatchesAShotTakesAStrikeAndLaunchesIt() {
        crown();
        place(440.5, 0.5, 0, 8);
        dial(EminentDomain.CONFISCATION);
        // Sneaking while the domain key is held in Confiscation mode catches the arrow spawned
        // just in front of him at head height; eight ticks later it must be hanging still with
        // zero velocity.
        act("sneak Avaro on");
        act("press Avaro 5");
        Arrow arrow = new Arrow(level, 440.5, 65.9, 3);
        level.m_7967_(arrow);
        ticks(8);
        assertTrue(arrow.m_20068_() && arrow.m_20184_().m_82556_() == 0, "caught");
        // One left click while holding adds a strike, reported on the action bar as charge 1 of 5.
        act("click left");
        ticks(1);
        assertEquals(Component.m_237110_("reauthgreed.domain.charge", 1, 5).getString(), lastBar(avaro));
        // Letting go of both keys launches the held arrow as Avaro's, and its damage value is
        // expected to be 2.0 × 2.0 = 4.
        act("release Avaro 5");
        act("sneak Avaro off");
        ticks(4);
        assertSame(avaro, arrow.m_19749_());
        assertEquals(2.0 * 2.0, arrow.m_36789_(), 1e-9);
        assertTrue(AuthData.getCooldown(avaro, GreedAuthority.DOMAIN_ID) > level.m_46467_());
    }

    @Test
    void ammoLeftInAnotherLevelFallsAndCanBePickedUp() {
        crown();
        place(480.5, 0.5, 0, 8);
        dial(EminentDomain.CONFISCATION);
        // With an item in hand the same hold picks it up as ammo; the assertion finds the item
        // entity within 3 of Avaro's box and expects it floating and held in place.
        act("give Avaro diamond");
        act("sneak Avaro on");
        act("press Avaro 5");
        ticks(8);
        ItemEntity ammo = (ItemEntity) level.m_6249_(null, avaro.m_20191_().m_82400_(3), e -> e instanceof ItemEntity).get(0);
        assertTrue(ammo.m_20068_() && ammo.m_32063_(), "loaded");
        // Going to another level and back while the key is still held leaves the loaded item
        // behind; after release it must fall, be picked up within 30 ticks and be back in the main
        // hand.
        act("cmd Avaro auth hb sky space");
        ticks(1);
        act("cmd Avaro auth hb sky back");
        place(480.5, 0.5, 0, 8);
        act("release Avaro 5");
        act("sneak Avaro off");
        ticks(30);
        assertTrue(ammo.m_213877_(), "picked up");
        assertFalse(avaro.m_21205_().m_41619_(), "back in hand");
        // The inventory is cleared so the diamond does not follow Avaro into later tests.
        avaro.m_150109_().m_6211_();
    }

    @Test
    void punchLaunchesTheAimedCreatureThroughTheGround() {
        crown();
        place(160.5, 0.5, 0, 20);
        // The aimed pig stands 2.5 ahead of Avaro and a second pig sits three blocks further on
        // and a little lower, in its flight path, to take the collateral hit.
        LivingEntity pig = spawn(EntityType.f_20510_, 160.5, 64, 2.5);
        LivingEntity struck = spawn(EntityType.f_20510_, 160.5, 63.4, 5.5);
        int from = avaro.packets.size();
        act("press Avaro 3");
        act("release Avaro 3");
        // The punch must tell the client to play the punchlh pose.
        assertTrue(sent(avaro, from, GreedNetwork.Pose.class).stream().anyMatch(p -> p.animation().equals("punchlh")));
        Vec3 v = pig.m_20184_();
        assertTrue(pig.m_20068_());
        // Right after release the pig is expected to move forward (z above 1.5) and downward; six
        // ticks later it is more than 8 along z and below 63, and its velocity is exactly the same
        // as at launch.
        assertTrue(v.f_82481_ > 1.5 && v.f_82480_ < 0, v.toString());
        ticks(6);
        assertTrue(pig.m_20189_() > 8 && pig.m_20186_() < 63, "flew " + pig.m_20182_());
        assertEquals(v, pig.m_20184_());
        // At least one of the two blocks in the flight path at y 63 is gone, which is how the
        // launch goes through the ground.
        assertTrue(Stream.of(new BlockPos(160, 63, 5), new BlockPos(160, 63, 6)).anyMatch(p -> level.m_8055_(p).m_60795_()));
        assertTrue(struck.m_21223_() < struck.m_21233_(), "collateral");
        assertTrue(AuthData.getCooldown(avaro, GreedAuthority.IMBUE_ID) > level.m_46467_());
    }

    @Test
    void grabCarriesAndThrowsAndAnEmptyHandPushesTntAsAMissile() {
        crown();
        place(200.5, 0.5, 0, 15);
        LivingEntity pig = spawn(EntityType.f_20510_, 200.5, 64, 2.5);
        // Sneaking turns the imbue press into a grab; after 20 ticks the pig must be held and
        // lifted above 64.5.
        act("sneak Avaro on");
        act("press Avaro 3");
        act("release Avaro 3");
        ticks(20);
        act("sneak Avaro off");
        assertTrue(Grab.isHolding(avaro));
        assertTrue(pig.m_20186_() > 64.5, "lifted to the fist: " + pig.m_20182_());
        // Attacking the held pig ends the hold and throws it at a speed above 1.
        act("attack Avaro " + pig.m_19879_());
        assertFalse(Grab.isHolding(avaro));
        assertTrue(pig.m_20184_().m_82553_() > 1, pig.m_20184_().toString());

        Abilities.resetCooldowns(avaro);
        // Avaro is moved to z 20.5 with the primed TNT two blocks in front and a four-high wall at
        // z 30. With an empty hand the press must push the TNT at exactly 1.2 along z while it
        // floats, carry it past z 25 within three ticks, and have it gone within 20 more.
        place(200.5, 20.5, 0, 0);
        PrimedTnt tnt = spawn(EntityType.f_20515_, 200.5, 65, 22.5);
        for (int y = 64; y <= 67; y++) level.m_46597_(new BlockPos(200, y, 30), Blocks.f_50069_.m_49966_());
        act("press Avaro 3");
        act("release Avaro 3");
        assertTrue(tnt.m_20068_());
        assertEquals(1.2, tnt.m_20184_().f_82481_, 1e-9);
        ticks(3);
        assertTrue(tnt.m_6084_() && tnt.m_20189_() > 25, tnt.m_20182_().toString());
        ticks(20);
        assertFalse(tnt.m_6084_(), "went off at the wall");
    }

    @Test
    void refusedWithoutAStoppedHeartOrACourt() {
        // Nox has only greed: his first press is refused because his heart is beating, and after
        // his heart is stopped with slot 0 it is refused again because he has no court. The
        // cooldown is still 0, so neither refusal spent the move.
        ServerPlayer nox = Host.join("Nox", true);
        act("grant Nox greed");
        ticks(20);
        act("press Nox 3");
        assertEquals(text("reauthgreed.air.heart_beating"), lastBar(nox));
        tap("Nox", "0");
        ticks(3);
        assertTrue(LionsHeart.isActive(nox));
        act("press Nox 3");
        assertEquals(text("reauthgreed.air.alone"), lastBar(nox));
        assertEquals(0, AuthData.getCooldown(nox, GreedAuthority.IMBUE_ID));
        // The extra player is removed from the player list so later tests see only their own
        // players.
        Host.server.m_6846_().m_11286_(nox);
    }

    @Test
    void orderRefusedWhenComposedAndWithNobodyWithinEight() {
        crown();
        // The golem stands 12 blocks behind Avaro (z -11.5 against 0.5), facing yaw 180 toward it.
        // Composure 11 is refused with a message naming 11 and 10; composure 10 gets past that
        // check but is refused because the golem is outside eight blocks, and no cutscene starts.
        place(240.5, 0.5, 180, 0);
        spawn(EntityType.f_20460_, 240.5, 64, -11.5);
        act("cmd Avaro auth hb composure 11");
        act("press Avaro 4");
        assertTrue(lastBar(avaro).contains("11"), lastBar(avaro));
        assertTrue(lastBar(avaro).startsWith(Component.m_237110_("reauthgreed.order.composed", 11, 10).getString()));
        Abilities.resetCooldowns(avaro);
        act("cmd Avaro auth hb composure 10");
        act("press Avaro 4");
        assertEquals(text("reauthgreed.order.nobody"), lastBar(avaro));
        assertTrue(Cinema.playing(avaro).isEmpty());
    }

    @Test
    void orderHoldsLashesAndKillsAtTheEndOfItsTimeline() {
        crown();
        place(280.5, 0.5, 180, 0);
        // Here the golem is only 4.5 away and Zed stands beside it, so Order finds a target. The
        // press starts the cutscene at once and names the target in chat.
        LivingEntity golem = spawn(EntityType.f_20460_, 280.5, 64, -4);
        ServerPlayer zed = Host.join("Zed", false);
        act("move Zed 281.5 64 -4");
        act("cmd Avaro auth hb composure 10");
        int from = avaro.packets.size(), lashes = attacks.size();
        act("press Avaro 4");
        assertEquals(List.of(Order.CUTSCENE), Cinema.playing(avaro));
        assertEquals("Iron Golem. Die.", avaro.chat.get(avaro.chat.size() - 1).getString());
        // After 130 ticks exactly one OrderPose and two cinema signals must have been sent, with
        // both the golem and Avaro in the scene.
        ticks(130);
        assertEquals(1, sent(avaro, from, GreedNetwork.OrderPose.class).size());
        assertEquals(2, sent(avaro, from, Cinema.Signal.class).size());
        assertTrue(Order.isInScene(golem) && Order.isInScene(avaro));
        // An attack from Zed during the scene must leave the golem at full health.
        act("attack Zed " + golem.m_19879_());
        assertEquals(golem.m_21233_(), golem.m_21223_(), "shielded from anything but Order");
        // After 119 more ticks, 249 in all, the golem is below 1 health but alive, having taken 23
        // hits whose source is ORDER, counted from the attack log from the index saved before the
        // press.
        ticks(119);
        assertTrue(golem.m_6084_(), "held alive through the lashes");
        assertTrue(golem.m_21223_() < 1);
        long orderBlows = attacks.subList(lashes, attacks.size()).stream().filter(a -> a[0] == golem && ((DamageSource) a[1]).m_276093_(GreedDamage.ORDER)).count();
        assertEquals(23, orderBlows);
        // The tick after that kills it, and red mist must be sent as particles and also created on
        // the hosted client.
        int mist = avaro.particles.size();
        ticks(1);
        assertFalse(golem.m_6084_());
        assertTrue(avaro.particles.subList(mist, avaro.particles.size()).stream().anyMatch(s -> s.startsWith("reauthgreed:red_mist")));
        assertTrue(Host.client.f_91061_.particles.stream().anyMatch(p -> p instanceof com.alvevo.greed.client.RedMistParticle), "red mist made on the client");
        // 41 ticks later the cutscene list is empty and Avaro is out of the scene.
        ticks(41);
        assertTrue(Cinema.playing(avaro).isEmpty());
        assertFalse(Order.isInScene(avaro));
        Host.server.m_6846_().m_11286_(zed);
    }

    @Test
    void senseClosesTheEyesOnAnAllyAndATeleportOpensThem() {
        place(320.5, 0.5, 0, 0);
        LivingEntity pig = spawn(EntityType.f_20510_, 320.5, 64, 3);
        // Using a creature while sneaking makes it an ally.
        act("sneak Avaro on");
        act("use Avaro " + pig.m_19879_());
        act("sneak Avaro off");
        assertTrue(CorLeonis.allies(avaro).contains(pig.m_20148_()));
        int from = avaro.packets.size();
        // After the Sense press and 25 ticks, exactly one Vision packet turns sight on, at least
        // five Souls packets are sent with the first one already including the ally, and 27 Sight
        // packets are sent.
        act("press Avaro x");
        act("release Avaro x");
        ticks(25);
        assertEquals(List.of(true), sent(avaro, from, GreedNetwork.Vision.class).stream().map(GreedNetwork.Vision::seeing).toList());
        var souls = sent(avaro, from, GreedNetwork.Souls.class);
        assertTrue(souls.size() >= 5);
        assertTrue(souls.get(0).souls().stream().anyMatch(s -> s.entityId() == pig.m_19879_()));
        assertEquals(27, sent(avaro, from, GreedNetwork.Sight.class).size());

        from = avaro.packets.size();
        // A teleport ends Sense: one Vision packet turns sight off, one Roster packet follows, the
        // sense cooldown is set, and no Souls packets arrive in the next 10 ticks.
        act("tp Avaro 330.5 64 0.5");
        assertEquals(List.of(false), sent(avaro, from, GreedNetwork.Vision.class).stream().map(GreedNetwork.Vision::seeing).toList());
        assertEquals(1, sent(avaro, from, GreedNetwork.Roster.class).size());
        assertTrue(AuthData.getCooldown(avaro, GreedAuthority.sense().cooldownId()) > level.m_46467_());
        ticks(10);
        assertTrue(sent(avaro, from, GreedNetwork.Souls.class).isEmpty());
    }

    /**
     * Searches depth first through the children of c, recursing into each child before moving to
     * the next, and returns the value of the first click event that ends with answer, or null if
     * none does.
     */
    static String clickCommand(Component c, String answer) {
        for (Component s : c.m_7360_()) {
            var click = s.m_7383_().m_131182_();
            if (click != null && click.m_130623_().endsWith(answer)) return click.m_130623_();
            String inner = clickCommand(s, answer);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Sums the amounts of the attacks on who logged since index from whose source is BORNE_WEIGHT;
     * the amount is stored boxed as a Float, hence the cast before widening.
     */
    static float borne(int from, Entity who) {
        return (float) attacks.subList(from, attacks.size()).stream()
                .filter(a -> a[0] == who && ((DamageSource) a[1]).m_276093_(GreedDamage.BORNE_WEIGHT)).mapToDouble(a -> (Float) a[2]).sum();
    }

    @Test
    void burdenIsBorneByTheVolunteerUntilHeSaysNo() {
        place(360.5, 0.5, 0, 0);
        LivingEntity ward = spawn(EntityType.f_20510_, 360.5, 64, 3);
        ServerPlayer bea = Host.join("Bea", false);
        act("move Bea 362.5 64 0.5");
        act("sneak Avaro on");
        act("use Avaro " + ward.m_19879_());
        act("sneak Avaro off");
        GreedNetwork.setBurden(ward.m_19879_(), 50);
        int chat = bea.chat.size();
        GreedNetwork.shiftTo(ward.m_19879_(), bea.m_19879_());
        assertNull(CorLeonis.carrier(avaro, ward.m_20148_()));
        String yes = bea.chat.subList(chat, bea.chat.size()).stream().map(c -> clickCommand(c, " yes")).filter(Objects::nonNull).findFirst().orElseThrow();
        assertEquals("/auth hb carry Avaro yes", yes);
        act("cmd Bea " + yes.substring(1));
        // Shifting a second time, after the yes, makes Bea the carrier.
        GreedNetwork.shiftTo(ward.m_19879_(), bea.m_19879_());
        assertEquals(bea.m_20148_(), CorLeonis.carrier(avaro, ward.m_20148_()));

        int from = attacks.size();
        // With burden 50, 8 damage is split in half: the pig keeps 6, so it took 4, and Bea bears
        // 4, dropping her to 16.
        ward.m_6469_(ward.m_269291_().m_269264_(), 8);
        assertEquals(6, ward.m_21223_(), 1e-4);
        assertEquals(4, borne(from, bea), 1e-4);
        assertEquals(16, bea.m_21223_(), 1e-4);

        // Once Bea says no there is no carrier, so with burden 25 a 4-damage hit takes the pig
        // from 6 to 3 and Avaro, not Bea, bears the other quarter, 1.
        act("cmd Bea auth hb carry Avaro no");
        assertNull(CorLeonis.carrier(avaro, ward.m_20148_()));
        GreedNetwork.setBurden(ward.m_19879_(), 25);
        from = attacks.size();
        ward.f_19802_ = 0;
        ward.m_6469_(ward.m_269291_().m_269264_(), 4);
        assertEquals(3, ward.m_21223_(), 1e-4);
        assertEquals(0, borne(from, bea));
        assertEquals(1, borne(from, avaro), 1e-4);
        Host.server.m_6846_().m_11286_(bea);
        ward.m_146870_();
    }

    @Test
    void shapeOfMarksTheCellsWithCollidingBlocks() {
        BlockPos base = new BlockPos(800, 80, 800);
        level.m_46597_(base, Blocks.f_50069_.m_49966_());
        level.m_46597_(base.m_7918_(1, 1, 1), Blocks.f_50069_.m_49966_());
        level.m_46597_(base.m_7918_(5, 10, 7), Blocks.f_50080_.m_49966_());
        // The block at offset (10,4,10) maps to cell (5,2,5), which the assert below expects to
        // stay unmarked.
        level.m_46597_(base.m_7918_(10, 4, 10), Blocks.f_49990_.m_49966_());
        LevelChunk chunk = level.m_7726_().m_62227_(50, 50, true);
        Silhouette shape = CorLeonis.shapeOf(chunk, SectionPos.m_123199_(base));
        assertEquals(2, shape.filled());
        assertTrue(shape.cell(0, 0, 0) && shape.cell(2, 5, 3));
        assertFalse(shape.cell(5, 2, 5));
        // The section 32 blocks up must be empty, the one 60 below must be solid, and one 400
        // above gives null.
        assertTrue(CorLeonis.shapeOf(chunk, SectionPos.m_123199_(base.m_6630_(32))).empty());
        assertTrue(CorLeonis.shapeOf(chunk, SectionPos.m_123199_(base.m_6625_(60))).solid());
        assertNull(CorLeonis.shapeOf(chunk, SectionPos.m_123199_(base.m_6630_(400))));
    }

    @Test
    void authorityRegisteredWithTuningCooldownsAndMadness() {
        Authority greed = AuthorityRegistry.get(GreedAuthority.GREED);
        assertEquals(GreedAuthority.COR_LEONIS, greed.virtue());
        assertFalse(greed.isVirtue());
        List<Ability> six = greed.variants().get(0).abilities();
        assertEquals(List.of("lions_heart", "little_king", "air_bullets", "imbue", "order", "eminent_domain"),
                six.stream().map(a -> a.id().m_135815_()).toList());
        assertEquals(List.of(0, GreedTuning.CD_LITTLE_KING.get(), GreedTuning.CD_AIR_BULLETS.get(), GreedTuning.CD_IMBUE.get(),
                GreedTuning.CD_ORDER.get(), GreedTuning.CD_DOMAIN.get()), six.stream().map(Ability::cooldownTicks).toList());
        assertEquals(List.of(0, 3, 1, 1, 8, 1), six.stream().map(Ability::madnessCost).toList());
        assertEquals(Ability.Kind.OF, six.get(4).kind());
        assertTrue(six.stream().allMatch(Ability::damageDeclared));
        assertEquals(7.0F, six.get(2).damageAmount());
        Authority virtue = AuthorityRegistry.get(GreedAuthority.COR_LEONIS);
        assertTrue(virtue.isVirtue());
        assertEquals(List.of(GreedAuthority.sense()), virtue.abilities());
        assertTrue(GreedAuthority.sense().isPinnedToX());
        assertFalse(six.contains(GreedAuthority.sense()));
    }

    @Test
    void greedIsActiveAloneOrWhenTheWheelIsOnIt() {
        // Duo starts without greed, so it is inactive until granted. With a second authority added
        // it stays active while the wheel is on index 0 and turns off at index 1.
        ServerPlayer duo = Host.join("Duo", false);
        assertFalse(GreedAuthority.isGreedActive(duo));
        act("grant Duo greed");
        assertTrue(GreedAuthority.isGreedActive(duo));
        Authority other = AuthorityRegistry.register(Authority.builder(new ResourceLocation("example", "other_sin"), "other").build());
        try {
            assertTrue(AuthData.grant(duo, other));
            assertTrue(GreedAuthority.isGreedActive(duo));
            Abilities.setActiveIndex(duo, 1);
            assertFalse(GreedAuthority.isGreedActive(duo));
        } finally {
            // The registry is rebuilt without the temporary authority so it does not leak into
            // other tests, whether the asserts pass or fail.
            List<Authority> keep = AuthorityRegistry.all().stream().filter(a -> a != other).toList();
            AuthorityRegistry.clear();
            keep.forEach(AuthorityRegistry::register);
            Host.server.m_6846_().m_11286_(duo);
        }
    }

    @Test
    void aMoveTurnedOffInTheConfigIsRefusedByTheCore() {
        // With order turned off in the config, a press in slot 4 returns false, the action bar
        // ends with the off message, and no cutscene is added; the finally block turns it back on
        // for the other tests.
        Main.config("moves.order", "false");
        try {
            act("cmd Avaro auth hb composure 5");
            int before = Cinema.playing(avaro).size();
            assertFalse(Abilities.press(avaro, 4));
            assertTrue(lastBar(avaro).endsWith("is turned off on this server."), lastBar(avaro));
            assertEquals(before, Cinema.playing(avaro).size());
        } finally {
            Main.config("moves.order", "true");
        }
    }
}
