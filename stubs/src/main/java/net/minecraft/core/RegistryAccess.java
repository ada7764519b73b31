// Stand-in for Minecraft 1.20.1's RegistryAccess: a set of registries by key; builtin() holds the static ones plus data-driven ones read from data/<ns>/<registry>/ JSON.
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface RegistryAccess {
    Logger f_123047_ = LoggerFactory.getLogger(RegistryAccess.class);

    <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key);
    Stream<RegistryEntry<?>> m_206193_();

    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
    default Frozen m_203557_() { return this instanceof Frozen f ? f : Simple.of(this); }

    static Frozen builtin() { return Simple.BUILTIN; }

    record RegistryEntry<T>(ResourceKey<? extends Registry<T>> key, Registry<T> value) { }

    interface Frozen extends RegistryAccess { }

    /** A plain map of registries; add() puts another one in. */
    final class Simple implements Frozen {
        static final Simple BUILTIN = makeBuiltin();
        private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

        static Simple of(RegistryAccess other) { Simple s = new Simple(); other.m_206193_().forEach(e -> s.registries.put(e.key(), e.value())); return s; }
        public <T> Simple add(Registry<T> registry) { registries.put(registry.m_123023_(), registry); return this; }

        @SuppressWarnings("unchecked")
        @Override public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) { return Optional.ofNullable((Registry<E>) registries.get(key)); }
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public Stream<RegistryEntry<?>> m_206193_() {
            return registries.values().stream().map(r -> new RegistryEntry(r.m_123023_(), r));
        }

        private static Simple makeBuiltin() {
            Simple s = new Simple();
            for (MappedRegistry<?> r : BuiltInRegistries.ALL) s.add(r);
            s.add(new MappedRegistry<DamageType>(Registries.f_268580_, (ResourceLocation) null).withFallback(Simple::damageType));
            return s;
        }
        /** A damage type from data/<ns>/damage_type/<path>.json when shipped, else named after its path like vanilla's (in_fire -> inFire). */
        private static DamageType damageType(ResourceKey<DamageType> key) {
            ResourceLocation id = key.m_135782_();
            String path = "data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json";
            try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    return new DamageType(o.get("message_id").getAsString(), o.has("exhaustion") ? o.get("exhaustion").getAsFloat() : 0.1f);
                }
            } catch (Exception e) {
                f_123047_.warn("Couldn't read damage type {}: {}", path, e.toString());
            }
            // A key with no readable JSON still gets a DamageType here, named after its path,
            // unlike the game, whose damage types exist only as loaded from data; a malformed file
            // is logged and then handled the same way.
            StringBuilder msg = new StringBuilder();
            boolean up = false;
            for (char c : id.m_135815_().toCharArray()) { if (c == '_') up = true; else { msg.append(up ? Character.toUpperCase(c) : c); up = false; } }
            return new DamageType(msg.toString(), 0.1f);
        }
    }
}
