// Stand-in for Minecraft 1.20.1's Heightmap: the heightmap kinds and which block states each counts; levels compute heights from their block map.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(s -> s.m_280555_()),
        OCEAN_FLOOR(s -> s.m_280555_()),
        MOTION_BLOCKING(s -> s.m_280555_() || !s.m_60819_().m_76178_()),
        /**
         * This uses the same test as MOTION_BLOCKING here; Minecraft's version of this type also
         * skips leaves.
         */
        MOTION_BLOCKING_NO_LEAVES(s -> s.m_280555_() || !s.m_60819_().m_76178_());

        private final Predicate<BlockState> isOpaque;
        Types(Predicate<BlockState> isOpaque) { this.isOpaque = isOpaque; }
        public Predicate<BlockState> m_64299_() { return isOpaque; }
        public String m_64294_() { return name(); }
    }
}
