package com.alvevo.greed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Things in the air.
 *
 * <p>A punched victim flies in a straight line without gravity until it goes too
 * far, runs out of time, or reaches the sky it was sent to.
 */
public final class Imbued {

  /**
   * How far from where it started a flight may carry the victim.
   */
  public static final double LEASH = 100.0;

  /** Longest a flight lasts, in ticks. */
  private static final int MAX_TICKS = 600;

  /** Limit for boring through walls. */
  private static final double BORE_LIMIT = 6.0;

  /**
   * Keyed by victim UUID. Launching the same victim again replaces its flight, restarting its
   * origin and clock.
   */
  private static final Map<UUID, Flight> FLYING = new HashMap<>();

  /** Longest a flight bound for the sky lasts, in ticks. */
  private static final int SKY_TICKS = 400;

  /**
   * Least speed of a flight bound for the sky.
   */
  private static final double SKY_SPEED = 10.0;

  /** One victim in flight; {@code origin} is where it started, for the leash. */
  private record Flight(Vec3 velocity, Vec3 origin, ServerLevel level, int born, int sky, UUID thrower) {}

  private Imbued() {}

  /**
   * Launch the victim with the given velocity.
   */
  public static void launch(ServerPlayer bearer, LivingEntity victim, Vec3 velocity) {
    if (!(victim.m_9236_() instanceof ServerLevel level)) return;

    int sky = Sky.boundFor(bearer, velocity);
    // Sky flights are raised to at least SKY_SPEED while keeping their direction. Faster ones are
    // left alone.
    if (sky != Sky.NONE && velocity.m_82553_() < SKY_SPEED) {
      velocity = velocity.m_82541_().m_82490_(SKY_SPEED);
    }

    // A steep upward throw that is not bound for the sky: tell the bearer they are not angry enough.
    if (sky == Sky.NONE && velocity.m_82556_() > 1.0E-6 && velocity.m_82541_().f_82480_ > 0.6
        && Composure.highestStage(bearer) < Sky.NEEDS_STAGE) {
      bearer.m_5661_(Component.m_237110_("reauthgreed.sky.not_angry", Sky.NEEDS_STAGE)
          .m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    // The clock is stored as an int and compared with the level's game time in tick().
    FLYING.put(victim.m_20148_(), new Flight(velocity, victim.m_20182_(), level, (int) (level.m_46467_() % Integer.MAX_VALUE), sky, bearer.m_20148_()));

    victim.m_20242_(true);
    shove(victim, velocity);

    // Collateral is watched for only Hurled.THROWN (160) ticks, well short of the 600 a flight may
    // last.
    Hurled.track(bearer, victim, Hurled.THROWN);
  }

  /**
   * Called every server tick.
   */
  public static void tick(MinecraftServer server) {
    Iterator<Map.Entry<UUID, Flight>> flights = FLYING.entrySet().iterator();

    List<Entity> landed = new ArrayList<>();

    while (flights.hasNext()) {
      Map.Entry<UUID, Flight> entry = flights.next();
      Flight flight = entry.getValue();

      Entity victim = flight.level.m_8791_(entry.getKey());

      // Missing, non-living or dead victims are dropped without touching gravity.
      if (!(victim instanceof LivingEntity living) || !victim.m_6084_()) {
        flights.remove();
        continue;
      }

      // The sky check comes first, so a sky flight is never leashed. Short of arriving, only
      // SKY_TICKS ends it.
      if (flight.sky != Sky.NONE && Sky.crossed(living)) {
        flights.remove();
        living.m_20242_(false);

        // The thrower may have left, in which case the lookup gives null.
        Sky.arrive(living, flight.sky, server.m_6846_().m_11259_(flight.thrower));
        continue;
      }

      // The leash is straight-line distance from the start, not distance travelled.
      boolean leashed = flight.sky == Sky.NONE && victim.m_20182_().m_82554_(flight.origin) > LEASH;
      int most = flight.sky == Sky.NONE ? Imbued.MAX_TICKS : SKY_TICKS;
      // The test is strictly greater, so a flight lasts most + 1 ticks past its birth.
      if (leashed || flight.level.m_46467_() - flight.born > most) {
        flights.remove();
        landed.add(victim);
        continue;
      }

      // The launch velocity is applied every tick, so the victim bores through what it hits rather
      // than slowing down.
      bore(flight.level, living, flight.velocity);

      // No-gravity is set again every tick, in case anything turned gravity back on.
      living.m_20242_(true);
      // No fall damage while in flight.
      living.f_19789_ = 0;
      shove(living, flight.velocity);
    }

    // Gravity comes back for everyone whose flight ended.
    for (Entity victim : landed) victim.m_20242_(false);
  }

  /**
   * Bores through whatever the victim has run into.
   */
  private static void bore(ServerLevel level, LivingEntity victim, Vec3 heading) {
    // Bores only when one of the two collision flags is set.
    if (!victim.f_19862_ && !victim.f_19863_) return;
    Bore.through(level, Bore.silhouette(victim), BORE_LIMIT, heading);
  }

  /**
   * Sets the victim's motion and makes sure clients hear about it.
   */
  private static void shove(LivingEntity victim, Vec3 velocity) {
    victim.m_20256_(velocity);
    victim.f_19864_ = true;
    victim.f_19812_ = true;

    // Players also get an explicit motion packet, since their own client moves them.
    if (victim instanceof ServerPlayer player) {
      player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
    }
  }

  /** Lets every victim fall again and forgets all flights. */
  public static void release(MinecraftServer server) {
    // Only victims still found in their level get gravity back. The rest are simply forgotten.
    for (Map.Entry<UUID, Flight> entry : FLYING.entrySet()) {
      Entity victim = entry.getValue().level.m_8791_(entry.getKey());
      if (victim != null) victim.m_20242_(false);
    }
    FLYING.clear();
  }
}
