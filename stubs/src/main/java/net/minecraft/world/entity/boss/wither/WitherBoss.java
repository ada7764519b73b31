// Stand-in for Minecraft 1.20.1's WitherBoss: 300 health.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); }
    @Override protected double baseAttributeValue(Attribute a) { return a == Attributes.f_22276_ ? 300.0 : super.baseAttributeValue(a); }
}
