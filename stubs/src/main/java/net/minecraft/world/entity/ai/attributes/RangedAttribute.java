// Stand-in for Minecraft 1.20.1's RangedAttribute: an attribute clamped to [min, max].
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue, maxValue;
    /**
     * No check that min ≤ default ≤ max; vanilla throws IllegalArgumentException.
     */
    public RangedAttribute(String id, double def, double min, double max) { super(id, def); this.minValue = min; this.maxValue = max; }
    public double m_147361_() { return minValue; }
    public double m_147362_() { return maxValue; }
    @Override public double m_6740_(double v) { return Double.isNaN(v) ? minValue : Math.max(minValue, Math.min(maxValue, v)); }
}
