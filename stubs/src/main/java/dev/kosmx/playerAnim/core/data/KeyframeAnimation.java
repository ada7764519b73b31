// Stand-in for playerAnimator: plain animation data, layers and registry, enough for the mod's calls.
package dev.kosmx.playerAnim.core.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An immutable clip: its ticks (begin, end, stop, return) and, per body part, keyframes per axis.
 * mutableCopy() gives a builder to change and build again.
 */
public final class KeyframeAnimation {
    public final int beginTick, endTick, stopTick, returnToTick;
    public final boolean isInfinite;
    public final String name;
    private final Map<String, StateCollection> bodyParts;

    /** One keyframe of one axis. */
    public record KeyFrame(int tick, float value, String easing) {}

    /** A body part's keyframes by axis (pitch, yaw, roll, x, y, z, bend...). */
    public static final class StateCollection {
        public final String name;
        /**
         * Axes are free string keys with plain lists; playerAnimator's StateCollection has fixed
         * State fields (x, y, z, pitch, yaw, roll, bend and so on), each keeping its own
         * keyframes.
         */
        private final Map<String, List<KeyFrame>> axes = new LinkedHashMap<>();

        public StateCollection(String name) { this.name = name; }

        public void add(String axis, KeyFrame frame) { axes.computeIfAbsent(axis, k -> new ArrayList<>()).add(frame); }

        public List<KeyFrame> get(String axis) { return Collections.unmodifiableList(axes.getOrDefault(axis, List.of())); }

        public Map<String, List<KeyFrame>> axes() { return Collections.unmodifiableMap(axes); }

        /** True when the part is moved at all. */
        public boolean isEnabled() {
            for (List<KeyFrame> f : axes.values()) if (!f.isEmpty()) return true;
            return false;
        }

        StateCollection copy() {
            StateCollection c = new StateCollection(name);
            axes.forEach((k, v) -> c.axes.put(k, new ArrayList<>(v)));
            return c;
        }
    }

    private KeyframeAnimation(AnimationBuilder b) {
        this.beginTick = b.beginTick; this.endTick = b.endTick; this.stopTick = b.stopTick;
        this.returnToTick = b.returnTick; this.isInfinite = b.isLooped; this.name = b.name;
        Map<String, StateCollection> parts = new LinkedHashMap<>();
        b.bodyParts.forEach((k, v) -> parts.put(k, v.copy()));
        this.bodyParts = Collections.unmodifiableMap(parts);
    }

    /** The part by name (head, body/torso, rightArm, leftArm, rightLeg, leftLeg), or null. */
    public StateCollection getPart(String name) {
        StateCollection c = bodyParts.get(name);
        if (c == null && name.equals("body")) c = bodyParts.get("torso");
        if (c == null && name.equals("torso")) c = bodyParts.get("body");
        return c;
    }

    public Map<String, StateCollection> getBodyParts() { return bodyParts; }

    /** Length in ticks: to the stop tick. */
    public int getLength() { return stopTick; }

    public AnimationBuilder mutableCopy() {
        AnimationBuilder b = new AnimationBuilder();
        b.beginTick = beginTick; b.endTick = endTick; b.stopTick = stopTick; b.returnTick = returnToTick;
        b.isLooped = isInfinite; b.name = name;
        bodyParts.forEach((k, v) -> b.bodyParts.put(k, v.copy()));
        return b;
    }

    @Override public String toString() {
        return "KeyframeAnimation[" + name + " " + beginTick + ".." + endTick + " stop " + stopTick + (isInfinite ? " loop->" + returnToTick : "") + " parts " + bodyParts.keySet() + "]";
    }

    /** The mutable form. */
    public static final class AnimationBuilder {
        public int beginTick, endTick, stopTick, returnTick;
        public boolean isLooped;
        public String name = "";
        public final Map<String, StateCollection> bodyParts = new LinkedHashMap<>();

        public StateCollection getOrCreatePart(String name) { return bodyParts.computeIfAbsent(name, StateCollection::new); }

        public KeyframeAnimation build() { return new KeyframeAnimation(this); }
    }
}
