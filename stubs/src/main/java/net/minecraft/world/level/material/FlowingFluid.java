// Stand-in for Minecraft 1.20.1's FlowingFluid: water or lava, source or flowing; its tick spreads down and sideways into air (plain rules).
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final String name;
    private final boolean source;
    private final int tickDelay, dropOff;
    private final Supplier<FlowingFluid> sourceFluid, flowingFluid;
    private final Supplier<BlockState> block;
    private final FluidState[] states = new FluidState[18];

    public FlowingFluid(String name, boolean source, int tickDelay, int dropOff, Supplier<FlowingFluid> sourceFluid, Supplier<FlowingFluid> flowingFluid, Supplier<BlockState> block) {
        this.name = name; this.source = source; this.tickDelay = tickDelay; this.dropOff = dropOff;
        this.sourceFluid = sourceFluid; this.flowingFluid = flowingFluid; this.block = block;
        for (int a = 0; a <= 8; a++) { states[a] = new FluidState(this, a, false); states[9 + a] = new FluidState(this, a, true); }
    }

    public FlowingFluid m_5615_() { return flowingFluid.get(); }
    public FlowingFluid m_5613_() { return sourceFluid.get(); }
    public FluidState m_76068_(boolean falling) { return m_5613_().states[9 * (falling ? 1 : 0) + 8]; }
    public FluidState m_75953_(int amount, boolean falling) { return m_5615_().states[9 * (falling ? 1 : 0) + Math.max(0, Math.min(8, amount))]; }

    @Override public FluidState m_76145_() { return source ? m_76068_(false) : m_75953_(8, false); }
    @Override public boolean m_7444_(FluidState state) { return source; }
    @Override public int m_7430_(FluidState state) { return source ? 8 : state.rawAmount(); }
    @Override public int m_6718_(LevelReader level) { return tickDelay; }
    @Override public boolean m_6212_(Fluid other) { return other instanceof FlowingFluid f && f.m_5613_() == m_5613_(); }
    @Override protected BlockState m_5804_(FluidState state) {
        // Minecraft's legacy level is 8 minus min(amount, 8), plus 8 when falling, so a falling
        // amount of 5 gives 11 there but 8 here, and a non-falling amount of 8 gives 0 there but 1
        // here.
        int level = state.m_76170_() ? 0 : state.isFalling() ? 8 : 8 - Math.min(7, state.m_76186_());
        return block.get().m_61124_(LiquidBlock.f_54688_, level);
    }

    /** Flowing water dries up without a feeding neighbour; any fluid falls into air below or, on ground, runs sideways losing dropOff per block. */
    @Override public void m_6292_(Level level, BlockPos pos, FluidState state) {
        if (!state.m_76170_()) {
            FluidState fed = fedState(level, pos);
            if (fed.m_76178_()) { level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3); return; }
            if (fed != state) { level.m_7731_(pos, fed.m_76188_(), 3); state = fed; }
        }
        BlockPos below = pos.m_7495_();
        BlockState under = level.m_8055_(below);
        if (!level.m_151570_(below) && canFlowInto(level, below, under)) {
            FluidState falling = m_75953_(8, true);
            if (level.m_6425_(below) != falling && !level.m_6425_(below).m_76170_()) level.m_7731_(below, falling.m_76188_(), 3);
            return;
        }
        int next = (state.m_76170_() || state.isFalling() ? 8 : state.m_76186_()) - dropOff;
        if (next <= 0) return;
        // All four sides get fluid here; Minecraft's spread favours the sides with the shortest
        // path to a drop within its slope-find distance.
        for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos side = pos.m_121945_(d);
            BlockState there = level.m_8055_(side);
            FluidState have = level.m_6425_(side);
            if (!canFlowInto(level, side, there)) continue;
            if (have.m_76170_() || (!have.m_76178_() && have.m_76186_() >= next)) continue;
            level.m_7731_(side, m_75953_(next, false).m_76188_(), 3);
        }
    }

    private boolean canFlowInto(Level level, BlockPos pos, BlockState state) {
        FluidState f = state.m_60819_();
        return state.m_60795_() || (!f.m_76178_() && f.m_76152_().m_6212_(this) && !f.m_76170_());
    }

    /** The state this flowing cell should have from its neighbours (empty when nothing feeds it). */
    private FluidState fedState(Level level, BlockPos pos) {
        FluidState above = level.m_6425_(pos.m_7494_());
        if (!above.m_76178_() && above.m_76152_().m_6212_(this)) return m_75953_(8, true);
        int best = 0;
        for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            FluidState n = level.m_6425_(pos.m_121945_(d));
            if (n.m_76178_() || !n.m_76152_().m_6212_(this)) continue;
            BlockState under = level.m_8055_(pos.m_121945_(d).m_7495_());
            boolean onGround = !canFlowInto(level, pos.m_121945_(d).m_7495_(), under);
            if (!n.m_76170_() && !onGround && !n.isFalling()) continue;
            best = Math.max(best, (n.m_76170_() || n.isFalling() ? 8 : n.m_76186_()) - dropOff);
        }
        // This never yields a source: unlike Minecraft's water, two neighbouring sources over
        // solid ground do not create a new one here.
        return best <= 0 ? Fluids.f_76191_.m_76145_() : m_75953_(best, false);
    }

    @Override public String toString() { return (source ? "" : "flowing_") + name; }
}
