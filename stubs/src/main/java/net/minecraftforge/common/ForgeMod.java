// Stand-in for Forge 47's ForgeMod: Forge's own attributes.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    /**
     * Unlike Forge, registered at class load instead of deferred, and not set syncable.
     */
    public static final RegistryObject<Attribute> ENTITY_GRAVITY = attribute("entity_gravity", new RangedAttribute("forge.entity_gravity", 0.08D, -8.0D, 8.0D));

    private static RegistryObject<Attribute> attribute(String name, Attribute a) {
        ResourceLocation id = new ResourceLocation("forge", name);
        if (!ForgeRegistries.ATTRIBUTES.containsKey(id)) ForgeRegistries.ATTRIBUTES.register(id, a);
        return RegistryObject.of(id, a);
    }
}
