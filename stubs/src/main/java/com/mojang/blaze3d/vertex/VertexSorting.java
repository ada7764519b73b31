// Stand-in for Minecraft 1.20.1's VertexSorting: how translucent quads are ordered (by name only here).
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    /**
     * Has no sort method here, unlike Minecraft's.
     */
    VertexSorting ORTHOGRAPHIC_Z = new VertexSorting() {};
}
