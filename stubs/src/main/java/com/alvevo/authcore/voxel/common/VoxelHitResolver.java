// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel.common;

import com.alvevo.authcore.voxel.LimbLoss;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Finds which voxel of a standing player's body a shot or blow reaches. */
public final class VoxelHitResolver {
    /** The voxel struck, the direction of travel (signs in the part's frame) and what it is made of. */
    public record ResolvedHit(VoxelBodyPart part, int voxelX, int voxelY, int voxelZ,
                              int stepX, int stepY, int stepZ, VoxelDamageState.Material material) {}

    /** A body's frame: origin, left/up/forward axes in world space. Local units are model pixels. */
    record Frame(Vec3 origin, Vec3 left, Vec3 up, Vec3 forward) {
        static Frame standing(Vec3 feet, float bodyYaw) {
            double r = Math.toRadians(bodyYaw);
            return new Frame(feet, new Vec3(Math.cos(r), 0, Math.sin(r)), new Vec3(0, 1, 0), new Vec3(-Math.sin(r), 0, Math.cos(r)));
        }

        /** Lying on its back, head toward the yaw's forward. */
        static Frame lying(Vec3 at, float yaw) {
            double r = Math.toRadians(yaw);
            Vec3 forward = new Vec3(-Math.sin(r), 0, Math.cos(r));
            return new Frame(at.m_82520_(0, 4 * VoxelBodyPart.PIXEL, 0), new Vec3(Math.cos(r), 0, Math.sin(r)), forward, new Vec3(0, 1, 0));
        }

        double[] toLocal(Vec3 world) {
            Vec3 d = world.m_82546_(origin);
            return new double[] {d.m_82526_(left) / VoxelBodyPart.PIXEL, d.m_82526_(up) / VoxelBodyPart.PIXEL, d.m_82526_(forward) / VoxelBodyPart.PIXEL};
        }
    }

    private VoxelHitResolver() {}

    /** The first body part the segment from..to enters (missing limbs skipped), or null. */
    public static ResolvedHit resolve(ServerPlayer victim, Vec3 from, Vec3 to) {
        return along(victim, Frame.standing(victim.m_20182_(), victim.f_20883_), from, to);
    }

    /** A strike on the given part at the point of it nearest to impact, travelling inward. */
    public static ResolvedHit resolve(ServerPlayer victim, VoxelBodyPart part, Vec3 impact) {
        if (LimbLoss.isMissing(victim, part)) return null;
        return onPart(Frame.standing(victim.m_20182_(), victim.f_20883_), part, impact);
    }

    static ResolvedHit along(Entity body, Frame frame, Vec3 from, Vec3 to) {
        double[] a = frame.toLocal(from), b = frame.toLocal(to);
        double[] dir = {b[0] - a[0], b[1] - a[1], b[2] - a[2]};
        VoxelBodyPart best = null;
        double bestT = Double.MAX_VALUE;
        for (VoxelBodyPart part : VoxelBodyPart.values()) {
            if (LimbLoss.isMissing(body, part)) continue;
            double t = enter(part, a, dir);
            if (t >= 0 && t < bestT) { bestT = t; best = part; }
        }
        if (best == null) return null;
        double[] p = {a[0] + dir[0] * bestT, a[1] + dir[1] * bestT, a[2] + dir[2] * bestT};
        return hit(best, p, new int[] {sign(dir[0]), sign(dir[1]), sign(dir[2])});
    }

    static ResolvedHit onPart(Frame frame, VoxelBodyPart part, Vec3 impact) {
        double[] p = frame.toLocal(impact);
        p[0] = clamp(p[0], part.minX, part.maxX);
        p[1] = clamp(p[1], part.minY, part.maxY);
        p[2] = clamp(p[2], part.minZ, part.maxZ);
        double[] c = {(part.minX + part.maxX) / 2, (part.minY + part.maxY) / 2, (part.minZ + part.maxZ) / 2};
        return hit(part, p, new int[] {sign(c[0] - p[0]), sign(c[1] - p[1]), sign(c[2] - p[2])});
    }

    private static ResolvedHit hit(VoxelBodyPart part, double[] p, int[] step) {
        int x = voxel(p[0] - part.minX, part.sizeX()), y = voxel(p[1] - part.minY, part.sizeY()), z = voxel(p[2] - part.minZ, part.sizeZ());
        return new ResolvedHit(part, x, y, z, step[0], step[1], step[2], part.materialAt(x, y, z));
    }

    /** Slab test: the segment parameter 0..1 where it enters the part's box, or -1. */
    private static double enter(VoxelBodyPart part, double[] a, double[] d) {
        double[] min = {part.minX, part.minY, part.minZ}, max = {part.maxX, part.maxY, part.maxZ};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (a[i] < min[i] || a[i] > max[i]) return -1;
                continue;
            }
            double ta = (min[i] - a[i]) / d[i], tb = (max[i] - a[i]) / d[i];
            t0 = Math.max(t0, Math.min(ta, tb));
            t1 = Math.min(t1, Math.max(ta, tb));
            if (t0 > t1) return -1;
        }
        return t0;
    }

    private static int voxel(double pixels, int size) { return (int) clamp(Math.floor(pixels * VoxelBodyPart.RES), 0, size - 1); }
    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
    private static int sign(double v) { return Math.abs(v) < 1e-6 ? 0 : (v > 0 ? 1 : -1); }
}
