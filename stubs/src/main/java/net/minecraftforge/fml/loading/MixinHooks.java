// Stand-in for the Mixin transformation FML applies at launch (sponge-mixin's @Inject at HEAD only): each MixinConfigs json (and its refmap) on the classpath is read, every @Inject handler is copied by ASM into a static method of a class defined beside the mixin, and the stand-in's target methods call head()/headReturnable() first.
package net.minecraftforge.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinHooks {
    private static final Logger LOG = LoggerFactory.getLogger(MixinHooks.class);
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;", INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    /** "owner binary name.method name" -> the handlers injected at its head. */
    private static volatile Map<String, List<MethodHandle>> handlers;
    /** Plain: what was applied, one line per handler, for tests and the log. */
    public static final List<String> APPLIED = new ArrayList<>();

    private MixinHooks() { }

    /** Runs the HEAD handlers of a void target; null when it has none. */
    public static CallbackInfo head(Class<?> owner, String name, Object self, Object... args) {
        List<MethodHandle> hs = of(owner, name);
        if (hs == null) return null;
        CallbackInfo ci = new CallbackInfo(name, true);
        run(hs, self, args, ci);
        return ci;
    }

    /** Runs the HEAD handlers of a target with a result; null when it has none. Cancelled means: return getReturnValue(). */
    public static <R> CallbackInfoReturnable<R> headReturnable(Class<?> owner, String name, Object self, Object... args) {
        List<MethodHandle> hs = of(owner, name);
        if (hs == null) return null;
        CallbackInfoReturnable<R> ci = new CallbackInfoReturnable<>(name, true);
        run(hs, self, args, ci);
        return ci;
    }

    private static List<MethodHandle> of(Class<?> owner, String name) {
        if (handlers == null) load();
        return handlers.get(owner.getName() + "." + name);
    }

    private static void run(List<MethodHandle> hs, Object self, Object[] args, CallbackInfo ci) {
        for (MethodHandle h : hs) {
            List<Object> call = new ArrayList<>(args.length + 2);
            call.add(self);
            Collections.addAll(call, args);
            call.add(ci);
            try {
                h.invokeWithArguments(call);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new IllegalStateException("Mixin handler failed: " + h, t);
            }
            if (ci.isCancelled()) return;
        }
    }

    private static synchronized void load() {
        if (handlers != null) return;
        // Under the real Mixin (MixinClassLoader) the handlers are already in the targets' bytecode.
        if (net.minecraftforge.fml.loading.mixin.MixinClassLoader.active()) { handlers = Map.of(); return; }
        Map<String, List<MethodHandle>> out = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : MixinHooks.class.getClassLoader();
        try {
            for (URL url : Collections.list(cl.getResources("META-INF/MANIFEST.MF"))) {
                String configs;
                try (InputStream in = url.openStream()) { configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs"); }
                if (configs == null) continue;
                for (String cfg : configs.split(",")) if (!cfg.isBlank()) loadConfig(cl, cfg.trim(), out);
            }
        } catch (Exception e) {
            LOG.error("Cannot read the mixin configs", e);
        }
        handlers = out;
    }

    private static JsonObject json(ClassLoader cl, String path) throws Exception {
        try (InputStream in = cl.getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void loadConfig(ClassLoader cl, String cfg, Map<String, List<MethodHandle>> out) throws Exception {
        JsonObject config = json(cl, cfg);
        if (config == null) { LOG.warn("Mixin config {} not found", cfg); return; }
        String pkg = config.get("package").getAsString();
        JsonObject refmap = config.has("refmap") ? json(cl, config.get("refmap").getAsString()) : null;
        JsonObject mappings = refmap != null && refmap.has("mappings") ? refmap.getAsJsonObject("mappings") : new JsonObject();
        for (String list : new String[]{"mixins", "client", "server"}) {
            if (!config.has(list)) continue;
            for (JsonElement e : config.getAsJsonArray(list)) {
                String name = pkg + "." + e.getAsString();
                try {
                    loadMixin(cl, name, mappings.getAsJsonObject(name.replace('.', '/')), out);
                } catch (Exception ex) {
                    LOG.error("Cannot apply mixin {}", name, ex);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object value(AnnotationNode a, String key) {
        if (a == null || a.values == null) return null;
        for (int i = 0; i + 1 < a.values.size(); i += 2) if (key.equals(a.values.get(i))) return a.values.get(i + 1);
        return null;
    }
    private static AnnotationNode find(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        for (List<AnnotationNode> l : java.util.Arrays.asList(visible, invisible)) if (l != null) for (AnnotationNode a : l) if (a.desc.equals(desc)) return a;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void loadMixin(ClassLoader cl, String name, JsonObject refs, Map<String, List<MethodHandle>> out) throws Exception {
        ClassNode mixin = new ClassNode();
        try (InputStream in = cl.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) { LOG.warn("Mixin class {} not found", name); return; }
            new ClassReader(in.readAllBytes()).accept(mixin, ClassReader.SKIP_FRAMES);
        }
        AnnotationNode m = find(mixin.visibleAnnotations, mixin.invisibleAnnotations, MIXIN);
        List<Type> targets = m == null ? List.of() : (List<Type>) value(m, "value");
        String hostName = mixin.name + "$Hooks";
        ClassNode host = new ClassNode();
        host.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, hostName, null, "java/lang/Object", null);
        List<String[]> made = new ArrayList<>();
        for (MethodNode method : mixin.methods) {
            AnnotationNode inject = find(method.visibleAnnotations, method.invisibleAnnotations, INJECT);
            if (inject == null) continue;
            List<AnnotationNode> at = (List<AnnotationNode>) value(inject, "at");
            String where = at == null || at.isEmpty() ? null : (String) value(at.get(0), "value");
            if (!"HEAD".equals(where)) { LOG.warn("{}.{}: only @At(\"HEAD\") is applied here, not {}", name, method.name, where); continue; }
            String copyName = "hook$" + made.size();
            String desc = "(Ljava/lang/Object;" + method.desc.substring(1);
            MethodNode copy = new MethodNode(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, copyName, desc, null, null);
            method.accept(copy);
            copy.localVariables = null;
            copy.visibleAnnotations = null;
            copy.invisibleAnnotations = null;
            copy.visibleParameterAnnotations = null;
            copy.invisibleParameterAnnotations = null;
            host.methods.add(copy);
            for (String ref : (List<String>) value(inject, "method")) {
                String target = refs != null && refs.has(ref) ? refs.get(ref).getAsString() : null;
                String owner, targetName;
                if (target != null && target.startsWith("L") && target.contains(";")) {
                    owner = target.substring(1, target.indexOf(';')).replace('/', '.');
                    String rest = target.substring(target.indexOf(';') + 1);
                    targetName = rest.contains("(") ? rest.substring(0, rest.indexOf('(')) : rest;
                } else {
                    if (targets.isEmpty()) continue;
                    owner = targets.get(0).getClassName();
                    targetName = ref.contains("(") ? ref.substring(0, ref.indexOf('(')) : ref;
                }
                made.add(new String[]{copyName, desc, owner + "." + targetName});
            }
        }
        if (made.isEmpty()) return;
        ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS) {
            @Override protected String getCommonSuperClass(String a, String b) {
                try { return super.getCommonSuperClass(a, b); } catch (RuntimeException | LinkageError e) { return "java/lang/Object"; }
            }
            @Override protected ClassLoader getClassLoader() { return cl; }
        };
        host.accept(w);
        Class<?> mixinClass = Class.forName(name, false, cl);
        MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(mixinClass, MethodHandles.lookup());
        Class<?> hooks = lookup.defineClass(w.toByteArray());
        for (String[] h : made) {
            MethodType type = MethodType.fromMethodDescriptorString(h[1], cl);
            out.computeIfAbsent(h[2], k -> new ArrayList<>()).add(lookup.findStatic(hooks, h[0], type));
            synchronized (APPLIED) { APPLIED.add(name + " -> " + h[2]); }
            LOG.debug("Mixin {} injected at the head of {}", name, h[2]);
        }
    }
}
