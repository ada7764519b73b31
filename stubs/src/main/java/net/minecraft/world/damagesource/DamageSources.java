// Stand-in for Minecraft 1.20.1's DamageSources: builds the common damage sources from the level's damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess access) { this.damageTypes = access.m_175515_(Registries.f_268580_); }

    /**
     * Builds a new source on every call, where the game makes each no-entity source once and hands
     * back that same object.
     */
    public DamageSource m_269079_(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.m_246971_(key)); }
    public DamageSource m_268998_(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(damageTypes.m_246971_(key), entity); }
    public DamageSource m_269104_(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(damageTypes.m_246971_(key), direct, causing); }

    public DamageSource m_269233_() { return m_269079_(DamageTypes.f_268631_); }
    public DamageSource m_269387_() { return m_269079_(DamageTypes.f_268468_); }
    public DamageSource m_268989_() { return m_269079_(DamageTypes.f_268671_); }
    public DamageSource m_269063_() { return m_269079_(DamageTypes.f_268722_); }
    public DamageSource m_269064_() { return m_269079_(DamageTypes.f_268641_); }
    public DamageSource m_269341_() { return m_269079_(DamageTypes.f_268724_); }
    public DamageSource m_269264_() { return m_269079_(DamageTypes.f_268433_); }
    public DamageSource m_287172_() { return m_269079_(DamageTypes.f_286979_); }
    public DamageSource m_269425_() { return m_269079_(DamageTypes.f_268515_); }
    public DamageSource m_288197_() { return m_269079_(DamageTypes.f_268444_); }
    public DamageSource m_268980_(Entity block) { return m_268998_(DamageTypes.f_268612_, block); }
    public DamageSource m_269075_(Player p) { return m_268998_(DamageTypes.f_268464_, p); }
    public DamageSource m_269333_(LivingEntity mob) { return m_268998_(DamageTypes.f_268566_, mob); }
    /**
     * Always gives the explosion type; the game's two-entity explosion source uses
     * player_explosion when both entities are given.
     */
    public DamageSource m_269093_(Entity direct, Entity causing) { return m_269104_(DamageTypes.f_268565_, direct, causing); }
    public DamageSource m_269089_(Entity direct, Entity causing) { return m_269104_(DamageTypes.f_268679_, direct, causing); }
}
