/*
 * Drives the example host through the same text commands that Main reads, and captures what Main
 * prints into the shared said buffer. It then checks the state the Greed abilities keep, such as
 * composure, allies, compatibility, dimension and debris, along with the chat, action bar, sound
 * and packet lists recorded on each ServerPlayer. One Host runs for the whole class, from start()
 * to stop(), so every test shares one world and one tick clock. Each test therefore works at its
 * own x range (300, 500, 700, 1000 and so on) to keep blocks and mobs apart. Config values a test
 * changes are put back in finally blocks, because the tests that follow run on the same server.
 */
package com.alvevo.greed.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Compatibility;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.divine.DivineData;
import com.alvevo.greed.Composure;
import com.alvevo.greed.CorLeonis;
import com.alvevo.greed.GreedBlocks;
import com.alvevo.greed.GreedData;
import com.alvevo.greed.GreedNetwork;
import com.alvevo.greed.LionsHeart;
import com.alvevo.greed.LittleKing;
import com.alvevo.greed.Sky;
import com.alvevo.greed.client.MemoryStore;
import com.alvevo.greed.entity.DebrisEntity;
import com.momosoftworks.coldsweat.api.util.Temperature;
import static com.momosoftworks.coldsweat.api.util.Temperature.Trait.CORE;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules driven by events, through the host's typed actions, the events posted and the packets delivered. */
class EventsTest {
    @TempDir
    static Path world;
    /**
     * Shared by every act call and reset at the start of each one, so it only ever holds the
     * output of the latest command line.
     */
    static final ByteArrayOutputStream said = new ByteArrayOutputStream();

    @BeforeAll
    static void start() {
        // The host has to be up before any act call, since every command runs against Host.server
        // and its players.
        Host.start(world);
        // Output is redirected only after Host.start, so only command output from here on lands in
        // said.
        Main.out = new PrintStream(said, true);
        // Joins the player named Host as an operator; greedHost later grants and moves this player
        // and expects Host.local to be that player.
        act("join Host op");
    }

    @AfterAll
    static void stop() {
        // Stops the host before output is restored, so anything printed while shutting down still
        // goes to the buffer and not to the console.
        Host.stop();
        Main.out = System.out;
    }

    /** A typed action line as Main reads it; what it printed. */
    static String act(String line) {
        // Clearing first is what lets the caller use contains() on the return value without
        // matching text left over from an earlier command.
        said.reset();
        // Main gets both the tokens and the raw line; splitting on \s+ merges repeated spaces, but
        // a leading space would yield an empty first token, so lines here never start with one.
        Main.run(line.split("\\s+"), line);
        return said.toString();
    }

    /**
     * For example hb("Leo", "composure 30") runs "cmd Leo auth hb composure 30", that is, the
     * command issued as that player.
     */
    static String hb(String who, String command) { return act("cmd " + who + " auth hb " + command); }

    /**
     * Each Host.tick is one server tick; a count of zero or less runs nothing.
     */
    static void ticks(int n) { for (int i = 0; i < n; i++) Host.tick(); }

    /**
     * Joins as operator every time it is called and applies the grants in the order given, one
     * command each, then looks the player up again through Main.player.
     */
    static ServerPlayer player(String name, String... grants) {
        act("join " + name + " op");
        for (String g : grants) act("grant " + name + " " + g);
        return Main.player(name);
    }

    static ServerLevel overworld() { return Host.server.m_129783_(); }

    /**
     * Relies on a spawn being appended to the end of the level's entity list; an empty list makes
     * get(-1) throw instead of returning null.
     */
    static Entity newest(ServerLevel level) { return level.entityList().get(level.entityList().size() - 1); }

    static LivingEntity spawn(String type, double x, double y, double z) {
        act("spawn " + type + " " + x + " " + y + " " + z);
        // A type that does not spawn a LivingEntity fails here with a ClassCastException, not
        // inside the command.
        return (LivingEntity) newest(overworld());
    }

    static BlockPos at(int x, int y, int z) { return new BlockPos(x, y, z); }

    static List<String> texts(List<Component> lines) { return lines.stream().map(Component::getString).toList(); }

