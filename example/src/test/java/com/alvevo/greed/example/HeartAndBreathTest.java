/*
 * Tests Lion's Heart, Little King and Held Breath by pressing, releasing and holding ability slots
 * 0, 1 and 2 through Main commands on one shared host. A listener on LivingHurtEvent registered in
 * start() records every hurt of the three Greed damage types into hits, so tests can assert exact
 * amounts per entity. Each test uses its own player and x column (100, 200, up to 900), because
 * the server, the hits list and the world last for the whole class. court() builds the Little King
 * court that the later tests need before Held Breath will fire.
 */
package com.alvevo.greed.example;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.greed.Debt;
import com.alvevo.greed.GreedDamage;
import com.alvevo.greed.GreedData;
import com.alvevo.greed.GreedNetwork;
import com.alvevo.greed.LionsHeart;
import com.alvevo.greed.LittleKing;
import com.alvevo.greed.entity.DebrisEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Lion's Heart, Little King, Held Breath, pressed through the slots as the example host drives them. */
class HeartAndBreathTest {
    @TempDir
    static Path world;
    static MinecraftServer server;
    /**
     * One recorded hurt: the entity hit, which of the three damage types matched, and the amount
     * as the event carried it.
     */
    record Hit(Entity who, ResourceKey<DamageType> type, float amount) {}
    /**
     * Never cleared, so hitsOn filters by the identity of the entity and relies on each test
     * spawning its own targets.
     */
    static final List<Hit> hits = new ArrayList<>();
    static final List<ResourceKey<DamageType>> TYPES = List.of(GreedDamage.STOPPED_HEART, GreedDamage.AIR_BULLET, GreedDamage.FROZEN_OBJECT);

