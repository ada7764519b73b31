// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel.common;

/**
 * The six parts of a player's body as boxes in model pixels of the body's own frame: x to the
 * body's left, y up from the feet, z forward. Each pixel is RES voxels across.
 */
public enum VoxelBodyPart {
    HEAD(-4, 24, -4, 4, 32, 4),
    BODY(-4, 12, -2, 4, 24, 2),
    LEFT_ARM(4, 12, -2, 8, 24, 2),
    RIGHT_ARM(-8, 12, -2, -4, 24, 2),
    LEFT_LEG(0, 0, -2, 4, 12, 2),
    RIGHT_LEG(-4, 0, -2, 0, 12, 2);

    /** Voxels per model pixel. */
    public static final int RES = 2;
    /** Blocks per model pixel: a 32-pixel model is 1.8 blocks tall. */
    public static final double PIXEL = 1.8 / 32.0;

    public final double minX, minY, minZ, maxX, maxY, maxZ;

    VoxelBodyPart(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX; this.minY = minY; this.minZ = minZ; this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
    }

    public int sizeX() { return (int) ((maxX - minX) * RES); }
    public int sizeY() { return (int) ((maxY - minY) * RES); }
    public int sizeZ() { return (int) ((maxZ - minZ) * RES); }

    public boolean isLimb() { return this != HEAD && this != BODY; }

    /** Bone runs through the middle two voxels across x and z, along the whole height. */
    public boolean isBone(int x, int y, int z) {
        int cx = sizeX() / 2, cz = sizeZ() / 2;
        return (x == cx - 1 || x == cx) && (z == cz - 1 || z == cz);
    }

    public boolean isSurface(int x, int y, int z) {
        return x == 0 || z == 0 || x == sizeX() - 1 || z == sizeZ() - 1 || y == 0 || y == sizeY() - 1;
    }

    public VoxelDamageState.Material materialAt(int x, int y, int z) {
        if (isBone(x, y, z)) return VoxelDamageState.Material.BONE;
        return isSurface(x, y, z) ? VoxelDamageState.Material.SKIN : VoxelDamageState.Material.FLESH;
    }
}
