// Stand-in for Minecraft 1.20.1's StateHolder: an owner plus one value per property; setValue finds the sibling state.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    /**
     * This default yields null, so a setValue that changes a value throws until the lookup is
     * replaced; the game uses a neighbour table.
     */
    Function<Map<Property<?>, Comparable<?>>, S> siblings = m -> null;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }
    public <T extends Comparable<T>> boolean m_61138_(Property<T> p) { return values.containsKey(p); }

    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + f_61112_);
        return p.m_61709_().cast(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + f_61112_);
        if (values.get(p).equals(value)) return (S) this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        S s = siblings.apply(next);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + f_61112_);
        return s;
    }

    public <T extends Comparable<T>> S m_263224_(Property<T> p, T value) { return values.containsKey(p) ? m_61124_(p, value) : self(); }

    @SuppressWarnings("unchecked")
    private S self() { return (S) this; }

    @Override public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(f_61112_));
        if (!values.isEmpty()) {
            b.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) b.append(',');
                first = false;
                // The value is printed with toString, while the game prints the property's own
                // name for the value.
                b.append(e.getKey().m_61708_()).append('=').append(e.getValue());
            }
            b.append(']');
        }
        return b.toString();
    }
}
