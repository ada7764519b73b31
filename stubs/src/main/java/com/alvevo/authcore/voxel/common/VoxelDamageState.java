// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel.common;

import java.util.EnumMap;
import java.util.Map;

/**
 * Health of every voxel of a body (a player's by UUID, or a ragdoll's): impacts carve voxels away;
 * a limb whose bone is gone across one whole layer is severed.
 */
public final class VoxelDamageState {
    public enum Material {
        SKIN(3), FLESH(5), BONE(20);
        public final float health;
        Material(float health) { this.health = health; }
    }

    /**
     * How an impact spreads: strength at the centre, falling to 0 at radius (voxels); depth
     * stretches it along the direction of travel; bone takes a quarter unless reachesBone; bleeds
     * adds blood (more by bloodBonus); spread is a share of strength felt anywhere within 1.5 times the radius.
     */
    public record ImpactProfile(float strength, double depth, double bloodBonus, double radius,
                                boolean reachesBone, boolean bleeds, double spread) {}

    private final Map<VoxelBodyPart, float[]> damage = new EnumMap<>(VoxelBodyPart.class);
    private float blood;

    private float[] of(VoxelBodyPart part) {
        return damage.computeIfAbsent(part, p -> new float[p.sizeX() * p.sizeY() * p.sizeZ()]);
    }

    private static int index(VoxelBodyPart p, int x, int y, int z) { return (y * p.sizeZ() + z) * p.sizeX() + x; }

    public boolean isDestroyed(VoxelBodyPart part, int x, int y, int z) {
        return of(part)[index(part, x, y, z)] >= part.materialAt(x, y, z).health;
    }

    /** Applies one impact at a voxel travelling along (stepX, stepY, stepZ); returns the voxels destroyed by it. */
    public int applyImpact(VoxelBodyPart part, int voxelX, int voxelY, int voxelZ,
                           int stepX, int stepY, int stepZ, Material material, ImpactProfile profile) {
        float[] d = of(part);
        double ux = stepX, uy = stepY, uz = stepZ;
        if (ux == 0 && uy == 0 && uz == 0) {
            ux = part.sizeX() / 2.0 - voxelX - 0.5; uy = part.sizeY() / 2.0 - voxelY - 0.5; uz = part.sizeZ() / 2.0 - voxelZ - 0.5;
        }
        double len = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (len < 1e-6) { ux = 0; uy = 0; uz = 1; len = 1; }
        ux /= len; uy /= len; uz /= len;
        double cx = voxelX + 0.5, cy = voxelY + 0.5, cz = voxelZ + 0.5;
        float strength = profile.strength() * (material == Material.BONE ? 1.5F : 1F);
        double depth = Math.max(0.1, profile.depth()), radius = Math.max(0.1, profile.radius());
        int destroyed = 0;
        for (int y = 0; y < part.sizeY(); y++) for (int z = 0; z < part.sizeZ(); z++) for (int x = 0; x < part.sizeX(); x++) {
            double wx = x + 0.5 - cx, wy = y + 0.5 - cy, wz = z + 0.5 - cz;
            double along = wx * ux + wy * uy + wz * uz;
            double lx = wx - along * ux, ly = wy - along * uy, lz = wz - along * uz;
            double forward = along > 0 ? along / depth : -along;
            double dist = Math.sqrt(lx * lx + ly * ly + lz * lz + forward * forward);
            double hit = strength * Math.max(0, 1 - dist / radius) + (dist < 1.5 * radius ? strength * profile.spread() : 0);
            if (hit <= 0) continue;
            Material m = part.materialAt(x, y, z);
            if (m == Material.BONE && !profile.reachesBone()) hit *= 0.25;
            int i = index(part, x, y, z);
            boolean was = d[i] >= m.health;
            d[i] += (float) hit;
            if (!was && d[i] >= m.health) {
                destroyed++;
                if (profile.bleeds() && m != Material.BONE) blood += (float) (1 + profile.bloodBonus());
            }
        }
        return destroyed;
    }

    /** True when some layer along the part's length has lost all its bone voxels. */
    public boolean isBoneSevered(VoxelBodyPart part) {
        for (int y = 0; y < part.sizeY(); y++) {
            boolean all = true;
            for (int z = 0; z < part.sizeZ() && all; z++) for (int x = 0; x < part.sizeX() && all; x++)
                if (part.isBone(x, y, z) && !isDestroyed(part, x, y, z)) all = false;
            if (all) return true;
        }
        return false;
    }

    public int destroyedCount(VoxelBodyPart part) {
        int n = 0;
        for (int y = 0; y < part.sizeY(); y++) for (int z = 0; z < part.sizeZ(); z++) for (int x = 0; x < part.sizeX(); x++)
            if (isDestroyed(part, x, y, z)) n++;
        return n;
    }

    public float blood() { return blood; }

    public VoxelDamageState copy() {
        VoxelDamageState c = new VoxelDamageState();
        damage.forEach((p, d) -> c.damage.put(p, d.clone()));
        c.blood = blood;
        return c;
    }
}
