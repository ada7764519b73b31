/*
 * Drives the example host by typed actions (join, grant, cmd, spawn, move, sneak, use, attack,
 * tick) and asserts on the text each action prints: "result N" lines and per-player "chat",
 * "actionbar" and "packet" lines. One host and three players serve every test. Tests that spawn or
 * search nearby first move Avaro to their own x (100, 200, … 1000) so their entities do not meet.
 * Every action also checks that no chat or action-bar line shows an untranslated key.
 */
package com.alvevo.greed.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Compatibility;
import com.alvevo.greed.Composure;
import com.alvevo.greed.CorLeonis;
import com.alvevo.greed.GreedDamage;
import com.alvevo.greed.LittleKing;
import com.alvevo.greed.Sky;
import com.alvevo.greed.client.ClientAir;
import com.alvevo.greed.entity.DebrisEntity;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /auth hb commands, typed through the example host's actions; their refusals; lang, levels, damage types. */
class CommandsTest {
    /**
     * One world for the class, matching the single host started in start.
     */
    @TempDir
    static Path world;
    static MinecraftServer server;
    /** Avaro: op, Greed and Cor Leonis, this client's player. Bob: no op. Cid: op, no authority. */
    static ServerPlayer avaro, bob, cid;
    /** A translation key left raw in a chat or action-bar line. */
    static final Pattern RAW_KEY = Pattern.compile("[a-z_]+\\.[a-z_]+\\.[a-z_]+");

    @BeforeAll
    static void start() {
        server = Host.start(world);
        // Clears whatever Main printed while the host was starting.
        Main.printed.clear();
        run("join Avaro op");
        run("join Bob");
        run("join Cid op");
        run("grant Avaro greed");
        run("grant Avaro cor_leonis");
        avaro = Main.player("Avaro");
        bob = Main.player("Bob");
        cid = Main.player("Cid");
    }

    @AfterAll
    static void stop() { Host.stop(); }

    /** One typed action of the example host; what it printed (results, chat, packets) after it. */
    static String run(String action) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Main's output is pointed at a fresh buffer for this one action. flush runs before the
        // finally block restores System.out, so queued lines still land in the buffer.
        Main.out = new PrintStream(buf, true, StandardCharsets.UTF_8);
        try {
            // The action is passed both as whitespace-split arguments and as the raw line.
            Main.run(action.split("\\s+"), action);
            Main.flush();
        } finally {
            Main.out = System.out;
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        // Only lines shaped like "[Name] chat …" or "[Name] actionbar …" are searched for raw
        // keys; result and packet lines are left alone.
        for (String line : text.split("\n"))
            if (line.matches("\\[\\w+\\] (chat|actionbar) .*")) assertFalse(RAW_KEY.matcher(line).find(), "raw key in: " + line);
        return text;
    }

    static String cmd(String who, String command) { return run("cmd " + who + " " + command); }

    static void assertHas(String out, String... parts) {
        for (String p : parts) assertTrue(out.contains(p), "no \"" + p + "\" in:\n" + out);
    }

    /** Spawns a creature (or item) in the overworld by the typed action and returns it. */
    static Entity spawn(String type, double x, double z) {
        run("spawn " + type + " " + x + " 64 " + z);
        List<Entity> all = server.m_129783_().entityList();
        // Relies on the new entity being last in the level's entity list.
        return all.get(all.size() - 1);
    }

    static void place(String who, double x, double z) { run("move " + who + " " + x + " 64 " + z + " 0 0"); }

    /** Sneak-use with an empty hand: the creature becomes Avaro's ally (the typed path of the ally marking). */
    static Entity ally(double x, double z) {
        Entity pig = spawn("pig", x, z);
        // Sneaking is turned off again afterwards so that later actions by Avaro do not run
        // sneaking.
        run("sneak Avaro on");
        assertHas(run("use Avaro " + pig.m_19879_()), "Pig is now among your allies.");
        run("sneak Avaro off");
        return pig;
    }

    static String id(Entity e) { return e.m_20148_().toString(); }

