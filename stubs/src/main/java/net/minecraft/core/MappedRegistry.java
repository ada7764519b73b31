// Stand-in for Minecraft 1.20.1's MappedRegistry: a plain ordered map registry with ids, holders and tags (tags also read from data/<ns>/tags/ JSON on the classpath).
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Lifecycle;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> boundTags = new HashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> resolvedTags = new HashMap<>();
    private final ResourceLocation defaultKey;
    private Function<ResourceKey<T>, T> fallback;

    /**
     * The lifecycle argument is ignored and no default key is set; Minecraft keeps the lifecycle
     * on the registry.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) { this(key, (ResourceLocation) null); }
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) { this.key = key; this.defaultKey = defaultKey; }

    /** Entries asked for by key but not registered are made by this function (for data-driven registries). */
    public MappedRegistry<T> withFallback(Function<ResourceKey<T>, T> fallback) { this.fallback = fallback; return this; }

    public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        Holder.Reference<T> existing = byLocation.get(k.m_135782_());
        // Registering a key again rebinds its existing reference to the new value, where Minecraft
        // throws for a duplicate key; there is also no freezing, so registration never fails.
        if (existing != null) {
            if (existing.m_203633_()) byValue.remove(existing.m_203334_());
            existing.bindValue(value); byValue.put(value, existing); return existing;
        }
        Holder.Reference<T> ref = new Holder.Reference<>(this, k, value);
        byId.add(ref); byLocation.put(k.m_135782_(), ref); byValue.put(value, ref);
        return ref;
    }
    public Holder.Reference<T> m_255290_(ResourceKey<T> k, T value, Lifecycle lifecycle) { return register(k, value); }
    public Holder.Reference<T> register(ResourceLocation id, T value) { return register(ResourceKey.m_135785_(key, id), value); }

    private synchronized Holder.Reference<T> ref(ResourceLocation id) {
        Holder.Reference<T> r = byLocation.get(id);
        // Minecraft never creates entries on lookup; here an unknown id is built by the fallback
        // and registered, so later lookups return the same reference.
        if (r == null && fallback != null && id != null) {
            T made = fallback.apply(ResourceKey.m_135785_(key, id));
            if (made != null) r = register(ResourceKey.m_135785_(key, id), made);
        }
        return r;
    }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r.m_205785_().m_135782_() : defaultKey;
    }
    @Override public Optional<ResourceKey<T>> m_7854_(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::m_205785_); }
    @Override public int m_7447_(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? -1 : byId.indexOf(r); }
    @Override public T m_7942_(int id) { return id >= 0 && id < byId.size() ? byId.get(id).m_203334_() : getDefault(); }
    @Override public T m_6246_(ResourceKey<T> k) { Holder.Reference<T> r = k == null ? null : ref(k.m_135782_()); return r == null ? null : r.m_203334_(); }
    @Override public T m_7745_(ResourceLocation id) { Holder.Reference<T> r = ref(id); return r == null ? getDefault() : r.m_203334_(); }
    private T getDefault() { Holder.Reference<T> r = defaultKey == null ? null : byLocation.get(defaultKey); return r == null ? null : r.m_203334_(); }
    public ResourceLocation m_122315_() { return defaultKey; }
    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        for (Holder.Reference<T> r : byId) out.add(Map.entry(r.m_205785_(), r.m_203334_()));
        return out;
    }
    @Override public boolean m_7804_(ResourceLocation id) { return byLocation.containsKey(id); }
    @Override public int m_13562_() { return byId.size(); }
    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(ref(k.m_135782_())); }
    @Override public Optional<Holder.Reference<T>> m_213642_(RandomSource random) { return byId.isEmpty() ? Optional.empty() : Optional.of(byId.get(random.m_188503_(byId.size()))); }
    @Override public Holder<T> m_263177_(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.m_205709_(value); }
    public Stream<Holder.Reference<T>> m_214121_() { return new ArrayList<>(byId).stream(); }
    @Override public Iterator<T> iterator() { return byId.stream().map(Holder.Reference::m_203334_).toList().iterator(); }

    // ---- tags
    /** Adds values to a tag in code (besides what data/<ns>/tags/... JSON on the classpath lists). */
    public synchronized void bindTag(TagKey<T> tag, Collection<ResourceLocation> ids) {
        boundTags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(ids);
        resolvedTags.clear();
    }
    synchronized boolean inTag(TagKey<T> tag, Holder.Reference<T> ref) { return tagIds(tag).contains(ref.m_205785_().m_135782_()); }
    synchronized Stream<TagKey<T>> tagsOf(Holder.Reference<T> ref) {
        Set<TagKey<T>> all = new LinkedHashSet<>(boundTags.keySet()); all.addAll(resolvedTags.keySet());
        return all.stream().filter(t -> tagIds(t).contains(ref.m_205785_().m_135782_())).toList().stream();
    }
    @Override public synchronized Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        // A tag with no ids gives an empty Optional, whereas Minecraft returns a present, empty
        // set for any tag that was loaded.
        if (tagIds(tag).isEmpty()) return Optional.empty();
        return Optional.of(new HolderSet.Named<>(tag, () -> {
            List<Holder<T>> out = new ArrayList<>();
            for (ResourceLocation id : tagIds(tag)) { Holder.Reference<T> r = byLocation.get(id); if (r != null) out.add(r); }
            return out;
        }));
    }
    public synchronized Set<ResourceLocation> tagIds(TagKey<T> tag) {
        Set<ResourceLocation> done = resolvedTags.get(tag);
        if (done != null) return done;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        resolvedTags.put(tag, out); // guards cycles
        out.addAll(boundTags.getOrDefault(tag, Set.of()));
        for (String entry : readTagJson(tag.location())) {
            // The optional marker is only stripped: a required entry that is not registered is
            // kept in the id set and silently dropped from the HolderSet contents, while
            // Minecraft's tag loader refuses a tag with missing required references.
            boolean required = !entry.endsWith("?");
            String e = required ? entry : entry.substring(0, entry.length() - 1);
            if (e.startsWith("#")) out.addAll(tagIds(TagKey.m_203882_(key, new ResourceLocation(e.substring(1)))));
            else out.add(new ResourceLocation(e));
        }
        return out;
    }
    private String tagDir() {
        String p = key.m_135782_().m_135815_();
        return switch (p) { case "block", "item", "entity_type", "fluid", "game_event" -> p + "s"; default -> p; };
    }
    private List<String> readTagJson(ResourceLocation id) {
        List<String> values = new ArrayList<>();
        String path = "data/" + id.m_135827_() + "/tags/" + tagDir() + "/" + id.m_135815_() + ".json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : MappedRegistry.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources(path))) {
                try (InputStream in = url.openStream()) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (o.has("replace") && o.get("replace").getAsBoolean()) values.clear();
                    for (JsonElement v : o.getAsJsonArray("values")) {
                        if (v.isJsonPrimitive()) values.add(v.getAsString());
                        else { JsonObject vo = v.getAsJsonObject(); boolean req = !vo.has("required") || vo.get("required").getAsBoolean(); values.add(vo.get("id").getAsString() + (req ? "" : "?")); }
                    }
                }
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(MappedRegistry.class).warn("Couldn't read tag {}: {}", path, e.toString());
        }
        return values;
    }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