    @BeforeAll
    static void start() {
        server = Host.start(world);
        // At HIGHEST priority the amount is taken before lower-priority listeners change it, and
        // the true argument also delivers events that were already cancelled, so a blocked hit is
        // still recorded.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, LivingHurtEvent.class, e -> {
            for (ResourceKey<DamageType> t : TYPES)
                if (e.getSource().m_276093_(t)) hits.add(new Hit(e.getEntity(), t, e.getAmount()));
        });
        act("join Roar op"); // the player of the client running here: the breath dial scrolls on his client
    }

    @AfterAll
    static void stop() { Host.stop(); }

    /**
     * Trimming first keeps a stray leading space from producing an empty first token; unlike the
     * other test class, the output is not captured.
     */
    static void act(String line) { Main.run(line.trim().split("\\s+"), line.trim()); }

    static ServerPlayer player(String name) { return Main.player(name); }

    /** A Greed player standing at x 0 on the flat stone, looking along +z a little down. */
    static ServerPlayer greed(String name, int x) {
        // Joins only when the lookup by name returns null, so calling greed again for an existing
        // player such as Roar re-grants and moves him without a second join.
        if (server.m_6846_().m_11255_(name) == null) act("join " + name + " op");
        act("grant " + name + " greed");
        // The .5 centres him on the block; the angles 0 and 20 face +z and tilt a little downward,
        // toward targets spawned at small positive z.
        act("move " + name + " " + x + ".5 64 0.5 0 20");
        act("tick 2");
        return player(name);
    }

    static LivingEntity spawn(String type, double x, double z) {
        act("spawn " + type + " " + x + " 64 " + z);
        List<Entity> all = server.m_129783_().entityList();
        return (LivingEntity) all.get(all.size() - 1);
    }

    /**
     * A tap is a press and a release with no tick between them, then 4 ticks so the ability
     * resolves before the caller checks.
     */
    static void tap(String name, int slot) {
        act("press " + name + " " + slot);
        act("release " + name + " " + slot);
        act("tick 4");
    }

    /**
     * Chat and action bar texts are put into one string, for contains checks and for failure
     * messages.
     */
    static String said(ServerPlayer p) { return p.chat.stream().map(c -> c.getString()).toList() + " " + p.actionBar.stream().map(c -> c.getString()).toList(); }

    /**
     * Returns an empty string, not an exception, when nothing has reached the action bar yet.
     */
    static String lastBar(ServerPlayer p) { return p.actionBar.isEmpty() ? "" : p.actionBar.get(p.actionBar.size() - 1).getString(); }

    static List<Float> hitsOn(Entity e, ResourceKey<DamageType> type) {
        // Compares entities with ==, so a respawned player object would not match hits recorded on
        // the old one.
        return hits.stream().filter(h -> h.who() == e && h.type() == type).map(Hit::amount).toList();
    }

    static <T> List<T> sent(ServerPlayer p, Class<T> type) { return p.packets.stream().filter(type::isInstance).map(type::cast).toList(); }

    /** Gives a heart to a pig behind the player by the court slot and turns him back ahead: his court. */
    static LivingEntity court(String name, int x) {
        // The pig stands at z -2.5, behind a player facing +z; turning to 180 faces it so the slot
        // 1 gift finds it.
        LivingEntity wife = spawn("pig", x + 0.5, -2.5);
        act("move " + name + " " + x + ".5 64 0.5 180 20");
        tap(name, 1);
        // Twenty-five ticks cover the 22 the heart needs before it counts as given.
        act("tick 25");
        act("move " + name + " " + x + ".5 64 0.5 0 20");
        // Cooldowns are reset so the caller's next slot use is not refused.
        Abilities.resetCooldowns(player(name));
        return wife;
    }

    @Test
    void lionsHeartTappedOnAndOffAndHeldForTheReadout() {
        ServerPlayer p = greed("Lio", 100);
        int madness = AuthData.getMadness(p);
        tap("Lio", 0);
        assertTrue(LionsHeart.isActive(p));
        assertTrue(said(p).contains("Your heart stops. The world is yours."), said(p));
        // Stopping the heart adds 2 madness and sends a HeartState with stopped true, as well as
        // the lions_heart sound.
        assertEquals(madness + 2, AuthData.getMadness(p));
        assertTrue(sent(p, GreedNetwork.HeartState.class).get(sent(p, GreedNetwork.HeartState.class).size() - 1).stopped());
        assertTrue(p.sounds.stream().anyMatch(s -> String.valueOf(s).contains("reauthgreed:lions_heart")), p.sounds.toString());

        tap("Lio", 0);
        assertFalse(LionsHeart.isActive(p));
        assertFalse(sent(p, GreedNetwork.HeartState.class).get(sent(p, GreedNetwork.HeartState.class).size() - 1).stopped());
        // The 4 ticks of the previous tap fall inside the 20-tick rearm, so this tap is refused.
        tap("Lio", 0); // inside the 20-tick rearm
        assertFalse(LionsHeart.isActive(p));
        assertEquals("Your heart is not ready to stop again.", lastBar(p));

        // Holding slot 0 for 12 only reports the heart's state in the action bar, whether it is
        // stopped or beating.
        act("hold Lio 0 12"); // a hold only reads out, it does not toggle
        act("tick 4");
        assertFalse(LionsHeart.isActive(p));
        assertEquals("Your heart is beating normally.", lastBar(p));
        tap("Lio", 0);
        assertTrue(LionsHeart.isActive(p));
        act("hold Lio 0 12");
        assertTrue(LionsHeart.isActive(p));
        assertEquals("Your heart is stopped, and no one holds it.", lastBar(p));
        tap("Lio", 0);
        assertFalse(LionsHeart.isActive(p));
    }

    @Test
    void stoppedHeartHoldsTheBodyAndStrainsWithoutACourt() {
        ServerPlayer p = greed("Stasis", 200);
        // Food 12, a speed effect and 5 seconds of fire are set before the heart stops, to show
        // what it puts out and what it keeps.
        p.m_36324_().m_38705_(12);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200));
        p.m_20254_(5);
        tap("Stasis", 0);
        assertTrue(LionsHeart.isActive(p));
        assertEquals(0, p.m_20094_(), "the fire is put out");
        int speed = p.m_21124_(MobEffects.f_19596_).m_19557_();

        // Hunger, air, fire, fall distance and frost are all pushed one tick away from their held
        // values; the next tick has to bring each one back.
        p.m_36399_(40F); // hunger, air, fire, fall and frost are held
        p.m_20301_(30);
        p.m_20254_(5);
        p.f_19789_ = 9F;
        p.m_146917_(100);
        act("tick 1");
        assertEquals(12, p.m_36324_().m_38702_());
        assertEquals(p.m_6062_(), p.m_20146_());
        assertEquals(0, p.m_20094_());
        assertEquals(0F, p.f_19789_);
        assertEquals(0, p.m_146888_());
        assertFalse(p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100)), "new effects are denied");
        // Health is set to 15 directly, and the heal of 4 that follows has to be refused.
        p.m_21153_(15F);
        p.m_5634_(4F);
        assertEquals(15F, p.m_21223_(), "healing is refused");
        // Placed at y -90 in the void, he is lifted back to the ground at 64 within one tick.
        act("move Stasis 200.5 -90 0.5");
        act("tick 1");
        assertEquals(64.0, p.m_20186_(), 1e-6, "out of the void onto the ground");

        act("tick 20");
        assertTrue(p.m_21124_(MobEffects.f_19596_).m_19557_() >= speed - 1, "effects are kept from running down");
        // Only 20 of the ticks without a court have passed, within the grace, so no strain hits
        // yet.
        assertTrue(hitsOn(p, GreedDamage.STOPPED_HEART).isEmpty(), "no strain inside the grace");
        act("tick 100");
        // strain every 10 ticks after 40: 1 at first, one more point after 60 more ticks
        List<Float> strain = hitsOn(p, GreedDamage.STOPPED_HEART);
        // After 100 more ticks at one hit per 10 there are at least six; the first is 1 and the
        // last is 2, once the later step has been reached.
        assertTrue(strain.size() >= 6, strain.toString());
        assertEquals(1F, strain.get(0));
        assertEquals(2F, strain.get(strain.size() - 1));
        assertTrue(p.m_21223_() < 15F);
        assertTrue(said(p).contains("Your heart strains without a court to hold it."), said(p));
        tap("Stasis", 0);
        assertFalse(LionsHeart.isActive(p));
    }

    @Test
    void shieldCancelsBlowsSweepsHeavyOnesAndLetsKillThrough() {
        ServerPlayer p = greed("Shield", 300);
        tap("Shield", 0);
        LivingEntity villager = spawn("villager", 300.5, 2.5);
        // Both the villager's blow of 6 and the generic 50 are cancelled, and health stays at 20.
        assertFalse(p.m_6469_(p.m_269291_().m_269333_(villager), 6F));
        assertFalse(p.m_6469_(p.m_269291_().m_269264_(), 50F));
        assertEquals(20F, p.m_21223_());
        assertEquals(0, p.m_20184_().f_82481_, 1e-9, "an ordinary blow does not sweep");

        // a blast: the 3x3 ground under his feet stands, and he is thrown away from it
        ServerLevel level = server.m_129783_();
        // A power-4 blast half a block from him at z 2.5: the block under that spot goes, but the
        // 3x3 under his feet, which covers z -1 to 1, stays.
        level.m_254849_(null, 300.5, 64.5, 2.5, 4F, Level.ExplosionInteraction.BLOCK);
        assertTrue(level.m_8055_(new BlockPos(300, 63, 2)).m_60795_(), "the rest is blown");
        assertFalse(level.m_8055_(new BlockPos(300, 63, 1)).m_60795_());
        assertFalse(level.m_8055_(new BlockPos(301, 63, 0)).m_60795_());
        assertEquals(20F, p.m_21223_());
        // Pushed away from the blast along -z, at more than 1.5 per tick.
        assertTrue(p.m_20184_().f_82481_ < -1.5, p.m_20184_().toString());

        // a golem's blow throws him away from it, on and on while the heart is stopped
        LivingEntity golem = spawn("iron_golem", 300.5, 2.5);
        assertFalse(p.m_6469_(p.m_269291_().m_269333_(golem), 15F));
        assertEquals(20F, p.m_21223_());
        // A golem's blow sets velocity to exactly z -1.8 and y 0.75; three ticks later z is still
        // -1.8, because momentum is kept while the heart is stopped.
        assertEquals(-1.8, p.m_20184_().f_82481_, 1e-6);
        assertEquals(0.75, p.m_20184_().f_82480_, 1e-6);
        act("tick 3");
        assertEquals(-1.8, p.m_20184_().f_82481_, 1e-6, "infinite momentum");
        assertTrue(p.m_20189_() < -4, "thrown to " + p.m_20189_());

        // Only the kill source gets past the shield.
        assertTrue(p.m_6469_(p.m_269291_().m_287172_(), Float.MAX_VALUE), "/kill passes");
        assertTrue(p.m_21224_());
        server.m_6846_().m_11236_(p, false);
    }

    @Test
    void littleKingGivesTheHeartWithDebtRefusesAndReclaims() throws Exception {
        ServerPlayer p = greed("King", 400);
        LivingEntity pig = spawn("pig", 400.5, 3.5);
        // Facing 180 with the pig at +z 3.5 behind him leaves no one to receive the heart.
        act("move King 400.5 64 0.5 180 20"); // nobody behind him
        tap("King", 1);
        assertEquals("There is no one here to give your heart to.", lastBar(p));
        Abilities.resetCooldowns(p);

        act("move King 400.5 64 0.5 0 20");
        tap("King", 0); // heart stopped first
        tap("King", 1);
        // Right after the tap the heart is not yet given; the littleking pose is sent now, and the
        // gift lands after 21 more ticks.
        assertEquals(List.of(), GreedData.of(server).hearts(p.m_20148_()), "given only after 22 ticks");
        assertEquals("littleking", sent(p, GreedNetwork.Pose.class).get(sent(p, GreedNetwork.Pose.class).size() - 1).animation());
        act("tick 21");
        assertEquals(List.of(pig.m_20148_()), GreedData.of(server).hearts(p.m_20148_()));
        double debt = Debt.forHearts(1, 20.0);
        assertTrue(debt > 0);
        // The debt for one heart at a base of 20 lowers his maximum health to 20 - debt.
        assertEquals(20.0 - debt, p.m_21233_(), 1e-4);
        assertTrue(said(p).contains(pig.m_5446_().getString() + " now carries a piece of your heart."), said(p));
        assertTrue(said(p).contains("Your court holds your heart: it may stay stopped for as long as you like."));
        act("tick 10");
        assertTrue(LittleKing.isIndefinite(p));
        act("save");
        // Saving writes the court to data/reauthgreed_court.dat in the world folder.
        assertTrue(Files.exists(world.resolve("data/reauthgreed_court.dat")));

        act("tick 40");
        assertTrue(hitsOn(p, GreedDamage.STOPPED_HEART).isEmpty(), "the court holds the heart: no strain");
        // with his court he sprints through a wall
        ServerLevel level = server.m_129783_();
        // A stone wall two high at x 398, z -1 to 1, just to his -x side; six sprinting ticks at
        // -0.3 along x must bore through it.
        for (int y = 64; y <= 65; y++) for (int z = -1; z <= 1; z++) level.m_7731_(new BlockPos(398, y, z), Blocks.f_50069_.m_49966_(), 3);
        act("sprint King on");
        for (int i = 0; i < 6; i++) {
            p.m_20256_(new Vec3(-0.3, 0, 0));
            act("tick 1");
        }
        act("sprint King off");
        assertTrue(level.m_8055_(new BlockPos(398, 64, 0)).m_60795_() && level.m_8055_(new BlockPos(398, 65, 0)).m_60795_(), "bored through");
        act("move King 400.5 64 0.5 0 20");

        // hold: the court list to his client
        Abilities.resetCooldowns(p);
        act("hold King 1 12");
        // The first CourtList he receives shows a total of one.
        GreedNetwork.CourtList list = sent(p, GreedNetwork.CourtList.class).get(0);
        assertEquals(1, list.total());

        // another Greed player can't take a host; tapping the host reclaims
        ServerPlayer q = greed("Queen", 400);
        // Queen, 0.7 blocks to his +x, faces the same pig, which already carries a heart.
        act("move Queen 401.2 64 0.5 0 20");
        tap("Queen", 1);
        assertEquals("That one already carries a heart.", lastBar(q));
        // His heart has to beat again before the reclaim; at health 10 it gives back the debt, 10
        // + debt, and his maximum returns to 20.
        tap("King", 0); // beating again, so the reclaim may heal what the debt gives back
        Abilities.resetCooldowns(p);
        p.m_21153_(10F);
        tap("King", 1);
        assertEquals(List.of(), GreedData.of(server).hearts(p.m_20148_()));
        assertEquals(20F, p.m_21233_());
        assertEquals(10F + debt, p.m_21223_(), 1e-4);
        assertTrue(said(p).contains("You take your heart back from " + pig.m_5446_().getString() + "."));

        // debt again on login and respawn; the host's death releases it
        Abilities.resetCooldowns(p);
        tap("King", 1);
        act("tick 25");
        server.m_6846_().m_11286_(p);
        // Rejoining and respawning both apply the debt again.
        p = Host.join("King", true);
        assertEquals(20.0 - debt, p.m_21233_(), 1e-4, "debt on login");
        p.m_6469_(p.m_269291_().m_287172_(), Float.MAX_VALUE);
        p = server.m_6846_().m_11236_(p, false);
        assertEquals(20.0 - debt, p.m_21233_(), 1e-4, "debt on respawn");
        tap("King", 0);
        // Killing the pig ends the court: his maximum returns to 20 and GreedData no longer has an
        // owner for it.
        pig.m_6469_(pig.m_269291_().m_287172_(), Float.MAX_VALUE);
        act("tick 1");
        assertEquals(20F, p.m_21233_());
        assertTrue(said(p).contains("The heart you gave " + pig.m_5446_().getString() + " has stopped."), said(p));
        assertTrue(said(p).contains("The last heart of your court is gone."));
        assertNull(GreedData.of(server).ownerOf(pig.m_20148_()));
    }

    @Test
    void heldBreathNeedsTheStoppedHeartAndACourtThenFires() {
        ServerPlayer p = greed("Breath", 500);
        LivingEntity target = spawn("villager", 500.5, 4.0);
        // Slot 2 refuses first because the heart is beating, then, once it is stopped, because
        // there is no court.
        tap("Breath", 2);
        assertEquals("Your heart is still beating.", lastBar(p));
        tap("Breath", 0);
        tap("Breath", 2);
        assertEquals("You have no court to hold your breath for you.", lastBar(p));
        court("Breath", 500);
        act("tick 10");
        int madness = AuthData.getMadness(p);

        // Held for six ticks, the breath shows stage 1; on release a single shot of 14 hits the
        // villager at z 4 and knocks it past 4.5.
        act("press Breath 2");
        act("tick 6");
        assertTrue(sent(p, GreedNetwork.BreathHeld.class).get(sent(p, GreedNetwork.BreathHeld.class).size() - 1).held());
        assertEquals("◆◇◇◇◇ Held Breath, stage 1", lastBar(p));
        act("release Breath 2");
        act("tick 15");
        assertEquals(List.of(14F), hitsOn(target, GreedDamage.AIR_BULLET));
        assertTrue(target.m_20189_() > 4.5, "knocked away to " + target.m_20189_());
        assertTrue(sent(p, GreedNetwork.Pose.class).get(sent(p, GreedNetwork.Pose.class).size() - 1).animation().startsWith("heldbreath1"));
        assertEquals(1, sent(p, GreedNetwork.AirShot.class).get(sent(p, GreedNetwork.AirShot.class).size() - 1).stage());
        // A real release costs 1 madness, and pressing again at once reports a cooldown.
        assertEquals(madness + 1, AuthData.getMadness(p));
        act("press Breath 2");
        assertTrue(lastBar(p).contains("cooling down"), lastBar(p));
    }

    @Test
    void dialledStagesAreCappedByComposureAndFireDoubledDamage() {
        ServerPlayer p = greed("Roar", 600);
        // Roar may already have his heart stopped from an earlier run, so it is tapped only when
        // it is beating.
        if (!LionsHeart.isActive(p)) tap("Roar", 0);
        court("Roar", 600);
        act("tick 10");
        Abilities.resetCooldowns(p);
        act("cmd Roar auth hb composure 100");
        int madness = AuthData.getMadness(p);

        act("press Roar 2");
        // At composure 100 the dial stays at stage 1, since stage 2 needs 80 or less; releasing a
        // dialled breath only confirms the stage.
        act("scroll 1");
        assertEquals("Stage 2 needs composure of 80 or less.", lastBar(p));
        act("release Roar 2");
        act("tick 4");
        assertEquals("◆◇◇◇◇ Stage 1 set", lastBar(p), "a dialled breath only confirms");

        // At 50 the dial reaches stage 3, but stage 4 needs 35 or less.
        act("cmd Roar auth hb composure 50");
        act("press Roar 2");
        act("scroll 1");
        act("scroll 1");
        assertEquals("◆◆◆◇◇ Held Breath, stage 3", lastBar(p));
        act("scroll 1");
        assertEquals("Stage 4 needs composure of 35 or less.", lastBar(p));
        act("release Roar 2");
        act("tick 4");
        assertEquals("◆◆◆◇◇ Stage 3 set", lastBar(p));
        assertEquals(madness, AuthData.getMadness(p), "no madness without a real release");

        // stage 3: 14 * 4 on each of two jabs, knockback, and a tunnel carved through the stone
        LivingEntity golem = spawn("iron_golem", 600.5, 4.0);
        ServerLevel level = server.m_129783_();
        for (int y = 64; y <= 66; y++) level.m_7731_(new BlockPos(600, y, 9), Blocks.f_50069_.m_49966_(), 3);
        act("press Roar 2"); // no cooldown was charged by the dialled breaths
        act("release Roar 2");
        act("tick 15");
        // Stage 3 hits for 56, which is 14 times 4; damage so far doubles per stage, 14, 56, 224
        // from stage 1 to 5.
        assertEquals(56F, hitsOn(golem, GreedDamage.AIR_BULLET).get(0));
        assertEquals(madness + 1, AuthData.getMadness(p));
        int stone = 0;
        for (int z = 4; z <= 12; z++) for (int y = 60; y <= 66; y++) if (!level.m_8055_(new BlockPos(600, y, z)).m_60795_()) stone++;
        // The bound 9*4+3 counts four solid layers over the nine z columns plus the three-block
        // wall at z 9, so any carving brings the count below it.
        assertTrue(stone < 9 * 4 + 3, "carved, stone left: " + stone);

        // stage 2 fired level: the shot's end carves the wall it stops 5.5 blocks ahead at
        Abilities.resetCooldowns(p);
        act("press Roar 2");
        // Scrolling down one from 3 sets stage 2; the breath is fired level at the dirt wall six
        // blocks ahead at z 6.
        act("scroll -1");
        act("release Roar 2");
        act("tick 4");
        assertEquals("◆◆◇◇◇ Stage 2 set", lastBar(p));
        for (int y = 64; y <= 66; y++) act("block 601 " + y + " 6 minecraft:dirt");
        act("move Roar 601.5 64 0.5 0 0");
        act("press Roar 2");
        act("release Roar 2");
        act("tick 15");
        assertTrue(level.m_8055_(new BlockPos(601, 65, 6)).m_60795_(), "the wall 5.5 ahead is carved");
        act("move Roar 600.5 64 0.5 0 20");

        // sprinting: the ground kick, 22 at stage 1 and stones flung
        Abilities.resetCooldowns(p);
        act("cmd Roar auth hb composure 100");
        LivingEntity pig = spawn("villager", 600.5, 6.0);
        // Sprinting turns the breath into a ground kick: 22 FROZEN_OBJECT damage at stage 1 and at
        // least 40 debris entities.
        act("sprint Roar on");
        act("press Roar 2");
        act("release Roar 2");
        act("tick 15");
        act("sprint Roar off");
        assertEquals(List.of(22F), hitsOn(pig, GreedDamage.FROZEN_OBJECT));
        assertTrue(server.m_129783_().entityList().stream().filter(e -> e instanceof DebrisEntity).count() >= 40, "stones flung");
        assertEquals("ground_kick", sent(p, GreedNetwork.Pose.class).get(sent(p, GreedNetwork.Pose.class).size() - 1).animation());

        // stage 5 with the gates off: a volley of three shots of 224
        Abilities.resetCooldowns(p);
        // With the gates off, four scrolls reach stage 5; the golem's health is raised to 1000 so
        // that it survives and all three shots register.
        act("cmd Roar auth hb composure free on");
        act("press Roar 2");
        for (int i = 0; i < 4; i++) act("scroll 1");
        act("release Roar 2");
        act("tick 4");
        assertEquals("◆◆◆◆◆ Stage 5 set", lastBar(p));
        LivingEntity big = spawn("iron_golem", 600.5, 4.0);
        big.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(1000);
        big.m_21153_(1000F);
        act("press Roar 2");
        act("release Roar 2");
        act("tick 60");
        assertEquals(224F, hitsOn(big, GreedDamage.AIR_BULLET).get(0));
        // Only the stage-5 AirShot packets are kept, and their swings must be exactly 0, 1 and 2.
        assertEquals(List.of(0, 1, 2), sent(p, GreedNetwork.AirShot.class).stream().filter(s -> s.stage() == 5).map(GreedNetwork.AirShot::swing).toList());
        act("cmd Roar auth hb composure free off");
    }

    @Test
    void crouchedReleaseLeavesABreathTrapUnlessTheMoveIsOff() {
        ServerPlayer p = greed("Trapper", 700);
        if (!LionsHeart.isActive(p)) tap("Trapper", 0);
        court("Trapper", 700);
        act("tick 10");
        act("cmd Trapper auth hb composure 100");
        LivingEntity pig = spawn("pig", 700.5, 6.0);

        // Crouching only at the press is enough to leave a trap, even though sneaking is off again
        // before the release.
        act("sneak Trapper on");
        act("press Trapper 2");
        act("sneak Trapper off");
        act("release Trapper 2");
        act("tick 15");
        assertEquals("A held breath hangs in the air.", lastBar(p));
        assertTrue(hitsOn(pig, GreedDamage.AIR_BULLET).isEmpty(), "nothing fired");
        // Moving the pig to z 1.5, close in front, springs the trap for 14.
        act("move " + pig.m_19879_() + " 700.5 64 1.5");
        act("tick 2");
        assertEquals(List.of(14F), hitsOn(pig, GreedDamage.AIR_BULLET), "the trap springs");

        // With breath_trap off, the same crouched release fires an ordinary shot; the move is
        // turned back on in finally.
        act("config moves.breath_trap false");
        try {
            Abilities.resetCooldowns(p);
            LivingEntity cow = spawn("villager", 700.5, 4.0);
            act("sneak Trapper on");
            act("press Trapper 2");
            act("release Trapper 2");
            act("tick 15");
            act("sneak Trapper off");
            assertEquals(List.of(14F), hitsOn(cow, GreedDamage.AIR_BULLET), "an ordinary shot");
        } finally {
            act("config moves.breath_trap true");
        }
    }

    /**
     * Tests the chunk that currently holds the entity, so after a move it checks the new chunk.
     */
    static boolean forced(Entity e) { return ForgeChunkManager.isForced((ServerLevel) e.m_9236_(), e.m_146902_().f_45578_, e.m_146902_().f_45579_); }

    @Test
    void wivesBeyondTheRuleRangeDontCountAndTheirChunkIsForced() {
        ServerPlayer p = greed("Far", 800);
        LivingEntity wife = court("Far", 800);
        act("tick 10");
        assertTrue(LittleKing.isIndefinite(p));
        assertTrue(forced(wife), "her chunk is force-loaded");
        ServerLevel level = server.m_129783_();
        int oldX = wife.m_146902_().f_45578_, oldZ = wife.m_146902_().f_45579_;
        // Four hundred blocks exceeds the default range of 300: the court stops holding, but the
        // forced chunk moves along with her.
        act("move " + wife.m_19879_() + " 1200.5 64 0.5"); // 400 away: beyond the default range of 300
        act("tick 10");
        assertFalse(LittleKing.isIndefinite(p));
        act("hold Far 0 12");
        assertEquals("All of your court is too far away to hold your heart.", lastBar(p));
        assertTrue(forced(wife) && !ForgeChunkManager.isForced(level, oldX, oldZ), "the ticket follows her");
        try {
            // A range of 450 brings her back within it; turning the range off altogether also
            // counts her; both rules are restored in finally.
            act("gamerule reauthgreedWifeRange 450");
            act("tick 10");
            assertTrue(LittleKing.isIndefinite(p), "within the rule's range");
            act("gamerule reauthgreedWifeRange 300");
            act("gamerule reauthgreedWivesHaveRange false");
            act("tick 10");
            assertTrue(LittleKing.isIndefinite(p), "no range at all");
        } finally {
            act("gamerule reauthgreedWifeRange 300");
            act("gamerule reauthgreedWivesHaveRange true");
        }
        act("tick 10");
        assertFalse(LittleKing.isIndefinite(p));
        // Her death releases the forced chunk.
        wife.m_6469_(wife.m_269291_().m_287172_(), Float.MAX_VALUE);
        act("tick 1");
        assertFalse(forced(wife), "her death frees the chunk");
    }

    @Test
    void aWifeInAnotherLevelCountsOnlyWhenWivesAreInterdimensional() {
        ServerPlayer p = greed("Rover", 900);
        act("join Wed");
        // Wed faces the host at z 2.5, and a slot 1 tap with 25 ticks makes her his court.
        act("move Wed 900.5 64 2.5 180 0");
        tap("Rover", 1);
        act("tick 25");
        assertEquals(List.of(player("Wed").m_20148_()), GreedData.of(server).hearts(p.m_20148_()));
        // Sending Wed to space puts her in another level: she does not count until the
        // interdimensional rule is on, though her chunk is still forced there.
        act("cmd Rover auth hb sky space Wed safe");
        ServerPlayer wed = player("Wed");
        assertNotSame(server.m_129783_(), wed.m_9236_());
        act("tick 10");
        assertFalse(LittleKing.isIndefinite(p), "another level is out of reach");
        assertTrue(forced(wed), "her chunk is force-loaded there");
        act("gamerule reauthgreedWivesInterdimensional true");
        try {
            act("tick 10");
            assertTrue(LittleKing.isIndefinite(p));
        } finally {
            act("gamerule reauthgreedWivesInterdimensional false");
        }
    }
}
