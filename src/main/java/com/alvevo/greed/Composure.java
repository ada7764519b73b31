package com.alvevo.greed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * A resource that falls each time someone wrongs him and slowly comes back.
 * The lower it sits, the more stages open.
 */
public final class Composure {
    /**
     * Game time of the latest counted wrong, per player. Regaining waits SETTLES_AFTER ticks past
     * it.
     */
    private Composure() {}

    public static final int FULL = 100;
    private static final int PER_HIT = 7;
    // Multiplier on the cost of a hit taken while he is talking.
    private static final int TALKING = 4;
    private static final int REGAIN = 60;
    private static final int SETTLES_AFTER = 120;
    private static final int VENTED = 70;
    private static final int AVENGED = 30;

    // At or below this line hits cost half again as much and regaining slows by half.
    private static final int SPIRAL = 35;

    private static final Map<UUID, Long> LAST_WRONGED = new HashMap<>();
    private static final int PER_HEART = 2;
    // Highest composure at which each of stages 1 to 5 opens. The first is always open.
    private static final int[] NEEDED = { FULL, 80, 60, SPIRAL, 15 };

    public static final int ORDER_NEEDS = 10;

    private static final String KEY = "composure";

    // Who is currently mid-sentence.
    private static final Set<UUID> MID_SENTENCE = ConcurrentHashMap.newKeySet();

    /** A voice comes out of him for exactly as long as something is being said. */
    public static void setTalking(ServerPlayer bearer, boolean open) {
        if (open) MID_SENTENCE.add(bearer.m_20148_()); else MID_SENTENCE.remove(bearer.m_20148_());
    }

    public static boolean isTalking(ServerPlayer bearer) {
        return MID_SENTENCE.contains(bearer.m_20148_());
    }

    // Players who have been sent a reading, so it can be cleared once they stop being Greed.
    private static final Set<UUID> SHOWN = new HashSet<>();

    /** Drops all in-memory state kept for this player. */
    public static void forget(ServerPlayer bearer) {
        SHOWN.remove(bearer.m_20148_());
        MID_SENTENCE.remove(bearer.m_20148_());
        LAST_WRONGED.remove(bearer.m_20148_());
        CALMING.remove(bearer.m_20148_());
    }

    /** Unset reads as full. */
    public static int get(ServerPlayer bearer) {
        GreedEvents.data(bearer);
        int stored = GreedEvents.data(bearer).m_128451_(KEY);
        // The reading is stored plus one so that 0 can mean unset, and it is clamped to 0..FULL.
        // Stored 1 reads 0, and stored 101 reads 100.
        return stored == 0 ? FULL : Math.max(0, Math.min(FULL, stored - 1));
    }

    public static void set(ServerPlayer bearer, int value) {
        GreedEvents.data(bearer).m_128405_(KEY, Math.max(0, Math.min(FULL, value)) + 1); // 0 means "never set", and 0 is a legitimate reading
        // Marks him as shown, so a later push can clear the reading if he stops being Greed.
        SHOWN.add(bearer.m_20148_());
        GreedNetwork.composure(bearer, get(bearer));
    }

    /** Someone hurt him. */
    public static void wronged(ServerPlayer bearer, Entity offender, float hearts, boolean talking) {
        if (!GreedAuthority.isGreed(bearer) || offender == null || offender == bearer) return;
        if (hearts < 1) return; // a prod is not a grievance
        int streak = Grudges.record(bearer, offender);
        // Nothing is counted when Grudges.record gives no positive streak.
        if (streak <= 0) return;
        // A fresh wrong cancels any calming still owed.
        CALMING.remove(bearer.m_20148_());
        // The size of the blow adds a point per 4 hearts, at most 2. On a base cost of 7, an
        // 8-heart hit costs 9, or 36 while talking. At or below SPIRAL, 36 becomes 54.
        int cost = GreedTuning.integer(GreedTuning.COMPOSURE_PER_HIT, PER_HIT) + Math.min(2, (int) (hearts / 4f));
        if (talking) cost *= GreedTuning.integer(GreedTuning.COMPOSURE_TALKING, TALKING);
        int before = get(bearer);
        // The mask slips harder the deeper down he already is.
        if (before <= SPIRAL) cost += cost / 2;
        set(bearer, before - cost);
        // Kept in world game time, which tick compares against.
        LAST_WRONGED.put(bearer.m_20148_(), bearer.m_9236_().m_46467_());
        // Announces every stage whose line this hit crossed, so one heavy hit can announce
        // several. Stages already open before the hit stay silent.
        for (int stage = 2; stage <= NEEDED.length; stage++)
            if (before > NEEDED[stage - 1] && get(bearer) <= NEEDED[stage - 1])
                bearer.m_5661_(Component.m_237110_("reauthgreed.composure.opened", stage)
                        .m_130940_(ChatFormatting.GOLD), true);
        Grudges.temper(bearer, offender, streak);
    }

