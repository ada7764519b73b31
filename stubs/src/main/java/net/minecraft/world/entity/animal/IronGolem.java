// Stand-in for Minecraft 1.20.1's IronGolem: 100 health, 15 attack, full knockback resistance.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }
    @Override protected double baseAttributeValue(Attribute a) {
        if (a == Attributes.f_22276_) return 100.0;
        if (a == Attributes.f_22281_) return 15.0;
        if (a == Attributes.f_22278_) return 1.0;
        // Vanilla iron golems have a base movement speed of 0.25, which this override does not
        // set.
        return super.baseAttributeValue(a);
    }
}
