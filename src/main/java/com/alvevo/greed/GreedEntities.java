/*
 * Registers the mod's one entity type, debris, through a deferred register under the reauthgreed
 * namespace; the type is built by a supplier only when the register fires.
 */
package com.alvevo.greed;

import com.alvevo.greed.entity.DebrisEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The entity types this mod registers: only the debris.
 */
public final class GreedEntities {

    /**
     * DEBRIS only resolves to a type once this register has been attached to the mod event bus and
     * registration has run.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "reauthgreed");

    /**
     * Debris is a MISC-category entity built from the DebrisEntity constructor, with 0.25 by 0.25
     * passed as its size.
     */
    public static final RegistryObject<EntityType<DebrisEntity>> DEBRIS = ENTITIES.register("debris",
            () -> EntityType.Builder.<DebrisEntity>m_20704_(DebrisEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4).m_20717_(1).m_20698_()
                    .m_20719_()
                    .m_20712_("reauthgreed:debris"));

    private GreedEntities() {}
}
