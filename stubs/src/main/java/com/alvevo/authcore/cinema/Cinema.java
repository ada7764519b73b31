// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.cinema;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.alvevo.authcore.cinema.client.CinemaClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Server side of cutscenes: a scene is a timeline of client signals (cues). play() starts it for
 * one player with named roles; tick() (each server tick) sends each cue when its tick comes, to
 * the player's packet list and to CinemaClient. Scenes come from
 * assets/&lt;ns&gt;/cinema/&lt;path&gt;.json on the classpath ({"length":n,"cues":[{"at":t,"signal":s,"data":{}}]})
 * or from define().
 */
public final class Cinema {
    public record Cue(int at, String signal, JsonObject data) {}
    public record Scene(String id, int length, List<Cue> cues) {}
    /** What the player's client is sent for each cue. */
    public record Signal(String scene, String signal, JsonObject data, Map<String, Entity> roles) {}

    private static final Map<String, Scene> SCENES = new HashMap<>();
    private static final List<Playing> PLAYING = new ArrayList<>();

    private static final class Playing {
        final ServerPlayer player; final Scene scene; final Map<String, Entity> roles; int age;
        Playing(ServerPlayer player, Scene scene, Map<String, Entity> roles) { this.player = player; this.scene = scene; this.roles = roles; }
    }

    private Cinema() {}

    public static synchronized void define(Scene scene) { SCENES.put(scene.id(), scene); }

    /** Starts the scene for the player; unknown scenes throw IllegalArgumentException. */
    public static void play(ServerPlayer player, String scene, Map<String, Entity> roles) {
        Scene s = find(scene);
        if (s == null) throw new IllegalArgumentException("unknown scene " + scene);
        Playing p = new Playing(player, s, Map.copyOf(roles));
        synchronized (Cinema.class) { PLAYING.add(p); }
        CinemaClient.begin(player.m_20148_(), p.roles);
        send(p);
    }

    /** Advances every running scene one tick. */
    public static void tick() {
        List<Playing> now;
        synchronized (Cinema.class) { now = new ArrayList<>(PLAYING); }
        for (Playing p : now) {
            p.age++;
            send(p);
            if (p.age >= p.scene.length()) {
                synchronized (Cinema.class) { PLAYING.remove(p); }
                CinemaClient.end(p.player.m_20148_());
            }
        }
    }

    /** Scenes running for this player. */
    public static synchronized List<String> playing(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        for (Playing p : PLAYING) if (p.player == player) out.add(p.scene.id());
        return out;
    }

    public static synchronized void clear() { PLAYING.clear(); }

    private static void send(Playing p) {
        for (Cue c : p.scene.cues()) {
            if (c.at() != p.age) continue;
            p.player.receive(new Signal(p.scene.id(), c.signal(), c.data(), p.roles));
            CinemaClient.receive(p.player.m_20148_(), c.signal(), c.data().deepCopy());
        }
    }

    private static synchronized Scene find(String id) {
        Scene s = SCENES.get(id);
        if (s != null || !id.contains(":")) return s;
        String[] nsPath = id.split(":", 2);
        try (InputStream in = Cinema.class.getClassLoader().getResourceAsStream("assets/" + nsPath[0] + "/cinema/" + nsPath[1] + ".json")) {
            if (in == null) return null;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Cue> cues = new ArrayList<>();
            int length = root.has("length") ? root.get("length").getAsInt() : 0;
            if (root.has("cues")) for (JsonElement e : root.getAsJsonArray("cues")) {
                JsonObject o = e.getAsJsonObject();
                int at = o.get("at").getAsInt();
                cues.add(new Cue(at, o.get("signal").getAsString(), o.has("data") ? o.getAsJsonObject("data") : new JsonObject()));
                length = Math.max(length, at + 1);
            }
            s = new Scene(id, length, cues);
            SCENES.put(id, s);
            return s;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad scene " + id + ": " + e.getMessage(), e);
        }
    }
}
