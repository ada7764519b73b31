// Stand-in for Minecraft 1.20.1's EnderMan: 40 health, 7 attack, can teleport.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }
    @Override protected double baseAttributeValue(Attribute a) {
        if (a == Attributes.f_22276_) return 40.0;
        if (a == Attributes.f_22281_) return 7.0;
        return super.baseAttributeValue(a);
    }
    /** Teleports to a random spot up to 32 blocks away. */
    public boolean m_32529_() {
        return m_32543_(m_20185_() + (f_19796_.m_188500_() - 0.5) * 64.0, m_20186_(), m_20189_() + (f_19796_.m_188500_() - 0.5) * 64.0);
    }
    /**
     * Always succeeds here; vanilla seeks solid ground, can fail, and posts Forge's teleport
     * event.
     */
    public boolean m_32543_(double x, double y, double z) { m_6021_(x, y, z); return true; }
}
