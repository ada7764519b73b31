// Stand-in for Forge 47's ForgeConfigSpec: a builder of typed values kept in a small TOML file; out-of-range or unreadable values fall back to the default.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() { return loaded; }

    public List<ConfigValue<?>> getValues() { return values; }

    /** Every value back to its default, without a file. */
    public void loadDefaults() {
        for (ConfigValue<?> v : values) v.reset();
        loaded = true;
    }

    /** Reads the file (missing keys and bad values take their defaults) and writes it back complete. */
    public void load(Path file) {
        this.file = file;
        Map<String, String> raw = new HashMap<>();
        if (Files.exists(file)) {
            try {
                String section = "";
                for (String line : Files.readAllLines(file)) {
                    String t = line.trim();
                    if (t.isEmpty() || t.startsWith("#")) continue;
                    if (t.startsWith("[") && t.endsWith("]")) {
                        section = t.substring(1, t.length() - 1).trim() + ".";
                        continue;
                    }
                    int eq = t.indexOf('=');
                    // Each line is read as one key = value pair, with everything after the first
                    // '=' kept as the value; trailing comments and arrays that span several lines
                    // are not handled as the TOML reader behind Forge would handle them.
                    if (eq > 0) raw.put(section + t.substring(0, eq).trim(), t.substring(eq + 1).trim());
                }
            } catch (IOException e) {
                throw new RuntimeException("Cannot read config " + file, e);
            }
        }
        for (ConfigValue<?> v : values) {
            String text = raw.get(String.join(".", v.path));
            v.reset();
            if (text != null) v.readText(text);
        }
        loaded = true;
        save();
    }

    public void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        List<String> open = null;
        for (ConfigValue<?> v : values) {
            List<String> sec = v.path.subList(0, v.path.size() - 1);
            if (!sec.equals(open)) {
                open = sec;
                if (!sec.isEmpty()) {
                    String c = sectionComments.get(sec);
                    out.append('\n');
                    if (c != null) for (String l : c.split("\n")) out.append("#").append(l).append('\n');
                    out.append('[').append(String.join(".", sec)).append("]\n");
                }
            }
            String indent = "\t".repeat(sec.size());
            if (v.comment != null) for (String l : v.comment.split("\n")) out.append(indent).append('#').append(l).append('\n');
            if (v.range != null) out.append(indent).append("#Range: ").append(v.range).append('\n');
            out.append(indent).append(v.path.get(v.path.size() - 1)).append(" = ").append(toText(v.value)).append('\n');
        }
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString());
        } catch (IOException e) {
            throw new RuntimeException("Cannot write config " + file, e);
        }
    }

    private static String toText(Object o) {
        if (o instanceof String || o instanceof Enum<?>) return "\"" + o + "\"";
        if (o instanceof List<?> l) {
            StringJoiner j = new StringJoiner(", ", "[", "]");
            for (Object e : l) j.add(toText(e));
            return j.toString();
        }
        return String.valueOf(o);
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new HashMap<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * The key is ignored here, whereas Forge stores it as the next value's translation key.
         */
        public Builder translation(String key) { return this; }

        /**
         * Ignored here, whereas Forge marks the next value as needing a world restart.
         */
        public Builder worldRestart() { return this; }

        public Builder push(String name) { return push(List.of(name.split("\\."))); }

        public Builder push(List<String> names) {
            path.addAll(names);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + path);
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(V v, String name, T def, Predicate<Object> valid, String range) {
            List<String> p = new ArrayList<>(path);
            p.addAll(List.of(name.split("\\.")));
            v.path = List.copyOf(p);
            v.def = def;
            v.valid = valid;
            v.range = range;
            v.comment = comment;
            comment = null;
            values.add(v);
            return v;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(), name, defaultValue, o -> o != null && type.isInstance(o), null);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(), name, defaultValue, validator, null);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, o -> o instanceof Boolean, null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue, o -> o instanceof Integer i && i >= min && i <= max, "" + min + " ~ " + max);
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(), name, defaultValue, o -> o instanceof Long i && i >= min && i <= max, "" + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue, o -> o instanceof Double d && d >= min && d <= max, "" + min + " ~ " + max);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            EnumValue<V> v = add(new EnumValue<>(), name, defaultValue, type::isInstance, null);
            v.type = type;
            return v;
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> v = add(new ConfigValue<>(), name, defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), null);
            v.list = true;
            return v;
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Missing pop(): " + path);
            return new ForgeConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        ForgeConfigSpec spec;
        List<String> path;
        T def;
        T value;
        Predicate<Object> valid;
        String range;
        String comment;
        boolean list;
        boolean set;

        public List<String> getPath() { return path; }

        public T getDefault() { return def; }

        @Override
        public T get() {
            if (!set && (spec == null || !spec.loaded))
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            return value;
        }

        /** Out-of-range values are refused, as the spec would correct them on load. */
        public void set(T v) {
            // Forge's set stores the value without checking it; here an invalid value throws
            // IllegalArgumentException and the previous value stays.
            if (!valid.test(v)) throw new IllegalArgumentException("Value " + v + " is not valid for " + String.join(".", path) + (range != null ? " (range " + range + ")" : ""));
            value = v;
            set = true;
        }

        public void save() {
            if (spec != null) spec.save();
        }

        /**
         * Does nothing here, because get() reads the field directly; Forge's version drops a
         * cached value so the next get reads the config again.
         */
        public void clearCache() {
        }

        void reset() { value = def; }

        @SuppressWarnings("unchecked")
        void readText(String text) {
            Object parsed;
            try {
                if (list) {
                    String s = text.trim();
                    if (!s.startsWith("[") || !s.endsWith("]")) return;
                    List<Object> items = new ArrayList<>();
                    // Items are split at every comma, so a quoted string that contains a comma is
                    // cut in two, which a TOML parser would keep whole.
                    for (String item : s.substring(1, s.length() - 1).split(",")) if (!item.isBlank()) items.add(parseLike(item, ((List<?>) def).isEmpty() ? "" : ((List<?>) def).get(0)));
                    parsed = items;
                } else {
                    parsed = parseLike(text, def);
                }
            } catch (RuntimeException bad) {
                return;
            }
            if (valid.test(parsed)) value = (T) parsed;
        }

        Object parseLike(String text, Object like) {
            String t = text.trim();
            if (like instanceof Boolean) {
                if (!t.equals("true") && !t.equals("false")) throw new IllegalArgumentException(t);
                return Boolean.parseBoolean(t);
            }
            if (like instanceof Integer) return Integer.parseInt(t);
            if (like instanceof Long) return Long.parseLong(t);
            if (like instanceof Double) return Double.parseDouble(t);
            if (like instanceof Number) return Double.parseDouble(t);
            return unquote(t);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class LongValue extends ConfigValue<Long> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        Class<V> type;

        @Override
        Object parseLike(String text, Object like) {
            // The name must match case exactly, or the default is kept, whereas Forge's default
            // enum lookup ignores case.
            return Enum.valueOf(type, unquote(text));
        }
    }
}