    @Test
    void particleSeeAndHideReachTheClient() {
        assertHas(cmd("Avaro", "auth hb particle see"), "result 1", "[Avaro] chat Air lanes are now shown.", "[Avaro] packet ParticleDebug{on=true}");
        assertTrue(ClientAir.debug());
        assertHas(cmd("Avaro", "auth hb particle hide"), "result 1", "[Avaro] chat Air lanes are hidden again.", "[Avaro] packet ParticleDebug{on=false}");
        assertFalse(ClientAir.debug());
    }

    @Test
    void fourteenShardsRingAPointFourBlocksAhead() {
        place("Avaro", 100.5, 0.5);
        ServerLevel level = avaro.m_284548_();
        // The target point is 4.0 along m_20252_(1F) from m_146892_, the "four blocks ahead" of
        // the test name.
        Vec3 ahead = avaro.m_146892_().m_82549_(avaro.m_20252_(1F).m_82490_(4.0));
        // Debris left by earlier tests is counted so that skip(before) keeps only the 14 thrown
        // now; this assumes new entities are appended to the list.
        long before = level.entityList().stream().filter(e -> e instanceof DebrisEntity).count();
        assertHas(cmd("Avaro", "auth hb shard"), "result 1", "[Avaro] chat Threw 14 shards.");
        List<Entity> shards = level.entityList().stream().filter(e -> e instanceof DebrisEntity).skip(before).toList();
        assertEquals(14, shards.size());
        // Each shard lies 2.2 ± 0.3 from the point, a ring around it rather than a heap on it.
        for (Entity s : shards) assertEquals(2.2, s.m_20182_().m_82554_(ahead), 0.3, "shard at " + s.m_20182_());
    }

    @Test
    void wallReport() {
        String out = cmd("Avaro", "auth hb wall");
        // The whole output must match: heart=false, two booleans, a speed with three decimals
        // against the 0.22 needed, and the verdict "no".
        assertTrue(out.matches("(?s)result 1\n\\[Avaro\\] chat heart=false court=(true|false) collide=(true|false) speed=\\d+\\.\\d{3} \\(need 0\\.22\\) -> no\n"), out);
    }

    @Test
    void poseGoesToThePlayerAndHisTrackers() {
        place("Avaro", 0.5, 0.5);
        // Bob stands 2 blocks away, so he is close enough to receive Avaro's Pose packets.
        place("Bob", 2.5, 0.5);
        int me = avaro.m_19879_();
        assertHas(cmd("Avaro", "auth hb pose laugh"), "result 1", "[Avaro] chat playing reauthgreed:laugh",
                "[Avaro] packet Pose{entityId=" + me + ", animation=laugh}", "[Bob] packet Pose{entityId=" + me + ", animation=laugh}");
        // Stop sends the same packet with an empty animation name to the player and everyone
        // tracking him.
        assertHas(cmd("Avaro", "auth hb pose stop"), "result 1", "[Avaro] chat stopped",
                "[Avaro] packet Pose{entityId=" + me + ", animation=}", "[Bob] packet Pose{entityId=" + me + ", animation=}");
    }

    @Test
    void maskASpawnedPigOrTheOneNearAndItsRefusals() {
        place("Avaro", 200.5, 0.5);
        place("Bob", 201.5, 0.5);
        String out = cmd("Avaro", "auth hb mask");
        Entity pig = server.m_129783_().entityList().get(server.m_129783_().entityList().size() - 1);
        assertEquals("minecraft:pig", String.valueOf(EntityType.m_20613_(pig.m_6095_())));
        assertEquals(4.0, pig.m_20182_().m_82554_(avaro.m_20182_()), 0.01);
        // 400 ticks is twenty seconds at 20 ticks per second. The packet goes to Avaro alone, as
        // the next line checks.
        assertHas(out, "result 1", "[Avaro] chat masked Pig for twenty seconds - only you can see it", "[Avaro] packet Mask{entityId=" + pig.m_19879_() + ", ticks=400}");
        assertFalse(out.contains("[Bob] packet Mask"), out);
        // here: nothing aimed at, so the first living thing within 16 (Bob stands inside the box too)
        assertHas(cmd("Avaro", "auth hb mask here"), "result 1", "[Avaro] packet Mask{entityId=");

        place("Avaro", 300.5, 0.5);
        // At x 300.5 there is no living thing within range, so the command fails with result 0.
        assertHas(cmd("Avaro", "auth hb mask here"), "result 0", "[Avaro] chat nothing here to laugh at you");
        Entity dragon = spawn("ender_dragon", 300, 6);
        try {
            out = cmd("Avaro", "auth hb mask here");
            assertHas(out, "result 0", "[Avaro] chat the dragon's face is in too many pieces to wear one");
            assertFalse(out.contains("packet Mask"), out);
        } finally {
            dragon.m_146870_();
        }
    }

