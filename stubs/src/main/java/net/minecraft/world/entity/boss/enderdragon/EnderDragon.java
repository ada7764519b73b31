// Stand-in for Minecraft 1.20.1's EnderDragon: 200 health, no phases or parts; kill() hurts it as vanilla does.
package net.minecraft.world.entity.boss.enderdragon;

import com.mojang.logging.LogUtils;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

public class EnderDragon extends Mob {
    public static final Logger f_31087_ = LogUtils.getLogger();
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) { super(type, level); m_20242_(true); this.f_19794_ = true; }
    @Override protected double baseAttributeValue(Attribute a) { return a == Attributes.f_22276_ ? 200.0 : super.baseAttributeValue(a); }
    /**
     * Removes it outright as in vanilla, but without vanilla's death game event or dragon fight
     * update.
     */
    @Override public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    @Override public boolean m_6087_() { return false; }
}
