// Stand-in for playerAnimator: plain animation data, layers and registry, enough for the mod's calls.
package dev.kosmx.playerAnim.minecraftApi;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import net.minecraft.resources.ResourceLocation;

/**
 * Animations read from assets/&lt;ns&gt;/player_animation/*.json on the classpath, by
 * &lt;ns&gt;:&lt;file name&gt; and &lt;ns&gt;:&lt;the clip's name&gt;. Emotecraft files ({"emote":{beginTick,
 * endTick, stopTick, isLoop, returnTick, moves:[{tick, easing, part:{axis:value}}]}}) and
 * GeckoLib-style files ({"animations":{name:{animation_length, loop, bones}}}) are read.
 */
public final class PlayerAnimationRegistry {
    private static final Map<String, KeyframeAnimation> ANIMATIONS = new HashMap<>();
    private static boolean scanned;

    private PlayerAnimationRegistry() {}

    public static synchronized KeyframeAnimation getAnimation(ResourceLocation id) {
        if (!scanned) reload();
        KeyframeAnimation a = ANIMATIONS.get(id.toString());
        if (a == null) {
            // An id missing from the scan is looked up as a file path on the classpath;
            // playerAnimator's registry just returns null for ids it has not loaded.
            a = readResource("assets/" + id.m_135827_() + "/player_animation/" + id.m_135815_() + ".json", id.m_135827_(), id.m_135815_());
        }
        return a;
    }

    public static synchronized Map<String, KeyframeAnimation> getAnimations() {
        if (!scanned) reload();
        return new HashMap<>(ANIMATIONS);
    }

    /** Scans the classpath again. */
    public static synchronized void reload() {
        scanned = true;
        ANIMATIONS.clear();
        try {
            // Reads only the class loader's assets folders; playerAnimator loads these files
            // through Minecraft's resource manager, so resource packs count there but not here.
            Enumeration<URL> roots = PlayerAnimationRegistry.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] namespaces = new File(url.toURI()).listFiles(File::isDirectory);
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        File[] files = new File(ns, "player_animation").listFiles((d, n) -> n.endsWith(".json"));
                        if (files == null) continue;
                        for (File f : files) {
                            String file = f.getName().substring(0, f.getName().length() - 5);
                            readResource("assets/" + ns.getName() + "/player_animation/" + f.getName(), ns.getName(), file);
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String n = e.nextElement().getName();
                            String[] p = n.split("/");
                            if (p.length == 4 && p[0].equals("assets") && p[2].equals("player_animation") && p[3].endsWith(".json"))
                                readResource(n, p[1], p[3].substring(0, p[3].length() - 5));
                        }
                    }
                }
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger("playerAnimator").warn("player animation scan failed: {}", e.toString());
        }
    }

    private static KeyframeAnimation readResource(String path, String namespace, String file) {
        try (InputStream in = PlayerAnimationRegistry.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                KeyframeAnimation a = parse(JsonParser.parseReader(r).getAsJsonObject(), file);
                ANIMATIONS.put(namespace + ":" + file, a);
                ANIMATIONS.putIfAbsent(namespace + ":" + a.name.toLowerCase().replace(' ', '_'), a);
                return a;
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger("playerAnimator").warn("bad player animation {}: {}", path, e.toString());
            return null;
        }
    }

    /** Reads one animation file. */
    public static KeyframeAnimation parse(JsonObject root, String fallbackName) {
        KeyframeAnimation.AnimationBuilder b = new KeyframeAnimation.AnimationBuilder();
        b.name = root.has("name") ? root.get("name").getAsString() : fallbackName;
        if (root.has("emote")) {
            JsonObject e = root.getAsJsonObject("emote");
            b.beginTick = num(e, "beginTick", 0);
            b.endTick = num(e, "endTick", 0);
            b.stopTick = num(e, "stopTick", b.endTick);
            b.returnTick = num(e, "returnTick", 0);
            b.isLooped = e.has("isLoop") && Boolean.parseBoolean(e.get("isLoop").getAsString());
            if (e.has("moves")) for (JsonElement m : e.getAsJsonArray("moves")) {
                JsonObject move = m.getAsJsonObject();
                int tick = num(move, "tick", 0);
                String easing = move.has("easing") ? move.get("easing").getAsString() : "LINEAR";
                for (Map.Entry<String, JsonElement> part : move.entrySet()) {
                    if (!part.getValue().isJsonObject()) continue;
                    KeyframeAnimation.StateCollection c = b.getOrCreatePart(part.getKey());
                    for (Map.Entry<String, JsonElement> axis : part.getValue().getAsJsonObject().entrySet())
                        if (axis.getValue().isJsonPrimitive()) c.add(axis.getKey(), new KeyframeAnimation.KeyFrame(tick, axis.getValue().getAsFloat(), easing));
                }
            }
        } else if (root.has("animations")) {
            for (Map.Entry<String, JsonElement> a : root.getAsJsonObject("animations").entrySet()) {
                JsonObject anim = a.getValue().getAsJsonObject();
                b.name = root.has("name") ? b.name : a.getKey();
                b.endTick = (int) Math.round((anim.has("animation_length") ? anim.get("animation_length").getAsDouble() : 0) * 20);
                b.stopTick = b.endTick;
                b.isLooped = anim.has("loop") && anim.get("loop").isJsonPrimitive() && anim.get("loop").getAsJsonPrimitive().isBoolean() && anim.get("loop").getAsBoolean();
                if (anim.has("bones")) for (Map.Entry<String, JsonElement> bone : anim.getAsJsonObject("bones").entrySet()) {
                    KeyframeAnimation.StateCollection c = b.getOrCreatePart(bone.getKey());
                    // Every bone axis gets one zero keyframe at tick 0, so GeckoLib keyframe times
                    // and values are dropped; playerAnimator's GeckoLib loader reads the actual
                    // keyframes.
                    if (bone.getValue().isJsonObject()) for (String axis : bone.getValue().getAsJsonObject().keySet())
                        c.add(axis, new KeyframeAnimation.KeyFrame(0, 0, "LINEAR"));
                }
                // Only the first entry under animations is read; playerAnimator's GeckoLib loader
                // turns every animation in the file into its own clip.
                break;
            }
        }
        return b.build();
    }

    private static int num(JsonObject o, String key, int fallback) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : fallback;
    }
}