    @Test
    void burdenForAMarkedAlly() {
        place("Avaro", 400.5, 0.5);
        Entity pig = ally(401.5, 0.5);
        assertHas(cmd("Avaro", "auth hb burden " + id(pig) + " 40"), "result 1", "[Avaro] chat You now carry 40% of Pig's burden; they are 12% stronger.");
        // the share is really carried: a blow to the ally lands partly on Avaro as borne weight
        float had = avaro.m_21223_(), pigHad = ((LivingEntity) pig).m_21223_();
        run("attack Cid " + pig.m_19879_());
        float carried = had - avaro.m_21223_(), kept = pigHad - ((LivingEntity) pig).m_21223_();
        assertTrue(carried > 0 && kept > 0, carried + " / " + kept);
        // Worked example: if Avaro loses 1.6 and the pig 2.4, then 1.6 / 4.0 rounds to 40.
        assertEquals(40, Math.round(100 * carried / (carried + kept)), "40% of the blow carried");
        avaro.m_21153_(avaro.m_21233_());
    }

    @Test
    void shiftAsksTheVolunteerWithClickableAnswers() {
        place("Avaro", 500.5, 0.5);
        Entity pig = ally(501.5, 0.5);
        String out = cmd("Avaro", "auth hb shift " + id(pig) + " Cid");
        assertHas(out, "result 1", "[Cid] chat Avaro asks you to carry part of his burden.", "[Cid] chat   [Carry it]   [Refuse]",
                "[Avaro] chat Waiting for Cid to answer.");
        assertEquals(List.of("/auth hb carry Avaro yes", "/auth hb carry Avaro no"), clicks(cid));
        // The shift only sends the request; the carrier stays null until the volunteer answers.
        assertNull(CorLeonis.carrier(avaro, pig.m_20148_()), "the ally stays until the volunteer agrees");
    }

    /** The commands behind the clickable pieces of the player's last chat line. */
    static List<String> clicks(ServerPlayer p) {
        Component last = p.chat.get(p.chat.size() - 1);
        // Walks the flattened parts of the last chat line and keeps only RUN_COMMAND click events,
        // in order; parts without a click event are dropped.
        return last.toFlatList().stream().map(c -> c.m_7383_().m_131182_()).filter(e -> e != null && e.m_130622_() == ClickEvent.Action.RUN_COMMAND)
                .map(ClickEvent::m_130623_).toList();
    }

    @Test
    void carryIsTheVolunteersAnswerWithoutOp() {
        place("Avaro", 600.5, 0.5);
        Entity pig = ally(601.5, 0.5);
        cmd("Avaro", "auth hb shift " + id(pig) + " Bob");
        // Bob (no op) clicks [Carry it]: the client runs the button's command as him
        String yes = clicks(bob).get(0).substring(1);
        assertHas(cmd("Bob", yes), "result 1", "[Bob] chat You carry part of Avaro's burden now.", "[Avaro] chat Bob will carry the burden.");
        assertTrue(CorLeonis.willing(avaro, bob.m_20148_()));
        // Once Bob has agreed, the same shift goes through at once and the carrier is set.
        assertHas(cmd("Avaro", "auth hb shift " + id(pig) + " Bob"), "result 1", "[Avaro] chat Pig's burden is now carried by Bob.");
        assertEquals(bob.m_20148_(), CorLeonis.carrier(avaro, pig.m_20148_()));

        assertHas(cmd("Bob", "auth hb carry Avaro no"), "result 1", "[Bob] chat You refuse to carry Avaro's burden.", "[Avaro] chat Bob refuses to carry the burden.");
        assertFalse(CorLeonis.willing(avaro, bob.m_20148_()));
        assertNull(CorLeonis.carrier(avaro, pig.m_20148_()), "a refusal hands the ally back to the bearer");

        // the other subcommands stay op-only
        int composure = Composure.get(bob);
        for (String op : List.of("auth hb composure 5", "auth hb madness 40", "auth hb wall", "auth hb sky space"))
            assertHas(cmd("Bob", op), "result 0");
        assertEquals(composure, Composure.get(bob));
        assertEquals(0, AuthData.getMadness(bob));
        assertEquals(Level.f_46428_, bob.m_9236_().m_46472_());
    }

