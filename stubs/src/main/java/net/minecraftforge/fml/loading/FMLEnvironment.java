// Stand-in for Forge 47's FMLEnvironment: the running Dist, set by the loader.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Writable and CLIENT by default; Forge's is final, taken from the launcher.
     */
    public static Dist dist = Dist.CLIENT;
    public static boolean production = false;
}
