// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.client.fx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * Screen and world effects on the client. Effects are plain records: each client tick ages them
 * (tick(), at the start of each client tick), and frame(partial) sums what they do into one Screen state
 * and a list of post passes, kept as last() instead of being drawn. World-space effects (rings,
 * vortices, refractions) are listed by world().
 */
public final class CoreFx {
    /** What the effects do to the screen this frame; an Fx adds to it. */
    public static final class Screen {
        public float zoomBlur, aberration, desaturate, bloom, speedLines;
        public int speedLinesColour;
        public float vignette;
        public int vignetteColour;
        public float flash;
        public int flashColour;

        /** Adds a coloured vignette; the colour blends toward the stronger one. */
        public void addVignette(int rgb, float amount) {
            if (amount <= 0) return;
            vignetteColour = vignette + amount <= 0 ? rgb : blend(vignetteColour, rgb, amount / (vignette + amount));
            vignette += amount;
        }

        public void addFlash(int rgb, float amount) {
            if (amount <= 0) return;
            flashColour = flash + amount <= 0 ? rgb : blend(flashColour, rgb, amount / (flash + amount));
            flash += amount;
        }

        @Override public String toString() {
            return String.format("zoomBlur=%.2f aberration=%.2f desaturate=%.2f bloom=%.2f speedLines=%.2f vignette=%.2f/#%06X flash=%.2f/#%06X",
                    zoomBlur, aberration, desaturate, bloom, speedLines, vignette, vignetteColour, flash, flashColour);
        }
    }

    /** An effect's frame: progress 0..1 through it, the screen to add to, passes to ask for. */
    @FunctionalInterface
    public interface Fx { void apply(float progress, Screen screen, List<PostPass> passes); }

    /** A world-space effect, described for the host. */
    public record WorldFx(String kind, String id, Supplier<Vec3> at, int rgb, float[] values, int ticks) {}

    /** The summed result of a frame. */
    public record Frame(Screen screen, List<PostPass> passes, Set<Integer> inColour, List<String> world) {}

    private static final class Running {
        final String id; final Fx fx; final int total; final boolean sustained; int age; int refreshed;
        Running(String id, Fx fx, int total, boolean sustained) { this.id = id; this.fx = fx; this.total = Math.max(1, total); this.sustained = sustained; }
    }

    private static final class World {
        final WorldFx fx; int age; int refreshed;
        World(WorldFx fx) { this.fx = fx; }
    }

