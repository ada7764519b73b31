package com.alvevo.greed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Allies are stored as UUID strings in a list in the bearer's data, capped at MAX_ALLIES.
 */
public final class CorLeonis {

    private CorLeonis() {}

    /** The most allies he can count at once. */
    public static final int MAX_ALLIES = 6;

    public static final double MARK_REACH = 5.0;

    private static final String ROOT = "ReAuthGreed";
    private static final String ALLIES = "Allies";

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
}
