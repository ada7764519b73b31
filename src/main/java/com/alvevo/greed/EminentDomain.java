package com.alvevo.greed;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.voxel.common.VoxelDamageManager;
import com.alvevo.authcore.voxel.common.VoxelHitResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Clearable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * All four Greed domains, chosen from a menu while the key is held.
 *
 * <ul>
 *   <li><b>Confiscation</b> — catches shots in front of the bearer, or
 *       items loaded from the hand, and launches them.</li>
 *   <li><b>Foreclosure</b> — stops blocks, falling blocks and tnt in
 *       place for a while.</li>
 *   <li><b>Collapse</b> — marks an area, lifts it out of the world and
 *       throws it where looked, or up into the sky level.</li>
 *   <li><b>Easement</b> — lays a line that cuts whatever touches it.</li>
 * </ul>
 */
public final class EminentDomain {

    private EminentDomain() {}

    // ==================================================== open & choose

    /** Reach of Foreclosure and of charging a held thing. */
    private static final double REACH = 6.0;
    /** Radius around the bearer in which Confiscation catches shots. */
    private static final double CATCH = 5.0;
    /** Longest line Easement lays. */
    private static final double LINE_MAX = 12.0;

    /**
     * The mode numbers are indices into MODE_KEYS, so both must stay in the same order. MODES is
     * the count that dial wraps by.
     */
    public static final int CONFISCATION = 0;
    public static final int FORECLOSURE = 1;
    public static final int COLLAPSE = 2;
    public static final int EASEMENT = 3;
    public static final int MODES = 4;
    public static final String[] MODE_KEYS = {
            "confiscation", "foreclosure", "collapse", "easement" };

    /** Ticks without a renewing press before the hold counts as
     *  released. */
    private static final int RELEASE_GRACE = 3;

    /** A press held at least this long is a hold; anything shorter is
     *  a tap. */
    private static final int HOLD_MARK = 6;
    /** Radius in which incoming shots are turned back on opening. */
    private static final double INTERCEPT = 4.0;
    /** Charges a held thing can take before it is sent off. */
    private static final int MAX_CHARGE = 5;
    /** Base speed a launched shot is sent off at. */
    private static final double SHOT_SPEED = 3.5;
    /** Ticks a launched shot flies without gravity. */
    private static final int SHOT_STRAIGHT = 60;
    /** Ticks of the lift pose, added to how long a slab is carried. */
    private static final int LIFT_FROM = 12;
    private static final int LIFT_TICKS = 10;
    private static final double LIFT_HEIGHT = 3.5;

    /**
     * A key in STARTED means a hold is going. LAST_HELD keeps the tick of the latest press or hold
     * tick.
     */
    private static final Map<UUID, Long> STARTED = new HashMap<>();
    private static final Map<UUID, Long> LAST_HELD = new HashMap<>();
    /**
     * A bearer with no entry is on CONFISCATION. The mode outlives the hold.
     */
    private static final Map<UUID, Integer> MODE = new HashMap<>();
    private static final Set<UUID> MENU = new HashSet<>();
    /** Where a line was first aimed when the press began. */
    private static final Map<UUID, Vec3> FIRST_POINT = new HashMap<>();
    /** Blocks a foreclosure sweep has already passed over this hold, so
     *  the same place is not stopped twice. */
    private static final Map<UUID, Set<BlockPos>> SWEPT = new HashMap<>();

    /** Something Confiscation is holding in the air. */
    private static final class Held {
        /**
         * This velocity is where the thing goes if its time runs out; ammo stores zero.
         */
        final UUID entity;
        final Vec3 velocity;
        /** Saved {@code xPower, yPower, zPower} of a fireball, zeroed
         *  while it is held. {@code null} for anything else. */
        final double[] thrust;
        /** Past this tick the thing is let go on its own. */
        final long until;
        /** Whether it is an item loaded from the hand. */
        final boolean ammo;
        /** Charges it has taken, spent when it is launched. */
        int charge;
        /** Where it was aimed when it last took a charge. */
        Vec3 aim;
        Held(UUID entity, Vec3 velocity, double[] thrust, long until, boolean ammo) {
            this.entity = entity; this.velocity = velocity;
            this.thrust = thrust; this.until = until; this.ammo = ammo;
        }
    }
    /**
     * At most most(bearer) things per bearer. Empty lists are removed in tickWorld.
     */
    private static final Map<UUID, List<Held>> HELD = new HashMap<>();
    /** Recently released things, so the catch does not take them back. */
    private static final Map<UUID, Long> LET_GO = new HashMap<>();
    /** Launched shots flying without gravity, until the tick recorded
     *  here, when gravity is turned back on. */
    private static final Map<UUID, Long> STRAIGHT = new HashMap<>();

    /** A thing frozen in place, and when it is let go. */
    private record Stopped(ServerLevel level, long until, Vec3 velocity, int fuse) {}
    /**
     * Blocks are kept per level, each with the tick it is let go at. Expired entries stay until
     * tickWorld prunes them.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Long>> BLOCKS =
            new HashMap<>();
    /**
     * An entry is removed when pushed or when its time is up.
     */
    private static final Map<UUID, Stopped> ENTITIES = new HashMap<>();

    // ============================================ the corners of the area

    /** The corners of a collapse area: the first, and the second once
     *  it is chosen ({@code null} until then). */
    private static final Map<UUID, BlockPos[]> CORNERS = new HashMap<>();
    /** The depth last shown, so the drawing is not re-sent while it
     *  stays the same. */
    private static final Map<UUID, Integer> SHOWN_DEPTH = new HashMap<>();
    /** The corner last shown while choosing it, so the drawing is not
     *  re-sent for the same place. */
    private static final Map<UUID, BlockPos> SHOWN_CORNER = new HashMap<>();
    /** How far to look for the ground a corner is taken from. */
    private static final double CORNER_REACH = 64;

    /** A piece of the world cut out and carried. */
    public static final class Slab {
        public final ServerLevel level;
        /**
         * w, h and d are the size along x, y and z. Every cell in at lies within 0 to w - 1, h - 1
         * and d - 1.
         */
        public final int w, h, d;
        /** Filled cells, as {x, y, z} inside {@code w, h, d}. */
        public final List<int[]> at;
        /**
         * states and tags run parallel to at, entry for entry. A tag is null where the cell had no
         * block entity.
         */
        public final List<BlockState> states;
        final List<CompoundTag> tags;
        /** The lowest corner it was cut from. */
        public final BlockPos origin;
        /** Tick at which it is dropped if it has not been thrown. */
        final long until;
        Slab(ServerLevel level, int w, int h, int d, List<int[]> at,
                List<BlockState> states,
                List<CompoundTag> tags, BlockPos origin, long until) {
            this.level = level; this.w = w; this.h = h; this.d = d;
            this.at = at; this.states = states; this.tags = tags;
            this.origin = origin; this.until = until;
        }
    }

    /** Slabs currently carried, by bearer. */
    private static final Map<UUID, Slab> SLABS = new HashMap<>();

    /** Slab states sent to the clients. */
    public static final int SLAB_LIFTED = 0;
    public static final int SLAB_THROWN = 1;
    public static final int SLAB_DROPPED = 2;
    /** How high over the carrier's feet the slab sits. */
    public static final double SLAB_ABOVE = 1.9;

    /** A line that stays where it was laid until it runs out, and cuts
     *  whatever touches it. */
    private static final class Line {
        final UUID owner;
        final ServerLevel level;
        /**
         * a is where the press began and b where the look was on release. They are at most
         * LINE_MAX apart.
         */
        final Vec3 a, b;
        final long until;
        /** When each thing was last cut, so touching it does not hurt
         *  every tick. */
        final Map<UUID, Long> lastCut = new HashMap<>();
        Line(UUID owner, ServerLevel level, Vec3 a, Vec3 b, long until) {
            this.owner = owner; this.level = level;
            this.a = a; this.b = b; this.until = until;
        }
    }
    private static final List<Line> LINES = new ArrayList<>();

    /** Wives in range; each one lengthens the durations. */
    private static int wives(ServerPlayer bearer) {
        return LittleKing.inRange(bearer);
    }

    private static int lasting(ServerPlayer bearer, int base, int perWife, int cap) {
        return Maths.lasting(base, perWife, cap, wives(bearer));
    }

    /**
     * Two wives with 8 and 20 seconds give min(400, 160 + 80) = 240 ticks.
     */
    private static int blockTicks(ServerPlayer b) {
        return lasting(b, sec(GreedTuning.DOMAIN_BLOCK, 8),
                40, sec(GreedTuning.DOMAIN_BLOCK_MAX, 20));
    }

    private static int thingTicks(ServerPlayer b) {
        return lasting(b, sec(GreedTuning.DOMAIN_THING, 6),
                40, sec(GreedTuning.DOMAIN_THING_MAX, 16));
    }

    /**
     * Three wives with 5 and 10 seconds give min(200, 100 + 60) = 160 ticks.
     */
    private static int heldTicks(ServerPlayer b) {
        return lasting(b, sec(GreedTuning.DOMAIN_HELD, 5), 20,
                sec(GreedTuning.DOMAIN_HELD_MAX, 10));
    }