    private static final List<Running> RUNNING = new ArrayList<>();
    private static final List<World> WORLD = new ArrayList<>();
    private static final Set<Integer> IN_COLOUR = new HashSet<>();
    private static volatile boolean enabled = true, cinematic = true;
    private static int clock;
    private static Frame last = new Frame(new Screen(), List.of(), Set.of(), List.of());

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, e -> {
            if (e.phase == TickEvent.Phase.START) tick();
        });
        // After the level is drawn, the frame's effects are summed and recorded in the client's world log.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, RenderLevelStageEvent.class, e -> {
            if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
            boolean any;
            synchronized (CoreFx.class) { any = !RUNNING.isEmpty() || !WORLD.isEmpty() || !IN_COLOUR.isEmpty(); }
            if (!any) return;
            Frame f = frame(e.getPartialTick());
            List<String> log = Minecraft.m_91087_().worldLog;
            log.add("fx screen " + f.screen());
            for (PostPass pass : f.passes()) {
                StringBuilder b = new StringBuilder("fx pass " + pass.program());
                pass.values().forEach((k, v) -> b.append(' ').append(k).append('=').append(java.util.Arrays.toString(v)));
                log.add(b.toString());
            }
            for (String w : f.world()) log.add("fx " + w);
            if (!f.inColour().isEmpty()) log.add("fx in colour " + new java.util.TreeSet<>(f.inColour()));
        });
    }

    private CoreFx() {}

    /** Whether CoreFx draws at all (off = callers use their own fallback). */
    public static void setEnabled(boolean on) { enabled = on; }
    /** Whether the cinematic effects (flights, vignettes) are wanted. */
    public static boolean cinematic() { return enabled && cinematic; }
    public static void setCinematic(boolean on) { cinematic = on; }

    /** Runs fx for the given ticks; false when CoreFx is off. */
    public static synchronized boolean play(int ticks, Fx fx) {
        if (!enabled) return false;
        RUNNING.add(new Running(null, fx, ticks, false));
        return true;
    }

    /** Keeps fx running under id for as long as this is called again each tick. */
    public static synchronized boolean sustain(String id, Fx fx) {
        if (!enabled) return false;
        for (Running r : RUNNING) if (r.sustained && r.id.equals(id)) { r.refreshed = clock; return true; }
        Running r = new Running(id, fx, 20, true);
        r.refreshed = clock;
        RUNNING.add(r);
        return true;
    }

    /** Stops the sustained effect (screen or world) with this id. */
    public static synchronized void release(String id) {
        RUNNING.removeIf(r -> id.equals(r.id));
        WORLD.removeIf(w -> id.equals(w.fx.id()));
    }

    public static boolean flash(int rgb, float alpha, int ticks) { return play(ticks, (t, s, p) -> s.addFlash(rgb, alpha * (1 - t))); }
    public static boolean aberration(float amount, int ticks) { return play(ticks, (t, s, p) -> s.aberration += amount * (1 - t)); }
    public static boolean vignette(int rgb, float amount, int ticks) { return play(ticks, (t, s, p) -> s.addVignette(rgb, amount * (1 - t))); }
    public static boolean bloom(float amount, int ticks) { return play(ticks, (t, s, p) -> s.bloom += amount * (1 - t)); }
    public static boolean zoomBlur(float amount, int ticks) { return play(ticks, (t, s, p) -> s.zoomBlur += amount * (1 - t)); }
    public static boolean speedLines(float amount, int rgb, int ticks) {
        return play(ticks, (t, s, p) -> { s.speedLines += amount * (1 - t); s.speedLinesColour = rgb; });
    }

    /** An expanding ring in the world. */
    public static synchronized boolean ring(Vec3 at, float radius, int rgb, float alpha, int ticks) {
        return world(new WorldFx("ring", null, () -> at, rgb, new float[] {radius, alpha}, ticks));
    }

    /** A swirl around a point (null: around the camera). */
    public static synchronized boolean vortex(Vec3 at, float strength, float radius, float spin, int rgb, int ticks) {
        return world(new WorldFx("vortex", null, () -> at, rgb, new float[] {strength, radius, spin}, ticks));
    }

    /** A bend of the scene at a moving point, kept while refreshed by id; a null point hides it. */
    public static synchronized boolean refractionAt(String id, Supplier<Vec3> at, float radius, float strength, float chroma) {
        if (!enabled) return false;
        for (World w : WORLD) if (id.equals(w.fx.id())) { w.refreshed = clock; return true; }
        World w = new World(new WorldFx("refraction", id, at, 0xFFFFFF, new float[] {radius, strength, chroma}, -1));
        w.refreshed = clock;
        WORLD.add(w);
        return true;
    }

    /** Keeps this entity in colour while the screen is greyed (this frame). */
    public static synchronized void keepInColour(Entity entity) { IN_COLOUR.add(entity.m_19879_()); }

    private static boolean world(WorldFx fx) {
        if (!enabled) return false;
        WORLD.add(new World(fx));
        return true;
    }

    /** One client tick: effects age, finished or unrefreshed ones end, the in-colour set starts over. */
    public static synchronized void tick() {
        clock++;
        for (Iterator<Running> it = RUNNING.iterator(); it.hasNext(); ) {
            Running r = it.next();
            r.age++;
            if (r.sustained ? clock - r.refreshed > 1 : r.age >= r.total) it.remove();
        }
        for (Iterator<World> it = WORLD.iterator(); it.hasNext(); ) {
            World w = it.next();
            w.age++;
            if (w.fx.ticks() < 0 ? clock - w.refreshed > 1 : w.age >= w.fx.ticks()) it.remove();
        }
        IN_COLOUR.clear();
    }

    /** Sums every running effect at this partial tick; the result is also kept as last(). */
    public static synchronized Frame frame(float partial) {
        Screen screen = new Screen();
        List<PostPass> passes = new ArrayList<>();
        for (Running r : new ArrayList<>(RUNNING)) {
            float t = Math.min(1F, (r.age + partial) / r.total);
            r.fx.apply(t, screen, passes);
        }
        List<String> world = new ArrayList<>();
        for (World w : WORLD) {
            Vec3 at = w.fx.at() == null ? null : w.fx.at().get();
            if (at == null && w.fx.kind().equals("refraction")) continue;
            world.add(w.fx.kind() + (w.fx.id() == null ? "" : " " + w.fx.id()) + " at " + at + " #" + String.format("%06X", w.fx.rgb()) + " " + java.util.Arrays.toString(w.fx.values()));
        }
        last = new Frame(screen, passes, new HashSet<>(IN_COLOUR), world);
        return last;
    }

    public static synchronized Frame last() { return last; }

    /** Running screen effects (sustained ones by id, others as "play"). */
    public static synchronized List<String> running() {
        List<String> out = new ArrayList<>();
        for (Running r : RUNNING) out.add(r.sustained ? r.id : "play " + r.age + "/" + r.total);
        return out;
    }

    public static synchronized void clear() { RUNNING.clear(); WORLD.clear(); IN_COLOUR.clear(); }

    private static int blend(int a, int b, float k) {
        int r = (int) (((a >> 16) & 255) * (1 - k) + ((b >> 16) & 255) * k);
        int g = (int) (((a >> 8) & 255) * (1 - k) + ((b >> 8) & 255) * k);
        int bl = (int) ((a & 255) * (1 - k) + (b & 255) * k);
        return r << 16 | g << 8 | bl;
    }
}