    @Test
    void madnessReadsSetsAndTheVerdict() {
        ResourceLocation greed = new ResourceLocation("reauthgreed", "greed");
        assertHas(cmd("Avaro", "auth hb madness 12"), "result 1", "[Avaro] chat madness 12 - affinity 50, threshold 85 -> unfit, gains it faster");
        assertEquals(12, AuthData.getMadness(avaro));
        // Raises the affinity from 50 to 85, equal to the threshold, which already counts as FITS;
        // the finally block takes the 35 back.
        Compatibility.shift(avaro, greed, 35);
        try {
            assertHas(cmd("Avaro", "auth hb madness"), "[Avaro] chat madness 12 - affinity 85, threshold 85 -> FITS, should gain none");
        } finally {
            Compatibility.shift(avaro, greed, -35);
        }
        // Cid holds no authority, so affinity and threshold read -1 and the verdict is "no sin".
        assertHas(cmd("Cid", "auth hb madness"), "result 1", "[Cid] chat madness 0 - affinity -1, threshold -1 -> no sin");
    }

    @Test
    void composureReadSetAndFree() {
        assertHas(cmd("Avaro", "auth hb composure 11"), "result 1", "[Avaro] chat composure 11/100 - biggest breath", "Order? no");
        // 11 reports no Order and 10 reports yes, so 10 is the highest composure at which Order is
        // possible.
        assertHas(cmd("Avaro", "auth hb composure 10"), "[Avaro] chat composure 10/100", "Order? yes");
        assertHas(cmd("Avaro", "auth hb composure"), "result 1", "[Avaro] chat composure 10/100");
        assertEquals(10, Composure.get(avaro));
        // Composure is set back to full for later tests that read it.
        cmd("Avaro", "auth hb composure 100");

        // The starting state is recorded first, so the toggle checks hold whatever an earlier test
        // left.
        boolean was = Composure.free(avaro);
        assertHas(cmd("Avaro", "auth hb composure free"), "result 1", was ? "composure locks back on" : "composure locks ignored");
        assertEquals(!was, Composure.free(avaro));
        assertHas(cmd("Avaro", "auth hb composure free"), was ? "composure locks ignored" : "composure locks back on");
        assertHas(cmd("Avaro", "auth hb composure free on"), "[Avaro] chat composure locks ignored");
        assertTrue(Composure.free(avaro));
        assertHas(cmd("Avaro", "auth hb composure free off"), "[Avaro] chat composure locks back on");
        assertFalse(Composure.free(avaro));
    }