    private static int lineTicks(ServerPlayer b) {
        return lasting(b, sec(GreedTuning.DOMAIN_LINE, 5), 20,
                sec(GreedTuning.DOMAIN_LINE_MAX, 10));
    }

    /** Most things the catch will hold at once: one plus the wives in
     *  range, capped by the config. */
    private static int most(ServerPlayer b) {
        // With no wife in range only one thing is held. Three wives with a cap of 8 give min(8, 4)
        // = 4.
        return Math.min(GreedTuning.integer(GreedTuning.DOMAIN_MOST, 8), 1 + wives(b));
    }

    /** A config value in seconds, as ticks. */
    private static int sec(ForgeConfigSpec.IntValue value,
            int fallback) {
        // The config holds seconds, at 20 ticks each.
        return GreedTuning.integer(value, fallback) * 20;
    }

    // ============================================== open, choose, do, close

    /** Holds that began while sneaking: these work the chosen mode,
     *  the others open the menu. */
    private static final Set<UUID> SNEAKED = new HashSet<>();

    /** A press of the domain key. */
    public static void begin(ServerPlayer bearer) {
        long now = bearer.m_9236_().m_46467_();
        // A press arriving while the hold is already going only renews it.
        if (STARTED.containsKey(bearer.m_20148_())) {
            LAST_HELD.put(bearer.m_20148_(), now);
            return;
        }
        // Whether the press began while sneaking decides whether holding works the mode or opens
        // the menu.
        STARTED.put(bearer.m_20148_(), now);
        LAST_HELD.put(bearer.m_20148_(), now);
        if (bearer.m_6144_()) SNEAKED.add(bearer.m_20148_());
        else SNEAKED.remove(bearer.m_20148_());
        // The line's first end is fixed at the press; Easement lays from it on release.
        FIRST_POINT.put(bearer.m_20148_(), aimPoint(bearer, LINE_MAX));
        GreedNetwork.domainHeld(bearer, true, mode(bearer), false);
        // Shots are turned back only at the start of a press.
        if (LionsHeart.isActive(bearer)) intercept(bearer);
    }

    /** Called each tick the key is held. */
    public static void hold(ServerPlayer bearer) {
        long now = bearer.m_9236_().m_46467_();
        Long started = STARTED.get(bearer.m_20148_());
        if (started == null) {
            // A hold seen without its press starts one now.
            STARTED.put(bearer.m_20148_(), now);
            if (bearer.m_6144_()) SNEAKED.add(bearer.m_20148_());
            started = now;
        }
        LAST_HELD.put(bearer.m_20148_(), now);
        // With the menu open, holding does nothing more until release.
        if (MENU.contains(bearer.m_20148_())) return;
        long held = now - started;
        // Under HOLD_MARK ticks the press may still be a tap, so nothing happens yet.
        if (held < HOLD_MARK) return;
        if (!SNEAKED.contains(bearer.m_20148_())) {
            // Held without sneaking, the menu opens once the press has
            // gone on long enough.
            if (MENU.contains(bearer.m_20148_())) return;
            MENU.add(bearer.m_20148_());
            GreedNetwork.domainHeld(bearer, true, mode(bearer), true);
            return;
        }
        if (!LionsHeart.isActive(bearer) || cooling(bearer)) return;
        switch (mode(bearer)) {
            case CONFISCATION -> {
                // Shots are caught every tick. Ammo loads at held 6, 14, 22 and so on, the first
                // on the very tick the press becomes a hold.
                catchShots(bearer);
                // One item from the hand every eight ticks.
                if ((held - HOLD_MARK) % 8 == 0) loadAmmo(bearer);
            }
            // Every third tick. SWEPT keeps each block to once per hold.
            case FORECLOSURE -> {
                // Holding sweeps across blocks, stopping each one looked at.
                if (held % 3 == 0) sweep(bearer);
            }
            default -> {}
        }
    }

    public static boolean isHolding(ServerPlayer bearer) {
        return STARTED.containsKey(bearer.m_20148_());
    }

    /** Whether the mode menu is open. */
    public static boolean isChoosing(ServerPlayer bearer) {
        return MENU.contains(bearer.m_20148_());
    }

    public static int mode(ServerPlayer bearer) {
        return MODE.getOrDefault(bearer.m_20148_(), CONFISCATION);
    }

    /** Turns the open menu by the given number of steps, wrapping
     *  around. */
    public static void dial(ServerPlayer bearer, int by) {
        if (!isChoosing(bearer)) return;
        // floorMod keeps negative steps in range: dialling -1 from 0 gives 3.
        int next = Math.floorMod(mode(bearer) + by, MODES);
        if (mode(bearer) == CONFISCATION && next != CONFISCATION)
            launchAll(bearer);   // leaving it lets go of what is held
        if (mode(bearer) == COLLAPSE && next != COLLAPSE)
            forgetArea(bearer);  // and of a marked area
        MODE.put(bearer.m_20148_(), next);
        GreedNetwork.domainHeld(bearer, true, next, true);
    }

    /** While holding Confiscation with the menu closed, a strike charges
     *  the held thing being looked at. */
    public static void strike(ServerPlayer bearer, boolean shift) {
        // Only a hold with the menu closed, in Confiscation, reacts.
        if (!isHolding(bearer)) return;
        if (isChoosing(bearer)) return;
        switch (mode(bearer)) {
            case CONFISCATION -> chargeHeld(bearer);
            default -> {}
        }
    }

    /** How long things last, kept apart so it can be checked on its own. */
    static final class Maths {
        private Maths() {}
        /** The base plus a share per wife, capped. */
        static int lasting(int base, int perWife, int cap, int wives) {
            // The cap wins even over the base: a base above the cap still gives the cap.
            return Math.min(cap, base + perWife * wives);
        }

        /** Self-check of {@link #lasting}. */
        public static void main(String[] args) {
            // 160 + 40 × 3 = 280, and 99 wives are clipped at 400.
            if (lasting(160, 40, 400, 0) != 160) throw new AssertionError("no wives = base");
            if (lasting(160, 40, 400, 3) != 280) throw new AssertionError("per wife");
            if (lasting(160, 40, 400, 99) != 400) throw new AssertionError("cap");
            System.out.println("domain maths ok");
        }
    }

    /** Ends the hold once no press has renewed it for a few ticks, and
     *  acts on the release. */
    public static void tick(ServerPlayer bearer) {
        Long last = LAST_HELD.get(bearer.m_20148_());
        if (last == null) return;
        // The release is seen only RELEASE_GRACE ticks after the last press or hold tick, so a gap
        // of a tick or two between them does not end the hold.
        if (bearer.m_9236_().m_46467_() - last < RELEASE_GRACE) return;
        // Read before it is forgotten.
        Long started = STARTED.get(bearer.m_20148_());
        boolean choosing = MENU.contains(bearer.m_20148_());
        // With no start, or a last press under HOLD_MARK ticks after the start, the release is a
        // tap. Started 100 and last 104 is a tap; last 106 is a hold.
        boolean tap = started == null || last - started < HOLD_MARK;
        Vec3 first = FIRST_POINT.get(bearer.m_20148_());
        forget(bearer);
        if (choosing) return;   // closing the menu is not a use of anything
        // The cooldown and heart checks come after forget, so a refused release still ends the
        // hold.
        if (cooling(bearer)) return;
        if (!LionsHeart.isActive(bearer)) {
            say(bearer, "reauthgreed.air.heart_beating", ChatFormatting.DARK_GRAY);
            return;
        }
        if (tap) { act(bearer); return; }
        // Released after a hold: Confiscation launches what it holds,
        // Easement lays a line from where the press began.
        switch (mode(bearer)) {
            // Only a launch that sent something off is paid for.
            case CONFISCATION -> { if (launchAll(bearer)) pay(bearer); }
            case EASEMENT -> { if (first != null)
                line(bearer, first, aimPoint(bearer, LINE_MAX)); }
            default -> {}
        }
    }

    private static void act(ServerPlayer bearer) {
        switch (mode(bearer)) {
            case CONFISCATION -> {
                // A tap launches what is held if there is anything, and
                // throws the hand item if not.
                if (launchAll(bearer) || throwHand(bearer)) pay(bearer);
            }
            case FORECLOSURE -> foreclose(bearer);
            case COLLAPSE -> collapse(bearer);
            // This also catches EASEMENT: a tap on it leaves a BreathTrap and pays.
            default -> {
                BreathTrap.leave(bearer, Composure.highestStage(bearer));
                pay(bearer);
            }
        }
    }

    /**
     * Only the per-hold state goes here. Held things, corners and slabs stay.
     */
    public static void forget(ServerPlayer bearer) {
        STARTED.remove(bearer.m_20148_());
        LAST_HELD.remove(bearer.m_20148_());
        FIRST_POINT.remove(bearer.m_20148_());
        SWEPT.remove(bearer.m_20148_());
        MENU.remove(bearer.m_20148_());
        SNEAKED.remove(bearer.m_20148_());
        // Only the hold resets; the chosen mode is kept.
        GreedNetwork.domainHeld(bearer, false, mode(bearer), false);
    }

