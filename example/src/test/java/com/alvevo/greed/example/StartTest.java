/*
 * Starts the example host once for the whole class and checks what the mod registers at start.
 * This covers the registry entries under the reauthgreed namespace, game rules, authorities,
 * commands, the key mapping and sky effects. It also checks the packet count on the network
 * channel, the three configs with their files, and the ability slots laid out for a Greed player.
 * Because the world directory, server and captured log are static, all tests share one started
 * host. The config test restarts that host and puts server back to the restored start before it
 * returns.
 */
package com.alvevo.greed.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod start (registrations, the log line, the 28 packets, the configs) and the wheel slots, through the example host. */
class StartTest {
    @TempDir
    static Path world;
    static MinecraftServer server;
    static String log;

    @BeforeAll
    static void start() {
        // Captures stderr only while Host.start runs, so that the start log line can be checked.
        // The finally block restores the real stream even if start throws, then prints what was
        // captured so it still shows in the output.
        PrintStream err = System.err;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setErr(new PrintStream(seen, true));
        try {
            server = Host.start(world);
        } finally {
            System.setErr(err);
            log = seen.toString();
            System.err.print(log);
        }
    }

    @AfterAll
    static void stop() { Host.stop(); }

    static long count(IForgeRegistry<?> registry) {
        // Counts only the keys whose m_135827_ is "reauthgreed", so entries from other namespaces
        // in the same registry do not change the totals.
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals("reauthgreed")).count();
    }

    @Test
    void registriesSetupAndLogLine() {
        assertEquals("reauthgreed", Host.modId);
        assertTrue(log.contains("Greed is available. It will not be asking."), log);
        assertEquals(5, count(ForgeRegistries.SOUND_EVENTS));
        assertEquals(1, count(ForgeRegistries.ENTITY_TYPES));
        assertEquals(2, count(ForgeRegistries.PARTICLE_TYPES));
        assertEquals(3, count(ForgeRegistries.BLOCKS));
        assertEquals(3, count(ForgeRegistries.ITEMS));
        assertEquals(1, count(ForgeRegistries.FEATURES));
        // common setup: game rules, the authority with its 6 abilities and the virtue
        for (String rule : List.of("reauthgreedWivesHaveRange", "reauthgreedWifeRange", "reauthgreedWivesInterdimensional", "reauthgreedCorLeonisLoadsChunks"))
            assertNotNull(server.m_129900_().byName(rule), rule);
        Authority greed = AuthorityRegistry.get(new ResourceLocation("reauthgreed", "greed"));
        assertNotNull(greed);
        assertEquals(6, greed.variants().get(0).abilities().size());
        assertTrue(AuthorityRegistry.get(new ResourceLocation("reauthgreed", "cor_leonis")).isVirtue());
        // subscribers on their buses: commands (Forge bus), the taunt key and sky effects (client, mod bus)
        assertNotNull(server.m_129892_().m_82094_().getRoot().getChild("auth"));
        assertTrue(KeyMapping.f_90809_.containsKey("key.reauthgreed.taunt"));
        assertTrue(DimensionSpecialEffects.f_108857_.keySet().stream().anyMatch(k -> k.m_135827_().equals("reauthgreed")));
    }

    @Test
    void twentyEightPackets() throws Exception {
        SimpleChannel channel = NetworkRegistry.CHANNELS.get(new ResourceLocation("reauthgreed", "net"));
        assertNotNull(channel);
        assertEquals("7", channel.getVersion());
        // byIndex is a private field, read by reflection. Its map size is taken as the number of
        // messages registered on the channel. Without a field of that name the test fails with
        // NoSuchFieldException.
        Field byIndex = SimpleChannel.class.getDeclaredField("byIndex");
        byIndex.setAccessible(true);
        assertEquals(28, ((Map<?, ?>) byIndex.get(channel)).size());
    }

    @Test
    void configsLoadAndAChangedValueTakesEffectOnTheNextStart() throws Exception {
        Map<ModConfig.Type, ModConfig> configs = ConfigTracker.INSTANCE.configs.stream()
                .filter(c -> c.getModId().equals("reauthgreed")).collect(Collectors.toMap(ModConfig::getType, c -> c));
        assertEquals(3, configs.size());
        for (ModConfig c : configs.values()) assertTrue(c.getSpec().isLoaded(), c.getFileName());
        Path common = world.resolve("config/reauthgreed-common.toml");
        assertTrue(Files.exists(common));
        assertTrue(Files.exists(world.resolve("config/reauthgreed-client.toml")));
        assertTrue(Files.exists(world.resolve("serverconfig/reauthgreed-server.toml")));

        // Uses the first boolean value in the common spec. Its last path element is the key as
        // written in the TOML file.
        ForgeConfigSpec.ConfigValue<?> flag = configs.get(ModConfig.Type.COMMON).getSpec().getValues().stream()
                .filter(v -> v instanceof ForgeConfigSpec.BooleanValue).findFirst().orElseThrow();
        String key = flag.getPath().get(flag.getPath().size() - 1);
        boolean was = (Boolean) flag.get();
        String text = Files.readString(common);
        assertTrue(text.contains(key + " = " + was), text);
        // Flips the value in the file text. For example, a line "key = true" becomes "key =
        // false", and every matching occurrence is replaced.
        Files.writeString(common, text.replace(key + " = " + was, key + " = " + !was));
        try {
            server = Host.start(world);
            assertEquals(!was, flag.get());
        } finally {
            // The original file is written back and the host restarted even if the check fails, so
            // later tests see the unchanged config. The assertion after the block then confirms
            // that the value reverted.
            Files.writeString(common, text);
            server = Host.start(world);
        }
        assertEquals(was, flag.get());
    }

    static void assertGreedSlots(ServerPlayer p) {
        assertEquals(6, AuthData.getSlotCount(p));
        assertEquals(new ResourceLocation("reauthgreed", "imbue"), AuthData.getSlot(p, 3));
        assertEquals(new ResourceLocation("reauthgreed", "order"), AuthData.getSlot(p, 4));
        assertEquals(new ResourceLocation("reauthgreed", "eminent_domain"), AuthData.getSlot(p, 5));
    }

    @Test
    void wheelSlotsEveryTwentyTicksAndOnLogin() {
        ServerPlayer p = Host.join("Avaro", true);
        assertTrue(AuthData.grant(p, AuthorityRegistry.get(new ResourceLocation("reauthgreed", "greed"))));
        // Forty ticks span two of the twenty-tick periods named in the test, so at least one
        // layout pass has run.
        for (int i = 0; i < 40; i++) Host.tick();
        assertGreedSlots(p);

        // a Greed player's slots are laid out again as he logs back in (his data saved and read back)
        AuthData.setSlotCount(p, 4);
        server.m_6846_().m_11286_(p);
        ServerPlayer back = Host.join("Avaro", true);
        // A different ServerPlayer object shows that the player really left through m_11286_ and
        // joined again, rather than being reused.
        assertNotSame(p, back);
        assertEquals(6, AuthData.getSlotCount(back));
    }
}
