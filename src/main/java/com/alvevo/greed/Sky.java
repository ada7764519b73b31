package com.alvevo.greed;

import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.divine.DivineData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

/**
 * The places that are not the world: space and the moon.
 *
 * A body thrown high enough goes here. The dimensions used are the ones named in the tuning, else
 * Ad Astra's orbit and moon when they exist, else our own.
 *
 * In space a player floats, held near where they arrived; on the moon gravity is low. Anyone who
 * cannot breathe up here dies, and mobs up here die too.
 */
public final class Sky {
    private Sky() {}

    /**
     * Destination kinds returned by boundFor and taken by send and levelFor.
     */
    public static final int NONE = 0;
    public static final int SPACE = 1;
    public static final int MOON = 2;

    // Our own, used when neither the tuning nor Ad Astra supplies one.
    public static final ResourceKey<Level> OUR_SPACE = key("reauthgreed:space");
    public static final ResourceKey<Level> OUR_MOON = key("reauthgreed:moon");

    // Ad Astra's orbit and moon, preferred over ours when they are present.
    private static final ResourceKey<Level> AD_ASTRA_SPACE = key("ad_astra:earth_orbit");
    private static final ResourceKey<Level> AD_ASTRA_MOON = key("ad_astra:moon");

    // How many degrees off the moon's direction a throw may be and still reach the moon.
    private static final double MOON_AIM = 10.0;

    /** The composure stage needed before a throw reaches the sky. */
    public static final int NEEDS_STAGE = 4;

    /** How far above the top of a world counts as having left it. */
    private static final int ABOVE_TOP = 16;
    /** How many ticks the fall home takes no fall damage. */
    private static final int LANDING = 20 * 20;

    /**
     * Keys in the player's persistent data. That data outlasts the in-memory sets below.
     */
    private static final String ORIGIN = "reauthgreedSkyOrigin";
    private static final String FLOAT = "reauthgreedSkyFloat";
    private static final String ANCHOR = "reauthgreedSkyAnchor";

    private static final double ANCHOR_SLACK = 4.0;

    /**
     * A fixed id lets the moon modifier be found, added at most once and removed.
     */
    private static final UUID LOW_GRAVITY =
            UUID.fromString("5d6a0e8e-2a4c-4c8b-9a3e-7c1b2f0d4e61");

    /**
     * Held in memory only, keyed by player id. forget clears both.
     */
    private static final Set<UUID> SAFE = new HashSet<>();
    private static final Map<UUID, Long> LANDING_UNTIL = new HashMap<>();