    /**
     * Throws on an empty list, so a caller asserts on last only after a message is certain to have
     * been sent.
     */
    static String last(List<Component> lines) { return lines.get(lines.size() - 1).getString(); }

    static <T> T lastPacket(ServerPlayer p, Class<T> type) {
        // Scans from the end so the newest packet of the type wins; it returns null when none was
        // sent, which makes pose() below throw a NullPointerException rather than fail an
        // assertion.
        for (int i = p.packets.size() - 1; i >= 0; i--) if (type.isInstance(p.packets.get(i))) return type.cast(p.packets.get(i));
        return null;
    }

    static String pose(ServerPlayer p) { return lastPacket(p, GreedNetwork.Pose.class).animation(); }

    /**
     * Yields the level id as a string; the tests compare it with values such as
     * minecraft:overworld and reauthgreed:space.
     */
    static String dim(Entity e) { return e.m_9236_().m_46472_().m_135782_().toString(); }

    static ServerPlayer greedHost(int x, int z) {
        // The grant is repeated on every call; tests that use the Host player at different x
        // values all come through here.
        act("grant Host greed");
        // Coordinates are taken as x 64 z followed by two angles, here 90 and 0.
        act("move Host " + x + " 64 " + z + " 90 0");
        return Host.local;
    }

    /** Greed, heart stopped, a court, looking straight up, composure 30 (stage 4). */
    static ServerPlayer thrower(String name, int x) {
        ServerPlayer p = player(name, "greed");
        // The last angle, -90, is the straight-up look that throwUp needs for its body to reach
        // the sky.
        act("move " + name + " " + x + " 64 0 0 -90");
        // The pig two blocks along +x becomes the court by the implant below, addressed by its
        // UUID rather than by the court slot.
        LivingEntity wife = spawn("pig", x + 2, 64, 0);
        // A hold on slot 0, followed by five ticks, is what the assertion expects to have stopped
        // the heart.
        act("hold " + name + " 0 1");
        ticks(5);
        assertTrue(LionsHeart.isActive(p), "heart stopped");
        hb(name, "littleking implant " + wife.m_20148_());
        // Forty ticks give the implanted heart time to count as a court that holds indefinitely.
        ticks(40);
        assertTrue(LittleKing.isIndefinite(p), "court held");
        hb(name, "composure 30");
        return p;
    }

    /** Imbue (slot 3) on the body put just above him, until it leaves the overworld. */
    static void throwUp(ServerPlayer by, Entity body) {
        // The first token of move is the numeric entity id here, not a name; the body is set 2.2
        // blocks above the thrower's feet, where the slot 3 imbue acts.
        act("move " + body.m_19879_() + " " + by.m_20185_() + " " + (by.m_20186_() + 2.2) + " " + by.m_20189_());
        act("hold " + by.m_36316_().getName() + " 3 1");
        // Ticks one at a time, up to 80, and stops as soon as the body is in another dimension or
        // m_6084_ turns false; callers then read dim() to see where it ended.
        for (int i = 0; i < 80 && dim(body).equals("minecraft:overworld") && body.m_6084_(); i++) ticks(1);
    }

