package com.alvevo.greed;

import net.minecraft.world.entity.Entity;

/**
 * shared possession state: whose mouse turns are redirected to which
 * camera entity.
 */
public final class MindHook {
    private MindHook() {
    }

    /** the body whose turns are redirected, or null. */
    public static volatile Entity owner;

    /** the entity that receives those turns, or null. */
    public static volatile Entity camera;

    /** whether to hide entities. */
    public static volatile boolean hideEntities;

    /**
     * turns the camera instead of {@code self} when {@code self} is the
     * owner; returns whether the turn was redirected.
     */
    public static boolean turn(Entity self, double yaw, double pitch) {
        // read once into a local so the check and the turn use the same camera; a null camera
        // never redirects, whatever the owner.
        Entity to = camera;
        // an identity comparison, not equals.
        if (to != null && self == owner) {
            to.m_19884_(yaw, pitch);
            return true;
        }
        return false;
    }
}
