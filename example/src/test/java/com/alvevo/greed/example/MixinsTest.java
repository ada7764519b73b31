/*
 * Drives the example host through full server ticks and checks what the six mixins change in play:
 * standing on water, fluids held in place, mouse turns sent to the mind camera, and entities left
 * undrawn. Every test gets a fresh world in its own temporary directory. start() grants the Greed
 * authority to a player named Avaro and ticks until the ability wheel is laid out. stop() switches
 * vision off, ticks and then stops the host. The helpers tap, place and ticks advance time in the
 * fixed steps that the assertions rely on.
 */
package com.alvevo.greed.example;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.greed.EminentDomain;
import com.alvevo.greed.LionsHeart;
import com.alvevo.greed.LittleKing;
import com.alvevo.greed.MindHook;
import com.alvevo.greed.client.ClientVision;
import com.alvevo.greed.client.MindCamera;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.mixin.MixinClassLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The six mixins, applied by the real Mixin (MixinClassLoader as the system class loader), through the example host. */
class MixinsTest {
    @TempDir
    Path world;
    ServerPlayer bearer;
    ServerLevel level;

    @BeforeEach
    void start() {
        // Fails at once, and names the JVM flag to use, when the JVM was not started with
        // MixinClassLoader as its system class loader, because then no mixin is applied.
        assertTrue(MixinClassLoader.active(), "run with -Djava.system.class.loader=" + MixinClassLoader.class.getName());
        Host.start(world);
        bearer = Host.join("Avaro", true);
        level = bearer.m_284548_();
        assertTrue(AuthData.grant(bearer, AuthorityRegistry.get(new ResourceLocation("reauthgreed", "greed"))));
        ticks(21);                      // the wheel is laid out: Lion's Heart on 0, Eminent Domain on 5
    }