    @Test
    void alliesMarkedBySneakUseUpToSixAndTheBurdenCarried() {
        // Only Leo holds cor_leonis; Vol later volunteers to carry the burden, and Foe is the
        // attacker whose blows are shared.
        ServerPlayer leo = player("Leo", "cor_leonis"), vol = player("Vol");
        player("Foe");
        LivingEntity[] pigs = new LivingEntity[7];
        // Seven pigs at x 2 to 8, z 3, one more than the six allies allowed.
        for (int i = 0; i < 7; i++) pigs[i] = spawn("pig", 2 + i, 64, 3);
        java.util.function.IntFunction<String> use = i -> act("use Leo " + pigs[i].m_19879_());
        // standing, or holding something: only a use
        assertTrue(use.apply(0).contains("nothing else happens"));
        // The second check is made sneaking but holding a diamond, which still counts as a plain
        // use; toss then empties the hand.
        act("sneak Leo on");
        act("give Leo diamond");
        assertTrue(use.apply(0).contains("nothing else happens"));
        act("toss Leo");
        // Pigs 0 to 5 fill all six places; the use on pig 6 is refused with the action bar line
        // below.
        for (int i = 0; i < 6; i++) assertTrue(use.apply(i).contains("taken by a listener"));
        use.apply(6);
        assertEquals("You cannot hold any more allies.", last(leo.actionBar));
        assertEquals(6, CorLeonis.allies(leo).size());
        // A sneak-use on a pig that is already marked removes it, which frees pigs[5] to serve as
        // the unmarked comparison.
        use.apply(5);
        assertTrue(last(leo.chat).endsWith(" is no longer among your allies."));
        assertFalse(CorLeonis.allies(leo).contains(pigs[5].m_20148_()));

        // half the burden: half of each blow is borne by the bearer; an unmarked pig hands nothing on
        String ally = " " + pigs[1].m_20148_();
        // A burden of 50 on pigs[1]: Foe's 1-point blow leaves the pig at 9.5 of 10 and Leo at
        // 19.5 of 20, while unmarked pigs[5] takes the whole point, going from 10 to 9.
        assertTrue(hb("Leo", "burden" + ally + " 50").contains("result 1"));
        act("attack Foe " + pigs[1].m_19879_());
        act("attack Foe " + pigs[5].m_19879_());
        assertEquals(9.5F, pigs[1].m_21223_(), 1e-4);
        assertEquals(19.5F, leo.m_21223_(), 1e-4);
        assertEquals(9.0F, pigs[5].m_21223_(), 1e-4);
        // a volunteer who said yes carries it instead
        hb("Leo", "shift" + ally + " Vol");
        hb("Vol", "carry Leo yes");
        hb("Leo", "shift" + ally + " Vol");
        // The 20 ticks pass before leoHad is read, so anything the earlier blows set in motion is
        // over first; after that Leo must lose nothing, Vol drops from 20 to 19.5, and the pig
        // from 9.5 to 9.
        ticks(20);
        float leoHad = leo.m_21223_();
        act("attack Foe " + pigs[1].m_19879_());
        assertEquals(19.5F, vol.m_21223_(), 1e-4);
        assertEquals(leoHad, leo.m_21223_(), 1e-4);
        assertEquals(9.0F, pigs[1].m_21223_(), 1e-4);
    }

    @Test
    void composureWrongedTalkingGatesRegainFinalStrawAvengedAndLaughter() {
        ServerPlayer me = greedHost(300, 0), brute = player("Brute");
        Runnable hit = () -> {
            act("move Host 300 64 0 -90 0"); // his back to Brute: the lapses turn him
            act("move Brute 298 64 0 -90 0");
            act("attack Brute Host");
        };
        // Starting from a full 100 makes the costs exact, and a lapse chance of 0 stops random
        // lapses from turning the blows; both are restored after the try.
        hb("Host", "composure 100");
        act("config lapse_chance_percent 0");
        try {
            hit.run();
            // One blow from behind costs 7 (100 to 93), and the Poise packet carries the same
            // value to the client.
            assertEquals(93, Composure.get(me));
            assertEquals(93, lastPacket(me, GreedNetwork.Poise.class).value());
            // talking (chat open on his client): four times the cost
            ticks(20);
            act("chat open");
            ticks(1);
            hit.run();
            act("chat close");
            ticks(1);
            // Four times 7 is 28, so 93 drops to 65, which crosses into stage 2 and gives the
            // message below.
            assertEquals(65, Composure.get(me));
            assertEquals("Your composure slips: stage 2 opens.", last(me.actionBar));
            hit.run(); // inside the respite: the same raised hand
            ticks(20);
            hit.run();
            // The respite blow cost nothing; the next one, after the gap, costs the normal 7
            // again, 65 to 58, which reaches stage 3.
            assertEquals(58, Composure.get(me));
            assertEquals(3, Composure.highestStage(me));
            ticks(200);
            assertTrue(Composure.get(me) > 58, "regained with time: " + Composure.get(me));
            // five in a row: the final straw, the fifth breath, then calm
            for (int i = 0; i < 5; i++) {
                ticks(20);
                hit.run();
            }
            assertEquals("Enough, Brute. Nothing more will be taken from me!", last(me.chat));
            assertEquals("heldbreath5", pose(me));
            int low = Composure.get(me);
            ticks(60);
            assertTrue(Composure.get(me) >= low + 15, low + " -> " + Composure.get(me));
            // the unbidden volley kills him: the grudge is settled
            assertFalse(brute.m_6084_(), "the volley reached Brute");
            assertTrue(texts(me.actionBar).contains("A grudge is settled. Your composure returns."));
        } finally {
            // Restored to 35 in finally, so a failed assertion does not leave later tests without
            // lapses.
            act("config lapse_chance_percent 35");
        }
        // madness stage 2: a laugh, a mask on a creature nearby
        LivingEntity pig = spawn("pig", 296, 64, 4);
        // Madness 60 together with chance_one_in 1 makes the stage-2 laugh fire on the first roll;
        // the loop still allows 700 ticks for it to come.
        hb("Host", "madness 60");
        act("config chance_one_in 1");
        try {
            for (int i = 0; i < 700 && lastPacket(me, GreedNetwork.Mask.class) == null; i++) ticks(1);
            // The mask is checked on the pig spawned beside the host at 296, 4.
            assertEquals(pig.m_19879_(), lastPacket(me, GreedNetwork.Mask.class).entityId());
            assertTrue(texts(me.chat).contains("Something out there is laughing at you."));
            assertTrue(pose(me).startsWith("heldbreath"));
        } finally {
            // Both madness and the chance are reset, even on failure, since the shared server goes
            // on to later tests.
            hb("Host", "madness 0");
            act("config chance_one_in 90");
        }
    }

