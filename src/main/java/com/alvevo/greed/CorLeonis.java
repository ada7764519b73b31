package com.alvevo.greed;

import com.alvevo.authcore.Abilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Allies are stored as UUID strings in a list in the bearer's data, capped at MAX_ALLIES. Beside
 * them the same data keeps each ally's burden, who carries it, where it was last seen, and which
 * volunteers said yes. Closing the eyes (the Sense ability) shows the allies as souls.
 */
public final class CorLeonis {

    private CorLeonis() {}

    /** The most allies he can count at once. */
    public static final int MAX_ALLIES = 6;

    public static final double MARK_REACH = 5.0;

    private static final String ROOT = "ReAuthGreed";
    private static final String ALLIES = "Allies";
    /** Beside the allies: burden percent by ally, carrier by ally, last seen chunk by ally, and
     *  each volunteer's answer. */
    private static final String BURDEN = "Burden";
    private static final String CARRIERS = "Carriers";
    private static final String SEEN = "Seen";
    private static final String WILLING = "Willing";

    /** Ticks the Sense key must be held, eyes closed, before the roster opens. */
    private static final int HOLD_MARK = 6;
    /** Souls are sent every this many ticks while the eyes are closed, the sight every SIGHT_EVERY. */
    private static final int SOULS_EVERY = 5;
    private static final int SIGHT_EVERY = 20;
    /** Where the allies are is remembered this often even with the eyes open. */
    private static final int REMEMBER_EVERY = 100;
    /** Sections around an ally shared as sight, along each axis. */
    private static final int SIGHT_REACH = 1;
    /** One turn of the wheel moves a burden this many percent. */
    private static final int LEAN_STEP = 5;
    /** The wire takes names up to 64 characters. */
    private static final int NAME_MAX = 64;

    /** Bearers whose eyes are closed, as the player object that closed them. */
    private static final Map<UUID, ServerPlayer> SEEING = new HashMap<>();
    /** Bearers whose roster is open, while the key is held. */
    private static final Set<UUID> ROSTER = new HashSet<>();
    /** Bearers whose eyes this very press closed, so letting go does not open them again. */
    private static final Set<UUID> JUST_CLOSED = new HashSet<>();
    /** Press and hold ticks of the Sense key, as in LittleKing. */
    private static final Map<UUID, Integer> PRESSED = new HashMap<>();
    private static final Map<UUID, Integer> HOLD_FROM = new HashMap<>();
    private static final Map<UUID, Integer> HOLD_LAST = new HashMap<>();
    /** The sight already sent to each bearer: section to the hash of its bytes. */
    private static final Map<UUID, Map<Long, Integer>> SENT = new HashMap<>();
    /** Above zero while a borne weight is being dealt, so it is never passed on again. */
    private static int bearing;

    /** Eight points, starting due south and turning west, as Minecraft's yaw does. */
    private static final String[] COMPASS = {
            "S", "SW", "W", "NW", "N", "NE", "E", "SE"
    };

    private static CompoundTag root(Player bearer) {
        return GreedEvents.data(bearer);
    }

    public static List<UUID> allies(Player bearer) {
        List<UUID> out = new ArrayList<>();
        ListTag tag = root(bearer).m_128437_(ALLIES, 8);          // 8: string tags
        for (int i = 0; i < tag.size(); i++) {
            // Malformed entries are left out of the result but stay stored until setAllies next
            // rewrites the list.
            try { out.add(UUID.fromString(tag.m_128778_(i))); }
            catch (IllegalArgumentException ignored) { /* skip malformed entries */ }
        }
        return out;
    }

    private static void setAllies(Player bearer, List<UUID> ids) {
        ListTag tag = new ListTag();
        for (UUID id : ids) tag.add(StringTag.m_129297_(id.toString()));
        root(bearer).m_128365_(ALLIES, tag);
    }

