// Stand-in for Minecraft 1.20.1's PoseStack: a real stack of joml pose and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { poses.getLast().f_85852_.translate(x, y, z); }

    public void m_85841_(float x, float y, float z) {
        Pose p = poses.getLast();
        p.f_85852_.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) p.normal.scale(-1);
            return;
        }
        // Uses an exact cube root, where Minecraft uses the approximate Mth.fastInvCubeRoot, so
        // normals may differ slightly.
        float ix = 1 / x, iy = 1 / y, iz = 1 / z, k = (float) (1 / Math.cbrt(ix * iy * iz));
        p.normal.scale(k * ix, k * iy, k * iz);
    }

    public void m_252781_(Quaternionf q) { Pose p = poses.getLast(); p.f_85852_.rotate(q); p.normal.rotate(q); }

    public void m_85836_() { Pose p = poses.getLast(); poses.addLast(new Pose(new Matrix4f(p.f_85852_), new Matrix3f(p.normal))); }

    public void m_85849_() {
        // Minecraft's popPose does not guard the base pose.
        if (poses.size() <= 1) throw new IllegalStateException("popPose with an empty stack");
        poses.removeLast();
    }

    public Pose m_85850_() { return poses.getLast(); }

    public boolean m_85851_() { return poses.size() == 1; }

    /** Depth of the stack, 1 when balanced. */
    public int depth() { return poses.size(); }

    public static final class Pose {
        public final Matrix4f f_85852_;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.f_85852_ = pose; this.normal = normal; }

        public Matrix4f m_252922_() { return f_85852_; }

        public Matrix3f m_252943_() { return normal; }
    }
}
