// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/** A sin (or, built with asVirtue, a virtue): its variants, threshold, voices and messages. */
public final class Authority {
    private final ResourceLocation id;
    private final String nameKey;
    private final ChatFormatting colour;
    private final int hud, threshold, madnessPerUse;
    private final String refusal, fits, again;
    private final List<List<String>> voices;
    private final List<Variant> variants;
    private final ResourceLocation virtue;
    private final boolean isVirtue;

    private Authority(Builder b) {
        id = b.id; nameKey = b.nameKey; colour = b.colour; hud = b.hud; threshold = b.threshold;
        madnessPerUse = b.madnessPerUse; refusal = b.refusal; fits = b.fits; again = b.again;
        voices = List.copyOf(b.voices); variants = List.copyOf(b.variants); virtue = b.virtue; isVirtue = b.isVirtue;
    }

    public static Builder builder(ResourceLocation id, String nameKey) { return new Builder(id, nameKey); }

    public ResourceLocation id() { return id; }
    public String nameKey() { return nameKey; }
    public ChatFormatting colour() { return colour; }
    public int hud() { return hud; }
    public int threshold() { return threshold; }
    public int madnessPerUse() { return madnessPerUse; }
    public String refusal() { return refusal; }
    public String fitsKey() { return fits; }
    public String againKey() { return again; }
    /** Voice lines for madness stage 1..n; empty when the stage has none. */
    public List<String> voices(int stage) { return stage >= 1 && stage <= voices.size() ? voices.get(stage - 1) : List.of(); }
    public List<Variant> variants() { return variants; }
    /** The virtue paired with this sin, or null. */
    public ResourceLocation virtue() { return virtue; }
    public boolean isVirtue() { return isVirtue; }

    /** Every ability of every variant, in order. */
    public List<Ability> abilities() {
        List<Ability> all = new ArrayList<>();
        for (Variant v : variants) for (Ability a : v.abilities()) if (!all.contains(a)) all.add(a);
        return all;
    }

    @Override public String toString() { return "Authority[" + id + "]"; }

    public static final class Builder {
        private final ResourceLocation id;
        private final String nameKey;
        private ChatFormatting colour = ChatFormatting.WHITE;
        private int hud = 0xFFFFFF, threshold = 50, madnessPerUse;
        private String refusal, fits, again;
        private final List<List<String>> voices = new ArrayList<>();
        private final List<Variant> variants = new ArrayList<>();
        private ResourceLocation virtue;
        private boolean isVirtue;

        private Builder(ResourceLocation id, String nameKey) { this.id = id; this.nameKey = nameKey; }

        public Builder colour(ChatFormatting colour) { this.colour = colour; return this; }
        public Builder hud(int rgb) { this.hud = rgb; return this; }
        public Builder threshold(int threshold) { this.threshold = threshold; return this; }
        public Builder madnessPerUse(int madness) { this.madnessPerUse = madness; return this; }
        public Builder refusal(String key) { this.refusal = key; return this; }
        public Builder confirm(String fitsKey, String againKey) { this.fits = fitsKey; this.again = againKey; return this; }
        @SafeVarargs
        public final Builder voices(List<String>... perStage) {
            voices.clear();
            for (List<String> stage : perStage) voices.add(List.copyOf(stage));
            return this;
        }
        public Builder variants(Variant... variants) { this.variants.addAll(Arrays.asList(variants)); return this; }
        public Builder virtue(ResourceLocation virtue) { this.virtue = virtue; return this; }
        public Builder asVirtue() { this.isVirtue = true; return this; }
        public Authority build() { return new Authority(this); }
    }
}
