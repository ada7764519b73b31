// Stand-in for Minecraft 1.20.1's AttributeMap: an entity's attribute instances, made on first use with the entity's base values.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.ToDoubleFunction;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final ToDoubleFunction<Attribute> baseOf;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(ToDoubleFunction<Attribute> baseOf, Consumer<AttributeInstance> onDirty) { this.baseOf = baseOf; this.onDirty = onDirty; }

    public AttributeInstance m_22146_(Attribute a) {
        if (a == null) return null;
        return instances.computeIfAbsent(a, k -> {
            AttributeInstance i = new AttributeInstance(k, onDirty);
            i.m_22100_(baseOf.applyAsDouble(k));
            return i;
        });
    }
    /**
     * Always true, and m_22146_ makes any attribute on demand; vanilla gives false or null for
     * attributes missing from the entity's supplier.
     */
    public boolean m_22171_(Attribute a) { return true; }
    public double m_22181_(Attribute a) { return m_22146_(a).m_22135_(); }
    public double m_22185_(Attribute a) { return m_22146_(a).m_22115_(); }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        int i = 0;
        for (AttributeInstance inst : instances.values()) t.m_128365_("A" + i++, inst.m_22136_());
        t.m_128405_("Count", i);
        return t;
    }
    public void load(CompoundTag t) {
        for (int i = 0; i < t.m_128451_("Count"); i++) {
            CompoundTag one = t.m_128469_("A" + i);
            Attribute a = Attribute.BY_ID.get(one.m_128461_("Name"));
            if (a != null) m_22146_(a).m_22113_(one);
        }
    }
}