    @Test
    void compatibilityRobbingMiningTradeSpamAndGivingAway() {
        ServerPlayer miser = player("Miser", "greed");
        // Reads Miser's compatibility with reauthgreed:greed fresh on every call, so each
        // assertion compares live values.
        java.util.function.IntSupplier fit = () -> Compatibility.get(miser, new ResourceLocation("reauthgreed", "greed"));
        act("move Miser 500 64 0");
        // giving away: one toss in four, -1
        int had = fit.getAsInt();
        // Twenty-four tosses at one in four costing 1 point each should land somewhere between
        // had-24 and had-1; the bound allows any random outcome except no loss at all.
        for (int i = 0; i < 24; i++) {
            act("give Miser apple");
            act("toss Miser");
        }
        int now = fit.getAsInt();
        assertTrue(now < had && now >= had - 24, had + " -> " + now);
        // robbing: an unlooted loot chest once, a plain chest nothing, a village container
        act("block 502 64 0 chest minecraft:chests/simple_dungeon");
        // The loot chest is opened twice but pays +3 only once; the plain chest at 503 pays
        // nothing, so the total is now+3.
        act("open Miser 502 64 0");
        act("open Miser 502 64 0");
        act("block 503 64 0 chest");
        act("open Miser 503 64 0");
        assertEquals(now + 3, fit.getAsInt());
        // With a village registered at 520, the barrel counts as a village container and pays
        // another +3, making now+6.
        act("village 520 64 0");
        act("block 504 64 0 barrel");
        act("open Miser 504 64 0");
        assertEquals(now + 6, fit.getAsInt());
        // trade spam paid in emeralds: +2 one time in three from the fourth
        LivingEntity villager = spawn("villager", 501, 64, 2);
        had = fit.getAsInt();
        // The first three trades pay nothing; from the fourth on, +2 is paid one time in three, so
        // the gain over 24 more trades must be positive and even.
        for (int i = 0; i < 3; i++) act("trade Miser " + villager.m_19879_());
        assertEquals(had, fit.getAsInt());
        for (int i = 0; i < 24; i++) act("trade Miser " + villager.m_19879_());
        int gained = fit.getAsInt() - had;
        assertTrue(gained > 0 && gained % 2 == 0, "gained " + gained);
        // deep mining: ores count an hour into a session below y 40, ten diamonds on hand
        act("move Miser 500 30 0");
        act("give Miser diamond 10");
        had = fit.getAsInt();
        // Each pass moves game time 5000 ticks forward and breaks a block at y 31 to keep the
        // session going. Ore at y 30 is broken only in the first ten passes, at 50000 ticks at
        // most, which is less than an hour of 72000 ticks at 20 per second, so those breaks must
        // leave compatibility unchanged.
        for (int i = 0; i < 15; i++) {
            overworld().setGameTime(overworld().m_46467_() + 5000);
            assertTrue(act("break Miser " + (501 + i) + " 31 0").contains("broken true"));
            if (i >= 10) continue;
            act("block 501 30 " + i + " diamond_ore");
            act("break Miser 501 30 " + i);
        }
        assertEquals(had, fit.getAsInt());
        // By now 75000 ticks have passed since the session began, more than an hour, so these 24
        // ores below y 40 with ten diamonds on hand do raise it.
        for (int i = 0; i < 24; i++) {
            act("block 502 29 " + i + " diamond_ore");
            act("break Miser 502 29 " + i);
        }
        assertTrue(fit.getAsInt() > had);
    }

