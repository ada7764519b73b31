// Stand-in for Minecraft 1.20.1's ResourceLocation: a namespaced id "namespace:path" validated like the game.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final char f_179908_ = ':';
    public static final String f_179909_ = "minecraft";
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace == null || namespace.isEmpty() ? f_179909_ : namespace;
        this.path = path;
        if (!m_135843_(this.namespace)) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + this.namespace + ":" + path);
        if (!m_135841_(path)) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + this.namespace + ":" + path);
    }
    public ResourceLocation(String id) { this(split(id, f_179908_)); }
    private ResourceLocation(String[] parts) { this(parts[0], parts[1]); }

    protected static String[] split(String id, char sep) {
        String[] out = {f_179909_, id};
        int i = id.indexOf(sep);
        if (i >= 0) { out[1] = id.substring(i + 1); if (i >= 1) out[0] = id.substring(0, i); }
        return out;
    }
    public static ResourceLocation m_135822_(String id, char sep) { return new ResourceLocation(split(id, sep)); }
    public static ResourceLocation m_135820_(String id) {
        try { return new ResourceLocation(id); } catch (ResourceLocationException e) { return null; }
    }
    public static ResourceLocation m_214293_(String ns, String path) {
        try { return new ResourceLocation(ns, path); } catch (ResourceLocationException e) { return null; }
    }
    public static boolean m_135841_(String path) {
        for (int i = 0; i < path.length(); i++) { char c = path.charAt(i); if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '/' || c == '.')) return false; }
        return true;
    }
    public static boolean m_135843_(String ns) {
        for (int i = 0; i < ns.length(); i++) { char c = ns.charAt(i); if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.')) return false; }
        return true;
    }
    public static boolean m_135830_(String id) { return m_135820_(id) != null; }

    public String m_135815_() { return path; }
    public String m_135827_() { return namespace; }
    public String m_214298_() { return namespace + "." + path; }
    /**
     * With another namespace this gives "ns:path"; the game's short language key falls back to the
     * dotted "ns.path" form instead.
     */
    public String m_214299_() { return namespace.equals(f_179909_) ? path : toString(); }
    public ResourceLocation m_266382_(String prefix) { return new ResourceLocation(namespace, prefix + path); }
    public ResourceLocation m_266528_(String suffix) { return new ResourceLocation(namespace, path + suffix); }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return this == o || o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
