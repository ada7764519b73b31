// Stand-in for Minecraft 1.20.1's DamageSource: a damage type holder with the direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing, Vec3 pos) {
        this.type = type; this.directEntity = direct; this.causingEntity = causing; this.damageSourcePosition = pos;
    }
    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) { this(type, direct, causing, null); }
    public DamageSource(Holder<DamageType> type, Vec3 pos) { this(type, null, null, pos); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public Entity m_7640_() { return directEntity; }
    public Entity m_7639_() { return causingEntity; }
    public boolean m_19390_() { return causingEntity != directEntity; }
    public Vec3 m_7270_() { return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.m_20182_() : null; }
    public Vec3 m_269181_() { return damageSourcePosition; }
    public DamageType m_269415_() { return type.m_203334_(); }
    public Holder<DamageType> m_269150_() { return type; }
    public String m_19385_() { return m_269415_().msgId(); }
    public float m_19377_() { return m_269415_().exhaustion(); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }
    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203656_(tag); }
    public boolean m_269014_() { return causingEntity instanceof Player p && p.m_150110_().f_35937_; }

    /** As vanilla: with an entity the base key names it (%2$s); without, ".player" names the kill credit if any. */
    public Component m_6157_(LivingEntity killed) {
        String base = "death.attack." + m_19385_();
        Entity by = causingEntity != null ? causingEntity : directEntity;
        // Always uses the base key when an entity is known; the game switches to the ".item" key,
        // adding the item's name, when the causing living entity holds a custom-named item.
        if (by != null) return Component.m_237110_(base, new Object[]{killed.m_5446_(), by.m_5446_()});
        Entity credit = killed.m_21232_();
        return credit == null ? Component.m_237110_(base, new Object[]{killed.m_5446_()})
                : Component.m_237110_(base + ".player", new Object[]{killed.m_5446_(), credit.m_5446_()});
    }

    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