    /**
     * Keeps his client's reading fresh and regains composure: quickly while
     * calming, otherwise one point per interval once he has gone unhurt for a while.
     */
    public static void tick(ServerPlayer bearer) {
        // Runs before the Greed check, so a player who has stopped being Greed still gets his
        // stale reading cleared.
        if (bearer.f_19797_ % 40 == 0) push(bearer);
        int regain = GreedTuning.integer(GreedTuning.COMPOSURE_REGAIN, REGAIN);
        if (!GreedAuthority.isGreed(bearer)) return;
        int have = get(bearer);
        Integer calming = CALMING.get(bearer.m_20148_());
        // Calming replaces ordinary regaining until it is used up or composure is full. It gives
        // one point every CALM_EVERY ticks of his own tick count.
        if (calming != null) {
            if (have >= FULL) {
                CALMING.remove(bearer.m_20148_());
            } else if (bearer.f_19797_ % CALM_EVERY == 0) {
                set(bearer, have + 1);
                if (calming <= 1) CALMING.remove(bearer.m_20148_());
                else CALMING.put(bearer.m_20148_(), calming - 1);
            }
            return;
        }
        if (regain > 0 && have < FULL) {
            long now = bearer.m_9236_().m_46467_();
            Long hurt = LAST_WRONGED.get(bearer.m_20148_());
            // Nothing comes back until SETTLES_AFTER ticks have passed since the last wrong.
            if (hurt != null && now - hurt < SETTLES_AFTER) return;
            if (have <= SPIRAL) regain *= 2;
            // Points land on multiples of world game time, not counted from the last hit. The
            // first point can come anywhere up to one interval after settling. A regain of 0 or
            // less turns regaining off.
            if (now % regain != 0) return;
            set(bearer, have + 1);
        }
    }

    /** Adjusts composure by {@code amount}. */
    public static void spend(ServerPlayer bearer, int amount) {
        set(bearer, get(bearer) + amount);
    }

    /** Venting calms him over the following ticks. */
    public static void vented(ServerPlayer bearer) {
        calmLater(bearer, GreedTuning.integer(GreedTuning.COMPOSURE_VENTED, VENTED));
    }

    /** Composure still to be regained, one point every {@link #CALM_EVERY} ticks. */
    private static final Map<UUID, Integer> CALMING = new HashMap<>();
    private static final int CALM_EVERY = 3;

    private static void calmLater(ServerPlayer bearer, int amount) {
        // Owed amounts add up, so venting twice owes both. Zero or negative amounts are ignored.
        if (amount > 0) CALMING.merge(bearer.m_20148_(), amount, Integer::sum);
    }

    public static boolean avenged(ServerPlayer bearer, UUID dead) {
        if (!GreedAuthority.isGreedActive(bearer)) return false;
        // Calms only when a grudge against the dead was actually settled.
        if (!Grudges.settle(bearer, dead)) return false;
        calmLater(bearer, GreedTuning.integer(GreedTuning.COMPOSURE_AVENGED, AVENGED));
        bearer.m_5661_(Component.m_237115_("reauthgreed.composure.settled")
                .m_130940_(ChatFormatting.GOLD), true);
        return true;
    }

    /** The highest stage open at his current composure, or every stage when the gates are off or he is free. */
    public static int highestStage(ServerPlayer bearer) {
        if (!GreedTuning.flag(GreedTuning.COMPOSURE_GATES, true) || free(bearer)) return NEEDED.length;
        int have = get(bearer);
        int best = 1;
        // NEEDED falls from stage to stage, so this ends on the deepest stage reached. At 50,
        // stages 2 and 3 are open and 3 is returned.
        for (int stage = 2; stage <= NEEDED.length; stage++) if (have <= NEEDED[stage - 1]) best = stage;
        return best;
    }