    @Test
    void skyThrowsSpaceMoonAnchorJumpHomeGravityVacuumPurgeVainglory() {
        // Regulus comes out of thrower at composure stage 4 looking up; the Host player stands at
        // the same x and is the first body thrown.
        ServerPlayer reg = thrower("Regulus", 700), me = greedHost(700, 0);
        ResourceLocation dash = new ResourceLocation("reauthdivine", "air_dashing");
        // The air_dashing blessing both keeps him breathing in space and enables the jump home
        // tested below.
        DivineData.bless(me, dash);
        throwUp(reg, me);
        assertTrue(dim(me).equals("reauthgreed:space") && me.m_6084_(), "blessed, he breathes up there");
        assertEquals("Space. There is nothing here to breathe.", last(me.actionBar));
        // floating, held near where he arrived
        ticks(2);
        double x = me.m_20185_();
        // Moving him 10 blocks away is undone within one tick; the same flag that is asserted here
        // is false again once he is back in the overworld.
        act("move Host " + (x + 10) + " " + me.m_20186_() + " " + me.m_20189_());
        ticks(1);
        assertTrue(Math.abs(x - me.m_20185_()) < 0.01 && me.m_20068_());
        // a jump on the client dashes home, high above the throw
        Runnable jump = () -> {
            // The jump is the client's key held down for exactly one tick, then released, so each
            // run() counts as a single press.
            Host.client.f_91066_.f_92089_.setDown(true);
            ticks(1);
            Host.client.f_91066_.f_92089_.setDown(false);
        };
        jump.run();
        assertEquals("minecraft:overworld", dim(me));
        assertTrue(me.m_20186_() > 300 && !me.m_20068_());
        assertEquals("reauthdivine:air_dash", pose(me));
        // below stage 4 it stays in the world
        DivineData.unbless(me, dash);
        hb("Regulus", "composure 100");
        act("move Host 700 64 0");
        ticks(40);
        throwUp(reg, me);
        assertEquals("minecraft:overworld", dim(me));
        assertEquals("Not angry enough to reach the sky (composure stage 4).", last(reg.actionBar));
        // safe but unblessed: no jump home; low gravity on the moon only
        hb("Regulus", "sky space Host safe");
        jump.run();
        assertEquals("reauthgreed:space", dim(me));
        assertEquals("You cannot jump home from here.", last(me.actionBar));
        var gravity = me.m_21051_((Attribute) ForgeMod.ENTITY_GRAVITY.get());
        double normal = gravity.m_22135_();
        hb("Regulus", "sky moon Host safe");
        ticks(1);
        // On the moon the gravity attribute's value is 0.17 times the normal value read in space;
        // going back restores it exactly.
        assertEquals(normal * 0.17, gravity.m_22135_(), 1e-6);
        hb("Regulus", "sky back Host");
        ticks(1);
        assertEquals(normal, gravity.m_22135_(), 1e-9);
        act("move Host 0 64 0");

        // midnight, straight up: the moon; Vainglory brings Vain back beside the thrower, healed
        hb("Regulus", "composure 30");
        ServerPlayer vain = player("Vain");
        // A vainglory authority is registered and granted here; that alone is what brings Vain
        // back, beside the thrower and fully healed from 12.
        AuthData.grant(vain, AuthorityRegistry.register(Authority.builder(new ResourceLocation("reauthvainglory", "vainglory"), "v").build()));
        vain.m_21153_(12F);
        overworld().m_104746_(18000);
        ticks(40);
        throwUp(reg, vain);
        ticks(2);
        overworld().m_104746_(1000);
        assertTrue(texts(vain.actionBar).contains("The moon."));
        assertEquals("Vainglory will not let you die up there.", last(vain.actionBar));
        assertEquals("minecraft:overworld", dim(vain));
        assertEquals(vain.m_21233_(), vain.m_21223_());
        // Beside means no more than about 2 blocks away horizontally from Regulus.
        assertTrue(Math.hypot(vain.m_20185_() - reg.m_20185_(), vain.m_20189_() - reg.m_20189_()) <= 2.01);
        // no breath: the vacuum kills; mobs up there die too
        ServerPlayer gasp = player("Gasp");
        // Sent without safe and without a blessing, Gasp and a pig spawned in his level must both
        // be dead within 10 ticks.
        hb("Regulus", "sky space Gasp");
        LivingEntity pig = EntityType.f_20510_.m_20615_(gasp.m_284548_());
        gasp.m_284548_().m_7967_(pig);
        ticks(10);
        assertFalse(gasp.m_6084_() || pig.m_6084_());
    }

