package com.alvevo.greed;

import com.alvevo.greed.entity.DebrisEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Clears the blocks inside a box without drops, skipping unbreakable, too-hard
 * and protected blocks, and scatters a few {@link DebrisEntity} pieces per
 * cleared block while a rubble budget lasts.
 */
public final class Bore {

    /** Pieces shed for one cleared block. */
    private static final int PIECES = 3;

    /** How far off a straight line a piece may be aimed. */
    private static final double SCATTER = 0.16;

    /** Most upward speed a piece may get. */
    private static final double LIFT = 0.1;

    /** Fallback rubble budget for the four-argument overload. */
    private static final int MAX_DEBRIS = 24;

    /** Hardness limit for ordinary blocks. */
    public static final double ORDINARY = 6.0;

    private Bore() {
    }

    /**
     * Clears the box with the configured rubble budget.
     *
     * @param limit the hardest a block may be here (negative: no limit)
     * @param push  where rubble is scattered; {@code null} for no push
     * @return always 0
     */
    public static int through(ServerLevel level, AABB region, double limit, Vec3 push) {
        through(level, region, limit, push, GreedTuning.integer(GreedTuning.DEBRIS_PER_BREAK, MAX_DEBRIS));
        // This always returns 0. The count from the five-argument call is dropped.
        return 0;
    }

    /**
     * Clears the box, shedding rubble while fewer than {@code debrisBudget}
     * pieces have been spawned. Does nothing when block breaking is turned off.
     *
     * @return rubble pieces spawned
     */
    public static int through(ServerLevel level, AABB region, double limit, Vec3 push, int debrisBudget) {
        if (!GreedTuning.flag(GreedTuning.BREAKS_BLOCKS, true)) return 0;
        int debris = 0;
        // Both corners are floored and the range is inclusive, so a box whose max edge lies
        // exactly on a block boundary also takes the layer beyond it.
        for (BlockPos at : BlockPos.m_121976_(
                Mth.m_14107_(region.f_82288_), Mth.m_14107_(region.f_82289_), Mth.m_14107_(region.f_82290_),
                Mth.m_14107_(region.f_82291_), Mth.m_14107_(region.f_82292_), Mth.m_14107_(region.f_82293_))) {

            BlockState state = level.m_8055_(at);
            if (state.m_60795_()) continue;

            // Negative hardness marks the unbreakables.
            double hardness = state.m_60800_(level, at);
            if (hardness < 0) continue;
            // A negative limit lets any breakable block go. Unbreakables were already excluded
            // above.
            if (limit >= 0 && hardness > limit) continue;
            if (EminentDomain.isStopped(level, at)
                    || LionsHeart.groundStopped(level, at)) continue;

            // The iterated position is reused across steps, so a fixed copy is taken before it is
            // handed on.
            BlockPos freeze = at.m_7949_();
            // The block is removed without drops, so rubble is the only visible remains.
            level.m_46961_(freeze, false);

            // Rubble only while budget remains, and not for instant-break or
            // fluid-holding blocks.
            if (debris < debrisBudget
                    && state.m_60800_(level, freeze) > 0
                    && state.m_60819_().m_76178_()) {
                // The budget is checked before each block, and each block adds PIECES. The total
                // can therefore pass the budget by up to two: a budget of 10 spawns 12.
                debris += rubble(level, freeze, state, push);
            }
        }
        return debris;
    }

    private static int rubble(ServerLevel level, BlockPos hole, BlockState state, Vec3 push) {
        // With a push, every piece shares a drift of SCATTER along it; for example, a push east
        // gives 0.16 east before jitter. With null, pieces get jitter only.
        Vec3 along = push == null ? Vec3.f_82478_ : push.m_82541_().m_82490_(SCATTER);

        for (int i = 0; i < PIECES; i++) {
            // Each piece starts in the middle 0.6 of the block, 0.2 in from every face.
            Vec3 from = new Vec3(
                    hole.m_123341_() + 0.2 + level.f_46441_.m_188500_() * 0.6,
                    hole.m_123342_() + 0.2 + level.f_46441_.m_188500_() * 0.6,
                    hole.m_123343_() + 0.2 + level.f_46441_.m_188500_() * 0.6);
            // Sideways jitter stays within ±0.08 on x and z. Lift runs from 0 to LIFT upward and
            // is never downward.
            Vec3 flight = along.m_82520_(
                    (level.f_46441_.m_188500_() - 0.5) * SCATTER,
                    level.f_46441_.m_188500_() * LIFT,
                    (level.f_46441_.m_188500_() - 0.5) * SCATTER);
            level.m_7967_(new DebrisEntity(level, from, flight, state, i));
        }
        // This is always PIECES, since every piece is spawned.
        return PIECES;
    }

    /** The entity's box, grown a hair so the blocks it touches are included. */
    public static AABB silhouette(Entity entity) {
        return entity.m_20191_().m_82400_(0.12);
    }
}
