// Stand-in for Minecraft 1.20.1's DamageTypeTags: damage type tag keys; vanilla contents bound on the builtin registry access (data/<ns>/tags/damage_type/ JSON adds more).
package net.minecraft.tags;

import java.util.Arrays;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268415_ = create("is_explosion", "explosion", "player_explosion", "fireworks", "bad_respawn_point");

    private static TagKey<DamageType> create(String name, String... vanilla) {
        TagKey<DamageType> tag = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
        ((MappedRegistry<DamageType>) RegistryAccess.builtin().<DamageType>m_175515_(Registries.f_268580_)).bindTag(tag, Arrays.stream(vanilla).map(ResourceLocation::new).toList());
        return tag;
    }
}
