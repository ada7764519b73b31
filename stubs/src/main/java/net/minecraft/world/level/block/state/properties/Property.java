// Stand-in for Minecraft 1.20.1's Property: a named block state property with a finite set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/**
 * Properties compare by identity here, not by name and value class as in Minecraft.
 */
public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

    public String m_61708_() { return name; }
    public Class<T> m_61709_() { return clazz; }
    public abstract Collection<T> m_6908_();
    public String m_6940_(T value) { return String.valueOf(value); }
    public Optional<T> m_6215_(String text) {
        for (T v : m_6908_()) if (m_6940_(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }
    @Override public String toString() { return "Property{name=" + name + ", clazz=" + clazz + ", values=" + m_6908_() + "}"; }
}
