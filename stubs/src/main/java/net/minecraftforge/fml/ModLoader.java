// Stand-in for Forge 47's ModLoader: constructs a @Mod class the way FML does (subscribers, registry events, configs, setup events) and lists classpath files.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.*;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    /** Mod id -> the mod's context, for every mod loaded. */
    public static final Map<String, FMLJavaModLoadingContext> MODS = new LinkedHashMap<>();

    /** Loads one mod; configs COMMON (and CLIENT on the client) come from gameDir/config. */
    public static Object load(Class<?> modClass, Dist dist, Path gameDir) {
        // Every call overwrites FMLEnvironment.dist, which in Forge is fixed once at launch.
        FMLEnvironment.dist = dist;
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " has no @Mod");
        String id = mod.value();
        ModList.get().mods.add(id);
        FMLJavaModLoadingContext ctx = new FMLJavaModLoadingContext(id);
        MODS.put(id, ctx);
        Object instance = construct(modClass, ctx);
        IEventBus modBus = ctx.getModEventBus();
        String pkg = modClass.getPackageName();
        // Only classes under the mod class's package are scanned, unlike FML, which finds
        // @EventBusSubscriber classes through the scan data of the whole mod file.
        for (String name : listResources(pkg.replace('.', '/') + "/")) {
            if (!name.endsWith(".class")) continue;
            Class<?> c;
            try {
                c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, modClass.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(id)) || !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        for (IForgeRegistry<?> r : ForgeRegistries.ALL) modBus.post(new RegisterEvent(r));
        Path configDir = gameDir.resolve("config");
        for (ModConfig c : ConfigTracker.INSTANCE.configs) {
            if (c.getModId().equals(id) && (c.getType() == ModConfig.Type.COMMON || c.getType() == ModConfig.Type.CLIENT && dist.isClient())) c.load(configDir);
        }
        // InterModEnqueueEvent and InterModProcessEvent, which FML fires between the sided setup
        // and load complete, are never posted here.
        run(modBus, new FMLCommonSetupEvent());
        run(modBus, dist.isClient() ? new FMLClientSetupEvent() : new FMLDedicatedServerSetupEvent());
        run(modBus, new FMLLoadCompleteEvent());
        return instance;
    }

    private static void run(IEventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.runWork();
    }

    private static Object construct(Class<?> modClass, FMLJavaModLoadingContext ctx) {
        try {
            for (Constructor<?> k : modClass.getDeclaredConstructors()) {
                if (k.getParameterCount() == 1 && k.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    k.setAccessible(true);
                    return k.newInstance(ctx);
                }
            }
            Constructor<?> k = modClass.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException("Mod construction failed: " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Mod construction failed: " + modClass.getName(), e);
        }
    }

    /** Every file name (with '/' separators) under the given folder prefix (ending in '/') in the classpath's folders and jars. */
    public static List<String> listResources(String prefix) {
        Set<String> out = new TreeSet<>();
        try {
            Enumeration<URL> roots = ModLoader.class.getClassLoader().getResources(prefix.substring(0, prefix.length() - 1));
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path dir = Paths.get(url.toURI());
                    if (Files.isDirectory(dir)) walk(dir, prefix, out);
                } else if (url.getProtocol().equals("jar")) {
                    String file = url.getPath().substring(0, url.getPath().indexOf("!/"));
                    jar(Paths.get(new URL(file).toURI()), prefix, out);
                }
            }
        } catch (IOException | java.net.URISyntaxException ignored) {
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path root = Paths.get(entry);
            if (Files.isDirectory(root.resolve(prefix))) walk(root.resolve(prefix), prefix, out);
            else if (entry.endsWith(".jar") && Files.isRegularFile(root)) jar(root, prefix, out);
        }
        return new ArrayList<>(out);
    }

    private static void walk(Path dir, String prefix, Set<String> out) {
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.filter(Files::isRegularFile).forEach(p -> out.add(prefix + dir.relativize(p).toString().replace(File.separatorChar, '/')));
        } catch (IOException ignored) {
        }
    }

    private static void jar(Path path, String prefix, Set<String> out) {
        try (JarFile jar = new JarFile(path.toFile())) {
            jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(prefix)).forEach(e -> out.add(e.getName()));
        } catch (IOException ignored) {
        }
    }
}