    @Test
    void skyTripsCountAndNoDimension() throws Exception {
        place("Avaro", 0.5, 0.5);
        assertHas(cmd("Avaro", "auth hb sky space"), "result 1", "[Avaro] actionbar Space. There is nothing here to breathe.");
        assertEquals(Sky.OUR_SPACE, avaro.m_9236_().m_46472_());
        assertEquals(128.0, avaro.m_20186_(), 0.01);
        assertHas(cmd("Avaro", "auth hb sky moon Bob safe"), "result 1", "[Bob] actionbar The moon.");
        assertEquals(Sky.OUR_MOON, bob.m_9236_().m_46472_());
        assertHas(cmd("Avaro", "auth hb sky back"), "result 1");
        assertHas(cmd("Avaro", "auth hb sky back Bob"), "result 1");
        assertEquals(Level.f_46428_, avaro.m_9236_().m_46472_());
        assertEquals(Level.f_46428_, bob.m_9236_().m_46472_());
        // @a reaches all three players, and the result counts them: 3.
        assertHas(cmd("Avaro", "auth hb sky moon @a"), "result 3");
        assertHas(cmd("Avaro", "auth hb sky back @a"), "result 3");
        for (ServerPlayer p : server.m_6846_().m_11314_()) assertEquals(Level.f_46428_, p.m_9236_().m_46472_());

        // a server without the space level: nobody moves, and the sender is told
        Field f = MinecraftServer.class.getDeclaredField("levels");
        f.setAccessible(true);
        // The server's level map is opened by reflection and the space level taken out, to test a
        // server that lacks it; the finally block puts it back.
        @SuppressWarnings("unchecked") Map<ResourceKey<Level>, ServerLevel> levels = (Map<ResourceKey<Level>, ServerLevel>) f.get(server);
        ServerLevel space = levels.remove(Sky.OUR_SPACE);
        try {
            assertHas(cmd("Avaro", "auth hb sky space"), "result 0", "[Avaro] chat no such dimension loaded");
            assertEquals(Level.f_46428_, avaro.m_9236_().m_46472_());
        } finally {
            levels.put(Sky.OUR_SPACE, space);
        }
        // Returns everyone to 0.5, 0.5 so later tests start from a known place.
        for (String p : List.of("Avaro", "Bob", "Cid")) place(p, 0.5, 0.5);
    }

    @Test
    void littleKingImplantAndPluck() {
        place("Avaro", 700.5, 0.5);
        Entity pig = spawn("pig", 702.5, 0.5);
        assertHas(cmd("Avaro", "auth hb littleking implant " + id(pig)), "result 1", "[Avaro] packet Pose{entityId=" + avaro.m_19879_() + ", animation=littleking}");
        // The heart is only in place after the ticks; the chat line arrives during the 25-tick
        // run.
        assertHas(run("tick 25"), "[Avaro] chat Pig now carries a piece of your heart.");
        assertTrue(LittleKing.hearts(avaro).contains(pig.m_20148_()));
        assertTrue(avaro.m_21233_() < 20F, "the heart's debt on max health");
        assertHas(cmd("Avaro", "auth hb littleking pluck " + id(pig)), "result 1", "[Avaro] chat Pig's heart was torn out by Avaro.");
        assertFalse(LittleKing.hearts(avaro).contains(pig.m_20148_()));
        // Plucking gives back the whole debt: maximum health is 20 again.
        assertEquals(20F, avaro.m_21233_());
        run("tick 10");
    }

    @Test
    void consoleGetsOnlyPlayersOrACommandError() {
        Entity pig = spawn("pig", 800, 0);
        // These subcommands refuse the console with the host's own message.
        for (String c : List.of("particle see", "shard", "wall", "pose laugh", "mask", "mask here", "madness", "madness 5", "composure", "composure 5"))
            assertHas(cmd("console", "auth hb " + c), "result 0", "[console] Only a player can do that.");
        // These fail in the command layer itself, with the stock "player is required" error.
        for (String c : List.of("burden " + id(pig) + " 10", "shift " + id(pig) + " Bob", "carry Avaro yes", "sky space", "sky moon safe",
                "littleking implant " + id(pig), "littleking pluck " + id(pig), "composure free", "composure free on"))
            assertHas(cmd("console", "auth hb " + c), "result 0", "[console] A player is required to run this command here");
    }