    /** Ends the hold, forgets a marked area and drops a carried slab. */
    public static void leave(ServerPlayer bearer) {
        forget(bearer);
        forgetArea(bearer);
        Slab slab = SLABS.remove(bearer.m_20148_());
        if (slab != null) dropSlab(bearer, slab);
    }

    private static boolean cooling(ServerPlayer bearer) {
        return bearer.m_9236_().m_46467_()
                < AuthData.getCooldown(bearer, GreedAuthority.domain().cooldownId());
    }

    /**
     * Every cost and cooldown in this class is taken here.
     */
    private static void pay(ServerPlayer bearer) {
        Abilities.charge(bearer, GreedAuthority.domain(),
                GreedAuthority.domain().cooldownTicks(),
                GreedAuthority.domain().madnessCost());
    }

    // ================================================================ modes

    private static BlockHitResult blockAt(
            ServerPlayer bearer, double range, ClipContext.Fluid fluid) {
        Vec3 eye = bearer.m_146892_();
        Vec3 end = eye.m_82549_(bearer.m_20154_().m_82490_(range));
        BlockHitResult hit = bearer.m_9236_().m_45547_(
                new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, bearer));
        // A miss gives null, so callers never act on the bare end of the reach.
        return hit.m_6662_() == HitResult.Type.BLOCK ? hit : null;
    }

    /** The ground looked at, up to {@link #CORNER_REACH} away, fluids
     *  included. */
    private static BlockHitResult groundAt(
            ServerPlayer bearer) {
        Vec3 eye = bearer.m_146892_();
        Vec3 end = eye.m_82549_(bearer.m_20154_().m_82490_(CORNER_REACH));
        BlockHitResult hit = bearer.m_9236_().m_45547_(
                new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.ANY, bearer));
        return hit.m_6662_() == HitResult.Type.BLOCK ? hit : null;
    }

    /** The block hit along the look, or the end of the reach. */
    private static Vec3 aimPoint(ServerPlayer bearer, double range) {
        Vec3 eye = bearer.m_146892_();
        Vec3 end = eye.m_82549_(bearer.m_20154_().m_82490_(range));
        BlockHitResult hit = bearer.m_9236_().m_45547_(
                new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, bearer));
        // Fluids are looked through, and a point is always returned.
        if (hit.m_6662_() == HitResult.Type.BLOCK) return hit.m_82450_();
        return end;
    }

    /** A live projectile, and not an arrow lying still on the ground. */
    private static boolean isShot(Entity e) {
        return e instanceof Projectile && e.m_6084_()
                && !(e instanceof AbstractArrow arrow && inGround(arrow));
    }

    private static boolean inGround(AbstractArrow arrow) {
        // An arrow counts as lying still only when nearly motionless and on the ground, so a slow
        // arrow in flight is still a shot.
        return arrow.m_20184_().m_82556_() < 1e-6 && arrow.m_20096_();
    }

    /** Turns shots flying at the bearer back toward whoever fired them. */
    private static void intercept(ServerPlayer bearer) {
        ServerLevel level = bearer.m_284548_();
        Vec3 me = bearer.m_20191_().m_82399_();
        boolean any = false;
        for (Entity e : level.m_6249_(bearer,
                bearer.m_20191_().m_82400_(INTERCEPT), EminentDomain::isShot)) {
            Projectile shot = (Projectile) e;
            if (shot.m_19749_() == bearer) continue;
            // A squared speed under 0.01 is under 0.1 blocks a tick and is left alone. A dot of at
            // least 0.6 means within about 53 degrees of straight at the bearer's centre.
            Vec3 v = shot.m_20184_();
            // Only what is actually heading for the bearer.
            if (v.m_82556_() < 0.01
                    || v.m_82541_().m_82526_(me.m_82546_(shot.m_20182_()).m_82541_()) < 0.6) continue;
            Entity owner = shot.m_19749_();
            // A shot goes back toward its shooter's eyes, or straight back along its path when it
            // has no owner.
            Vec3 back = owner != null
                    ? owner.m_146892_().m_82546_(shot.m_20182_()).m_82541_()
                    : v.m_82541_().m_82548_();
            // A charge of 1 sends it at 3.5 × 1.3 = 4.55.
            sendShot(level, bearer, shot, back, 1);
            any = true;
        }
        if (any) {
            level.m_5594_(null, bearer.m_20183_(), SoundEvents.f_12346_,
                    SoundSource.PLAYERS, 1.0F, 0.6F);
            say(bearer, "reauthgreed.domain.intercepted", ChatFormatting.GOLD);
        }
    }

    /** Stops shots close in front of the bearer and holds them. */
    private static void catchShots(ServerPlayer bearer) {
        ServerLevel level = bearer.m_284548_();
        List<Held> held = HELD.computeIfAbsent(bearer.m_20148_(), k -> new ArrayList<>());
        // The limit is checked here and again inside the loop, because each catch grows the list.
        if (held.size() >= most(bearer)) return;
        Vec3 eye = bearer.m_146892_();
        Vec3 look = bearer.m_20154_();
        long now = level.m_46467_();
        // Shots let go 15 ticks ago or more are not skipped below, so they are forgotten.
        LET_GO.values().removeIf(gone -> now - gone >= 15);
        for (Entity e : level.m_6249_(bearer,
                bearer.m_20191_().m_82400_(CATCH), EminentDomain::isShot)) {
            if (held.size() >= most(bearer)) break;
            if (holds(held, e)) continue;
            Long gone = LET_GO.get(e.m_20148_());
            // A shot let go under 15 ticks ago is skipped, so a launched shot is not caught again
            // as it leaves.
            if (gone != null && now - gone < 15) continue;
            // Within five blocks of the eye and in front of it.
            Vec3 to = e.m_20182_().m_82546_(eye);
            // A squared distance over 25 means more than 5 blocks, matching CATCH.
            if (to.m_82556_() > 25) continue;
            // A dot of at least 0.5 means within 60 degrees of the look.
            if (to.m_82541_().m_82526_(look) < 0.5) continue;
            // The velocity and fireball power are read before freeze zeroes them, since they are
            // the launch direction and the thrust given back later.
            held.add(new Held(e.m_20148_(), e.m_20184_(), stopThrust(e),
                    now + heldTicks(bearer), false));
            freeze(e);
            level.m_5594_(null, e.m_20183_(),
                    SoundEvents.f_144245_,
                    SoundSource.PLAYERS, 0.6F, 0.5F);
        }
    }

    private static boolean holds(List<Held> held, Entity e) {
        for (Held h : held) if (h.entity.equals(e.m_20148_())) return true;
        return false;
    }

    /** The held thing being looked at takes one more charge, and is
     *  aimed where the bearer looks. Nothing moves yet. */
    private static void chargeHeld(ServerPlayer bearer) {
        List<Held> held = HELD.get(bearer.m_20148_());
        if (held == null) return;
        Vec3 eye = bearer.m_146892_();
        Vec3 look = bearer.m_20154_();
        // What is being looked at, rather than whatever is closest.
        Held best = null;
        // acos(0.97) is about 14 degrees.
        double bestDot = 0.97;   // a narrow cone, about 14 degrees
        for (Held h : held) {
            Entity e = bearer.m_284548_().m_8791_(h.entity);
            if (e == null) continue;
            double dot = e.m_20182_().m_82546_(eye).m_82541_().m_82526_(look);
            if (dot > bestDot && e.m_20182_().m_82554_(eye) <= REACH) {
                bestDot = dot; best = h;
            }
        }
        if (best == null) return;
        // Past MAX_CHARGE, a strike only aims the thing again.
        best.charge = Math.min(MAX_CHARGE, best.charge + 1);
        best.aim = look;
        GreedNetwork.pose(bearer, "punchlh");
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
                SoundEvents.f_12314_, SoundSource.PLAYERS,
                0.8F, 0.7F + best.charge * 0.1F);
        bearer.m_5661_(
                Component.m_237110_("reauthgreed.domain.charge",
                        new Object[]{best.charge, MAX_CHARGE}).m_130940_(ChatFormatting.GOLD), true);
    }

    /** Takes one item from the main hand and holds it in front of the
     *  bearer as ammo. */
    private static void loadAmmo(ServerPlayer bearer) {
        List<Held> held = HELD.computeIfAbsent(bearer.m_20148_(), k -> new ArrayList<>());
        ItemStack hand = bearer.m_21205_();
        if (hand.m_41619_() || held.size() >= most(bearer)) {
            // This drops a list that was just made empty, so HELD keeps no empty entry.
            if (held.isEmpty()) HELD.remove(bearer.m_20148_());
            return;
        }
        Vec3 eye = bearer.m_146892_();
        Vec3 look = bearer.m_20154_();
        // Creative takes a copy and leaves the hand as it was.
        ItemStack one = bearer.m_150110_().f_35937_
                ? hand.m_255036_(1) : hand.m_41620_(1);
        // Alternating sides, widening outward as things are added.
        double spread = (held.size() % 2 == 0 ? 1 : -1)
                * 0.35 * ((held.size() + 1) / 2);
        // The side is look × up, which vanishes when looking straight up or down, so x is used
        // then. With 0, 1, 2, 3 and 4 already held, integer division gives offsets 0, -0.35,
        // +0.35, -0.70 and +0.70.
        Vec3 side = look.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < 1e-6) side = new Vec3(1, 0, 0);
        else side = side.m_82541_();
        // The item appears 1.4 ahead of the eye and 0.2 lower.
        Vec3 at = eye.m_82549_(look.m_82490_(1.4)).m_82549_(side.m_82490_(spread));
        ItemEntity ammo = new ItemEntity(
                bearer.m_284548_(), at.f_82479_, at.f_82480_ - 0.2, at.f_82481_, one);
        // Nobody can pick it up while it is held.
        ammo.m_32010_(32767);
        bearer.m_284548_().m_7967_(ammo);
        freeze(ammo);
        // A zero velocity means that when its time runs out it goes along the look.
        held.add(new Held(ammo.m_20148_(), Vec3.f_82478_, null,
                bearer.m_9236_().m_46467_() + heldTicks(bearer), true));
        bearer.m_9236_().m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_144245_, SoundSource.PLAYERS, 0.5F, 0.6F);
    }

    /** Throws the main-hand item where looked; in creative a copy of
     *  one is thrown instead. */
    private static boolean throwHand(ServerPlayer bearer) {
        ItemStack hand = bearer.m_21205_();
        if (hand.m_41619_()) return false;
        ItemStack thrown = bearer.m_150110_().f_35937_
                ? hand.m_255036_(1) : hand;
        GreedNetwork.pose(bearer, "punchlh");
        AirBullets.throwThing(bearer, thrown, bearer.m_146892_(),
                bearer.m_20154_(), Composure.highestStage(bearer), 0);
        // This is true whenever the hand is not empty.
        return true;
    }

    /** Lets go of whatever is held, all at once. Reports whether
     *  anything was actually sent off. */
    private static boolean launchAll(ServerPlayer bearer) {
        // The list is removed first, so afterwards nothing counts as held, even things that failed
        // to launch.
        List<Held> held = HELD.remove(bearer.m_20148_());
        if (held == null || held.isEmpty()) return false;
        Vec3 look = bearer.m_20154_();
        boolean any = false;
        // |= is not short-circuiting, so every held thing is launched even after one succeeds.
        for (Held h : held) any |= launch(bearer.m_284548_(), bearer, h, look);
        if (any) {
            GreedNetwork.pose(bearer, "punchlh");
            bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
                    SoundEvents.f_12317_,
                    SoundSource.PLAYERS, 1.0F, 0.7F);
        }
        return any;
    }

    private static boolean launch(ServerLevel level, ServerPlayer bearer,
            Held h, Vec3 look) {
        Entity e = level.m_8791_(h.entity);
        if (e == null || !e.m_6084_()) return false;
        // The aim from the last charge wins over the direction passed in.
        Vec3 way = h.aim != null ? h.aim : look;
        way = way.m_82541_();
        if (h.ammo && e instanceof ItemEntity item) {
            // Loaded ammo is thrown as an air bullet, and the held
            // item entity goes away.
            AirBullets.throwThing(bearer, item.m_32055_(), e.m_20182_(), way,
                    Composure.highestStage(bearer), h.charge);
            // The held item entity is discarded only after its stack has been handed on as the
            // bullet.
            e.m_146870_();
            return true;
        }
        // The power must be restored before sendShot, because aimThrust reads its size. Restoring
        // puts all of it on x, and aiming then turns it along the way.
        restoreThrust(e, h.thrust);
        if (e instanceof Projectile shot) sendShot(level, bearer, shot, way, h.charge);
        return true;
    }

    /** Sends a projectile off straight as the bearer's, faster and (for
     *  arrows) harder the more charge it took. */
    private static void sendShot(ServerLevel level, ServerPlayer bearer,
            Projectile shot, Vec3 way, int charge) {
        shot.m_5602_(bearer);
        shot.m_20242_(true);
        // The speed is 3.5 at charge 0, rising to 8.75 at MAX_CHARGE.
        shot.m_20256_(way.m_82541_().m_82490_(SHOT_SPEED * (1 + 0.3 * charge)));
        shot.f_19864_ = true;
        if (shot instanceof AbstractArrow arrow) {
            // Arrow damage is multiplied by 1.5 at charge 0, up to 4 at charge 5. Pierce goes from
            // 3 to 8.
            arrow.m_36781_(arrow.m_36789_() * (1.5 + 0.5 * charge));
            pierce(arrow, (byte) (3 + charge));
            arrow.m_36762_(true);
        }
        if (shot instanceof AbstractHurtingProjectile ball) {
            aimThrust(ball, way);
        }
        // LET_GO keeps the catch off it, and STRAIGHT hands back gravity later.
        LET_GO.put(shot.m_20148_(), level.m_46467_());
        // Flown without gravity first, then given it back.
        STRAIGHT.put(shot.m_20148_(), level.m_46467_() + SHOT_STRAIGHT);
    }

    /** Sets an arrow's pierce level. */
    private static void pierce(AbstractArrow arrow, byte level) {
        arrow.m_36767_(level);
    }

    /** Stops something in the air. */
    private static void freeze(Entity e) {
        e.m_20242_(true);
        e.m_20256_(Vec3.f_82478_);
        e.f_19864_ = true;
    }

    /** Lets a held thing go where it hangs, in whichever level it is found: gravity, a fireball's
     *  saved power and an item's pickup come back. */
    private static void letGo(MinecraftServer server, Held h) {
        Entity e = anywhere(server, h.entity);
        if (e == null) return;
        e.m_20242_(false);
        if (h.thrust != null && e instanceof AbstractHurtingProjectile ball) {
            ball.f_36813_ = h.thrust[0]; ball.f_36814_ = h.thrust[1]; ball.f_36815_ = h.thrust[2];
        }
        if (e instanceof ItemEntity item) item.m_32010_(10);
    }

    /** The entity with this id in whichever level it is, or {@code null}. */
    private static Entity anywhere(MinecraftServer server, UUID id) {
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(id);
            if (e != null) return e;
        }
        return null;
    }

    /** Zeroes a fireball's power so it stays put, and returns what it
     *  was; {@code null} for anything else. */
    private static double[] stopThrust(Entity e) {
        if (e instanceof AbstractHurtingProjectile ball) {
            double[] was = { ball.f_36813_, ball.f_36814_, ball.f_36815_ };
            ball.f_36813_ = 0; ball.f_36814_ = 0; ball.f_36815_ = 0;
            return was;
        }
        return null;
    }

    /** Gives a fireball back the size of its saved power; the direction
     *  is set again when it is launched. */
    private static void restoreThrust(Entity e, double[] was) {
        if (was == null || !(e instanceof AbstractHurtingProjectile ball)) return;
        // A saved power of (0.06, 0, 0.08) comes back as 0.1 on x alone.
        double power = Math.sqrt(was[0] * was[0] + was[1] * was[1] + was[2] * was[2]);
        ball.f_36813_ = power; ball.f_36814_ = 0; ball.f_36815_ = 0;
    }

    /** Points a fireball's power along the way it is sent, keeping its
     *  size (at least 0.1). */
    private static void aimThrust(AbstractHurtingProjectile ball, Vec3 way) {
        // The floor of 0.1 keeps a fireball whose power was zero moving once launched.
        double power = Math.max(0.1, Math.sqrt(ball.f_36813_ * ball.f_36813_
                + ball.f_36814_ * ball.f_36814_ + ball.f_36815_ * ball.f_36815_));
        Vec3 p = way.m_82541_().m_82490_(power);
        ball.f_36813_ = p.f_82479_; ball.f_36814_ = p.f_82480_; ball.f_36815_ = p.f_82481_;
    }

    // ================================================ foreclosure: tnt push

    /** A pushed tnt flying in a straight line, and until when. */
    private record Missile(ServerLevel level, UUID owner, Vec3 velocity,
            long until) {}
    private static final Map<UUID, Missile> MISSILES = new HashMap<>();
    private static final double TNT_SPEED = 1.2;
    private static final int TNT_FLIGHT = 200;

    private static final double THROW_SPEED = 2.0;
    private static final int THROW_MOST_TICKS = 20;
    /** How far ahead a thrown slab is aimed. */
    private static final double THROW_REACH = 96.0;
    /** Speed of a slab thrown into the sky level, and its ticks of flight. */
    private static final double SKY_SPEED = 10.0;
    private static final int SKY_FLIGHT = 200;

    /** Pushes a thing. A tnt is steered as a missile; anything that was
     *  foreclosed gets its gravity back. */
    public static void push(ServerPlayer bearer, Entity thing,
            Vec3 velocity) {
        ServerLevel level = bearer.m_284548_();
        // Removing it from ENTITIES first stops the foreclosure timer from holding it still again.
        Stopped stopped = ENTITIES.remove(thing.m_20148_());
        if (thing instanceof PrimedTnt) {
            // Only the direction is kept; a tnt always flies at TNT_SPEED.
            velocity = velocity.m_82541_().m_82490_(TNT_SPEED);
            MISSILES.put(thing.m_20148_(),
                    new Missile(level, bearer.m_20148_(), velocity, level.m_46467_() + TNT_FLIGHT));
            thing.m_20242_(true);
        } else if (stopped != null) {
            // Only something foreclosed had its gravity turned off.
            thing.m_20242_(false);
        }
        thing.m_20256_(velocity);
        thing.f_19864_ = true;
        level.m_5594_(null, thing.m_20183_(),
                SoundEvents.f_12314_, SoundSource.PLAYERS, 0.9F, 0.6F);
    }

    /**
     * Keeps pushed tnt on its line with its fuse held off. Once it
     * touches a living thing other than its owner, hits a wall or runs
     * out of flight, it gets gravity back and goes off at once.
     */
    private static void tickMissiles() {
        Iterator<Map.Entry<UUID, Missile>> all = MISSILES.entrySet().iterator();
        while (all.hasNext()) {
            Map.Entry<UUID, Missile> entry = all.next();
            Missile m = entry.getValue();
            Entity e = m.level().m_8791_(entry.getKey());
            if (!(e instanceof PrimedTnt tnt) || !tnt.m_6084_()) { all.remove(); continue; }
            Entity owner = m.level().m_8791_(m.owner());
            // The box is grown by 0.1 so touching counts, and the owner is left out.
            boolean touched = !m.level().m_6249_(tnt, tnt.m_20191_().m_82400_(0.1),
                    o -> o instanceof LivingEntity && o.m_6084_() && o != owner).isEmpty();
            if (touched || tnt.f_19862_) {
                tnt.m_20242_(false);
                tnt.m_32085_(0);
                all.remove();
                continue;
            }
            if (m.level().m_46467_() > m.until()) { tnt.m_20242_(false); tnt.m_32085_(0); all.remove(); continue; }
            tnt.m_20256_(m.velocity());
            // The fuse runs down on its own but is held at 2 at the least, so it cannot go off
            // mid-flight. Zero is set only where the flight ends.
            tnt.m_32085_(Math.max(tnt.m_32100_(), 2));   // not before it stops
            tnt.f_19864_ = true;
        }
    }

    /** Stops the falling block or tnt along the look, or else the block
     *  looked at. */
    private static void foreclose(ServerPlayer bearer) {
        ServerLevel level = bearer.m_284548_();
        Vec3 eye = bearer.m_146892_();
        Vec3 end = eye.m_82549_(bearer.m_20154_().m_82490_(REACH));
        long now = level.m_46467_();
        // A falling block or tnt along the line wins over the block
        // behind it.
        Entity thing = null;
        double near = Double.MAX_VALUE;
        for (Entity e : level.m_6249_(bearer,
                new AABB(eye, end).m_82400_(1), o ->
                        o instanceof FallingBlockEntity
                        || o instanceof PrimedTnt)) {
            Optional<Vec3> hit = e.m_20191_().m_82400_(0.3).m_82371_(eye, end);
            if (hit.isPresent() && hit.get().m_82557_(eye) < near) {
                near = hit.get().m_82557_(eye); thing = e;
            }
        }
        if (thing != null) {
            // The tnt's fuse is saved so tickWorld can hold it still each tick.
            int fuse = thing instanceof PrimedTnt tnt ? tnt.m_32100_() : 0;
            ENTITIES.put(thing.m_20148_(),
                    new Stopped(level, now + thingTicks(bearer), thing.m_20184_(), fuse));
            freeze(thing);
            stoppedSound(level, thing.m_20183_());
            return;
        }
        BlockHitResult hit = blockAt(bearer, REACH, ClipContext.Fluid.ANY);
        if (hit == null) return;
        BlockPos pos = hit.m_82425_();
        // Air, or a block already stopped, is passed over without a message and without using up
        // the cap.
        if (level.m_8055_(pos).m_60795_() || isStopped(level, pos)) return;
        Map<BlockPos, Long> frozen =
                BLOCKS.computeIfAbsent(level.m_46472_(), k -> new HashMap<>());
        if (frozen.size() >= GreedTuning.integer(GreedTuning.DOMAIN_BLOCKS_MOST, 64)) {
            say(bearer, "reauthgreed.domain.too_many", ChatFormatting.DARK_GRAY);
            return;
        }
        frozen.put(pos.m_7949_(), now + blockTicks(bearer));
        stoppedSound(level, pos);
    }

    /** Forecloses whatever is looked at during a hold, each block only
     *  the first time it is passed over. */
    private static void sweep(ServerPlayer bearer) {
        BlockHitResult hit = blockAt(bearer, REACH, ClipContext.Fluid.ANY);
        if (hit == null) return;
        Set<BlockPos> done = SWEPT.computeIfAbsent(bearer.m_20148_(), k -> new HashSet<>());
        // The set's add is true only the first time. foreclose then casts its own look, so a
        // falling block or tnt on the line is stopped instead.
        if (done.add(hit.m_82425_().m_7949_())) foreclose(bearer);
    }

    private static void stoppedSound(ServerLevel level, BlockPos pos) {
        level.m_5594_(null, pos, SoundEvents.f_276532_,
                SoundSource.PLAYERS, 0.8F, 0.4F);
    }

    /**
     * An expired entry reads as not stopped even before tickWorld prunes it.
     */
    public static boolean isStopped(Level level, BlockPos pos) {
        Map<BlockPos, Long> frozen = BLOCKS.get(level.m_46472_());
        if (frozen == null) return false;
        Long until = frozen.get(pos);
        return until != null && level.m_46467_() < until;
    }

    // ==================================================== collapse

    /** The first press marks a corner, the second the other one, and
     *  the third lifts the area; pressing while carrying throws it. */
    private static void collapse(ServerPlayer bearer) {
        UUID id = bearer.m_20148_();
        Slab slab = SLABS.remove(id);
        // Carrying comes first. Only this throw is paid; marking corners and lifting are free.
        if (slab != null) { throwSlab(bearer, slab); pay(bearer); return; }
        BlockPos[] corners = CORNERS.get(id);
        BlockHitResult hit = groundAt(bearer);
        if (corners == null) {
            // A press that hits no ground does nothing and says nothing.
            if (hit == null) return;
            corners = new BlockPos[]{ hit.m_82425_().m_7949_(), null };
            CORNERS.put(id, corners);
            GreedNetwork.selection(bearer, true, hit.m_82425_(), hit.m_82425_(), 1);
            say(bearer, "reauthgreed.domain.collapse_first", ChatFormatting.GOLD);
            return;
        }
        if (corners[1] == null) {
            if (hit == null) return;
            corners[1] = clampCorner(corners[0], hit.m_82425_());
            // Drawn straight away with the depth now looked at.
            SHOWN_DEPTH.remove(id);
            showDepth(bearer, corners);
            say(bearer, "reauthgreed.domain.collapse_area", ChatFormatting.GOLD);
            return;
        }
        // The depth is read at the moment of the third press. The area is forgotten before
        // lifting, so its drawing is cleared.
        int depth = depthFor(bearer, corners);
        forgetArea(bearer);
        lift(bearer, corners[0], corners[1], depth);
    }

    /** Clears a marked area and its drawing. */
    private static void forgetArea(ServerPlayer bearer) {
        // A clearing drawing is sent only when an area was marked.
        if (CORNERS.remove(bearer.m_20148_()) != null)
            GreedNetwork.selection(bearer, false, BlockPos.f_121853_, BlockPos.f_121853_, 0);
        SHOWN_DEPTH.remove(bearer.m_20148_());
        SHOWN_CORNER.remove(bearer.m_20148_());
    }

    /** Redraws the area while its second corner is being chosen. */
    private static void showCorner(ServerPlayer bearer, BlockPos[] c) {
        BlockHitResult hit = groundAt(bearer);
        if (hit == null) return;
        BlockPos b = clampCorner(c[0], hit.m_82425_());
        // put returns the previous corner, so the area is redrawn only when the clamped corner has
        // moved.
        if (!b.equals(SHOWN_CORNER.put(bearer.m_20148_(), b)))
            GreedNetwork.selection(bearer, true, c[0], b, 1);
    }

    /** Keeps the second corner within the configured radius of the
     *  first along each axis. */
    private static BlockPos clampCorner(BlockPos a, BlockPos b) {
        // The radius is doubled. With 3, the second corner sits at most 6 blocks from the first on
        // x and z, so the area is at most 7 wide. Its y is kept as hit.
        int most = GreedTuning.integer(GreedTuning.DOMAIN_COLLAPSE_RADIUS, 3) * 2;
        int x = a.m_123341_() + Math.max(-most, Math.min(most, b.m_123341_() - a.m_123341_()));
        int z = a.m_123343_() + Math.max(-most, Math.min(most, b.m_123343_() - a.m_123343_()));
        return new BlockPos(x, b.m_123342_(), z);
    }

    /** How deep the area goes, from where the look crosses its centre:
     *  below the top, a positive depth down into it; above, a negative
     *  height up from it. */
    private static int depthFor(ServerPlayer bearer, BlockPos[] c) {
        // The look is followed sideways to the area's centre, at least 3 blocks out, and its
        // height there decides the depth. Eye at 66 looking down 0.5 per block, 5 away: aim 63.5.
        // With top 64 that is 1.5 below top + 1, so the depth is round(1.5) = 2. An aim at 67 is 2
        // above, giving -2.
        int top = Math.max(c[0].m_123342_(), c[1].m_123342_());
        Vec3 eye = bearer.m_146892_();
        Vec3 look = bearer.m_20154_();
        double cx = (c[0].m_123341_() + c[1].m_123341_()) / 2.0 + 0.5;
        double cz = (c[0].m_123343_() + c[1].m_123343_()) / 2.0 + 0.5;
        double away = Math.max(3,
                Math.hypot(cx - eye.f_82479_, cz - eye.f_82481_));
        double flat = Math.hypot(look.f_82479_, look.f_82481_);
        // Looking straight up or down has no sideways part, so the aim is pushed 1000 up or down,
        // which the caps then clip.
        double aimY = flat < 0.001
                ? eye.f_82480_ + Math.signum(look.f_82480_) * 1000
                : eye.f_82480_ + look.f_82480_ * away / flat;
        Vec3 aim = new Vec3(cx, aimY, cz);
        double above = aim.f_82480_ - (top + 1);
        // Anything under 0.5 above the top counts as digging down, and both branches keep at least
        // 1, so the depth is never 0. Above 0.3 gives round(-0.3) = 0, which becomes 1.
        if (above >= 0.5) {
            int up = (int) Math.ceil(above);
            return -Math.max(1, Math.min(GreedTuning.integer(
                    GreedTuning.DOMAIN_COLLAPSE_HEIGHT, 16), up));
        }
        int deep = (int) Math.round(top + 1 - aim.f_82480_);
        return Math.max(1, Math.min(
                GreedTuning.integer(GreedTuning.DOMAIN_COLLAPSE_DEPTH, 5),
                deep));
    }

    private static void showDepth(ServerPlayer bearer, BlockPos[] c) {
        int depth = depthFor(bearer, c);
        // Only re-sent when the depth changes.
        Integer shown = SHOWN_DEPTH.put(bearer.m_20148_(), depth);
        if (shown == null || shown != depth)
            GreedNetwork.selection(bearer, true, c[0], c[1], depth);
    }

    /** Cuts the area out of the world and carries it. */
    private static void lift(ServerPlayer bearer, BlockPos a, BlockPos b,
            int depth) {
        // With block breaking turned off, the third press only clears the marked area.
        if (!GreedTuning.flag(GreedTuning.BREAKS_BLOCKS, true)) return;
        ServerLevel level = bearer.m_284548_();
        int minX = Math.min(a.m_123341_(), b.m_123341_()), maxX = Math.max(a.m_123341_(), b.m_123341_());
        int minZ = Math.min(a.m_123343_(), b.m_123343_()), maxZ = Math.max(a.m_123343_(), b.m_123343_());
        int ground = Math.max(a.m_123342_(), b.m_123342_());
        // A negative depth takes the blocks above the area instead.
        int top = depth > 0 ? ground : ground - depth;
        int bottom = depth > 0 ? ground - depth + 1 : ground + 1;
        int cap = GreedTuning.integer(GreedTuning.DOMAIN_COLLAPSE_MOST, 160);
        List<int[]> at = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        List<CompoundTag> tags = new ArrayList<>();
        // Top first, up to the cap. Unbreakable and stopped blocks stay.
        for (int y = top; y >= bottom && states.size() < cap; y--)
            for (int x = minX; x <= maxX && states.size() < cap; x++)
                for (int z = minZ; z <= maxZ && states.size() < cap; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    // Air, unbreakable blocks (hardness below 0) and stopped blocks stay in place.
                    if (state.m_60795_() || state.m_60800_(level, pos) < 0
                            || isStopped(level, pos)
                            || LionsHeart.groundStopped(level, pos)) continue;
                    BlockEntity be = level.m_7702_(pos);
                    // The tag is read before the block entity is emptied, so the carried copy
                    // keeps the contents. Every tag entry lines up with the at and states entries
                    // added just after.
                    tags.add(be == null ? null : be.m_187482_());
                    // Emptied first, or the container drops its contents.
                    if (be != null) Clearable.m_18908_(be);
                    // Cells are stored relative to (minX, bottom, minZ), the origin the slab is
                    // later put back at.
                    at.add(new int[]{ x - minX, y - bottom, z - minZ });
                    states.add(state);
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
                }
        for (int[] p : at)
            level.m_46672_(
                    new BlockPos(minX + p[0], bottom + p[1], minZ + p[2]), Blocks.f_50016_);
        // If nothing could be cut, nothing is carried. The area was already forgotten, and nothing
        // is paid.
        if (states.isEmpty()) return;
        // h counts every layer between bottom and top, even layers with no cut block. The carry
        // time with no wives is 12 + 10 + 2 × 120 = 262 ticks.
        Slab slab = new Slab(level, maxX - minX + 1, top - bottom + 1,
                maxZ - minZ + 1, at, states, tags,
                new BlockPos(minX, bottom, minZ),
                level.m_46467_() + LIFT_FROM + LIFT_TICKS
                        + thingTicks(bearer) * 2L);
        SLABS.put(bearer.m_20148_(), slab);
        GreedNetwork.pose(bearer, "collapse_lift");
        GreedNetwork.slab(bearer, SLAB_LIFTED, slab);
        level.m_5594_(null, slab.origin, SoundEvents.f_11993_,
                SoundSource.PLAYERS, 1.4F, 0.5F);
        stoppedSound(level, slab.origin);
    }

    /** Where a cell of the slab is in the world, centred over the
     *  carrier and turned with the body. */
    private static Vec3 slabPoint(ServerPlayer bearer, Slab slab, int[] p) {
        // The slab is centred on the carrier. For w = 5, cell 0 sits at -2.0 and cell 4 at +2.0,
        // before turning by -f_20883_ degrees about the vertical.
        double lx = p[0] - slab.w / 2.0 + 0.5;
        double lz = p[2] - slab.d / 2.0 + 0.5;
        double t = Math.toRadians(-bearer.f_20883_);
        double x = lx * Math.cos(t) + lz * Math.sin(t);
        double z = -lx * Math.sin(t) + lz * Math.cos(t);
        return bearer.m_20182_().m_82520_(x, SLAB_ABOVE + p[1], z);
    }

    /** Places a block that crossed into the sky level at its spot there,
     *  with its contents, unless that spot is unbreakable. */
    private static void arriveInSky(Thrown th,
            FallingBlockEntity body) {
        ServerLevel to = Sky.levelFor(th.level.m_7654_(), th.sky);
        // With no level, or an unbreakable spot, nothing is placed. The caller still discards the
        // falling block.
        if (to == null || to.m_8055_(th.skyAt).m_60800_(to, th.skyAt) < 0) return;
        to.m_7731_(th.skyAt, body.m_31980_(), 18);
        CompoundTag tag = body.f_31944_;
        BlockEntity be =
                tag == null ? null : to.m_7702_(th.skyAt);
        // Contents are loaded only when the placed block has a block entity.
        if (be != null) be.m_142466_(tag);
    }

    /** A block that has left the hand. */
    private static final class Thrown {
        final UUID owner;
        final ServerLevel level;
        final float damage;
        final long straightUntil;
        /** The velocity it is held at until {@code straightUntil}. */
        final Vec3 velocity;
        /** How far around it a collision bores, the hardest block it
         *  can break, and how many blocks it may break. All scale with
         *  the size of the slab. */
        final double bite;
        final double hardest;
        final int budget;
        /** Who has already been hit, shared by every block of a throw,
         *  so each is hit once. */
        Set<UUID> struck = new HashSet<>();
        /** Sky throws: the layer, and where this block lands there. */
        int sky = Sky.NONE;
        BlockPos skyAt;
        Thrown(UUID owner, ServerLevel level, float damage,
                long straightUntil, Vec3 velocity, double bite, double hardest,
                int budget) {
            this.owner = owner; this.level = level; this.damage = damage;
            this.straightUntil = straightUntil; this.velocity = velocity;
            this.bite = bite; this.hardest = hardest; this.budget = budget;
        }
    }
    private static final Map<UUID, Thrown> THROWN = new HashMap<>();

    /** Throws every block of the slab, keeping its shape, toward where
     *  the bearer looks, or up into the sky level. */
    private static void throwSlab(ServerPlayer bearer, Slab slab) {
        Vec3 target = aimPoint(bearer, THROW_REACH);
        Vec3 centre = bearer.m_20182_().m_82520_(0, SLAB_ABOVE, 0);
        long now = slab.level.m_46467_();
        // Bigger slabs bore further and through harder blocks.
        double size = Math.min(1, slab.states.size() / 600.0);
        double bite = 0.35 + 0.9 * size;
        double hardest = 6.0 * (1 + 2.0 * size);
        int budget = 3 + (int) (12 * size);
        Vec3 look = bearer.m_20154_();
        int sky = Sky.boundFor(bearer, look);
        ServerLevel skyLevel = sky != Sky.NONE
                ? Sky.levelFor(bearer.f_8924_, sky) : null;
        // When no sky level is found the throw falls back to an ordinary one.
        if (skyLevel == null) sky = Sky.NONE;
        BlockPos skyBase = null;
        if (sky != Sky.NONE) {
            int x = bearer.m_146903_(), z = bearer.m_146907_();
            int y;
            // Layer 1 lands at the middle of the level's height plus 4.
            if (sky == Sky.SPACE)
                y = (skyLevel.m_141937_()
                        + skyLevel.m_151558_()) / 2 + 4;
            else {
                // On the surface straight over the bearer.
                skyLevel.m_6325_(x >> 4, z >> 4);
                y = Math.max(skyLevel.m_6924_(
                        Heightmap.Types.MOTION_BLOCKING, x, z),
                        skyLevel.m_141937_() + 1);
            }
            // The sky base is centred on the bearer with integer halves. A slab 5 wide starts at x
            // - 2.
            skyBase = new BlockPos(x - slab.w / 2, y, z - slab.d / 2);
        } else if (look.f_82480_ > 0.6 && Composure.highestStage(bearer) < Sky.NEEDS_STAGE) {
            bearer.m_5661_(Component.m_237110_(
                    "reauthgreed.sky.not_angry", Sky.NEEDS_STAGE).m_130940_(ChatFormatting.DARK_GRAY), true);
        }
        Set<UUID> struck = new HashSet<>();
        for (int i = 0; i < slab.states.size(); i++) {
            BlockState state = slab.states.get(i);
            int[] p = slab.at.get(i);
            Vec3 at = slabPoint(bearer, slab, p);
            BlockPos pos = BlockPos.m_274446_(at);
            // A cell whose spot is taken is neither thrown nor put back.
            if (!slab.level.m_8055_(pos).m_60795_()) continue;
            FallingBlockEntity body = FallingBlockEntity
                    .m_201971_(slab.level, pos, state);
            if (!slab.level.m_6425_(pos).m_76178_())
                slab.level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
            Vec3 start = new Vec3(at.f_82479_, at.f_82480_ - 0.5, at.f_82481_);
            body.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
            // Carries its contents with it.
            body.f_31944_ = slab.tags.get(i);
            body.m_20242_(true);   // flown in a line, not dropped
            body.f_31942_ = 1;
            // Each block keeps its offset from the slab's centre.
            Vec3 dest = new Vec3(target.f_82479_ + at.f_82479_ - centre.f_82479_,
                    target.f_82480_ + p[1], target.f_82481_ + at.f_82481_ - centre.f_82481_);
            Vec3 way = dest.m_82546_(start);
            double dist = way.m_82553_();
            // At least 2 blocks a tick, or fast enough to arrive in about 20 ticks. A 30-block way
            // flies at 2 for 15 ticks, and a 90-block way at 4.5 for 20 ticks.
            double speed = Math.max(THROW_SPEED, dist / THROW_MOST_TICKS);
            // The zero-length guard stops a block whose target is its own start from dividing by
            // zero.
            Vec3 v = dist < 1e-3 ? Vec3.f_82478_ : way.m_82490_(speed / dist);
            long flies = Math.max(1, (long) Math.ceil(dist / speed));
            // A sky throw ignores the target: every block goes along the look at SKY_SPEED for
            // SKY_FLIGHT ticks.
            if (sky != Sky.NONE) {
                v = look.m_82541_().m_82490_(SKY_SPEED);
                flies = SKY_FLIGHT;
            }
            body.m_20256_(v);
            body.f_19864_ = true;
            // The weight is hardness / 1.5, kept between 1 and 4. Hardness 3 gives 2, and anything
            // from 6 up gives 4.
            float weight = Math.max(1, Math.min(4,
                    state.m_60800_(slab.level, slab.origin) / 1.5F));
            body.m_149656_(weight, (int) (20 * weight));
            // Damage grows with the slab's size, capped at 1000.
            float material = state.m_60819_().m_76178_() ? weight : 1;
            // The factor is either the weight or 1. 100 blocks at factor 1 deal 5.6 × 10 = 56. The
            // 1000 cap is first reached at factor 4 with about 1994 blocks.
            float damage = (float) Math.min(1000, 5.6 * material
                    * Math.sqrt(slab.states.size()));
            Thrown thrown = new Thrown(bearer.m_20148_(), slab.level, damage,
                    now + flies, v, bite, hardest, budget);
            // Every block of one throw shares this set, so a creature hit by several blocks is
            // damaged once.
            thrown.struck = struck;
            if (sky != Sky.NONE) {
                thrown.sky = sky;
                thrown.skyAt = skyBase.m_7918_(p[0], p[1], p[2]);
            }
            THROWN.put(body.m_20148_(), thrown);
        }
        GreedNetwork.pose(bearer, "grabthrow");
        GreedNetwork.slab(bearer, SLAB_THROWN, slab);
        bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
                SoundEvents.f_12317_, SoundSource.PLAYERS, 1.4F, 0.4F);
    }

    /** Lets the carried blocks fall from where they are held. */
    private static void dropSlab(ServerPlayer bearer, Slab slab) {
        for (int i = 0; i < slab.states.size(); i++) {
            Vec3 at = slabPoint(bearer, slab, slab.at.get(i));
            BlockPos pos = BlockPos.m_274446_(at);
            // A cell whose spot is taken is not dropped and is gone.
            if (!slab.level.m_8055_(pos).m_60795_()) continue;
            FallingBlockEntity body = FallingBlockEntity
                    .m_201971_(slab.level, pos, slab.states.get(i));
            if (!slab.level.m_6425_(pos).m_76178_())
                slab.level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
            body.m_6034_(at.f_82479_, at.f_82480_ - 0.5, at.f_82481_);
            body.f_31944_ = slab.tags.get(i);
        }
        GreedNetwork.pose(bearer, "");
        GreedNetwork.slab(bearer, SLAB_DROPPED, slab);
    }

    // ======================================================== easement

    /** Lays a line from the first point to the point looked at on
     *  release, at most {@link #LINE_MAX} long. */
    private static void line(ServerPlayer bearer, Vec3 first, Vec3 point) {
        ServerLevel level = bearer.m_284548_();
        // Too short to be a line: it acts as a tap would.
        if (first.m_82554_(point) < 1) {
            BreathTrap.leave(bearer, Composure.highestStage(bearer));
            pay(bearer);
            return;
        }
        // An overlong line is cut to LINE_MAX in its own direction. A 20-block line keeps its
        // first 12.
        if (first.m_82554_(point) > LINE_MAX)
            point = first.m_82549_(point.m_82546_(first).m_82541_().m_82490_(LINE_MAX));
        LINES.add(new Line(bearer.m_20148_(), level, first, point,
                level.m_46467_() + lineTicks(bearer)));
        stoppedSound(level, BlockPos.m_274446_(first));
        pay(bearer);
    }

    // ===================================================== world tick

    /** Advances everything held, stopped, carried, thrown, marked or
     *  laid. */
    public static void tickWorld(MinecraftServer server) {
        tickMissiles();
        // Held things stay still, and are launched once their time is up.
        Iterator<Map.Entry<UUID, List<Held>>> all = HELD.entrySet().iterator();
        while (all.hasNext()) {
            Map.Entry<UUID, List<Held>> entry = all.next();
            ServerPlayer bearer = server.m_6846_().m_11259_(entry.getKey());
            Iterator<Held> it = entry.getValue().iterator();
            while (it.hasNext()) {
                Held h = it.next();
                // Without an online bearer, or with the thing not in his level, the entry is removed
                // and the thing, wherever it is, is let go where it hangs.
                ServerLevel level = bearer != null ? bearer.m_284548_() : null;
                Entity e =
                        level == null ? null : level.m_8791_(h.entity);
                if (e == null || !e.m_6084_()) { letGo(server, h); it.remove(); continue; }
                // When the time is up, a thing is sent along its caught velocity. Ammo and still
                // things, with a zero velocity, are sent along the bearer's look.
                if (level.m_46467_() >= h.until) {
                    launch(level, bearer, h, h.velocity.m_82556_() > 1e-6
                            ? h.velocity : bearer.m_20154_());
                    it.remove();
                } else {
                    // Motion is zeroed every tick, and the pickup delay renewed, while the thing
                    // is held.
                    e.m_20256_(Vec3.f_82478_);
                    if (e instanceof ItemEntity item)
                        item.m_32010_(32767);
                }
            }
            if (entry.getValue().isEmpty()) all.remove();
        }
        // Launched shots get gravity back once their straight flight is
        // over. Searched for in every level.
        Iterator<Map.Entry<UUID, Long>> straight = STRAIGHT.entrySet().iterator();
        while (straight.hasNext()) {
            Map.Entry<UUID, Long> entry = straight.next();
            // STRAIGHT keeps no level, so each shot is looked for in every level.
            Entity e = anywhere(server, entry.getKey());
            if (e == null || !e.m_6084_()) { straight.remove(); continue; }
            if (e.m_9236_().m_46467_() >= entry.getValue()) {
                e.m_20242_(false);
                straight.remove();
            }
        }
        Iterator<Map.Entry<UUID, Stopped>> stopped = ENTITIES.entrySet().iterator();
        while (stopped.hasNext()) {
            Map.Entry<UUID, Stopped> entry = stopped.next();
            Stopped s = entry.getValue();
            Entity e = s.level().m_8791_(entry.getKey());
            if (e == null || !e.m_6084_()) { stopped.remove(); continue; }
            // When the time is up the thing moves on with its saved velocity, and a tnt goes off
            // at once. Until then the saved fuse is set back every tick, so it does not count
            // down.
            if (s.level().m_46467_() >= s.until()) {
                e.m_20242_(false);
                e.m_20256_(s.velocity());   // moves on as it was
                e.f_19864_ = true;
                if (e instanceof PrimedTnt tnt) tnt.m_32085_(0);   // goes off at once
                stopped.remove();
            } else {
                e.m_20256_(Vec3.f_82478_);
                if (e instanceof PrimedTnt tnt) tnt.m_32085_(s.fuse());
                if (e instanceof FallingBlockEntity body)
                    body.f_31942_ = 1;
            }
        }
        Iterator<Map.Entry<UUID, Slab>> slabs = SLABS.entrySet().iterator();
        while (slabs.hasNext()) {
            Map.Entry<UUID, Slab> entry = slabs.next();
            ServerPlayer bearer = server.m_6846_().m_11259_(entry.getKey());
            // Dropped once its time is up, or if its carrier is gone,
            // dead or in another level.
            if (bearer == null || !bearer.m_6084_()
                    || bearer.m_284548_() != entry.getValue().level
                    || bearer.m_9236_().m_46467_() >= entry.getValue().until) {
                // Without a bearer to drop from, the entry is only removed.
                if (bearer != null) dropSlab(bearer, entry.getValue());
                slabs.remove();
                continue;
            }
        }
        Iterator<Map.Entry<UUID, Thrown>> thrown = THROWN.entrySet().iterator();
        while (thrown.hasNext()) {
            Map.Entry<UUID, Thrown> entry = thrown.next();
            Thrown th = entry.getValue();
            Entity e = th.level.m_8791_(entry.getKey());
            if (e == null || !e.m_6084_()) { thrown.remove(); continue; }
            if (th.sky != Sky.NONE && Sky.crossed(e)) {
                // Placed in the sky level, and gone from here.
                if (e instanceof FallingBlockEntity body)
                    arriveInSky(th, body);
                e.m_146870_();
                thrown.remove();
                continue;
            }
            long now = th.level.m_46467_();
            if (e instanceof FallingBlockEntity body)
                body.f_31942_ = Math.min(body.f_31942_, 2);
            // While flying straight the velocity is set again every tick. Blocks are bored only on
            // a collision, and only with block breaking on.
            if (now < th.straightUntil) {
                // Bores through what it runs into while flying straight.
                if ((e.f_19862_ || e.f_19863_)
                        && GreedTuning.flag(GreedTuning.BREAKS_BLOCKS, true))
                    Bore.through(th.level, e.m_20191_().m_82400_(th.bite),
                            th.hardest, th.velocity, th.budget);
                e.m_20256_(th.velocity);
                e.f_19864_ = true;
            } else if (e.m_20068_()) {
                e.m_20242_(false);
            }
            // Hits every living thing it touches once; the thrower is
            // never hit by their own throw.
            Entity owner = th.level.m_8791_(th.owner);
            for (Entity other : th.level.m_6249_(e,
                    e.m_20191_().m_82400_(0.2),
                    o -> o instanceof LivingEntity && o.m_6084_() && o != owner)) {
                if (!th.struck.add(other.m_20148_())) continue;
                other.f_19802_ = 0;
                other.m_6469_(GreedDamage.by(th.level, owner != null ? owner : e, GreedDamage.FROZEN_OBJECT), th.damage);
            }
            // Tracking ends 100 ticks after the straight flight ends.
            if (now > th.straightUntil + 100) {
                thrown.remove();
            }
        }
        // A marked area is redrawn following the eye every third tick.
        for (Map.Entry<UUID, BlockPos[]> entry : CORNERS.entrySet()) {
            ServerPlayer bearer = server.m_6846_().m_11259_(entry.getKey());
            if (bearer == null || bearer.f_19797_ % 3 != 0) continue;
            if (entry.getValue()[1] == null) showCorner(bearer, entry.getValue());
            else showDepth(bearer, entry.getValue());
        }
        for (Map.Entry<ResourceKey<Level>, Map<BlockPos, Long>> world : BLOCKS.entrySet()) {
            ServerLevel level = server.m_129880_(world.getKey());
            if (level == null) continue;
            long now = level.m_46467_();
            // Expired blocks are pruned here; the map for a level stays even when empty.
            world.getValue().values().removeIf(until -> now >= until);
        }
        Iterator<Line> it = LINES.iterator();
        while (it.hasNext()) {
            Line line = it.next();
            long now = line.level.m_46467_();
            if (now >= line.until) { it.remove(); continue; }
            if (now % 8 == 0)
                GreedNetwork.airShot(line.level, line.a, line.b, 2, true);
            Entity owner = line.level.m_8791_(line.owner);
            for (Entity e : line.level.m_6249_(owner,
                    new AABB(line.a, line.b).m_82400_(1),
                    o -> o instanceof LivingEntity && o.m_6084_())) {
                // The grown box only narrows the search. Contact means the thing's own box is
                // crossed by the segment.
                if (e.m_20191_().m_82371_(line.a, line.b).isEmpty()) continue;
                // At most once every ten ticks per thing touching it.
                Long last = line.lastCut.get(e.m_20148_());
                // A thing is cut at most once every 10 ticks per line.
                if (last != null && now - last < 10) continue;
                line.lastCut.put(e.m_20148_(), now);
                cut((LivingEntity) e, line, owner);
            }
        }
    }

    /** Hurts what touches a line; a player is hit on the body part the
     *  line crosses, which may be cut off. */
    private static void cut(LivingEntity victim, Line line, Entity owner) {
        DamageSource source = GreedDamage.by(line.level,
                owner != null ? owner : victim, GreedDamage.FROZEN_OBJECT);
        // The body-part path needs a player and an owner that is present.
        if (victim instanceof ServerPlayer player && owner != null) {
            VoxelHitResolver.ResolvedHit resolved = VoxelHitResolver
                    .resolve(player, line.a, line.b);
            if (resolved != null) {
                VoxelDamageManager.storePendingHit(
                        victim.m_20148_(), owner.m_20148_(), resolved,
                        line.level.m_46467_());
                victim.f_19802_ = 0;
                victim.m_6469_(source, GreedTuning.integer(
                        GreedTuning.DOMAIN_LINE_DAMAGE, 10));
                AirBullets.tryAmputate(player, resolved.part(), source, line.b.m_82546_(line.a));
                // Returning here keeps a resolved hit from being damaged twice.
                return;
            }
        }
        victim.f_19802_ = 0;
        victim.m_6469_(source, GreedTuning.integer(GreedTuning.DOMAIN_LINE_DAMAGE, 10));
    }

    /** Puts carried blocks back, lets held things go, gives the rest
     *  their gravity back, and forgets everything. */
    public static void clear(MinecraftServer server) {
        // Carried blocks go back where they came from, if still empty.
        for (Slab slab : SLABS.values())
            for (int i = 0; i < slab.states.size(); i++) {
                int[] p = slab.at.get(i);
                BlockPos pos = slab.origin.m_7918_(p[0], p[1], p[2]);
                // Blocks go back only where the spot is still air, with their contents when a tag
                // was kept.
                if (!slab.level.m_8055_(pos).m_60795_()) continue;
                slab.level.m_46597_(pos, slab.states.get(i));
                CompoundTag tag = slab.tags.get(i);
                BlockEntity be = tag == null ? null : slab.level.m_7702_(pos);
                if (be != null) be.m_142466_(tag);
            }
        for (Map.Entry<UUID, List<Held>> entry : HELD.entrySet())
            for (Held h : entry.getValue())
                letGo(server, h);
        // Stopped, pushed, thrown and launched things get their gravity back too.
        for (Set<UUID> ids : List.of(ENTITIES.keySet(), MISSILES.keySet(), THROWN.keySet(), STRAIGHT.keySet()))
            for (UUID id : ids) {
                Entity e = anywhere(server, id);
                if (e != null) e.m_20242_(false);
            }
        HELD.clear();
        SLABS.clear();
        THROWN.clear();
        CORNERS.clear();
        SHOWN_DEPTH.clear();
        SHOWN_CORNER.clear();
        STRAIGHT.clear();
        ENTITIES.clear();
        BLOCKS.clear();
        LINES.clear();
        MISSILES.clear();
        LET_GO.clear();
        STARTED.clear();
        LAST_HELD.clear();
        MENU.clear();
        SWEPT.clear();
    }

    private static void say(ServerPlayer bearer, String key, ChatFormatting colour) {
        bearer.m_5661_(
                Component.m_237115_(key).m_130940_(colour), true);
    }
}