    @Test
    void tauntKeyPlaysTheTauntAtMostOncePer28Ticks() {
        ServerPlayer me = greedHost(-300, 0);
        // Counts every recorded sound line that names the taunt, so before covers anything played
        // by earlier tests.
        java.util.function.LongSupplier taunts = () -> me.sounds.stream().filter(l -> l.contains("reauthgreed:taunt")).count();
        long before = taunts.getAsLong();
        // Two presses one tick apart fall inside the 28-tick window and play once; the press after
        // 28 more ticks plays a second time.
        for (int i = 0; i < 2; i++) {
            act("key taunt");
            ticks(1);
        }
        ticks(28);
        act("key taunt");
        ticks(1);
        // With the move turned off, the press after 30 ticks is silent, so the total is before+2
        // and not before+3.
        act("config taunt false"); // the move turned off: silence
        try {
            ticks(30);
            act("key taunt");
            ticks(1);
        } finally {
            act("config taunt true");
        }
        assertEquals(before + 2, taunts.getAsLong());
    }

    @Test
    void debrisFallsBouncesFadesAndBitesHurledBodiesHitWhatTheyPass() {
        ServerLevel level = overworld();
        // A life of 200 ticks keeps the wait short; it is set back to 500 in finally.
        act("config life 200");
        try {
            act("spawn reauthgreed:debris 1000 70 0");
            DebrisEntity debris = (DebrisEntity) newest(level);
            double low = 99, bounced = 0;
            // Tracks the lowest y and, once the stone has touched down at about 64, the largest
            // upward step between two ticks, which is the bounce.
            for (int i = 0; i < 60; i++) {
                double y = debris.m_20186_();
                ticks(1);
                low = Math.min(low, debris.m_20186_());
                if (low < 64.01) bounced = Math.max(bounced, debris.m_20186_() - y);
            }
            assertEquals(64.0, low, 0.01);
            assertTrue(bounced > 0.05, "bounced " + bounced);
            assertEquals(64.0, debris.m_20186_(), 0.01);
            // The fade is 1.0 at first; after 170 ticks of the 200-tick life it has fallen to
            // about 0.5, and by 205 ticks the debris has been removed.
            assertEquals(1.0F, debris.fade(0F));
            ticks(110);
            assertEquals(0.5F, debris.fade(0F), 0.05F);
            ticks(35);
            assertTrue(debris.m_213877_(), "gone after its life");
        } finally {
            act("config life 500");
        }
        // flung stones from stage 2 bite through soft blocks (two at most), from stage 1 not
        act("config break_chance 100");
        try {
            for (int x = 1003; x <= 1005; x++) act("block " + x + " 65 0 dirt");
            act("block 1003 66 5 dirt");
            // The last argument is the stage: the stage-2 stone along +x eats the dirt at 1003 and
            // 1004 but not at 1005, and the stage-1 stone on the z 5 row leaves its dirt alone.
            level.m_7967_(DebrisEntity.flung(level, new Vec3(1001.5, 65.2, 0.5), new Vec3(0.5, 0, 0), Blocks.f_50069_.m_49966_(), 0, 0, 2));
            level.m_7967_(DebrisEntity.flung(level, new Vec3(1001.5, 66.2, 5.5), new Vec3(0.5, 0, 0), Blocks.f_50069_.m_49966_(), 0, 0, 1));
            ticks(20);
            assertTrue(level.m_8055_(at(1003, 65, 0)).m_60795_() && level.m_8055_(at(1004, 65, 0)).m_60795_());
            assertFalse(level.m_8055_(at(1005, 65, 0)).m_60795_(), "two bites at most");
            assertFalse(level.m_8055_(at(1003, 66, 5)).m_60795_());
        } finally {
            act("config break_chance 25");
        }
        // a punched pig hits a villager: hurt by the thrower, carried along
        ServerPlayer hurler = thrower("Hurler", 1100);
        // Composure 100 is set here, after thrower has set up the heart and the court.
        hb("Hurler", "composure 100");
        act("move Hurler 1100.5 64 0.5 -90 0");
        // A stone path along x 1101 to 1112 lets the pig and the villager stand and slide on level
        // ground.
        for (int x = 1101; x <= 1112; x++) act("block " + x + " 64 0 stone");
        spawn("pig", 1102.5, 65, 0.5);
        LivingEntity struck = spawn("villager", 1107.5, 65, 0.5);
        // The 40 ticks let the two mobs settle before slot 3 is held on the pig in front.
        ticks(40);
        act("hold Hurler 3 1");
        ticks(10);
        assertTrue(struck.m_6084_() && struck.m_21223_() < 10F, "struck " + struck.m_21223_());
        assertTrue(struck.m_20185_() > 1109, "carried to " + struck.m_20185_());
        // The thrower is checked as the source of the villager's hurt, not the pig that struck it.
        assertSame(hurler, struck.m_21188_());
    }