    @AfterEach
    void stop() {
        // Vision is reset before the host stops, then given the same eight ticks that the tests
        // wait after every ClientVision.set call.
        ClientVision.set(false);
        ticks(8);
        Host.stop();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) Host.tick();
    }

    /** A tap on an ability slot: key down, key up, then the ticks that see the release. */
    void tap(int slot) {
        // press must return true, or the slot holds no ability. Exactly one tick passes with the
        // key held, so this is a tap and not the long hold that opens the domain menu in
        // aFluidInAForeclosedBlockDoesNotSpread.
        assertTrue(Abilities.press(bearer, slot), "slot " + slot);
        Host.tick();
        Abilities.release(bearer, slot);
        ticks(4);
    }

    void place(double x, double y, double z, float yaw, float pitch) {
        // Sets position and rotation, sets the yaw again through m_5616_ and sets velocity to
        // Vec3.f_82478_, so each test starts from a known pose. Host.syncClient then runs before
        // the next tick.
        bearer.f_8906_.m_9774_(x, y, z, yaw, pitch);
        bearer.m_5616_(yaw);
        bearer.m_20256_(Vec3.f_82478_);
        Host.syncClient();
    }

    @Test
    void standsOnWaterAndDoesNotSwimWithTheHeartStoppedAndACourt() {
        // a pool four deep, its top a source at y 63 level with the ground
        for (int y = 60; y <= 63; y++) level.m_46597_(new BlockPos(0, y, 0), Blocks.f_49990_.m_49966_());
        // the court: a pig carrying one of his hearts, near him
        LivingEntity wife = EntityType.f_20510_.m_20615_(level);
        wife.m_7678_(3.5, 64, 3.5, 0F, 0F);
        level.m_7967_(wife);
        LittleKing.implant(bearer, wife);
        // Waits LittleKing.TEAR ticks plus a margin of 12 before the heart count is checked.
        ticks(LittleKing.TEAR + 12);
        assertEquals(1, LittleKing.count(bearer));
        tap(0);                         // Lion's Heart stops
        assertTrue(LionsHeart.isActive(bearer));
        ticks(10);
        assertTrue(LionsHeart.shapesTheWorld(bearer));

        // Half a block above the pool's surface at y 64, so he drops 0.5 and must come to rest at
        // exactly 64.0 (within 1.0E-6).
        place(0.5, 64.5, 0.5, 0F, 0F);
        bearer.m_6858_(true);           // sprinting, as a swimmer would
        bearer.m_20282_(true);
        ticks(20);
        assertEquals(64.0, bearer.m_20186_(), 1.0E-6, "stands on the water's surface");
        assertFalse(bearer.m_6069_(), "does not swim");
        // y 61 is inside the pool, which fills y 60 to 63, so this checks the case of being under
        // water and not only on its surface.
        place(0.5, 61, 0.5, 0F, 0F);    // even down in the pool, sprinting with his eyes under water
        bearer.m_6858_(true);
        ticks(5);
        assertFalse(bearer.m_6069_(), "does not swim under water either");

        tap(0);                         // the heart beats again: the water is water
        assertFalse(LionsHeart.shapesTheWorld(bearer));
        place(0.5, 64.5, 0.5, 0F, 0F);
        bearer.m_6858_(true);
        ticks(40);
        // Below 62.0 means he has sunk at least two blocks from the surface at y 64 during the 40
        // ticks.
        assertTrue(bearer.m_20186_() < 62.0, "sinks, at y " + bearer.m_20186_());
        assertTrue(bearer.m_6069_(), "swims once under water");
    }

    @Test
    void aFluidInAForeclosedBlockDoesNotSpread() {
        // Both sources hang at y 66, six blocks apart in x, so the foreclosure of one cannot reach
        // the other.
        BlockPos stopped = new BlockPos(0, 66, 3), free = new BlockPos(6, 66, 3);
        tap(0);                         // Lion's Heart stops: the domain works
        assertTrue(LionsHeart.isActive(bearer));
        // hold the domain key until its menu opens, turn it to Foreclosure, let go
        assertTrue(Abilities.press(bearer, 5));
        // Eight ticks of holding are what the test waits for the menu; the assertion on the next
        // line confirms that the menu opened.
        ticks(8);
        assertTrue(EminentDomain.isChoosing(bearer));
        // Dials by the difference, so the mode ends at FORECLOSURE whatever it was before. For
        // example, a mode of 1 with FORECLOSURE at 3 dials 2.
        EminentDomain.dial(bearer, EminentDomain.FORECLOSURE - EminentDomain.mode(bearer));
        Abilities.release(bearer, 5);
        ticks(4);
        assertEquals(EminentDomain.FORECLOSURE, EminentDomain.mode(bearer));

        // two water sources hanging in the air; he looks at the first and taps the domain key
        level.m_46597_(stopped, Blocks.f_49990_.m_49966_());
        level.m_46597_(free, Blocks.f_49990_.m_49966_());
        // Pitch -16 points the view upward. From an eye about 1.62 above y 64, the centre of the
        // block at (0, 66, 3) is about 0.88 higher and 3 further along z, which is roughly 16
        // degrees up.
        place(0.5, 64, 0.5, 0F, -16F);
        tap(5);
        assertTrue(EminentDomain.isStopped(level, stopped), "the block looked at is foreclosed");
        ticks(20);
        assertTrue(level.m_6425_(stopped.m_7495_()).m_76178_(), "nothing runs out of the foreclosed block");
        assertFalse(level.m_6425_(free.m_7495_()).m_76178_(), "the other source falls");
    }

    @Test
    void theTurnGoesToTheMindCameraWhileItIsOut() {
        Host.client.f_91067_.f_91520_ = true;   // the mouse is grabbed
        Player player = Host.client.f_91074_;
        ClientVision.set(true);         // the Vision packet's effect: the eyes close
        ticks(8);
        assertTrue(MindCamera.active());
        Entity camera = MindHook.camera;
        float playerYaw = player.m_146908_(), cameraYaw = camera.m_146908_();
        // Moves the cursor 100 units along x and leaves y unchanged. The assertions expect this to
        // turn the camera, or later the body, by 15 degrees of yaw.
        Host.client.mouseMove(Host.client.f_91067_.f_91507_ + 100, Host.client.f_91067_.f_91508_);
        assertEquals(playerYaw, player.m_146908_(), 1.0E-6, "the body does not turn");
        assertEquals(cameraYaw + 15F, camera.m_146908_(), 1.0E-4, "the camera turns");

        ClientVision.set(false);        // the eyes open: the mouse is the body's again
        ticks(8);
        assertFalse(MindCamera.active());
        playerYaw = player.m_146908_();
        Host.client.mouseMove(Host.client.f_91067_.f_91507_ + 100, Host.client.f_91067_.f_91508_);
        assertEquals(playerYaw + 15F, player.m_146908_(), 1.0E-4);
    }

    static List<String> drawnEntities() {
        // Renders one frame at partial tick 0, then keeps only the world log lines that start with
        // "entity ".
        Host.client.renderFrame(0F);
        return Host.client.worldLog.stream().filter(s -> s.startsWith("entity ")).toList();
    }

    @Test
    void entitiesAreNotDrawnWhileTheMindCameraHidesThem() {
        Entity pig = EntityType.f_20510_.m_20615_(level);
        pig.m_7678_(0.5, 64, 4.5, 0F, 0F);
        level.m_7967_(pig);
        place(0.5, 64, 0.5, 0F, 0F);
        ticks(2);
        assertFalse(drawnEntities().isEmpty(), "the pig ahead is drawn");

        ClientVision.set(true);
        ticks(8);
        assertTrue(MindHook.hideEntities);
        // Compared with an empty list and not with isEmpty(), so that a failure prints the
        // entities that were drawn.
        assertEquals(List.of(), drawnEntities());

        ClientVision.set(false);
        ticks(8);
        assertFalse(drawnEntities().isEmpty());
    }
}
