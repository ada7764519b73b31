/*
 * Picks a living target for a player: looked sends a segment of length range along the facing
 * vector and keeps the nearest entity whose slightly grown box it crosses; nearby falls back to
 * the closest entity within range that is not behind the player. Both filter through targetable,
 * so any non-null result is a LivingEntity.
 */
package com.alvevo.greed;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Target selection: what the bearer looks at, or else the nearest target in front of him. */
public final class Aim {

    /**
     * Grows each candidate's box so a segment passing just beside a small entity still counts as a
     * hit.
     */
    private static final double FORGIVENESS = 0.3;

    private Aim() {
    }

    public static LivingEntity looked(ServerPlayer bearer, double range) {
        Vec3 from = bearer.m_146892_();
        Vec3 look = bearer.m_20252_(1.0F);
        Vec3 to   = from.m_82549_(look.m_82490_(range));

        // Stretching the bearer's box along the whole segment, plus one block of padding, limits
        // the query to entities near the segment.
        AABB sweep = bearer.m_20191_()
                .m_82369_(look.m_82490_(range))
                .m_82400_(1.0);

        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : bearer.m_9236_().m_6249_(bearer, sweep, Aim::targetable)) {
            Optional<Vec3> hit = entity.m_20191_()
                    .m_82400_(FORGIVENESS)
                    .m_82371_(from, to);
            if (hit.isEmpty()) continue;
            double distance = from.m_82557_(hit.get());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = (LivingEntity) entity;
            }
        }
        return best;
    }

    public static LivingEntity nearby(ServerPlayer bearer, double range) {
        LivingEntity looked = looked(bearer, range);
        if (looked != null) return looked;

        Vec3 facing = bearer.m_20252_(1.0F);
        Vec3 origin = bearer.m_146892_();
        LivingEntity best = null;
        // Starting from the squared range means corner entities of the queried cube, farther than
        // range, are never picked.
        double bestDistance = range * range;

        for (Entity entity : bearer.m_9236_()
                .m_6249_(bearer, bearer.m_20191_().m_82400_(range), Aim::targetable)) {
            // Skip anything behind the bearer.
            Vec3 toward = entity.m_20182_().m_82546_(origin).m_82541_();
            // A negative dot product means more than 90 degrees off the facing vector; exactly
            // sideways still passes.
            if (toward.m_82526_(facing) < 0.0) continue;

            double distance = entity.m_20280_(bearer);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = (LivingEntity) entity;
            }
        }
        return best;
    }

    private static boolean targetable(Entity entity) {
        return entity instanceof LivingEntity
                && entity.m_6084_()
                && entity.m_6087_()
                && !entity.m_5833_();
    }
}
