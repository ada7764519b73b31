// Stand-in for Minecraft 1.20.1's GameRules: a static registry of rule keys and per-server values made from it.
package net.minecraft.world.level;

import com.mojang.logging.LogUtils;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;

public class GameRules {
    static final Logger f_46128_ = LogUtils.getLogger();
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();

    /**
     * Only these seven rules are registered here, unlike Minecraft, which registers many more. So
     * a name such as doWeatherCycle gives null from byName, and its key throws from m_46170_.
     */
    public static final Key<BooleanValue> f_46131_ = m_46189_("doFireTick", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
    public static final Key<BooleanValue> f_46134_ = m_46189_("doMobSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46139_ = m_46189_("naturalRegeneration", Category.PLAYER, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46140_ = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46142_ = m_46189_("showDeathMessages", Category.CHAT, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() { }

    public static synchronized <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        // Minecraft throws IllegalStateException on a duplicate rule name instead.
        GAME_RULE_TYPES.putIfAbsent(key, type); // a second registration (a restarted host in one JVM) keeps the first
        return key;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> {
            Type<?> type = GAME_RULE_TYPES.get(k);
            // Minecraft's lookup returns null for a key with no rule rather than throwing.
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k);
            return type.m_46352_();
        });
    }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); }

    /** Plain lookup by name (for /gamerule): null when no rule has that name. */
    public Value<?> byName(String name) {
        for (Key<?> key : GAME_RULE_TYPES.keySet()) if (key.m_46328_().equals(name)) return rawRule(key);
        return null;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Value<?> rawRule(Key key) { return m_46170_(key); }
    public static Map<Key<?>, Type<?>> types() { return GAME_RULE_TYPES; }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    public static final class Key<T extends Value<T>> {
        final String id;
        private final Category category;
        public Key(String id, Category category) { this.id = id; this.category = category; }
        public String m_46328_() { return id; }
        public Category m_46331_() { return category; }
        public String m_46335_() { return "gamerule." + id; }
        @Override public String toString() { return id; }
        @Override public boolean equals(Object o) { return this == o || o instanceof Key<?> k && k.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
    }

    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;
        Type(Function<Type<T>, T> constructor) { this.constructor = constructor; }
        public T m_46352_() { return constructor.apply(this); }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> f_46360_;
        public Value(Type<T> type) { this.f_46360_ = type; }
        public abstract String m_5831_();
        public abstract int m_6855_();
        /** Plain setter from text (for /gamerule). */
        public abstract void parse(String text);
        @Override public String toString() { return m_5831_(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        public BooleanValue(Type<BooleanValue> type, boolean value) { super(type); this.value = value; }
        public static Type<BooleanValue> m_46250_(boolean def) { return new Type<>(t -> new BooleanValue(t, def)); }
        public boolean m_46223_() { return value; }
        /**
         * The server argument is ignored, so no change callbacks run, unlike Minecraft, which
         * calls the rule's change listener with it.
         */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
        @Override public String m_5831_() { return Boolean.toString(value); }
        @Override public int m_6855_() { return value ? 1 : 0; }
        @Override public void parse(String text) { value = Boolean.parseBoolean(text); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;
        public IntegerValue(Type<IntegerValue> type, int value) { super(type); this.value = value; }
        public static Type<IntegerValue> m_46312_(int def) { return new Type<>(t -> new IntegerValue(t, def)); }
        public int m_46288_() { return value; }
        /**
         * As with booleans, the server is ignored and no change callback runs.
         */
        public void m_151489_(int value, MinecraftServer server) { this.value = value; }
        @Override public String m_5831_() { return Integer.toString(value); }
        @Override public int m_6855_() { return value; }
        @Override public void parse(String text) { value = Integer.parseInt(text.trim()); }
    }
}
