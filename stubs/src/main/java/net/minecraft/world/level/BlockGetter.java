// Stand-in for Minecraft 1.20.1's BlockGetter: block, fluid and block entity reads plus a voxel-stepping ray cast.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity m_7702_(BlockPos pos);
    BlockState m_8055_(BlockPos pos);
    FluidState m_6425_(BlockPos pos);
    default int m_7146_(BlockPos pos) { return m_8055_(pos).lightEmission; }
    default int m_7469_() { return 15; }

    /** Steps voxel by voxel from the start to the end of the context's segment; the first voxel whose block or fluid shape (as the context picks) is not empty is hit. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        Direction missFace = Direction.m_122372_(dx, dy, dz);
        if (dx == 0 && dy == 0 && dz == 0) return BlockHitResult.m_82426_(to, missFace, BlockPos.m_274446_(to));
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.f_82479_ - x) : from.f_82479_ - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.f_82480_ - y) : from.f_82480_ - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.f_82481_ - z) : from.f_82481_ - z);
        double t = 0;
        Direction face = missFace.m_122424_();
        boolean first = true;
        for (int guard = 0; guard < 10000 && t <= 1.0; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            VoxelShape block = ctx.m_45694_(state, this, pos);
            VoxelShape fluid = ctx.m_45698_(state.m_60819_(), this, pos);
            boolean solid = block != null && !block.m_83281_(), wet = fluid != null && !fluid.m_83281_();
            // Any non-empty shape in the voxel counts as a hit, placed where the ray enters the
            // voxel; the game clips the ray against the shape itself, so there a ray passing over
            // a slab's empty half goes on.
            if (solid || wet) {
                Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(at, face, pos, first);
            }
            first = false;
            if (tx <= ty && tx <= tz) { t = tx; tx += tdx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += tdy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += tdz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        return BlockHitResult.m_82426_(to, missFace, BlockPos.m_274446_(to));
    }
}
