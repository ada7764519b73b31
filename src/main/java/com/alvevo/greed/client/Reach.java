package com.alvevo.greed.client;

import com.alvevo.greed.Silhouette;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Tells whether a block cell is open, from the loaded world where it is
 * loaded and from the remembered silhouettes elsewhere.
 */
public final class Reach
{
	private Reach() {}

	/** Whether the block at this point has no collision. */
	public static boolean open(Vec3 at)
	{
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		// No level counts as closed.
		if (level == null) return false;
		BlockPos pos = BlockPos.m_274446_(at);

		// a loaded chunk answers from the real blocks, outside the build height counts as open
		if (level.m_7232_(SectionPos.m_123171_(pos.m_123341_()), SectionPos.m_123171_(pos.m_123343_())))
		{
			return level.m_151570_(pos)
				|| level.m_8055_(pos).m_60742_(level, pos, CollisionContext.m_82749_()).m_83281_();
		}
		Silhouette shape = AllySight.all().get(
			SectionPos.m_123209_(SectionPos.m_123171_(pos.m_123341_()),
				SectionPos.m_123171_(pos.m_123342_()), SectionPos.m_123171_(pos.m_123343_())));
		// no silhouette for this section: treated as closed
		if (shape == null) return false;
		// & 15 gives the offset inside the 16-block section, and / 2 picks one of 8 cells per
		// axis, each 2 blocks wide. For example, x = -3 gives 13, which is cell 6. A set cell
		// reads as closed.
		return !shape.cell((pos.m_123341_() & 15) / 2, (pos.m_123342_() & 15) / 2, (pos.m_123343_() & 15) / 2);
	}
}
