// The example host: starts the mod (Host), reads one action a line from standard input and prints, as plain lines, what players receive and what happens.
package com.alvevo.greed.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.*;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.client.SlotIntercept;
import com.alvevo.authcore.client.fx.CoreFx;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.irisshaders.iris.api.v0.IrisApi;
import org.lwjgl.glfw.GLFW;

public final class Main {
    /**
     * Printed for help and when no world folder is given; run indexes the words in these shapes,
     * and a missing word throws ArrayIndexOutOfBoundsException, which main prints as an error
     * line.
     */
    static final String USAGE = String.join("\n",
            "java ... com.alvevo.greed.example.Main <world folder>    then one action a line:",
            "  join <name> [op]                  a player joins (op: level 2); the first one is this client's player",
            "  grant <player> greed|cor_leonis   authcore hands him the authority or virtue",
            "  spawn <type> <x> <y> <z> [dim]    e.g. spawn pig 3 64 0 reauthgreed:moon (default the overworld)",
            "  move <who> <x> <y> <z> [yaw pitch]",
            "  tp <who> <x> <y> <z>              as /tp does: Forge's teleport event, then the move unless cancelled",
            "  sneak|sprint <player> on|off",
            "  gamerule <name> <value>",
            "  config <key> <value>              a mod config value (e.g. moves.breath_trap false), saved to its file",
            "  cmd <player|console> <command>    a command line without the slash",
            "  press|release <player> <slot>     an ability slot key (0..8, x for the X key) down or up",
            "  hold <player> <slot> <ticks>      press, run the ticks, release",
            "  key <name>                        a client key mapping tapped: down for one tick, then up (taunt, jump, ...)",
            "  mouse <dx> <dy>                   moves the mouse on the client (window pixels): the cursor on a screen, else the view",
            "  scroll <delta>                    the mouse wheel on the client",
            "  click left|right                  a mouse button on the client",
            "  chat open|close                   the client's chat screen",
            "  shaders on|off                    the client's shader pack (Iris's switch)",
            "  cinematic on|off                  authcore's cinematic effects on the client",
            "  use|attack <player> <entity>      interact with or hit an entity",
            "  effect <who> <effect> <seconds>   as /effect give does (e.g. effect Avaro speed 30)",
            "  fire <who> <seconds>              set on fire, as standing in fire does",
            "  eat <player>                      start eating what the main hand holds, as a right click with food",
            "  block <x> <y> <z> <block> [loot]  set an overworld block (loot: a container still naming that loot table)",
            "  village <x> <y> <z>               a village centre in the overworld (48 blocks around it are village)",
            "  give <player> <item> [count]      items into his inventory",
            "  break|open <player> <x> <y> <z>   break a block / right-click it (a container opens)",
            "  toss <player>                     throw out what the main hand holds",
            "  respawn <player>                  a dead player comes back (a new player object, as after the death screen)",
            "  trade <player> <villager> [n]     take the villager's offer n (default 0)",
            "  tick [n]                          run n game ticks (default 1)",
            "  frame                             draw one client frame and print what was drawn (text first)",
            "  show <who>                        uuid (for commands), position, motion, swimming, fire ticks, health, effects, madness, composure, authorities, allies",
            "  save | stop | help",
            "<who>/<entity>: a player name, an entity id, or an entity type (the first one of that type).");