    @Test
    void refusalsOfStrangersTargetsAndBounds() {
        place("Avaro", 900.5, 0.5);
        Entity ally = ally(901.5, 0.5), stranger = spawn("pig", 903, 0), item = spawn("item", 902, 2);
        assertHas(cmd("Avaro", "auth hb burden " + id(stranger) + " 40"), "result 0", "[Avaro] chat Pig is not one of your allies.");
        String out = cmd("Avaro", "auth hb shift " + id(stranger) + " Cid");
        assertHas(out, "result 0", "[Avaro] chat Pig is not one of your allies.");
        assertFalse(out.contains("[Cid]"), out);

        for (String target : List.of(id(item), "Avaro"))
            assertHas(cmd("Avaro", "auth hb littleking implant " + target), "result 0", "[Avaro] chat needs something alive that is not you");
        assertHas(cmd("Cid", "auth hb littleking implant " + id(stranger)), "result 0", "[Cid] chat you do not carry Greed");
        assertHas(cmd("Avaro", "auth hb littleking pluck " + id(stranger)), "result 0", "[Avaro] chat Pig carries no heart");
        // The ticks give any implant time to finish, so the empty heart sets prove that none of
        // the refused commands started one.
        run("tick 25");
        assertTrue(LittleKing.hearts(avaro).isEmpty() && LittleKing.hearts(cid).isEmpty());

        int composure = Composure.get(avaro), madness = AuthData.getMadness(avaro);
        // The numeric arguments are bounded to 0–100, and the out-of-range values are refused with
        // the command parser's integer messages.
        assertHas(cmd("Avaro", "auth hb burden " + id(ally) + " 101"), "result 0", "Integer must not be more than 100, found 101");
        assertHas(cmd("Avaro", "auth hb burden " + id(ally) + " -1"), "result 0", "Integer must not be less than 0, found -1");
        assertHas(cmd("Avaro", "auth hb composure 101"), "result 0", "Integer must not be more than 100, found 101");
        assertHas(cmd("Avaro", "auth hb composure -1"), "result 0", "Integer must not be less than 0");
        assertHas(cmd("Avaro", "auth hb madness -1"), "result 0", "Integer must not be less than 0, found -1");
        // The refused values left composure and madness as they were.
        assertEquals(composure, Composure.get(avaro));
        assertEquals(madness, AuthData.getMadness(avaro));
    }

    @Test
    void langLevelsAndDamageTypes() {
        // a translated feedback line reads as English
        cmd("Avaro", "auth hb particle see");
        Component line = avaro.chat.get(avaro.chat.size() - 1);
        // The feedback is a translatable component whose key resolves to English through the lang
        // data.
        assertEquals("reauthgreed.command.see_on", ((TranslatableContents) line.m_214077_()).m_237508_());
        assertEquals("Air lanes are now shown.", line.getString());
        cmd("Avaro", "auth hb particle hide");

        // the space and moon levels exist after start, with their own dimension types
        for (ResourceKey<Level> key : List.of(Sky.OUR_SPACE, Sky.OUR_MOON)) {
            assertNotNull(server.m_129880_(key), key.toString());
            // Each level's dimension type is registered under the same id as the level itself.
            assertEquals(key.m_135782_(), server.dimensionTypes.get(key.m_135782_()));
        }

        // the six damage types resolve from the mod's data; death messages read English (by: the bearer named)
        ServerLevel level = server.m_129783_();
        LivingEntity pig = (LivingEntity) spawn("pig", 1000, 0);
        // Only these three name Avaro in their death message; the other three are checked through
        // the self source.
        List<ResourceKey<DamageType>> byBearer = List.of(GreedDamage.AIR_BULLET, GreedDamage.FROZEN_OBJECT, GreedDamage.ORDER);
        for (ResourceKey<DamageType> key : List.of(GreedDamage.AIR_BULLET, GreedDamage.FROZEN_OBJECT, GreedDamage.ORDER,
                GreedDamage.STOPPED_HEART, GreedDamage.BORNE_WEIGHT, GreedDamage.VACUUM)) {
            DamageSource self = GreedDamage.self(level, key), by = GreedDamage.by(level, avaro, key);
            // The message id is "reauthgreed." followed by the key's path.
            assertEquals("reauthgreed." + key.m_135782_().m_135815_(), self.m_19385_());
            assertTrue(self.m_276093_(key) && by.m_276093_(key));
            assertSame(avaro, by.m_7639_());
            String death = (byBearer.contains(key) ? by : self).m_6157_(pig).getString();
            // A death line with a leftover "%" or a "death.attack" key would mean the translation
            // did not resolve.
            assertTrue(death.startsWith("Pig") && !death.contains("%") && !death.contains("death.attack"), death);
            if (byBearer.contains(key)) assertTrue(death.contains("Avaro"), death);
        }
        pig.m_146870_();
    }
}