    @Test
    void courtTagAndClientMemorySurviveDeathAndRestart() throws Exception {
        ServerPlayer king = player("King", "greed");
        act("move King 1300 64 0");
        LivingEntity wife = spawn("pig", 1302, 64, 0);
        // The court is made by implant, and 30 ticks later GreedData lists the pig's UUID under
        // the King's id.
        hb("King", "littleking implant " + wife.m_20148_());
        ticks(30);
        UUID id = king.m_20148_();
        assertEquals(List.of(wife.m_20148_()), GreedData.of(Host.server).hearts(id));
        float max = king.m_21233_();
        // Giving a heart costs maximum health, so it falls below 20.
        assertTrue(max < 20F, "the debt of a heart");
        hb("King", "composure 40");
        // respawned: same ReAuthGreed tag, the debt again
        king.m_6074_();
        act("respawn King");
        ServerPlayer again = Main.player("King");
        assertNotSame(king, again);
        assertEquals(40, Composure.get(again));
        assertEquals(max, again.m_21233_());
        // Cor Leonis sight sent to the client (Host) is kept in its memory file
        act("grant Host cor_leonis");
        act("move Host 1300 64 6");
        LivingEntity ally = spawn("pig", 1301, 64, 7);
        // Sneaking only for the use marks the pig as an ally; the hold on slot x after that is
        // expected to send a Sight packet to the Host player.
        act("sneak Host on");
        act("use Host " + ally.m_19879_());
        act("sneak Host off");
        act("hold Host x 1");
        ticks(5);
        var sight = lastPacket(Host.local, GreedNetwork.Sight.class);
        assertNotNull(sight, "sight sent");
        // Composure is set once more right before the stop, so the value read after restart is the
        // one that was saved.
        hb("King", "composure 40");
        Host.stop();
        // Restarting on the same world folder checks that the court and composure were saved to
        // disk and read back.
        Host.start(world);
        act("join Host op");
        assertEquals(List.of(wife.m_20148_()), GreedData.of(Host.server).hearts(id));
        assertEquals(40, Composure.get(player("King")));
        Path memory;
        // The client's memory files live under reauthgreed/cor_leonis in the client folder; the
        // overworld file is the one ending minecraft_overworld.dat.
        try (var files = Files.walk(Host.client.f_91069_.toPath().resolve("reauthgreed/cor_leonis"))) {
            memory = files.filter(f -> f.toString().endsWith("minecraft_overworld.dat")).findFirst().orElseThrow();
        }
        // The bytes stored for the packet's section have to match the packed bytes that were sent.
        assertArrayEquals(sight.packed(), MemoryStore.load(memory).get(sight.section()).bytes());
    }

