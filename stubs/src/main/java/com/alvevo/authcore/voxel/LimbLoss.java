// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alvevo.authcore.voxel.common.VoxelBodyPart;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Limbs a body has lost, kept in the entity's persistent data under "authcore_limbs" (not carried
 * over on respawn, so a new body is whole). Each detach is also recorded for the host to print.
 */
public final class LimbLoss {
    public static final String KEY = "authcore_limbs";

    /** One limb torn off: which body (entity id), which part, the push it flew off with. */
    public record Detached(int entityId, VoxelBodyPart part, Vec3 impulse) {}

    private static final List<Detached> DETACHED = new ArrayList<>();

    private LimbLoss() {}

    private static List<String> missing(Entity body) {
        String s = body.getPersistentData().m_128461_(KEY);
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
    }

    public static boolean isMissing(Entity body, VoxelBodyPart part) {
        return missing(body).contains(part.name());
    }

    /** Tears the limb off (head and body never come off); false when it was already gone. */
    public static boolean detach(Entity body, VoxelBodyPart part, Vec3 impulse) {
        if (!part.isLimb()) return false;
        List<String> gone = missing(body);
        if (gone.contains(part.name())) return false;
        gone.add(part.name());
        body.getPersistentData().m_128359_(KEY, String.join(",", gone));
        synchronized (DETACHED) { DETACHED.add(new Detached(body.m_19879_(), part, impulse)); }
        return true;
    }

    /** Every detach so far. */
    public static List<Detached> detached() {
        synchronized (DETACHED) { return new ArrayList<>(DETACHED); }
    }
}
