// Stand-in for Minecraft 1.20.1's SynchedEntityData: an entity's synced values kept in a plain id map, with dirty flags.
package net.minecraft.network.syncher;

import java.util.*;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import net.minecraft.world.entity.Entity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Values sit in a plain TreeMap and the lock field is never taken, whereas the game guards item
 * access and packing with it; the packed lists here hold the live DataItem objects, not the game's
 * DataValue copies.
 */
public class SynchedEntityData {
    static final Logger f_135342_ = LoggerFactory.getLogger(SynchedEntityData.class);
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
    final Entity f_135344_;
    final ReadWriteLock f_135346_ = new ReentrantReadWriteLock();
    private final Map<Integer, DataItem<?>> itemsById = new TreeMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) { f_135344_ = entity; }

    /** Ids go on from the nearest superclass that defined some, as in the game. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(clazz)) id = ENTITY_ID_POOL.get(clazz) + 1;
        else {
            int last = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ENTITY_ID_POOL.containsKey(c)) { last = ENTITY_ID_POOL.get(c) + 1; break; }
            }
            id = last;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        ENTITY_ID_POOL.put(clazz, id);
        return serializer.m_135021_(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (itemsById.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        itemsById.put(id, new DataItem<>(key, value));
    }
    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<T> it = (DataItem<T>) itemsById.get(key.m_135015_());
        if (it == null) throw new IllegalArgumentException("Unknown data value " + key + " for " + f_135344_);
        return it;
    }
    public boolean m_285897_(EntityDataAccessor<?> key) { return itemsById.containsKey(key.m_135015_()); }
    public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }
    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> it = item(key);
        // Only the dirty flags change here; the game also calls the entity's onSyncedDataUpdated
        // for the key, which never happens in this stub.
        if (force || !Objects.equals(value, it.value)) { it.value = value; it.dirty = true; isDirty = true; }
    }
    public boolean m_135352_() { return isDirty; }
    public boolean m_135388_() { return itemsById.isEmpty(); }
    /** The changed values since the last call, as (accessor, value) pairs; clears the dirty flags. */
    public List<DataItem<?>> m_135378_() {
        if (!isDirty) return null;
        List<DataItem<?>> out = new ArrayList<>();
        for (DataItem<?> it : itemsById.values()) if (it.dirty) { it.dirty = false; out.add(it); }
        isDirty = false;
        return out;
    }
    public List<DataItem<?>> m_252804_() {
        List<DataItem<?>> out = new ArrayList<>();
        for (DataItem<?> it : itemsById.values()) if (!Objects.equals(it.value, it.initialValue)) out.add(it);
        return out.isEmpty() ? null : out;
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> f_135390_;
        T value;
        final T initialValue;
        boolean dirty;
        public DataItem(EntityDataAccessor<T> accessor, T value) { f_135390_ = accessor; this.value = value; this.initialValue = value; }
        public EntityDataAccessor<T> m_135396_() { return f_135390_; }
        public T m_135403_() { return value; }
        public boolean m_135406_() { return dirty; }
        @Override public String toString() { return f_135390_ + "=" + value; }
    }
}
