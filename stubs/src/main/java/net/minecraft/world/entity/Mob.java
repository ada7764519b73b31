// Stand-in for Minecraft 1.20.1's Mob: a living entity with a target and no AI beyond physics.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public LivingEntity f_21362_;
    private boolean noAi, persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity m_5448_() { return f_21362_; }
    /** Sets the target unless Forge's LivingChangeTargetEvent is cancelled (it may also swap the target). */
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.f_21362_ = event.getNewTarget();
    }
    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean b) { this.noAi = b; }
    public boolean m_21532_() { return persistenceRequired; }
    public void m_21530_() { this.persistenceRequired = true; }

    /** A melee hit on the target with this mob's attack damage. */
    public boolean m_7327_(Entity target) {
        // Deals only the attack damage attribute, unlike vanilla Mob, which also adds the held
        // item's enchantment damage bonus, knockback and Fire Aspect.
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("NoAI", noAi); tag.m_128379_("PersistenceRequired", persistenceRequired); }
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); noAi = tag.m_128471_("NoAI"); persistenceRequired = tag.m_128471_("PersistenceRequired"); }
}
