// Stand-in for Minecraft 1.20.1's BlockParticleOption: a block-textured particle (BLOCK, FALLING_DUST ...).
package net.minecraft.core.particles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    public final BlockState f_123626_;
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.f_123626_ = state; }
    public BlockState m_123642_() { return f_123626_; }
    @Override public ParticleType<BlockParticleOption> m_6012_() { return type; }
    /**
     * Writes the state's identity hash where the game writes the state's registry id.
     */
    @Override public void m_7711_(FriendlyByteBuf buf) { buf.m_130130_(System.identityHashCode(f_123626_)); }
    @Override public String m_5942_() { return type + " " + f_123626_; }
}
