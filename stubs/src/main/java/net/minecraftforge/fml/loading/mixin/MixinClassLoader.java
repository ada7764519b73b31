// Stand-in for Forge's launcher (modlauncher's TransformingClassLoader with the Mixin launch plugin): the JVM's system class loader (-Djava.system.class.loader=net.minecraftforge.fml.loading.mixin.MixinClassLoader) that defines the game, mod and test classes itself, each passed through Mixin's transformer.
package net.minecraftforge.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class MixinClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }

    /** Packages the parent defines: the JDK, Mixin and its libraries, the test framework, native wrappers and this loader. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.", "org.xml.", "org.ietf.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
            "org.apache.maven.", "org.lwjgl.", "org.joml.", "net.minecraftforge.fml.loading.mixin."};

    private static volatile MixinClassLoader instance;
    private final ClassLoader parent;
    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();
    final Set<String> invalid = ConcurrentHashMap.newKeySet();
    private volatile IMixinTransformer transformer;
    private volatile Thread starting;
    private volatile boolean started;

    public MixinClassLoader(ClassLoader parent) {
        super("mixin", parent);
        this.parent = parent;
        instance = this;
    }

    /** The loader when it is the running system class loader, else null. */
    public static MixinClassLoader get() { return instance; }

    /** True once Mixin is bootstrapped and every class defined here goes through its transformer. */
    public static boolean active() { return instance != null && instance.started && instance.transformer != null; }

    /** The configs Forge reads: the MixinConfigs attribute of each manifest on the class path (or -Dmixin.configs=a.json,b.json). */
    static Set<String> configs(ClassLoader cl) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        String given = System.getProperty("mixin.configs");
        if (given != null) for (String c : given.split(",")) if (!c.isBlank()) out.add(c.trim());
        for (URL url : java.util.Collections.list(cl.getResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String attr = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (attr != null) for (String c : attr.split(",")) if (!c.isBlank()) out.add(c.trim());
            }
        }
        return out;
    }

    /** Bootstraps Mixin (our service), adds the configs, selects the client side and goes to the DEFAULT phase. */
    private void start() {
        synchronized (MixinClassLoader.class) {
            if (started || starting != null) return;
            starting = Thread.currentThread();
            try {
                if (System.getProperty("mixin.service") == null) System.setProperty("mixin.service", StandInMixinService.class.getName());
                if (System.getProperty("mixin.bootstrapService") == null) System.setProperty("mixin.bootstrapService", StandInMixinBootstrap.class.getName());
                MixinBootstrap.init();
                // The host runs client and server in one process: client mixins apply too.
                MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
                Set<String> configs = configs(this);
                if (configs.isEmpty()) System.err.println("[MixinClassLoader] no MixinConfigs in any manifest on the class path (nor -Dmixin.configs): no mixins apply");
                for (String config : configs) Mixins.addConfiguration(config);
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
                transformer = StandInMixinService.transformer;
                if (transformer == null) throw new IllegalStateException("Mixin offered no transformer");
            } catch (Exception e) {
                throw new IllegalStateException("Mixin could not start", e);
            } finally {
                started = true;
                starting = null;
            }
        }
    }

    private static boolean parentFirst(String name) {
        for (String p : PARENT_FIRST) if (name.startsWith(p)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = parent.getResource(name.replace('.', '/') + ".class");
                if (url == null) return super.loadClass(name, resolve);
                c = define(name, url);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        URL url = parent.getResource(name.replace('.', '/') + ".class");
        if (url == null) throw new ClassNotFoundException(name);
        return define(name, url);
    }

    private Class<?> define(String name, URL url) throws ClassNotFoundException {
        if (invalid.contains(name)) throw new ClassNotFoundException(name + " (marked invalid by Mixin)");
        // Mixin starts lazily when the first class is defined here, not before launch as under
        // Forge's launcher; the thread running start() skips this, so classes defined while Mixin
        // boots stay untransformed.
        if (!started && starting != Thread.currentThread()) start();
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (transformer == null) {
            System.err.println("[MixinClassLoader] " + name + " is defined before Mixin is ready: no mixin applies to it");
        } else {
            try {
                bytes = transformer.transformClassBytes(name, name, bytes);
            } catch (Error e) {
                // a mixin class itself (IllegalClassLoadError) or a mixin that cannot apply: the class cannot be loaded
                if (e.getClass().getName().startsWith("org.spongepowered.")) throw new ClassNotFoundException(name + ": " + e.getMessage(), e);
                throw e;
            }
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            String pkg = name.substring(0, dot);
            if (getDefinedPackage(pkg) == null) {
                try {
                    // The package gets no manifest attributes, so getImplementationVersion and the
                    // like give null, whereas the JDK's application loader reads them from the jar
                    // manifest.
                    definePackage(pkg, null, null, null, null, null, null, null);
                } catch (IllegalArgumentException raced) {
                    // defined meanwhile by another thread
                }
            }
        }
        return defineClass(name, bytes, 0, bytes.length, domain(url, name));
    }

    /** One protection domain per class path entry, so getCodeSource() names the jar or folder the class came from. */
    private ProtectionDomain domain(URL url, String name) {
        String s = url.toString();
        String root;
        if (s.startsWith("jar:") && s.contains("!/")) root = s.substring(4, s.indexOf("!/"));
        else root = s.substring(0, s.length() - (name.replace('.', '/') + ".class").length());
        return domains.computeIfAbsent(root, r -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(r), (Certificate[]) null), null, this, null);
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** Bytes of a class as found on the class path, before any transformation (null when absent). */
    byte[] rawBytes(String name) throws IOException {
        URL url = getResource(name.replace('.', '/') + ".class");
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    boolean isLoaded(String name) { return findLoadedClass(name) != null; }

    /** Lets java agents add to the class path (the JVM asks a custom system class loader for this). */
    void appendToClassPathForInstrumentation(String path) {
        // Always throws, so an agent's appendToSystemClassLoaderSearch fails; the JDK's own system
        // loader accepts such paths.
        throw new UnsupportedOperationException("java agents are not supported by " + getClass().getName());
    }
}
