// Stand-in for Minecraft 1.20.1's Attribute: a named value with a default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    /** Every attribute made, by description id (used to load saved instances). */
    public static final java.util.Map<String, Attribute> BY_ID = new java.util.concurrent.ConcurrentHashMap<>();
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;
    /**
     * Registers itself in BY_ID by description id, keeping the first one made; vanilla looks
     * attributes up through the game's registry instead.
     */
    protected Attribute(String descriptionId, double defaultValue) { this.descriptionId = descriptionId; this.defaultValue = defaultValue; BY_ID.putIfAbsent(descriptionId, this); }
    public double m_22082_() { return defaultValue; }
    public String m_22087_() { return descriptionId; }
    public double m_6740_(double v) { return v; }
    public boolean m_22086_() { return syncable; }
    public Attribute m_22084_(boolean b) { this.syncable = b; return this; }
    @Override public String toString() { return descriptionId; }
}
