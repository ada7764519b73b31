// Stand-in for Minecraft 1.20.1's Bat: 6 health.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Bat extends Mob {
    public Bat(EntityType<? extends Bat> type, Level level) { super(type, level); }
    @Override protected double baseAttributeValue(Attribute a) { return a == Attributes.f_22276_ ? 6.0 : super.baseAttributeValue(a); }
}
