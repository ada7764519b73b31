// Stand-in for Minecraft 1.20.1's AttributeModifier: id, name, amount and operation.
package net.minecraft.world.entity.ai.attributes;

import com.mojang.logging.LogUtils;
import net.minecraft.nbt.CompoundTag;
import org.slf4j.Logger;

import java.util.UUID;

public class AttributeModifier {
    public static final Logger f_22189_ = LogUtils.getLogger();
    private final double amount;
    private final Operation operation;
    private final String name;
    private final UUID id;

    public AttributeModifier(String name, double amount, Operation op) { this(UUID.randomUUID(), name, amount, op); }
    public AttributeModifier(UUID id, String name, double amount, Operation op) {
        this.id = id; this.name = name; this.amount = amount; this.operation = op;
    }
    public UUID m_22209_() { return id; }
    public String m_22214_() { return name; }
    public Operation m_22217_() { return operation; }
    public double m_22218_() { return amount; }

    public CompoundTag m_22219_() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Name", name); t.m_128347_("Amount", amount); t.m_128405_("Operation", operation.m_22235_()); t.m_128362_("UUID", id);
        return t;
    }
    public static AttributeModifier m_22212_(CompoundTag t) {
        // Bad UUID or operation data throws here, unlike vanilla, which logs a warning and returns
        // null.
        return new AttributeModifier(t.m_128342_("UUID"), t.m_128461_("Name"), t.m_128459_("Amount"), Operation.m_22236_(t.m_128451_("Operation")));
    }
    @Override public boolean equals(Object o) { return o instanceof AttributeModifier m && m.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}"; }

    public enum Operation {
        ADDITION(0), MULTIPLY_BASE(1), MULTIPLY_TOTAL(2);
        private final int value;
        Operation(int v) { this.value = v; }
        public int m_22235_() { return value; }
        /**
         * An out-of-range value throws ArrayIndexOutOfBoundsException here; vanilla throws
         * IllegalArgumentException.
         */
        public static Operation m_22236_(int v) { return values()[v]; }
    }
}