    @Test
    void stoppedHeartHoldsSurvivalValuesAbsentModsChangeNothing() {
        ServerPlayer frost = player("Frost", "greed");
        act("move Frost 1500 64 0");
        // The core temperature starts at 37 so that the held value can be told apart from the 80
        // set later.
        Temperature.set(frost, CORE, 37.0);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is captured only while the heart is being stopped and started, and restored
        // in finally so later output is not lost.
        System.setErr(new PrintStream(log, true));
        try {
            act("hold Frost 0 1");
            ticks(5);
            assertTrue(LionsHeart.isActive(frost));
            // Cold Sweat (present here) is held
            Temperature.set(frost, CORE, 80.0);
            ticks(1);
            // While the heart is stopped, setting 80 is undone within one tick; once it beats
            // again, 80 stays.
            assertEquals(37.0, Temperature.get(frost, CORE));
            act("hold Frost 0 1");
            ticks(5);
        } finally {
            System.setErr(err);
        }
        assertFalse(LionsHeart.isActive(frost));
        Temperature.set(frost, CORE, 80.0);
        ticks(1);
        assertEquals(80.0, Temperature.get(frost, CORE));
        // absent Tough As Nails and LSO: nothing bound, nothing logged
        for (String absent : List.of("Tough As Nails", "Legendary Survival Overhaul", "version this does not know"))
            assertFalse(log.toString().contains(absent), log.toString());
    }

    @Test
    void moonBlocksCraterFeatureAndTheSkyDimensions() {
        var dust = GreedBlocks.MOON_DUST.get();
        var rock = GreedBlocks.MOON_ROCK.get();
        player("Digger");
        act("move Digger 1600 64 2");
        act("block 1600 64 0 reauthgreed:moon_dust");
        act("break Digger 1600 64 0");
        // Breaking moon dust in the overworld drops its own item, read from the newest entity.
        assertEquals(dust.m_5456_(), ((ItemEntity) newest(overworld())).m_32055_().m_41720_());
        // the moon: dust, rock, basalt, craters (dust bowls, rims); space empty
        ServerLevel moon = Host.server.m_129880_(Sky.OUR_MOON);
        assertTrue(moon.m_8055_(at(4000, 10, 4000)).m_60713_(GreedBlocks.MOON_BASALT.get()));
        assertTrue(moon.m_8055_(at(4000, 50, 4000)).m_60713_(rock));
        assertTrue(Host.server.m_129880_(Sky.OUR_SPACE).m_8055_(at(0, 64, 0)).m_60795_());
        // Reads one block in each 16-block step to bring the 160 by 160 area in before the
        // heightmaps are read.
        for (int x = 0; x < 160; x += 16) for (int z = 0; z < 160; z += 16) moon.m_8055_(at(x, 63, z));
        int bowls = 0, rims = 0;
        // A bowl is a dust top below 63 resting on rock, and a rim is a dust top above 63; columns
        // whose top is not dust are skipped.
        for (int x = 0; x < 160; x++) for (int z = 0; z < 160; z++) {
            int top = moon.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
            if (!moon.m_8055_(at(x, top, z)).m_60713_(dust)) continue;
            if (top < 63 && moon.m_8055_(at(x, top - 1, z)).m_60713_(rock)) bowls++;
            if (top > 63) rims++;
        }
        assertTrue(bowls > 0 && rims > 0, bowls + " bowls, " + rims + " rims");
        // the client on the moon draws its sky
        greedHost(0, 0);
        hb("Host", "sky moon Host safe");
        ticks(1);
        // The frame output names the class that draws the sky, which must be SkyView's Effects
        // while the host is on the moon.
        assertTrue(act("frame").contains("world sky by com.alvevo.greed.client.SkyView$Effects"));
        // Sent back and moved to the origin, so the shared host does not remain on the moon.
        hb("Host", "sky back Host");
        act("move Host 0 64 0");
        ticks(1);
    }
}