    public static void mark(ServerPlayer bearer, LivingEntity target) {
        List<UUID> ids = allies(bearer);
        // Letting go is checked before the cap, so a full roster can still drop someone.
        if (ids.remove(target.m_20148_())) {                       // marking again lets go
            setAllies(bearer, ids);
            bearer.m_213846_(Component.m_237110_("reauthgreed.cor_leonis.dropped", target.m_5446_())
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }
        if (ids.size() >= MAX_ALLIES) {
            bearer.m_5661_(Component.m_237115_("reauthgreed.cor_leonis.too_many")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }
        ids.add(target.m_20148_());
        setAllies(bearer, ids);
        bearer.m_213846_(Component.m_237110_("reauthgreed.cor_leonis.counted", target.m_5446_())
                .m_130940_(ChatFormatting.GOLD));
    }

    /** Tells the bearer the bearing, distance and health of every counted ally. */
    public static void sense(ServerPlayer bearer) {
        List<UUID> ids = allies(bearer);
        if (ids.isEmpty()) {
            bearer.m_5661_(Component.m_237115_("reauthgreed.cor_leonis.nobody")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return;
        }

        bearer.m_213846_(Component.m_237115_("reauthgreed.cor_leonis.roll")
                .m_130940_(ChatFormatting.GOLD));

        for (UUID id : ids) {
            LivingEntity ally = findAnywhere(bearer, id);
            if (ally == null) {
                // Dead, unloaded or gone.
                bearer.m_213846_(Component.m_237115_("reauthgreed.cor_leonis.unreachable")
                        .m_130940_(ChatFormatting.DARK_GRAY));
                continue;
            }

            bearer.m_213846_(Component.m_237110_("reauthgreed.cor_leonis.line",
                    ally.m_5446_(),
                    bearing(bearer, ally),
                    (int) bearer.m_20270_(ally),
                    Math.round(ally.m_21223_()),
                    Math.round(ally.m_21233_()))
                    .m_130940_(condition(ally)));
        }
    }

    private static ChatFormatting condition(LivingEntity ally) {
        // The divisor is at least 1, which avoids dividing by zero. Thresholds are strict, so 12
        // of 20 health (0.6) shows yellow.
        float share = ally.m_21223_() / Math.max(1f, ally.m_21233_());
        if (share > 0.6f) return ChatFormatting.GREEN;
        if (share > 0.3f) return ChatFormatting.YELLOW;
        return ChatFormatting.RED;
    }

    /** Compass point from the bearer to the ally. */
    private static String bearing(ServerPlayer bearer, LivingEntity ally) {
        Vec3 toward = ally.m_20182_().m_82546_(bearer.m_20182_());
        // +X is east and +Z is south; measured like yaw, 0 is due south and west is positive.
        double a = Math.atan2(-toward.f_82479_, toward.f_82481_);
        // Angles run from -π to π, and negative octants wrap. Due north gives -π, which rounds to
        // octant -4, becomes 4, and reads "N". Due west gives π/2, octant 2, "W".
        int octant = (int) Math.round(a / (Math.PI / 4)) % COMPASS.length;
        if (octant < 0) octant += COMPASS.length;
        return COMPASS[octant];
    }

    private static LivingEntity findAnywhere(ServerPlayer bearer, UUID id) {
        // Every loaded level is searched, so allies in other dimensions are found. Only living
        // matches are returned.
        for (ServerLevel level : bearer.f_8924_.m_129785_()) {
            Entity ally = level.m_8791_(id);
            if (ally instanceof LivingEntity living && living.m_6084_()) return living;
        }
        return null;
    }

    // ------------------------------------------------------------------ the eyes

    /** The Sense key goes down: closed eyes are opened on letting go, open eyes close now. */
    public static void press(ServerPlayer bearer) {
        // The core refuses a move that is turned off; this keeps it refused if it ever asks.
        if (!GreedTuning.flag(GreedTuning.MOVE_COR_LEONIS, true)) return;
        UUID id = bearer.m_20148_();
        PRESSED.put(id, bearer.f_19797_);
        if (!seeing(bearer) && closeEyes(bearer)) JUST_CLOSED.add(id);
    }

    /** The Sense key is held: from HOLD_MARK ticks on, with the eyes closed, the roster is open. */
    public static void holding(ServerPlayer bearer) {
        if (!GreedTuning.flag(GreedTuning.MOVE_COR_LEONIS, true)) return;
        UUID id = bearer.m_20148_();
        Integer last = HOLD_LAST.get(id);
        // A gap of more than two ticks starts a new hold.
        if (last == null || bearer.f_19797_ - last > 2) HOLD_FROM.put(id, bearer.f_19797_);
        HOLD_LAST.put(id, bearer.f_19797_);
        if (seeing(bearer) && bearer.f_19797_ - HOLD_FROM.get(id) >= HOLD_MARK && ROSTER.add(id)) {
            GreedNetwork.roster(bearer, true);
        }
    }

    /** Shuts the eyes; false when there is nobody to see. */
    private static boolean closeEyes(ServerPlayer bearer) {
        if (allies(bearer).isEmpty()) {
            bearer.m_5661_(Component.m_237115_("reauthgreed.cor_leonis.nobody")
                    .m_130940_(ChatFormatting.DARK_GRAY), true);
            return false;
        }
        SEEING.put(bearer.m_20148_(), bearer);
        SENT.remove(bearer.m_20148_());
        GreedNetwork.vision(bearer, true);
        feed(bearer, true);
        return true;
    }

    /** Ends the vision, if there is one; its cooldown starts when the eyes open. */
    public static void openEyes(ServerPlayer bearer) {
        UUID id = bearer.m_20148_();
        // Cheap for everyone else: this runs on every player's death and teleport.
        boolean seeing = SEEING.remove(id) != null;
        if (ROSTER.remove(id) || seeing) GreedNetwork.roster(bearer, false);
        JUST_CLOSED.remove(id);
        SENT.remove(id);
        if (!seeing) return;
        GreedNetwork.vision(bearer, false);
        Abilities.charge(bearer, GreedAuthority.sense(), GreedTuning.integer(GreedTuning.CD_SENSE, 200),
                GreedAuthority.sense().madnessCost());
    }

    public static void tick(ServerPlayer bearer) {
        UUID id = bearer.m_20148_();
        // A player back from logging out is a new object whose client never closed its eyes.
        if (SEEING.containsKey(id) && SEEING.get(id) != bearer) {
            SEEING.remove(id);
            ROSTER.remove(id);
            SENT.remove(id);
        }
        released(bearer, id);
        if (!seeing(bearer)) {
            // Where the allies are is kept up even with the eyes open, so they can be found later.
            if (bearer.f_19797_ % REMEMBER_EVERY == 0 && GreedAuthority.hasCorLeonis(bearer)) {
                for (UUID ally : allies(bearer)) {
                    LivingEntity body = findAnywhere(bearer, ally);
                    if (body != null) remember(bearer, body);
                }
            }
            return;
        }
        // The vision ends by itself when it can no longer be had.
        if (!bearer.m_6084_() || !GreedAuthority.hasCorLeonis(bearer)
                || !GreedTuning.flag(GreedTuning.MOVE_COR_LEONIS, true)) {
            openEyes(bearer);
            return;
        }
        if (bearer.f_19797_ % SOULS_EVERY == 0) feed(bearer, bearer.f_19797_ % SIGHT_EVERY == 0);
    }

    private static boolean seeing(ServerPlayer bearer) {
        return SEEING.get(bearer.m_20148_()) == bearer;
    }

    /** Resolves a let-go key: a tap with the eyes already closed opens them; a hold shuts the roster. */
    private static void released(ServerPlayer bearer, UUID id) {
        Integer last = HOLD_LAST.get(id);
        Integer pressed = PRESSED.get(id);
        if (last == null && pressed == null) return;
        // The key counts as up once three ticks have passed since it was last seen down.
        if (bearer.f_19797_ - (last != null ? last : pressed) <= 2) return;
        HOLD_LAST.remove(id);
        HOLD_FROM.remove(id);
        PRESSED.remove(id);
        boolean fresh = JUST_CLOSED.remove(id);
        if (ROSTER.remove(id)) {
            GreedNetwork.roster(bearer, false);
            return;
        }
        if (pressed != null && !fresh && seeing(bearer)) openEyes(bearer);
    }

    /** Server stop: nothing static survives into the next one. */
    public static void clear() {
        SEEING.clear();
        ROSTER.clear();
        JUST_CLOSED.clear();
        PRESSED.clear();
        HOLD_FROM.clear();
        HOLD_LAST.clear();
        SENT.clear();
        bearing = 0;
    }

    // ------------------------------------------------------------------ what the closed eyes see

    /** Sends the souls of the allies and, when asked, the sight around those in the bearer's world. */
    private static void feed(ServerPlayer bearer, boolean sight) {
        List<GreedNetwork.Soul> souls = new ArrayList<>();
        Set<Long> around = new LinkedHashSet<>();
        for (UUID ally : allies(bearer)) {
            LivingEntity body = reach(bearer, ally);
            if (body == null) continue;
            souls.add(soulOf(bearer, body));
            // The client keeps sight per its own world, so only allies in the bearer's world share it.
            if (!sight || body.m_9236_() != bearer.m_9236_()) continue;
            SectionPos at = SectionPos.m_123199_(body.m_20183_());
            for (int dx = -SIGHT_REACH; dx <= SIGHT_REACH; dx++)
                for (int dy = -SIGHT_REACH; dy <= SIGHT_REACH; dy++)
                    for (int dz = -SIGHT_REACH; dz <= SIGHT_REACH; dz++)
                        around.add(SectionPos.m_123209_(at.m_123170_() + dx, at.m_123206_() + dy, at.m_123222_() + dz));
        }
        GreedNetwork.souls(bearer, souls);
        if (around.isEmpty()) return;
        Map<Long, Integer> sent = SENT.computeIfAbsent(bearer.m_20148_(), k -> new HashMap<>());
        ServerLevel level = bearer.m_284548_();
        for (long key : around) {
            LevelChunk chunk = level.m_7726_().m_62227_(SectionPos.m_123213_(key), SectionPos.m_123230_(key), false);
            if (chunk == null) continue;
            Silhouette shape = shapeOf(chunk, SectionPos.m_123184_(key));
            if (shape == null) continue;
            // A section goes again only when its shape changed since it was last sent.
            Integer hash = Arrays.hashCode(shape.bytes());
            if (!hash.equals(sent.put(key, hash))) GreedNetwork.sight(bearer, key, shape.bytes());
        }
    }

    /** One ally as the client sees it. */
    private static GreedNetwork.Soul soulOf(ServerPlayer bearer, LivingEntity body) {
        ServerPlayer carrier = carrierOf(bearer, body.m_20148_());
        return new GreedNetwork.Soul(body.m_19879_(), cut(body.m_7755_().getString()),
                EntityType.m_20613_(body.m_6095_()).toString(), body.m_20191_().m_82399_(),
                burden(bearer, body.m_20148_()), body.m_21223_(), body.m_21233_(),
                carrier == bearer ? "" : cut(carrier.m_7755_().getString()));
    }

    private static String cut(String name) {
        return name.length() > NAME_MAX ? name.substring(0, NAME_MAX) : name;
    }

    /** The ally wherever it is; one in an unloaded chunk has its chunk loaded, if the rule allows. */
    private static LivingEntity reach(ServerPlayer bearer, UUID ally) {
        LivingEntity body = findAnywhere(bearer, ally);
        if (body != null) {
            remember(bearer, body);
            return body;
        }
        if (GreedRules.LEONIS_LOADS_CHUNKS != null
                && !bearer.m_9236_().m_46469_().m_46207_(GreedRules.LEONIS_LOADS_CHUNKS)) return null;
        CompoundTag seen = part(bearer, SEEN).m_128469_(ally.toString());
        if (!seen.m_128441_("dim")) return null;
        for (ServerLevel level : bearer.f_8924_.m_129785_()) {
            if (level.m_46472_().m_135782_().toString().equals(seen.m_128461_("dim"))) {
                // Loading the chunk brings its entities in; the ally is found on a later look.
                level.m_7726_().m_62227_(seen.m_128451_("x"), seen.m_128451_("z"), true);
            }
        }
        return null;
    }

    /** Keeps the ally's world and chunk, for reach. */
    private static void remember(ServerPlayer bearer, LivingEntity body) {
        CompoundTag seen = new CompoundTag();
        seen.m_128359_("dim", body.m_9236_().m_46472_().m_135782_().toString());
        seen.m_128405_("x", body.m_146902_().f_45578_);
        seen.m_128405_("z", body.m_146902_().f_45579_);
        part(bearer, SEEN).m_128365_(body.m_20148_().toString(), seen);
    }

    /**
     * A bit per 2x2x2 cell of the section, set when any block in it has a collision shape. Reads
     * only the chunk, so the client can use it too; null when the section cannot be read.
     */
    public static Silhouette shapeOf(ChunkAccess chunk, SectionPos at) {
        try {
            LevelChunkSection[] sections = chunk.m_7103_();
            int index = at.m_123206_() - SectionPos.m_123171_(chunk.m_141937_());
            if (sections == null || index < 0 || index >= sections.length || sections[index] == null) return null;
            LevelChunkSection section = sections[index];
            Silhouette shape = new Silhouette();
            if (section.m_188008_()) return shape;
            int x0 = at.m_123229_(), y0 = at.m_123234_(), z0 = at.m_123239_();
            for (int cx = 0; cx < Silhouette.SPAN; cx += Silhouette.COARSE)
                for (int cy = 0; cy < Silhouette.SPAN; cy += Silhouette.COARSE)
                    for (int cz = 0; cz < Silhouette.SPAN; cz += Silhouette.COARSE)
                        cell:
                        for (int x = cx; x < cx + Silhouette.COARSE; x++)
                            for (int y = cy; y < cy + Silhouette.COARSE; y++)
                                for (int z = cz; z < cz + Silhouette.COARSE; z++) {
                                    BlockState state = section.m_62982_(x, y, z);
                                    if (state.m_60795_()) continue;
                                    // One solid block fills the cell; the rest of it need not be read.
                                    if (!state.m_60742_(chunk, new BlockPos(x0 + x, y0 + y, z0 + z),
                                            CollisionContext.m_82749_()).m_83281_()) {
                                        shape.set(x, y, z);
                                        break cell;
                                    }
                                }
            return shape;
        } catch (RuntimeException unreadable) {
            return null;
        }
    }

    // ------------------------------------------------------------------ the burden

    /** A sub-tag of the bearer's data, made when missing. */
    private static CompoundTag part(Player bearer, String key) {
        CompoundTag root = root(bearer);
        if (!root.m_128441_(key)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    private static int burden(Player bearer, UUID ally) {
        return Burden.sane(part(bearer, BURDEN).m_128451_(ally.toString()));
    }

    public static void setBurden(ServerPlayer bearer, UUID ally, int percent) {
        part(bearer, BURDEN).m_128405_(ally.toString(), Burden.sane(percent));
    }

    /** The same from the vision, by entity id; only the bearer's own allies, and clamped. */
    public static void setBurdenOf(ServerPlayer bearer, int entityId, int percent) {
        LivingEntity ally = allyById(bearer, entityId);
        if (ally == null) return;
        setBurden(bearer, ally.m_20148_(), percent);
        if (seeing(bearer)) feed(bearer, false);
    }

    /** The wheel on a soul: its burden one step up or down. */
    public static void lean(ServerPlayer bearer, int entityId, int dir) {
        LivingEntity ally = allyById(bearer, entityId);
        if (ally == null || dir == 0) return;
        setBurdenOf(bearer, entityId, burden(bearer, ally.m_20148_()) + Integer.signum(dir) * LEAN_STEP);
    }

    /** "Stop holding": the ally is let go, and what was kept for it goes too. */
    public static void dropFromVision(ServerPlayer bearer, int entityId) {
        LivingEntity ally = allyById(bearer, entityId);
        if (ally == null) return;
        // Marking a counted ally again lets it go, with the same word to the bearer.
        mark(bearer, ally);
        for (String key : new String[] { BURDEN, CARRIERS, SEEN }) part(bearer, key).m_128473_(ally.m_20148_().toString());
        if (seeing(bearer)) feed(bearer, false);
    }

    /** -1 hands the ally back to the bearer; any other id offers it to that player. */
    public static void shiftFromVision(ServerPlayer bearer, int allyId, int volunteerId) {
        LivingEntity ally = allyById(bearer, allyId);
        if (ally == null) return;
        if (volunteerId < 0) {
            shift(bearer, ally.m_20148_(), null);
        } else {
            Entity volunteer = byId(bearer.f_8924_, volunteerId);
            if (!(volunteer instanceof ServerPlayer player) || player == bearer || player == ally) return;
            SecondShift.offer(bearer, ally, player);
        }
        if (seeing(bearer)) feed(bearer, false);
    }

    /** Whether the volunteer said yes to carrying for this bearer. */
    public static boolean willing(ServerPlayer bearer, UUID volunteer) {
        return part(bearer, WILLING).m_128471_(volunteer.toString());
    }

    public static void setWilling(ServerPlayer bearer, UUID volunteer, boolean yes) {
        part(bearer, WILLING).m_128379_(volunteer.toString(), yes);
    }

    /** Who carries the ally's burden; null puts it back on the bearer. */
    public static void shift(ServerPlayer bearer, UUID ally, UUID volunteer) {
        if (volunteer == null) part(bearer, CARRIERS).m_128473_(ally.toString());
        else part(bearer, CARRIERS).m_128359_(ally.toString(), volunteer.toString());
    }

    /** The volunteer carrying the ally, or null when it is the bearer. */
    public static UUID carrier(ServerPlayer bearer, UUID ally) {
        CompoundTag carriers = part(bearer, CARRIERS);
        if (!carriers.m_128441_(ally.toString())) return null;
        try { return UUID.fromString(carriers.m_128461_(ally.toString())); }
        catch (IllegalArgumentException malformed) { return null; }
    }

    /** Who actually takes the weight now: a willing volunteer who is here and alive, else the bearer. */
    private static ServerPlayer carrierOf(ServerPlayer bearer, UUID ally) {
        UUID volunteer = carrier(bearer, ally);
        if (volunteer == null || !willing(bearer, volunteer)) return bearer;
        ServerPlayer player = bearer.f_8924_.m_6846_().m_11259_(volunteer);
        return player != null && player.m_6084_() ? player : bearer;
    }

    /**
     * A hurt ally hands its bearer's share of the blow to whoever carries it, as borne weight; what
     * it keeps is returned.
     */
    public static float absorb(LivingEntity hurt, float amount) {
        // A borne weight is never borne again, so two allies carrying each other end.
        if (amount <= 0 || bearing > 0) return amount;
        MinecraftServer server = hurt.m_20194_();
        if (server == null) return amount;
        float left = amount;
        for (ServerPlayer bearer : server.m_6846_().m_11314_()) {
            if (bearer == hurt || !bearer.m_6084_()) continue;
            if (!allies(bearer).contains(hurt.m_20148_()) || !GreedAuthority.hasCorLeonis(bearer)) continue;
            int percent = burden(bearer, hurt.m_20148_());
            float moved = Burden.carried(percent, left);
            if (moved <= 0) continue;
            ServerPlayer carrier = carrierOf(bearer, hurt.m_20148_());
            if (carrier == hurt) continue;
            bearing++;
            int spared = carrier.f_19802_;
            try {
                // The weight lands whatever the carrier's hurt cooldown, and leaves that cooldown as
                // it was.
                carrier.f_19802_ = 0;
                carrier.m_6469_(GreedDamage.self(carrier.m_9236_(), GreedDamage.BORNE_WEIGHT), moved);
            } finally {
                carrier.f_19802_ = spared;
                bearing--;
            }
            left = Burden.kept(percent, left);
        }
        return left;
    }

    // ------------------------------------------------------------------ finding them

    /** The bearer's ally with this entity id, in any world, or null. */
    private static LivingEntity allyById(ServerPlayer bearer, int entityId) {
        Entity found = byId(bearer.f_8924_, entityId);
        return found instanceof LivingEntity living && allies(bearer).contains(living.m_20148_()) ? living : null;
    }

    private static Entity byId(MinecraftServer server, int entityId) {
        // Entity ids are unique across worlds, so the first match is the one.
        for (ServerLevel level : server.m_129785_()) {
            Entity found = level.m_6815_(entityId);
            if (found != null) return found;
        }
        return null;
    }
}
