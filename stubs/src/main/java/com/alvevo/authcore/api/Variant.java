// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.api;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A form of an authority with its own list of abilities; level is the stage it opens at. */
public record Variant(ResourceLocation id, String nameKey, int level, List<Ability> abilities) {
    public Variant {
        abilities = List.copyOf(abilities);
    }

    public static Variant of(ResourceLocation id, String nameKey, int level, List<Ability> abilities) {
        return new Variant(id, nameKey, level, abilities);
    }
}
