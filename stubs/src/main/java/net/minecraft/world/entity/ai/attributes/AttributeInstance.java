// Stand-in for Minecraft 1.20.1's AttributeInstance: a base value and modifiers, value computed as vanilla does.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;

import java.util.*;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute; this.baseValue = attribute.m_22082_(); this.onDirty = onDirty;
    }
    public Attribute m_22099_() { return attribute; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double v) { if (v != baseValue) { baseValue = v; dirty(); } }
    public Set<AttributeModifier> m_22122_() { return new LinkedHashSet<>(modifiers.values()); }
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public boolean m_22109_(AttributeModifier m) { return modifiers.containsKey(m.m_22209_()); }
    public void m_22118_(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.m_22209_(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        dirty();
    }
    public void m_22125_(AttributeModifier m) { m_22118_(m); permanent.add(m.m_22209_()); }
    public void m_22130_(AttributeModifier m) { m_22120_(m.m_22209_()); }
    public void m_22120_(UUID id) { if (modifiers.remove(id) != null) { permanent.remove(id); dirty(); } }
    public boolean m_22127_(UUID id) { boolean had = modifiers.containsKey(id); m_22120_(id); return had; }
    public void m_22132_() { modifiers.clear(); permanent.clear(); dirty(); }

    /**
     * Recomputed on every call, where vanilla caches the value until the instance is marked dirty.
     */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }

    private void dirty() { if (onDirty != null) onDirty.accept(this); }

    /**
     * Saves the description id as Name and the modifiers as numbered Modifier keys with a count;
     * vanilla saves the registry key and a list.
     */
    public CompoundTag m_22136_() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Name", attribute.m_22087_());
        t.m_128347_("Base", baseValue);
        int i = 0;
        for (AttributeModifier m : modifiers.values())
            if (permanent.contains(m.m_22209_())) t.m_128365_("Modifier" + i++, m.m_22219_());
        t.m_128405_("Modifiers", i);
        return t;
    }
    public void m_22113_(CompoundTag t) {
        baseValue = t.m_128459_("Base");
        modifiers.clear(); permanent.clear();
        for (int i = 0; i < t.m_128451_("Modifiers"); i++) m_22125_(AttributeModifier.m_22212_(t.m_128469_("Modifier" + i)));
        dirty();
    }
}