    private static ResourceKey<Level> key(String id) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id));
    }

    /** The dimension standing in for space or the moon: the configured one, Ad Astra's, or ours. */
    public static ServerLevel levelFor(MinecraftServer server, int kind) {
        // A blank or missing setting falls through to Ad Astra's level, then ours.
        String named = kind == MOON ? GreedTuning.text(GreedTuning.SKY_MOON, "")
                : GreedTuning.text(GreedTuning.SKY_SPACE, "");
        if (!named.isBlank()) {
            // A name that does not parse, or names no loaded level, also falls through.
            ResourceLocation id = ResourceLocation.m_135820_(named.trim());
            ServerLevel level = id == null ? null
                    : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
            if (level != null) return level;
        }
        ServerLevel theirs = server.m_129880_(kind == MOON ? AD_ASTRA_MOON : AD_ASTRA_SPACE);
        if (theirs != null) return theirs;
        // May still be null. send then reports there is nowhere to go.
        return server.m_129880_(kind == MOON ? OUR_MOON : OUR_SPACE);
    }

    public static boolean isSky(Level level) {
        ResourceKey<Level> key = level.m_46472_();
        if (key.equals(OUR_SPACE) || key.equals(OUR_MOON)
                || key.equals(AD_ASTRA_SPACE) || key.equals(AD_ASTRA_MOON)) return true;
        // A configured level counts only when written as its full namespace:path.
        String id = key.m_135782_().toString();
        return id.equals(GreedTuning.text(GreedTuning.SKY_SPACE, "").trim())
                || id.equals(GreedTuning.text(GreedTuning.SKY_MOON, "").trim());
    }

    private static boolean isSpace(Level level) {
        ResourceKey<Level> key = level.m_46472_();
        return key.equals(OUR_SPACE) || key.equals(AD_ASTRA_SPACE)
                || key.m_135782_().toString().equals(GreedTuning.text(GreedTuning.SKY_SPACE, "").trim());
    }

    // ------------------------------------------------------------------
    // the moon
    // ------------------------------------------------------------------

    /** Where the moon is in this level's sky, as a unit vector. */
    public static Vec3 moonDirection(Level level) {
        double[] moon = Maths.moon(level.m_46942_(1.0F));
        return new Vec3(moon[0], moon[1], moon[2]);
    }

    /**
     * Where a throw with this velocity goes: nowhere, space, or the moon when it is aimed at it.
     * Only from stage 4 on; below it the sky is reached by nothing.
     */
    public static int boundFor(ServerPlayer bearer, Vec3 velocity) {
        if (!GreedTuning.flag(GreedTuning.SKY_THROWS, true)) return NONE;
        if (Composure.highestStage(bearer) < NEEDS_STAGE) return NONE;
        // A zero velocity has no direction to normalise.
        if (velocity.m_82556_() < 1.0E-6) return NONE;
        Vec3 way = velocity.m_82541_();
        // only a steep upward throw counts
        if (way.f_82480_ < 0.6) return NONE;
        Vec3 moon = moonDirection(bearer.m_9236_());
        if (moon.f_82480_ <= 0.05) return SPACE; // it has set: you still reach the sky
        // The clamp keeps acos defined when rounding pushes the dot product past 1. The moon is
        // reached within 10 degrees, a dot of about 0.985.
        double angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, way.m_82526_(moon)))));
        return angle <= MOON_AIM ? MOON : SPACE;
    }

    // ------------------------------------------------------------------
    // moving between here and there
    // ------------------------------------------------------------------

    /** A body has gone above the world it was in. */
    public static boolean crossed(Entity body) {
        // Sixteen blocks above the world's build limit.
        return body.m_20186_() > body.m_9236_().m_151558_() + ABOVE_TOP;
    }

    /** A thrown body arrives: a player is taken up there, anything else dies of the vacuum. */
    public static void arrive(LivingEntity body, int kind, ServerPlayer thrower) {
        if (body instanceof ServerPlayer player) {
            send(player, kind, thrower, false);
        } else {
            // Maximum damage, so the body dies whatever its health.
            body.m_6469_(GreedDamage.self(body.m_9236_(), GreedDamage.VACUUM), Float.MAX_VALUE);
        }
    }

    /**
     * Take a player up there, remembering where they came from and who threw them. A safe trip does
     * not suffocate.
     *
     * @return false when there is no such place to go
     */
    public static boolean send(ServerPlayer player, int kind, ServerPlayer thrower, boolean safe) {
        ServerLevel to = levelFor(player.f_8924_, kind);
        if (to == null) return false;
        // a new trip starts without the old anchor
        player.getPersistentData().m_128473_(ANCHOR);
        // The origin is written only when leaving a non-sky level. Moving between space and the
        // moon keeps the first origin and thrower.
        if (!isSky(player.m_9236_())) {
            CompoundTag origin = new CompoundTag();
            origin.m_128359_("dim", player.m_9236_().m_46472_().m_135782_().toString());
            origin.m_128347_("x", player.m_20185_());
            origin.m_128347_("z", player.m_20189_());
            if (thrower != null) origin.m_128362_("by", thrower.m_20148_());
            player.getPersistentData().m_128365_(ORIGIN, origin);
        }
        if (safe) SAFE.add(player.m_20148_());

        int x = player.m_146903_();
        int z = player.m_146907_();
        double y;
        if (kind == SPACE) {
            // Halfway between build floor and ceiling; for -64 to 320 that is 128.
            y = to.m_141937_() + (to.m_151558_() - to.m_141937_()) * 0.5;
        } else {
            // Loads the chunk so the heightmap reflects the moon's real surface. The result is
            // never below one block over the floor.
            to.m_6325_(x >> 4, z >> 4);
            y = Math.max(to.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z),
                    to.m_141937_() + 1) + 0.1;
        }
        // Clears the throw's momentum and fall distance so neither carries into the new level.
        player.m_20256_(Vec3.f_82478_);
        player.m_8999_(to, x + 0.5, y, z + 0.5, player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0;
        say(player, kind == MOON ? "reauthgreed.sky.moon" : "reauthgreed.sky.space", ChatFormatting.GRAY);
        return true;
    }

    /**
     * Bring a player home: they fall from near the top of the world they came from, or of the
     * overworld above its spawn if that is not known.
     *
     * @param dashing  whether to show the air-dash pose on the way down
     */
    public static void home(ServerPlayer player, boolean dashing) {
        // A missing origin reads as an empty tag. The player then falls over the overworld spawn,
        // at the centre of its block.
        CompoundTag origin = player.getPersistentData().m_128469_(ORIGIN);
        ServerLevel to = null;
        if (origin.m_128441_("dim")) {
            ResourceLocation id = ResourceLocation.m_135820_(origin.m_128461_("dim"));
            if (id != null) to = player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        }
        if (to == null) to = player.f_8924_.m_129783_();
        double x = origin.m_128441_("x") ? origin.m_128459_("x") : to.m_220360_().m_123341_() + 0.5;
        double z = origin.m_128441_("z") ? origin.m_128459_("z") : to.m_220360_().m_123343_() + 0.5;
        // State is cleared before the teleport, so the new level's first tick starts clean.
        player.getPersistentData().m_128473_(ORIGIN);
        player.getPersistentData().m_128473_(ANCHOR);
        SAFE.remove(player.m_20148_());
        unfloat(player);
        // the fall home does no damage for a while
        LANDING_UNTIL.put(player.m_20148_(), to.m_46467_() + LANDING);
        // Eight blocks under the build limit, looking down at 70 degrees.
        player.m_8999_(to, x, to.m_151558_() - 8, z, player.m_146908_(), 70.0F);
        player.m_20334_(0.0, -1.5, 0.0);
        // Marks the player so the downward push reaches the client.
        player.f_19864_ = true;
        if (dashing) {
            GreedNetwork.pose(player, "reauthdivine:air_dash");
        }
    }

    /**
     * Jumping in the sky dashes home, for those who can air-dash or are blessed; anyone else is told
     * they cannot.
     */
    public static void jump(ServerPlayer player) {
        if (!isSky(player.m_9236_())) return;
        if (!canDash(player)) {
            say(player, "reauthgreed.sky.no_dash", ChatFormatting.DARK_GRAY);
            return;
        }
        home(player, true);
    }

    private static boolean canDash(ServerPlayer player) {
        // the air-dash ability itself
        if (DivineData.has(player,
                new ResourceLocation("reauthdivine", "air_dashing"))) return true;
        // or any blessing
        return DivineData.isBlessed(player);
    }

    // ------------------------------------------------------------------
    // what the world charges for being up here
    // ------------------------------------------------------------------

    public static void tickPlayer(ServerPlayer player) {
        // no fall damage while landing after coming home
        Long landing = LANDING_UNTIL.get(player.m_20148_());
        // The grace ends once the deadline passes or the player is on the ground. Fall distance is
        // still zeroed on that last tick.
        if (landing != null) {
            if (player.m_9236_().m_46467_() > landing || player.m_20096_()) {
                LANDING_UNTIL.remove(player.m_20148_());
            }
            player.f_19789_ = 0;
        }

        // Outside the sky, everything the sky set is undone.
        if (!isSky(player.m_9236_())) {
            unfloat(player);
            lowGravity(player, false);
            SAFE.remove(player.m_20148_());
            return;
        }
        if (isSpace(player.m_9236_())) {
            // The flag is set only when no-gravity was turned on here. unfloat then never clears
            // no-gravity that something else set.
            if (!player.m_20068_()) {
                player.m_20242_(true);
                player.getPersistentData().m_128379_(FLOAT, true);
            }
            hold(player);
        } else {
            // The moon has no anchor and no floating, only low gravity.
            player.getPersistentData().m_128473_(ANCHOR);
            unfloat(player);
            lowGravity(player, true);
        }
        if (breathes(player)) return;
        // Applied every tick until one of the breathes conditions holds.
        player.m_6469_(GreedDamage.self(player.m_9236_(), GreedDamage.VACUUM), Float.MAX_VALUE);
    }

    /** Every ten ticks, every living mob in a sky level dies of the vacuum. */
    public static void tickWorld(MinecraftServer server) {
        // Runs on one tick in ten. Only Mob instances are hit; players die per tick in tickPlayer.
        if (server.m_129921_() % 10 != 0) return;
        for (ServerLevel level : server.m_129785_()) {
            if (!isSky(level)) continue;
            // A copy is walked, since the dead drop loot and experience into the level.
            List<Entity> all = new ArrayList<>();
            level.m_8583_().forEach(all::add);
            for (Entity entity : all) {
                if (entity instanceof Mob mob && mob.m_6084_()) {
                    mob.m_6469_(GreedDamage.self(level, GreedDamage.VACUUM), Float.MAX_VALUE);
                }
            }
        }
    }

    private static boolean breathes(ServerPlayer player) {
        return player.m_7500_()
                || player.m_5833_()
                || SAFE.contains(player.m_20148_())
                || DivineData.isBlessed(player)
                || LionsHeart.isActive(player);
    }

    /** In space a player stays near where they arrived: straying too far puts them back. */
    private static void hold(ServerPlayer player) {
        CompoundTag anchor = player.getPersistentData().m_128469_(ANCHOR);
        if (!anchor.m_128441_("y")) {
            anchor.m_128347_("x", player.m_20185_());
            anchor.m_128347_("y", player.m_20186_());
            anchor.m_128347_("z", player.m_20189_());
            player.getPersistentData().m_128365_(ANCHOR, anchor);
            return;
        }
        Vec3 at = new Vec3(anchor.m_128459_("x"), anchor.m_128459_("y"), anchor.m_128459_("z"));
        // Squared distances, so anything within 4 blocks is left alone.
        if (player.m_20182_().m_82557_(at) <= ANCHOR_SLACK * ANCHOR_SLACK) return;
        // Sent through the connection so the client is moved back too.
        player.f_8906_.m_9774_(at.f_82479_, at.f_82480_, at.f_82481_, player.m_146908_(), player.m_146909_());
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
    }

    private static void unfloat(ServerPlayer player) {
        if (player.getPersistentData().m_128471_(FLOAT)) {
            player.getPersistentData().m_128473_(FLOAT);
            player.m_20242_(false);
        }
    }

    private static void lowGravity(ServerPlayer player, boolean on) {
        AttributeInstance gravity = player.m_21051_(ForgeMod.ENTITY_GRAVITY.get());
        if (gravity == null) return;
        boolean has = gravity.m_22111_(LOW_GRAVITY) != null;
        if (on && !has) {
            gravity.m_22118_(new AttributeModifier(LOW_GRAVITY, "reauthgreed.moon",
                    -0.83, AttributeModifier.Operation.MULTIPLY_TOTAL));
        } else if (!on && has) {
            gravity.m_22120_(LOW_GRAVITY);
        }
    }

    // ------------------------------------------------------------------
    // Vainglory is the exception
    // ------------------------------------------------------------------

    /**
     * A Vainglory carrier who would die in the sky comes back instead, at full health: beside whoever
     * threw them if that player is online, otherwise home.
     *
     * @return false when this does not apply and the death goes ahead
     */
    public static boolean vaingloryReturns(ServerPlayer player) {
        if (!isSky(player.m_9236_())) return false;
        if (!AuthData.carries(player,
                new ResourceLocation("reauthvainglory", "vainglory"))) return false;
        CompoundTag origin = player.getPersistentData().m_128469_(ORIGIN);
        // The thrower is looked up by id among online players only.
        ServerPlayer regulus = origin.m_128403_("by")
                ? player.f_8924_.m_6846_().m_11259_(origin.m_128342_("by")) : null;

        // Full health first, so the death that triggered this does not stand.
        player.m_21153_(player.m_21233_());
        SAFE.remove(player.m_20148_());
        unfloat(player);
        lowGravity(player, false);

        // home clears ORIGIN itself. The other branch clears it below.
        if (regulus == null) {
            // the thrower is not online: go home
            home(player, false);
            return true;
        }
        player.getPersistentData().m_128473_(ORIGIN);
        // two blocks behind the thrower, facing the way they face
        Vec3 behind = regulus.m_20182_().m_82546_(
                regulus.m_20154_().m_82542_(1, 0, 1).m_82541_().m_82490_(2.0));
        // Placed at the thrower's height, level-headed.
        player.m_8999_(regulus.m_284548_(), behind.f_82479_, regulus.m_20186_(), behind.f_82481_,
                regulus.m_146908_(), 0.0F);
        say(player, "reauthgreed.sky.vainglory", ChatFormatting.LIGHT_PURPLE);
        return true;
    }

    public static void forget(ServerPlayer player) {
        SAFE.remove(player.m_20148_());
        LANDING_UNTIL.remove(player.m_20148_());
    }

    private static void say(ServerPlayer player, String key, ChatFormatting colour) {
        // Shown above the hotbar, not in chat.
        player.m_5661_(Component.m_237115_(key).m_130940_(colour), true);
    }

    /**
     * The moon's direction from the time of day, kept free of Minecraft so it can be checked on its
     * own.
     */
    static final class Maths {
        private Maths() {}

        /**
         * timeOfDay is a 0 to 1 fraction of the day. At 0.25 the result is (1, 0, 0); at 0.5 it is
         * (0, 1, 0).
         */
        static double[] moon(double timeOfDay) {
            double t = timeOfDay * Math.PI * 2.0;
            return new double[]{Math.sin(t), -Math.cos(t), 0.0};
        }

        public static void main(String[] args) {
            // noon: the moon is below the horizon
            if (!(moon(0.0)[1] <= -0.99)) throw new AssertionError("noon moon not below");
            // midnight: it is overhead
            if (!(moon(0.5)[1] >= 0.99)) throw new AssertionError("midnight moon not overhead");
            // sunset: rising in the east, level
            if (!(moon(0.25)[0] >= 0.99)) throw new AssertionError("moon at sunset not rising in the east");
            System.out.println("sky maths ok");
        }
    }
}