    /**
     * All output goes through this one stream; it is a non-final static field and can be replaced.
     */
    static PrintStream out = System.out;
    /** How many of each recorded list were printed already, by owner and list. */
    static final Map<String, Integer> printed = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Without a world folder only the usage is printed; no server is started.
        if (args.length < 1) {
            out.println(USAGE);
            return;
        }
        // The listeners are added after the server starts, so only spawns, hurts and removals from
        // then on are printed.
        Host.start(Paths.get(args[0]));
        listen();
        out.println("ready (help lists the actions)");
        flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input or a stop action; blank and # lines are skipped without an
        // echo, and output is flushed after every line, including lines that fail.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            try {
                // Words are split on runs of whitespace; the raw line is passed too because cmd
                // needs the command's own spacing.
                if (!run(line.split("\\s+"), line)) break;
            } catch (RuntimeException e) {
                // Only RuntimeExceptions are caught here, so a bad line prints an error and the
                // loop goes on.
                out.println("error: " + e);
            }
            flush();
        }
        Host.stop();
        flush();
    }

    /** Entities spawned, hurt and removed, printed as they happen. */
    static void listen() {
        // All three listeners run at LOWEST priority and do not receive cancelled events; only
        // levels whose f_46443_ is false are reported.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, e -> {
            if (!e.getLevel().f_46443_) out.println("spawned " + name(e.getEntity()) + " in " + e.getLevel().m_46472_().m_135782_() + " at " + pos(e.getEntity()));
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, e -> {
            if (!e.getEntity().m_9236_().f_46443_) out.println("hurt " + name(e.getEntity()) + " " + e.getAmount() + " by " + e.getSource().m_19385_());
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityLeaveLevelEvent.class, e -> {
            // The removal reason is appended only when m_146911_ is not null.
            if (!e.getLevel().f_46443_) out.println("removed " + name(e.getEntity()) + (e.getEntity().m_146911_() == null ? "" : " (" + e.getEntity().m_146911_() + ")"));
        });
    }

    /**
     * Returns false only for stop, which ends main's loop; unknown actions print a line and return
     * true.
     */
    static boolean run(String[] a, String line) {
        switch (a[0]) {
            case "help" -> out.println(USAGE);
            case "join" -> Host.join(a[1], a.length > 2 && a[2].equals("op"));
            case "grant" -> {
                // Authority names are looked up in the mod's own namespace, e.g. "grant Avaro
                // greed" asks for modId:greed.
                Authority auth = AuthorityRegistry.get(new ResourceLocation(Host.modId, a[2]));
                if (auth == null) throw new IllegalArgumentException("no authority " + a[2]);
                out.println("granted: " + AuthData.grant(player(a[1]), auth));
            }
            case "spawn" -> {
                // The type comes from m_20632_ first and otherwise from Forge's registry;
                // containsKey guards the registry lookup, and no match leaves null, which is
                // turned into an error.
                EntityType<?> type = EntityType.m_20632_(a[1]).orElseGet(() -> ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(a[1])) ? ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1])) : null);
                if (type == null) throw new IllegalArgumentException("no entity type " + a[1]);
                // The dimension is the sixth word; e.g. in "spawn pig 3 64 0 reauthgreed:moon"
                // a[5] is "reauthgreed:moon", and without it m_129783_ is used.
                ServerLevel level = a.length > 5 ? level(a[5]) : Host.server.m_129783_();
                Entity e = type.m_20615_(level);
                // The position is set before the entity enters the level, so the spawned line
                // prints the given coordinates.
                e.m_7678_(d(a[2]), d(a[3]), d(a[4]), 0F, 0F);
                level.m_7967_(e);
            }
            case "move" -> {
                Entity e = entity(a[1]);
                // Yaw and pitch are optional and each defaults to the entity's current value, so
                // giving only a yaw keeps the pitch.
                float yaw = a.length > 5 ? (float) d(a[5]) : e.m_146908_(), pitch = a.length > 6 ? (float) d(a[6]) : e.m_146909_();
                // Players are moved through their f_8906_; other entities are placed directly, and
                // both then get m_5616_ with the yaw.
                if (e instanceof ServerPlayer p) p.f_8906_.m_9774_(d(a[2]), d(a[3]), d(a[4]), yaw, pitch);
                else e.m_7678_(d(a[2]), d(a[3]), d(a[4]), yaw, pitch);
                e.m_5616_(yaw);
            }
            case "tp" -> {
                Entity e = entity(a[1]);
                // Forge's teleport hook may cancel the move or change its target, so the event's
                // target coordinates are used instead of the typed ones.
                var tp = net.minecraftforge.common.ForgeHooks.onEntityTeleportCommand(e, d(a[2]), d(a[3]), d(a[4]));
                if (tp.isCanceled()) out.println("teleport cancelled");
                else if (e instanceof ServerPlayer p) p.f_8906_.m_9774_(tp.getTargetX(), tp.getTargetY(), tp.getTargetZ(), p.m_146908_(), p.m_146909_());
                else e.m_6021_(tp.getTargetX(), tp.getTargetY(), tp.getTargetZ());
            }
            case "sneak", "sprint" -> {
                ServerPlayer p = player(a[1]);
                boolean on = a[2].equals("on");
                if (a[0].equals("sneak")) p.m_20260_(on); else p.m_6858_(on);
                // For this client's own player, the client's matching f_91066_ key mapping is set
                // as well, and the sync makes the client player show the change at once.
                if (p == Host.local) (a[0].equals("sneak") ? Host.client.f_91066_.f_92090_ : Host.client.f_91066_.f_92091_).m_7249_(on);
                Host.syncClient();
            }
            case "gamerule" -> {
                GameRules.Value<?> rule = Host.server.m_129900_().byName(a[1]);
                if (rule == null) throw new IllegalArgumentException("no game rule " + a[1]);
                // The rule parses the text itself; the printed value is the rule after parsing.
                rule.parse(a[2]);
                out.println("gamerule " + a[1] + " = " + rule);
            }
            case "config" -> config(a[1], a[2]);
            case "cmd" -> {
                // A split with limit 3 keeps the rest of the line intact, e.g. "cmd Avaro tp 0  64
                // 0" gives "tp 0  64 0".
                String command = line.split("\\s+", 3)[2];
                // Console commands go through runCommand; player commands go through the
                // dispatcher with the player's command source, and the int result is printed.
                int result = a[1].equals("console") ? Host.server.runCommand(command)
                        : Host.server.m_129892_().m_230957_(CommandSourceStack.forPlayer(player(a[1])), command);
                out.println("result " + result);
            }
            case "press" -> press(player(a[1]), slot(a[2]));
            case "release" -> Abilities.release(player(a[1]), slot(a[2]));
            case "hold" -> {
                ServerPlayer p = player(a[1]);
                // The slot is parsed again for the release; e.g. "hold Avaro 2 40" presses slot 2,
                // runs 40 ticks and then releases slot 2.
                press(p, slot(a[2]));
                ticks(Integer.parseInt(a[3]));
                Abilities.release(p, slot(a[2]));
            }
            case "key" -> {
                KeyMapping key = KeyMapping.f_90809_.get("key." + a[1]);
                // When "key."+name is not a mapping, the first mapping whose name ends with
                // "."+name is taken, so a suffix that several mappings share picks whichever the
                // map yields first.
                if (key == null) key = KeyMapping.f_90809_.values().stream().filter(k -> k.m_90860_().endsWith("." + a[1])).findFirst().orElse(null);
                if (key == null) throw new IllegalArgumentException("no key mapping " + a[1]);
                key.setDown(true);
                // The key stays down for exactly one game tick.
                ticks(1);
                key.setDown(false);
            }
            case "mouse" -> {
                var mouse = Host.client.f_91067_;
                // The move is relative to the current cursor; the print divides by the window's
                // scale, e.g. a cursor at 400 300 with scale 2 prints gui 200.0 150.0.
                Host.client.mouseMove(mouse.f_91507_ + d(a[1]), mouse.f_91508_ + d(a[2]));
                double scale = Host.client.m_91268_().m_85449_();
                out.println(String.format(Locale.ROOT, "cursor %.1f %.1f (gui %.1f %.1f)", mouse.f_91507_, mouse.f_91508_, mouse.f_91507_ / scale, mouse.f_91508_ / scale));
            }
            case "scroll" -> Host.client.scroll(d(a[1]));
            case "click" -> {
                // Any word other than "left" gives the right button; press and release come with
                // no tick between them.
                int button = a[1].equals("left") ? GLFW.GLFW_MOUSE_BUTTON_LEFT : GLFW.GLFW_MOUSE_BUTTON_RIGHT;
                Host.client.mouseButton(button, GLFW.GLFW_PRESS);
                Host.client.mouseButton(button, GLFW.GLFW_RELEASE);
            }
            // Any word other than "open" sets a null screen, which closes the chat.
            case "chat" -> Host.client.m_91152_(a[1].equals("open") ? new ChatScreen("") : null);
            case "shaders" -> IrisApi.getInstance().getConfig().setShadersEnabledAndApply(a[1].equals("on"));
            case "cinematic" -> CoreFx.setCinematic(a[1].equals("on"));
            case "use" -> {
                ServerPlayer p = player(a[1]);
                Entity target = entity(a[2]);
                // post returns true when a listener cancelled the interaction, which is printed as
                // taken; nothing else runs for it.
                boolean taken = MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target));
                out.println("use " + name(target) + (taken ? ": taken by a listener" : ": nothing else happens"));
            }
            case "attack" -> player(a[1]).m_5706_(entity(a[2]));
            case "effect" -> {
                MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(a[2]));
                if (effect == null) throw new IllegalArgumentException("no effect " + a[2]);
                if (!(entity(a[1]) instanceof LivingEntity l)) throw new IllegalArgumentException("not living: " + a[1]);
                // Seconds become ticks at 20 per second, e.g. 30 gives 600; the result tells
                // whether the entity accepted the effect.
                out.println(l.m_147207_(new MobEffectInstance(effect, Integer.parseInt(a[3]) * 20), null) ? "effect given" : "effect refused");
            }
            case "fire" -> entity(a[1]).m_20254_(Integer.parseInt(a[2]));
            case "eat" -> {
                ServerPlayer p = player(a[1]);
                // Starts using the main hand, then reports whether the player is using an item and
                // what it is.
                p.m_6672_(InteractionHand.MAIN_HAND);
                out.println(p.m_6117_() ? "eating " + p.m_21211_() : "eating refused");
            }
            case "block" -> {
                ServerLevel level = Host.server.m_129783_();
                BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4]));
                if (block == null) throw new IllegalArgumentException("no block " + a[4]);
                level.m_46597_(pos, block.m_49966_());
                // The loot table is applied only when one is given and the block entity at that
                // position is a RandomizableContainerBlockEntity, with seed 0.
                if (a.length > 5 && level.m_7702_(pos) instanceof RandomizableContainerBlockEntity c) c.m_59626_(new ResourceLocation(a[5]), 0L);
            }
            case "village" -> Host.server.m_129783_().villages.add(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
            case "give" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[2]));
                if (item == null) throw new IllegalArgumentException("no item " + a[2]);
                // The count defaults to 1.
                player(a[1]).m_150109_().m_36054_(new ItemStack(item, a.length > 3 ? Integer.parseInt(a[3]) : 1));
            }
            case "break", "open" -> {
                ServerPlayer p = player(a[1]);
                ServerLevel level = p.m_284548_();
                BlockPos pos = new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
                if (a[0].equals("break")) {
                    // A negative result from Forge's break hook means cancelled; otherwise the
                    // block is broken and the result of m_46961_ is printed.
                    out.println(ForgeHooks.onBlockBreakEvent(level, p, pos) < 0 ? "break cancelled" : "broken " + level.m_46961_(pos, true));
                } else if (ForgeHooks.onRightClickBlock(p, InteractionHand.MAIN_HAND, pos, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)).isCanceled()) {
                    out.println("use cancelled");
                } else if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity c) {
                    c.m_59640_(p);
                    out.println("opened");
                }
            }
            case "toss" -> {
                ServerPlayer p = player(a[1]);
                ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
                // The main hand is emptied before the throw, and a null result from the drop is
                // reported as cancelled.
                p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                out.println(p.m_36176_(held, true) == null ? "toss cancelled" : "tossed " + held);
            }
            // The respawned player is a new object, which later actions find again by name.
            case "respawn" -> Host.server.m_6846_().m_11236_(player(a[1]), false);
            case "trade" -> {
                if (!(entity(a[2]) instanceof AbstractVillager v)) throw new IllegalArgumentException("not a villager: " + a[2]);
                v.m_7189_(player(a[1]));
                // The offer index defaults to 0, and an index out of range throws and prints an
                // error; the trading player is set only for this one offer and cleared afterwards.
                v.m_6996_(v.m_6616_().get(a.length > 3 ? Integer.parseInt(a[3]) : 0));
                v.m_7189_(null);
            }
            case "tick" -> ticks(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "frame" -> {
                // Text is printed first, so the gui lines skip the entries starting with "text ".
                GuiGraphics g = Host.client.renderFrame(0F);
                for (String s : g.strings) out.println("text \"" + s + "\"");
                for (String s : Host.client.worldLog) out.println("world " + s);
                for (String s : g.log) if (!s.startsWith("text ")) out.println("gui " + s);
            }
            case "show" -> show(entity(a[1]));
            case "save" -> {
                Host.server.saveAll();
                out.println("saved");
            }
            case "stop" -> {
                return false;
            }
            default -> out.println("unknown action (help lists them): " + a[0]);
        }
        return true;
    }

    /**
     * Flushing after every tick keeps each tick's output lines together.
     */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Host.tick();
            flush();
        }
    }

    /** A slot key down: this client's intercepts may keep it (as authcore's client does), else it goes to the server. */
    static void press(ServerPlayer p, int slot) {
        // Only this client's player goes through the client intercepts; other players' presses go
        // straight to Abilities.press.
        if (p == Host.local && SlotIntercept.press(p.m_20148_(), slot)) {
            out.println("press kept by the client");
            return;
        }
        out.println("press " + (Abilities.press(p, slot) ? "ran" : "refused or empty"));
    }

    /**
     * Searches only this mod's configs; a key matches the whole dotted path or its tail after a
     * dot, e.g. "breath_trap" matches "moves.breath_trap", and the first match in tracker order is
     * set, saved and printed.
     */
    static void config(String key, String text) {
        for (ModConfig c : ConfigTracker.INSTANCE.configs) {
            if (!c.getModId().equals(Host.modId)) continue;
            for (ForgeConfigSpec.ConfigValue<?> v : c.getSpec().getValues()) {
                String path = String.join(".", v.getPath());
                if (!path.equals(key) && !path.endsWith("." + key)) continue;
                set(v, text);
                v.save();
                out.println("config " + c.getFileName() + " " + path + " = " + v.get());
                return;
            }
        }
        throw new IllegalArgumentException("no config value " + key);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void set(ForgeConfigSpec.ConfigValue v, String text) {
        Object def = v.getDefault();
        // The text is parsed by the type of the default value, e.g. a Boolean default turns "yes"
        // into false; a bad number throws NumberFormatException, and other types take the raw
        // text.
        Object value = def instanceof Boolean ? Boolean.valueOf(text) : def instanceof Integer ? Integer.valueOf(text)
                : def instanceof Long ? Long.valueOf(text) : def instanceof Double ? Double.valueOf(text)
                : def instanceof Enum<?> en ? Enum.valueOf(en.getDeclaringClass(), text) : text;
        v.set(value);
    }

    static void show(Entity e) {
        out.println(name(e) + " uuid " + e.m_20148_() + " at " + pos(e) + " motion " + e.m_20184_() + " yaw " + e.m_146908_() + " pitch " + e.m_146909_() + " swimming " + e.m_6069_() + " fire " + e.m_20094_());
        if (e instanceof LivingEntity l) out.println("  health " + l.m_21223_() + " / " + l.m_21233_() + ", effects " + l.m_21220_());
        if (e instanceof ServerPlayer p) {
            List<String> held = new ArrayList<>();
            // Each held authority is shown with its affinity from Compatibility.get; virtues are
            // listed after them.
            for (Authority a : AuthData.wheel(p)) held.add(a.id() + " (affinity " + com.alvevo.authcore.Compatibility.get(p, a.id()) + ")");
            for (Authority a : AuthData.virtues(p)) held.add(a.id() + " (virtue)");
            out.println("  madness " + AuthData.getMadness(p) + ", composure " + mod("Composure", "get", p) + ", authorities " + held);
            List<String> slots = new ArrayList<>();
            for (int i = 0; i < AuthData.getSlotCount(p); i++) slots.add(i + "=" + AuthData.getSlot(p, i));
            out.println("  slots " + slots + ", allies " + mod("CorLeonis", "allies", p));
        }
    }

    /** Calls a static method of the mod by name (the example stays independent of the mod's compiled files). */
    static Object mod(String cls, String method, Object arg) {
        try {
            // Takes the first public method with this name and one parameter that accepts arg; a
            // missing class or method, or a throwing call, gives "?".
            for (var m : Class.forName("com.alvevo.greed." + cls).getMethods())
                if (m.getName().equals(method) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(arg)) return m.invoke(null, arg);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
        return "?";
    }

    /** Prints what every player received since the last flush, the console's lines and the client's sounds. */
    static void flush() {
        // Nothing is printed once the server is stopped.
        if (Host.server == null) return;
        print("console", "", Host.server.console, Main::text);
        // Each player's lists are keyed by his profile name, so a new player object with the same
        // name continues under the same counters.
        for (ServerPlayer p : Host.server.m_6846_().m_11314_()) {
            String who = p.m_36316_().getName();
            print(who, "chat", p.chat, Main::text);
            print(who, "actionbar", p.actionBar, Main::text);
            print(who, "packet", p.packets, Main::packet);
            print(who, "sound", p.sounds, String::valueOf);
            print(who, "particle", p.particles, String::valueOf);
        }
        // Three client lists are printed last: what the client sent to the server, the sounds it
        // played, and its recorded actions.
        print("client", "sent", net.minecraftforge.network.simple.SimpleChannel.sentToServer, Main::packet);
        print("client", "sound", Host.client.m_91106_().played, String::valueOf);
        print("client", "action", Host.client.actions, String::valueOf);
    }

    static <T> void print(String who, String what, List<T> list, java.util.function.Function<T, String> show) {
        String key = who + "/" + what;
        // The clamp handles a list that shrank or was replaced: e.g. with 5 printed and a new list
        // of 3, nothing prints now, the count becomes 3, and the next entry, index 3, prints when
        // it arrives.
        int from = Math.min(printed.getOrDefault(key, 0), list.size());
        for (int i = from; i < list.size(); i++) out.println("[" + who + "] " + (what.isEmpty() ? "" : what + " ") + show.apply(list.get(i)));
        printed.put(key, list.size());
    }

    static String text(Component c) { return c.getString(); }

    /** A packet by its class name with its fields (record components or instance fields). */
    static String packet(Object p) {
        // Records are printed through their component accessors; other classes print every
        // non-static field up to Object; any failure adds "?" after the fields already added.
        Class<?> c = p.getClass();
        StringJoiner j = new StringJoiner(", ", c.getSimpleName() + "{", "}");
        try {
            if (c.isRecord()) {
                for (RecordComponent rc : c.getRecordComponents()) {
                    rc.getAccessor().setAccessible(true);
                    j.add(rc.getName() + "=" + value(rc.getAccessor().invoke(p)));
                }
            } else {
                for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
                    for (Field f : k.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers())) continue;
                        f.setAccessible(true);
                        j.add(f.getName() + "=" + value(f.get(p)));
                    }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            j.add("?");
        }
        return j.toString();
    }

    static String value(Object v) {
        // Components are printed as their quoted text; arrays are printed by content, and nested
        // object arrays deeply.
        if (v instanceof Component c) return "\"" + c.getString() + "\"";
        if (v instanceof int[] x) return Arrays.toString(x);
        if (v instanceof long[] x) return Arrays.toString(x);
        if (v instanceof float[] x) return Arrays.toString(x);
        if (v instanceof double[] x) return Arrays.toString(x);
        if (v instanceof byte[] x) return Arrays.toString(x);
        if (v instanceof Object[] x) return Arrays.deepToString(x);
        return String.valueOf(v);
    }

    static String name(Entity e) {
        // Players print by profile name, other entities by their type key, each followed by "#"
        // and the entity id, e.g. "minecraft:pig#12".
        return (e instanceof ServerPlayer p ? p.m_36316_().getName() : String.valueOf(EntityType.m_20613_(e.m_6095_()))) + "#" + e.m_19879_();
    }

    /**
     * Locale.ROOT keeps '.' as the decimal mark whatever the default locale is.
     */
    static String pos(Entity e) { return String.format(Locale.ROOT, "%.2f %.2f %.2f", e.m_20185_(), e.m_20186_(), e.m_20189_()); }

    static double d(String s) { return Double.parseDouble(s); }

    /**
     * "x" maps to Abilities.X; any other text must be an integer.
     */
    static int slot(String s) { return s.equals("x") ? Abilities.X : Integer.parseInt(s); }

    static ServerLevel level(String id) {
        // The id is turned into a dimension key; an unknown dimension is an error.
        ServerLevel l = Host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id)));
        if (l == null) throw new IllegalArgumentException("no dimension " + id);
        return l;
    }

    static ServerPlayer player(String name) {
        ServerPlayer p = Host.server.m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    /** A player by name, an entity by id, or the first entity of a type. */
    static Entity entity(String who) {
        // A player name is checked first, so it wins over an id or a type with the same text.
        ServerPlayer p = Host.server.m_6846_().m_11255_(who);
        if (p != null) return p;
        for (ServerLevel level : Host.server.m_129785_()) {
            for (Entity e : level.entityList()) {
                // An all-digit word matches by entity id; otherwise it matches the type key, with
                // "minecraft:" added when there is no colon, e.g. "pig" becomes "minecraft:pig";
                // the first match in level order and list order is returned.
                if (who.matches("\\d+") ? e.m_19879_() == Integer.parseInt(who) : String.valueOf(EntityType.m_20613_(e.m_6095_())).equals(who.contains(":") ? who : "minecraft:" + who))
                    return e;
            }
        }
        throw new IllegalArgumentException("no entity " + who);
    }
}
