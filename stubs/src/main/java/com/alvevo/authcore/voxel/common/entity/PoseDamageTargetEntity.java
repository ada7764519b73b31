// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel.common.entity;

import java.util.UUID;

import com.alvevo.authcore.voxel.common.RagdollHitResolver;
import com.alvevo.authcore.voxel.common.VoxelDamageManager;
import com.alvevo.authcore.voxel.common.VoxelHitResolver;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A body held in a pose that can be struck: not living, but it takes blows, which are carved into
 * its own voxel damage state (from where the blow came from toward its middle).
 */
public abstract class PoseDamageTargetEntity extends Entity {
    protected UUID stateId = UUID.randomUUID();
    private float damageTaken;

    protected PoseDamageTargetEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public UUID damageStateId() { return stateId; }

    public float damageTaken() { return damageTaken; }

    @Override public boolean m_6087_() { return !m_213877_(); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || amount <= 0) return false;
        damageTaken += amount;
        Vec3 middle = m_20182_().m_82520_(0, m_20206_() / 2, 0);
        Vec3 from = source.m_7639_() != null ? source.m_7639_().m_146892_() : source.m_7270_();
        if (from == null) from = middle.m_82520_(0, 1, 0);
        Vec3 through = middle.m_82549_(middle.m_82546_(from).m_82541_());
        VoxelHitResolver.ResolvedHit hit = this instanceof PlayerRagdollEntity r ? RagdollHitResolver.resolve(r, from, through) : null;
        if (hit != null) {
            VoxelDamageManager.serverState(stateId).applyImpact(hit.part(), hit.voxelX(), hit.voxelY(), hit.voxelZ(),
                    hit.stepX(), hit.stepY(), hit.stepZ(), hit.material(), VoxelDamageManager.profileFor(amount));
        }
        return true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128362_("DamageState", stateId);
        tag.m_128350_("DamageTaken", damageTaken);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("DamageState")) stateId = tag.m_128342_("DamageState");
        damageTaken = tag.m_128457_("DamageTaken");
    }
}
