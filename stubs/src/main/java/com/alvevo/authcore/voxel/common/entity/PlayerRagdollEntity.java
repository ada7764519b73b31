// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.voxel.common.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

/** A player's body lying where he fell, with its own damage state and lost limbs. */
public class PlayerRagdollEntity extends PoseDamageTargetEntity {
    public static final EntityType<PlayerRagdollEntity> TYPE = EntityType.Builder
            .<PlayerRagdollEntity>of(PlayerRagdollEntity::new, MobCategory.MISC).m_20699_(1.0F, 0.5F)
            .m_20712_("authcore:player_ragdoll");

    private UUID playerId;

    public PlayerRagdollEntity(EntityType<? extends PlayerRagdollEntity> type, Level level) {
        super(type, level);
    }

    /** The body of this player, lying where he stands, head toward where he faced. */
    public PlayerRagdollEntity(ServerPlayer player) {
        this(TYPE, player.m_9236_());
        this.playerId = player.m_20148_();
        m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.f_20883_, 0F);
    }

    public UUID playerId() { return playerId; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (playerId != null) tag.m_128362_("Player", playerId);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Player")) playerId = tag.m_128342_("Player");
    }
}
