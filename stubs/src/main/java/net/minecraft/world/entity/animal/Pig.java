// Stand-in for Minecraft 1.20.1's Pig: 10 health.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) { super(type, level); }
    @Override protected double baseAttributeValue(Attribute a) { return a == Attributes.f_22276_ ? 10.0 : super.baseAttributeValue(a); }
}
