// Stand-in for Minecraft 1.20.1's LevelReader: chunk, heightmap and registry reads on top of BlockGetter.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    ChunkAccess m_6325_(int x, int z);
    boolean m_7232_(int x, int z);
    int m_6924_(Heightmap.Types type, int x, int z);
    RegistryAccess m_9598_();
    boolean m_5776_();

    default boolean m_46805_(BlockPos pos) { return !m_151570_(pos) && m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    default boolean m_46749_(BlockPos pos) { return m_46805_(pos); }
    default ChunkAccess m_46865_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()); }
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    default boolean m_46801_(BlockPos pos) { return m_6425_(pos).m_76152_() == net.minecraft.world.level.material.Fluids.f_76193_ || m_6425_(pos).m_76152_() == net.minecraft.world.level.material.Fluids.f_76192_; }
    /**
     * Sky visibility comes from the motion-blocking heightmap here, not from sky light as in
     * Minecraft.
     */
    default boolean m_45527_(BlockPos pos) { return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()); }
    /**
     * Sea level is fixed at 0 in this stub, unlike Minecraft.
     */
    default int m_5736_() { return 0; }
}
