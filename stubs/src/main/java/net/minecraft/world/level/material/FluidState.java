// Stand-in for Minecraft 1.20.1's FluidState: a fluid type with an amount (1..8) and a falling flag.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Amount and falling are plain fields set at construction, where the game's FluidState holds them
 * as block-state style properties.
 */
public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) { this.type = type; this.amount = amount; this.falling = falling; }

    public Fluid m_76152_() { return type; }
    public boolean m_76178_() { return type == Fluids.f_76191_; }
    public boolean m_76170_() { return type.m_7444_(this); }
    public int m_76186_() { return type.m_7430_(this); }
    public boolean isFalling() { return falling; }
    public int rawAmount() { return amount; }
    public float m_76182_() { return m_76178_() ? 0.0F : m_76186_() / 9.0F; }
    public float m_76155_(BlockGetter level, BlockPos pos) {
        return !m_76178_() && level.m_6425_(pos.m_7494_()).m_76152_().m_6212_(type) ? 1.0F : m_76182_();
    }
    public boolean m_192917_(Fluid fluid) { return type == fluid; }
    public boolean m_205070_(TagKey<Fluid> tag) { return type.m_205067_(tag); }
    public BlockState m_76188_() { return type.m_5804_(this); }
    public void m_76163_(Level level, BlockPos pos) { type.m_6292_(level, pos, this); }

    @Override public String toString() { return m_76178_() ? "FluidState{empty}" : "FluidState{" + type + ", amount=" + m_76186_() + (falling ? ", falling" : "") + "}"; }
}
