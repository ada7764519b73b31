package com.alvevo.greed;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Who owes who.
 *
 * <p>When something hurts the bearer, {@link #record} writes it down, keyed by
 * the offender's UUID. {@link #temper} decides whether the bearer loses their
 * temper over it: a long enough streak from one offender always does, otherwise
 * there is a chance that grows as composure falls.
 *
 * <p>The outburst goes to whoever is owed the most right now, and only falls
 * back on the thing that just hit.
 */
final class Grudges {

  /** How long a grudge is remembered, in ticks. */
  private static final int GRUDGE = 12000;
  /**
   * Key of the book inside the bearer's data. Each entry is keyed by the offender's UUID string
   * and holds "at", "streak" and "debt".
   */
  private static final String GRUDGES = "grudges";

  /** Hits from the same offender closer together than this are ignored. */
  private static final int RESPITE = 20;

  /** A streak this long from one offender makes the bearer lapse regardless of composure. */
  private static final int STREAK = 5;

  /** Hits further apart than this do not build a streak. */
  private static final int STREAK_GAP = 100;

  /** Composure below which a lapse can happen. */
  private static final int LAPSE_BELOW = 60;

  /** How likely a lapse is, per hit. */
  private static final int LAPSE_CHANCE = 35;

  /** Ticks after a lapse before another one can happen. */
  private static final int LAPSE_CALM = 80;

  /** How close something has to be to be lashed out at. */
  private static final double LAPSE_REACH = 20.0;

  private Grudges() {}

  // ======================== debts ========================

  /**
   * Write the hit in the book.
   *
   * @return the streak, or 0 if the hit came within {@link #RESPITE} of the last one.
   */
  static int record(ServerPlayer bearer, Entity offender) {
    long now = bearer.m_9236_().m_46467_();
    // Going through grudge() also drops every stale entry, and creates this one if it is new.
    CompoundTag grudge = grudge(bearer, offender.m_20148_());

    boolean known = grudge.m_128441_("at");
    long last = grudge.m_128454_("at");
    // A hit inside the respite changes nothing, so the respite runs from the last hit that
    // counted, not from the last hit.
    if (known && now - last < GreedTuning.integer(GreedTuning.COMPOSURE_RESPITE, RESPITE)) {
      return 0;
    }

    // For a new entry "at" was never written, so known tells nextStreak that the gap means
    // nothing.
    int streak = Composure.Maths.nextStreak(known, now - last,
        GreedTuning.integer(GreedTuning.COMPOSURE_STREAK_GAP, STREAK_GAP),
        grudge.m_128451_("streak"));
    grudge.m_128356_("at", now);
    grudge.m_128405_("streak", streak);
    // Debt grows with every counted hit and is never reset here. Only going stale for GRUDGE ticks
    // (600 seconds at 20 ticks a second) clears it.
    grudge.m_128405_("debt", grudge.m_128451_("debt") + 1);
    return streak;
  }

  /**
   * Forget someone who died. Returns whether there was a grudge against them that
   * was still fresh.
   */
  static boolean settle(ServerPlayer bearer, UUID dead) {
    // Reads the book directly, so nothing is pruned and no entry is created for the dead.
    CompoundTag all = GreedEvents.data(bearer).m_128469_(GRUDGES);
    String key = dead.toString();
    if (!all.m_128441_(key)) return false;

    long when = all.m_128469_(key).m_128454_("at");
    all.m_128473_(key);
    // This uses the same boundary as pruning, which drops only entries older than GRUDGE, so an
    // entry exactly GRUDGE ticks old is still fresh.
    return bearer.m_9236_().m_46467_() - when <= GRUDGE;
  }

  // ======================== the lapse ========================

  /**
   * Decide whether a hit makes the bearer lash out, and at whom.
   */
  static void temper(ServerPlayer bearer, Entity offender, int streak) {
    if (!GreedTuning.flag(GreedTuning.COMPOSURE_LAPSES, true)) return;
    if (!GreedAuthority.isGreedActive(bearer)) return;
    if (!bearer.m_6084_() || bearer.m_5833_() || Order.isInScene(bearer)) return;

    long now = bearer.m_9236_().m_46467_();
    // lapsedAt is written only by lapse(). Until then it reads as zero, so the first lapse is
    // never held back.
    if (now - GreedEvents.data(bearer).m_128454_("lapsedAt") < LAPSE_CALM) return;

    // The final straw skips the composure roll, but only against the offender that just hit and
    // only if it is fair game. Otherwise the roll below still gets its turn.
    if (streak >= GreedTuning.integer(GreedTuning.COMPOSURE_STREAK, STREAK) && offender instanceof LivingEntity attacker && fairGame(bearer, attacker)) {
      lapse(bearer, attacker, true);
      // Resets the streak so the next final straw needs a full streak again. The debt stays.
      grudge(bearer, attacker.m_20148_()).m_128405_("streak", 0);
      Composure.vented(bearer);
      return;
    }

    double chance = Composure.Maths.lapseChance(Composure.get(bearer),
        GreedTuning.integer(GreedTuning.COMPOSURE_LAPSE_BELOW, LAPSE_BELOW),
        GreedTuning.integer(GreedTuning.COMPOSURE_LAPSE_CHANCE, LAPSE_CHANCE));
    if (chance <= 0.0) return;
    // The roll must fall below chance, so a chance of 1 or more always lapses.
    if (bearer.m_217043_().m_188500_() >= chance) return;

    // The biggest debtor in reach wins over whatever just hit.
    LivingEntity mark = mostOwed(bearer);
    if (mark == null && offender instanceof LivingEntity attacker && fairGame(bearer, attacker)) {
      mark = attacker;
    }
    if (mark != null) lapse(bearer, mark, false);
  }

  private static void lapse(ServerPlayer bearer, LivingEntity mark, boolean finalStraw) {
    // Stamped before lashing out, so the calm period starts from this tick whatever lashOut does.
    GreedEvents.data(bearer).m_128356_("lapsedAt", bearer.m_9236_().m_46467_());
    Laughter.lashOut(bearer, mark, Composure.highestStage(bearer), finalStraw);
  }

  /**
   * Alive, in the same level, not a spectator, within reach and in sight. Players
   * only when the tuning allows it.
   */
  private static boolean fairGame(ServerPlayer bearer, LivingEntity mark) {
    // Levels are compared by identity.
    if (!mark.m_6084_() || mark.m_9236_() != bearer.m_9236_() || mark.m_5833_()) return false;
    if (mark instanceof Player && !GreedTuning.flag(GreedTuning.COMPOSURE_LAPSE_PLAYERS, true)) return false;
    return mark.m_20270_(bearer) <= LAPSE_REACH && bearer.m_142582_(mark);
  }

  /**
   * The thing with the largest fresh debt that is also fair game, or null.
   */
  private static LivingEntity mostOwed(ServerPlayer bearer) {
    CompoundTag all = GreedEvents.data(bearer).m_128469_(GRUDGES);
    long now = bearer.m_9236_().m_46467_();

    LivingEntity best = null;
    // Starting at 0 with a strict test means an entry with no debt is never chosen, and on a tie
    // the first one iterated keeps it.
    int most = 0;
    for (String key : all.m_128431_()) {
      CompoundTag g = all.m_128469_(key);
      if (now - g.m_128454_("at") > GRUDGE) continue;
      if (g.m_128451_("debt") <= most) continue;

      UUID id;
      try {
        id = UUID.fromString(key);
      } catch (IllegalArgumentException unknown) {
        continue;
      }
      if (bearer.m_284548_().m_8791_(id) instanceof LivingEntity owed
          && fairGame(bearer, owed)) {
        best = owed;
        // Raised only for a target that resolves and is fair game, so an unreachable bigger debtor
        // does not hide a smaller one.
        most = g.m_128451_("debt");
      }
    }
    return best;
  }

  /**
   * Get or create the grudge book, drop stale entries, and return the entry for
   * the offender, creating it if needed.
   */
  private static CompoundTag grudge(ServerPlayer bearer, UUID offender) {
    CompoundTag data = GreedEvents.data(bearer);
    if (!data.m_128441_(GRUDGES)) data.m_128365_(GRUDGES, new CompoundTag());
    CompoundTag all = data.m_128469_(GRUDGES);

    long now = bearer.m_9236_().m_46467_();
    // Entries are removed during the walk, so it walks a copy of the keys.
    for (String key : new ArrayList<>(all.m_128431_())) {
      if (now - all.m_128469_(key).m_128454_("at") > GRUDGE) all.m_128473_(key);
    }

    String key = offender.toString();
    if (!all.m_128441_(key)) all.m_128365_(key, new CompoundTag());
    return all.m_128469_(key);
  }
}
