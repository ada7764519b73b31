package com.alvevo.greed;

import com.alvevo.authcore.Abilities;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The open hand, used as a weapon.
 *
 * <p>Throws whatever is held, grabs when sneaking, and otherwise punches the
 * living thing in front of the bearer or pushes the loose thing there.
 */
public final class Imbue {

  /**
   * What you can touch. Wider than arm's length, but not by much.
   */
  private static final double REACH = 3.2;

  private Imbue() {}

  /**
   * Press it.
   */
  public static void press(ServerPlayer bearer) {
    // A held throw goes first, ahead of every requirement below.
    if (Grab.throwThem(bearer)) return;

    if (!LionsHeart.isActive(bearer)) {
      say(bearer, "reauthgreed.air.heart_beating");
      return;
    }

    if (!LittleKing.isIndefinite(bearer)) {
      say(bearer, "reauthgreed.air.alone");
      return;
    }

    // Sneaking grabs. With grabs turned off, nothing happens and nothing is paid.
    if (bearer.m_6144_()) {
      if (!GreedTuning.flag(GreedTuning.MOVE_GRAB, true)) return;
      Grab.reach(bearer, Composure.highestStage(bearer));
      // Paid for the reach itself: even a miss leaves a breath trap where the fist closed.
      pay(bearer);
      return;
    }

    LivingEntity victim = Aim.looked(bearer, REACH);
    if (victim == null) {
      Entity thing = thingAt(bearer);
      if (thing == null) {
        say(bearer, "reauthgreed.imbue.nobody");
        return;
      }
      GreedNetwork.pose(bearer, "punchlh");
      // The push is 2.2 along the look direction whatever the stage.
      EminentDomain.push(bearer, thing, bearer.m_20154_().m_82541_().m_82490_(2.2));
      pay(bearer);
      return;
    }

    punch(bearer, victim);
    pay(bearer);
  }

  /**
   * The punch. Its force grows with the bearer's highest stage; looking steeply
   * upwards throws much harder.
   */
  public static void punch(ServerPlayer bearer, LivingEntity victim) {
    int stage = Composure.highestStage(bearer);

    GreedNetwork.pose(bearer, "punchlh");

    // Stage 0 gives 2.4 × 0.6 = 1.44; stage 4 gives 2.4 × 1.72 ≈ 4.13.
    double force = 2.4 * (0.6 + stage * 0.28);
    Vec3 look = bearer.m_20154_().m_82541_();
    // A look more than about 37 degrees up is multiplied by a further 2.2 with no lift (about 9.08
    // at stage 4). Otherwise 0.15 is added upwards.
    Vec3 velocity = look.f_82480_ > 0.6 ? look.m_82490_(force * 2.2) : look.m_82490_(force).m_82520_(0.0, 0.15, 0.0);

    Imbued.launch(bearer, victim, velocity);

    bearer.m_9236_().m_5594_(null, bearer.m_20183_(),
        SoundEvents.f_12316_, SoundSource.PLAYERS, 1.0F, 0.6F);
  }

  /**
   * The nearest non-living thing along the bearer's line of sight within reach, or null.
   */
  private static Entity thingAt(ServerPlayer bearer) {
    Vec3 eye = bearer.m_146892_();
    Vec3 end = eye.m_82549_(bearer.m_20154_().m_82490_(REACH));

    Entity best = null;
    double near = Double.MAX_VALUE;
    // Living things are left to Aim.looked. The search box is grown by 1 so that things beside the
    // line are found.
    for (Entity e : bearer.m_9236_().m_6249_(bearer, new AABB(eye, end).m_82400_(1.0),
        e -> !(e instanceof LivingEntity) && e.m_6084_())) {
      // Each candidate is tested against its box grown by 0.3, and the hit closest to the eye
      // wins.
      Optional<Vec3> hit = e.m_20191_().m_82400_(0.3).m_82371_(eye, end);
      if (hit.isPresent() && hit.get().m_82557_(eye) < near) {
        near = hit.get().m_82557_(eye);
        best = e;
      }
    }
    return best;
  }

  private static void pay(ServerPlayer bearer) {
    Abilities.charge(bearer, GreedAuthority.imbue(),
        GreedAuthority.imbue().cooldownTicks(),
        GreedAuthority.imbue().madnessCost());
  }

  private static void say(ServerPlayer bearer, String key) {
    bearer.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.DARK_GRAY), true);
  }
}
