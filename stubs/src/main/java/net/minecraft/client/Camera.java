// Stand-in for Minecraft 1.20.1's Camera: position and rotation set from the camera entity, axes via joml.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0F, 0F, 1F), up = new Vector3f(0F, 1F, 0F), left = new Vector3f(1F, 0F, 0F);
    private boolean detached;

    /** Places the camera at the entity's eye looking its way; third person backs off 4 blocks (no collision). */
    public void setup(Entity entity, CameraType view, float partial) {
        this.detached = !view.m_90612_();
        m_90572_(entity.m_5675_(partial), entity.m_5686_(partial));
        // The camera is placed at the entity's eye position directly. The game instead eases the
        // eye height between ticks, so crouching moves the view at once here.
        m_90584_(entity.m_20299_(partial));
        if (detached) {
            if (view.m_90613_()) m_90572_(yRot + 180F, -xRot);
            m_90584_(position.m_82520_(-forwards.x() * 4, -forwards.y() * 4, -forwards.z() * 4));
        }
    }

    protected void m_90572_(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0F);
        forwards.set(0F, 0F, 1F).rotate(rotation);
        up.set(0F, 1F, 0F).rotate(rotation);
        left.set(1F, 0F, 0F).rotate(rotation);
    }

    protected void m_90584_(Vec3 at) { position = at; }

    public Vec3 m_90583_() { return position; }

    public float m_90589_() { return xRot; }

    public float m_90590_() { return yRot; }

    public Quaternionf m_253121_() { return rotation; }

    public Vector3f m_253058_() { return forwards; }

    public Vector3f m_253028_() { return up; }

    public Vector3f m_252775_() { return left; }

}
