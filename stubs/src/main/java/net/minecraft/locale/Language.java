// Stand-in for Minecraft 1.20.1's Language: English strings from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.JarFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static volatile Language instance;

    public static Language m_128107_() {
        if (instance == null) synchronized (Language.class) { if (instance == null) instance = new ClasspathLanguage(); }
        return instance;
    }
    public static void m_128114_(Language language) { instance = language; }

    public abstract String m_118919_(String key, String fallback);
    public abstract boolean m_6722_(String key);
    public String m_6834_(String key) { return m_118919_(key, key); }

    /** Loads every namespace found under assets/ (directories and jars), plus any namespace asked for later. */
    static final class ClasspathLanguage extends Language {
        private final Map<String, String> strings = new HashMap<>();
        private final Set<String> triedNamespaces = new HashSet<>();

        ClasspathLanguage() {
            try {
                ClassLoader cl = loader();
                for (URL url : Collections.list(cl.getResources("assets"))) {
                    if ("file".equals(url.getProtocol())) {
                        File[] dirs = new File(url.toURI()).listFiles(File::isDirectory);
                        if (dirs != null) for (File d : dirs) loadNamespace(d.getName());
                    } else if ("jar".equals(url.getProtocol())) {
                        JarURLConnection c = (JarURLConnection) url.openConnection();
                        try (JarFile jar = c.getJarFile()) {
                            jar.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json"))
                                    .forEach(n -> loadNamespace(n.split("/")[1]));
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.warn("Couldn't scan assets for languages: {}", e.toString());
            }
            loadNamespace("minecraft");
        }
        private static ClassLoader loader() {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            return cl != null ? cl : Language.class.getClassLoader();
        }
        private synchronized void loadNamespace(String ns) {
            if (!triedNamespaces.add(ns)) return;
            String path = "assets/" + ns + "/lang/en_us.json";
            try {
                for (URL url : Collections.list(loader().getResources(path))) {
                    try (InputStream in = url.openStream()) {
                        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) strings.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception e) {
                LOGGER.warn("Couldn't read {}: {}", path, e.toString());
            }
        }
        private void loadFor(String key) {
            String[] parts = key.split("\\.");
            for (int i = 0; i < Math.min(2, parts.length); i++) if (parts[i].matches("[a-z0-9_.-]+")) loadNamespace(parts[i]);
        }
        @Override public synchronized String m_118919_(String key, String fallback) {
            String s = strings.get(key);
            // On a miss, this loads the lang files named by the key's first two dot-separated
            // parts and looks again, whereas the game's lookup only reads a map filled in advance.
            // For "item.foo.bar" it tries the namespaces item and foo.
            if (s == null) { loadFor(key); s = strings.get(key); }
            return s != null ? s : fallback;
        }
        @Override public synchronized boolean m_6722_(String key) { if (!strings.containsKey(key)) loadFor(key); return strings.containsKey(key); }
    }
}
