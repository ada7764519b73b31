package com.alvevo.greed;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The damage types this mod's deaths are told apart by, each keyed under the
 * {@code reauthgreed} namespace.
 */
public final class GreedDamage {

    public static final ResourceKey<DamageType> AIR_BULLET = key("air_bullet");

    public static final ResourceKey<DamageType> FROZEN_OBJECT = key("frozen_object");

    public static final ResourceKey<DamageType> ORDER = key("order");

    public static final ResourceKey<DamageType> STOPPED_HEART = key("stopped_heart");

    public static final ResourceKey<DamageType> BORNE_WEIGHT = key("borne_weight");

    public static final ResourceKey<DamageType> VACUUM = key("vacuum");

    private GreedDamage() {}

    private static ResourceKey<DamageType> key(String path) {
        // Every id falls under "reauthgreed". by and self look each key up in the level's damage
        // type registry, so each path here needs a matching entry there.
        return ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.m_135820_("reauthgreed:" + path));
    }

    /** A death the bearer caused: he is both the direct and the causing entity. */
    public static DamageSource by(Level level, Entity bearer, ResourceKey<DamageType> type) {
        // Passing the bearer twice makes him both the direct and the causing entity, so the kill
        // is credited to him.
        return new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type),
                bearer, bearer);
    }

    /** A death with no source entity and no credit. */
    public static DamageSource self(Level level, ResourceKey<DamageType> type) {
        // There is no entity at all, so the death has no killer to credit.
        return new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type));
    }
}
