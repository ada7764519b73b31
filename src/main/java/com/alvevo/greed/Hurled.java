package com.alvevo.greed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Collateral.
 *
 * <p>Watches bodies sent flying by the bearer, and when one of them runs into
 * someone else, that someone takes damage scaled by the body's speed and is
 * carried along with it.
 */
public final class Hurled {

  /** Ticks to watch a shoved body. */
  public static final int SHOVED = 30;

  /** Ticks to watch a thrown body. */
  public static final int THROWN = 160;

  /** Slower than this, per tick, a body does no harm. */
  private static final double FAST = 0.45;

  /** Damage per unit of speed. */
  private static final int PER_SPEED = 8;

  /** How much of the body's motion is passed on to whoever it hits. */
  private static final double CARRY = 0.6;

  /**
   * One flight per body, keyed by its UUID and shared by every level. clear() empties it.
   */
  private static final Map<UUID, Flight> WATCHED = new HashMap<>();

  /**
   * One thing in flight.
   *
   * <p>Who threw it is kept by UUID and looked up again when it is needed.
   */
  private static final class Flight {
    final UUID bearer;
    final ServerLevel level;
    int left;

    /**
     * Each entity is hurt at most once per flight, however long it overlaps the body.
     */
    final Set<UUID> struck = new HashSet<>();

    Flight(UUID bearer, ServerLevel level, int left) {
      this.bearer = bearer;
      this.level = level;
      this.left = left;
    }
  }

  private Hurled() {}

  /**
   * Start watching a body, or extend the watch if it is already watched.
   */
  public static void track(ServerPlayer bearer, LivingEntity body, int ticks) {
    if (!(body.m_9236_() instanceof ServerLevel level)) return;
    if (body == bearer) return;

    Flight flight = WATCHED.get(body.m_20148_());
    if (flight != null) {
      // Re-tracking keeps the first thrower and the struck set, and only ever lengthens the watch.
      flight.left = Math.max(flight.left, ticks);
      return;
    }
    WATCHED.put(body.m_20148_(), new Flight(bearer.m_20148_(), level, ticks));
  }

  /** Called every server tick. */
  public static void tick(MinecraftServer server) {
    if (WATCHED.isEmpty()) return;

    Iterator<Map.Entry<UUID, Flight>> all = WATCHED.entrySet().iterator();
    while (all.hasNext()) {
      Map.Entry<UUID, Flight> entry = all.next();
      Flight flight = entry.getValue();

      Entity body = flight.level.m_8791_(entry.getKey());
      // Decremented before use, so a watch of 30 gets 29 checked ticks.
      if (--flight.left <= 0 || body == null || !body.m_6084_()) {
        all.remove();
        continue;
      }

      // Speed comes from how far the body moved, not from its motion vector.
      Vec3 going = body.m_20182_().m_82492_(body.f_19854_, body.f_19855_, body.f_19856_);
      double speed = going.m_82553_();
      if (speed < FAST) continue;

      // Null when the thrower is gone from this level. The body is then the damage source, and the
      // filter below excludes no one as bearer.
      Entity bearer = flight.level.m_8791_(flight.bearer);

      // For example, a speed of 0.5 at the default 8 deals 4.
      float damage = (float) (speed * GreedTuning.integer(GreedTuning.COLLATERAL_PER_SPEED, PER_SPEED));
      if (damage <= 0.0F) continue;

      for (Entity other : flight.level.m_6249_(body, body.m_20191_().m_82400_(0.3),
          e -> e instanceof LivingEntity && e.m_6084_() && e != bearer && !e.m_5833_())) {
        // Marked struck before the damage, so a cancelled hit still uses up that entity's turn.
        if (!flight.struck.add(other.m_20148_())) continue;
        LivingEntity hit = (LivingEntity) other;

        // Clear invulnerability frames so the hit always lands.
        hit.f_19802_ = 0;
        hit.m_6469_(GreedDamage.by(flight.level, bearer != null ? bearer : body, GreedDamage.FROZEN_OBJECT), damage);

        // At CARRY 0.6, a body moving 1.0 a tick adds 0.6 to the motion of whoever it hits.
        hit.m_20256_(hit.m_20184_().m_82549_(going.m_82490_(CARRY)));
        hit.f_19864_ = true;
      }
    }
  }

  /** Let go. */
  public static void clear() {
    WATCHED.clear();
  }
}