    /** When set, every stage is open regardless of composure. */
    public static boolean free(ServerPlayer bearer) {
        return GreedEvents.data(bearer).m_128471_("composureFree");
    }

    public static void setFree(ServerPlayer bearer, boolean on) {
        GreedEvents.data(bearer).m_128379_("composureFree", on);
    }

    /** The composure at or below which a stage opens. */
    public static int needsFor(int stage) {
        // Out-of-range stages are clamped: 0 or less reads as stage 1, and anything past 5 reads
        // as stage 5.
        return NEEDED[Math.max(0, Math.min(NEEDED.length - 1, stage - 1))];
    }

    /** Sends his client the current reading, or clears it once he is no longer Greed. */
    public static void push(ServerPlayer bearer) {
        if (!GreedAuthority.isGreed(bearer)) {
            // Do not leave something standing on a screen which no longer applies to it.
            if (SHOWN.remove(bearer.m_20148_())) GreedNetwork.composure(bearer, -1);
            return;
        }
        SHOWN.add(bearer.m_20148_());
        GreedNetwork.composure(bearer, get(bearer));
    }

    /** Checks that the gates are in order and prints how many hits each stage takes. */
    public static void main(String[] args) {
        if (NEEDED[0] != FULL) throw new AssertionError("the first stage must always be available");
        for (int i = 1; i < NEEDED.length; i++)
            if (NEEDED[i] >= NEEDED[i - 1]) throw new AssertionError("gates out of order at " + i);
        if (ORDER_NEEDS > NEEDED[NEEDED.length - 1])
            throw new AssertionError("Order? would open before the fifth stage does");
        // How many raised hands it takes to open each stage, if that is the only work being done.
        for (int stage = 2; stage <= NEEDED.length; stage++) {
            // Ceiling division on the untuned defaults, ignoring the size bonus and the spiral.
            // Stage 2 loses 20, which takes 3 hits, or 1 hit at 28 a hit while talking.
            int lose = FULL - NEEDED[stage - 1];
            System.out.printf("stage %d: %d raised hands, or %d if they interrupt him%n",
                    stage, (lose + PER_HIT - 1) / PER_HIT,
                    (lose + TALKING * PER_HIT - 1) / (TALKING * PER_HIT));
        }
        // Order? is counted as a gate at 10: 90 to lose, which takes 13 hits, or 4 while talking.
        int lose = FULL - ORDER_NEEDS;
        System.out.printf("Order?: %d raised hands, or %d if they interrupt him%n",
                (lose + PER_HIT - 1) / PER_HIT, (lose + TALKING * PER_HIT - 1) / (TALKING * PER_HIT));
    }

    // ── Grudge ───────────────────────────────────────────────────────────────

    /** The part of the grudge which can be reasoned about on its own, kept apart so the maths can be checked. */
    static final class Maths {
        private Maths() {}

        /** The count goes on only when the last came inside the gap. */
        static int nextStreak(boolean known, long sinceLast, int maxGap, int previous) {
            // A gap exactly equal to maxGap still continues the streak.
            return known && sinceLast <= maxGap ? previous + 1 : 1;
        }

        /** Chance of a lapse, rising from zero at {@code below} to {@code percent} at zero. */
        static double lapseChance(int have, int below, int percent) {
            // A non-positive line never lapses, which also keeps the division below from dividing
            // by zero.
            if (have >= below || below <= 0) return 0;
            // Linear between the two ends. At 30 against a line of 60 with 35 percent, the chance
            // is 0.175.
            return (percent / 100.0) * ((double) (below - have) / below);
        }

        public static void main(String[] args) {
            if (nextStreak(true, 50, 100, 4) != 5) throw new AssertionError("streak does not go on");
            if (nextStreak(true, 101, 100, 4) != 1) throw new AssertionError("streak does not reset after the gap");
            if (nextStreak(false, 0, 100, 9) != 1) throw new AssertionError("a stranger starts at one");
            if (lapseChance(60, 60, 35) != 0) throw new AssertionError("lapses above the line");
            if (Math.abs(lapseChance(0, 60, 35) - 0.35) > 1e-9) throw new AssertionError("full chance at zero");
            if (lapseChance(30, 60, 35) <= 0 || lapseChance(30, 60, 35) >= 0.35)
                throw new AssertionError("chance not scaled");
            System.out.println("grudge maths ok");
        }
    }
}
