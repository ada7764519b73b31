package com.alvevo.greed;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Config specs: {@link #SPEC} for the client's view of the breath and of his own
 * moves, {@link #SERVER_SPEC} for the gameplay rule.
 */
public final class GreedConfig {

    /**
     * Built once in the static block below from the "air" and "view" sections. Every value field
     * here reads through it, so it has to be registered and loaded before any of them is read.
     */
    public static final ForgeConfigSpec SPEC;

    /** Screen-space bend behind a shot; meant to be off alongside Iris or OptiFine shaders. */
    public static final ForgeConfigSpec.BooleanValue AIR_SHADER;
    /** The quad is meant for when the shader cannot run, so it is the other switch. */
    public static final ForgeConfigSpec.BooleanValue AIR_QUAD;

    /** How wide the bent region reads on screen. */
    public static final ForgeConfigSpec.DoubleValue AIR_WIDTH;
    /**
     * Measured in screen widths and clamped to 0.0005 to 0.05. The default 0.008 shifts by less
     * than a hundredth of the screen.
     */
    public static final ForgeConfigSpec.DoubleValue AIR_STRENGTH;

    /** Render the exhale with CoreFx (world-space, depth-tested) when it is on, else the screen shader. */
    public static final ForgeConfigSpec.BooleanValue AIR_COREFX;

    /** The three things a CoreFx breath is made of: bend, streaks and ribbon width. */
    public static final ForgeConfigSpec.DoubleValue AIR_BEND;
    /**
     * Stored under the key "breath_dots". Renaming that key would orphan values already written in
     * players' files.
     */
    public static final ForgeConfigSpec.DoubleValue AIR_STREAKS;
    /**
     * By its own option text, the default 0.45 gives half-widths of 0.45, 0.675 and 0.9 for stages
     * 1 to 3.
     */
    public static final ForgeConfigSpec.DoubleValue AIR_RIBBON;

    /**
     * Follow a move out to the third person and back.
     *
     * <p>A whole-body action looks like nothing from his own eyes: in first person
     * Minecraft draws his hands and no part of him, so Order? is an animation played
     * on a body he cannot see and the kick is a blow from somewhere he is not.
     */
    public static final ForgeConfigSpec.BooleanValue CAMERA_STEPS_OUT;

    /** Every Cor Leonis soul burns white instead of in its own colour. */
    public static final ForgeConfigSpec.BooleanValue PALE_SOULS;

    /** Server-side rules. */
    public static final ForgeConfigSpec SERVER_SPEC;

    /**
     * Whether a heart that beats near him keeps the bearer from dying.
     *
     * <p>The hearts stay with the wives whether or not it is on; only the protection
     * is switched.
     */
    public static final ForgeConfigSpec.BooleanValue HEARTS_IN_WIVES;

    static {
        // One builder serves both sections. Each push must be matched by a pop, or later options
        // nest under the earlier path.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("What you can see of a stopped breath.",
                        "Both off is not a broken setting - it is the honest one. It is air.")
                .push("air");

        // Shader and quad are separate switches and nothing here ties them, so both on and both
        // off are accepted.
        AIR_SHADER = b.comment("Bend the landscape behind a shot, very slightly.",
                        "Turn this off if you use Iris or OptiFine shaders: a post-process pass",
                        "and a shaderpack do not share a screen politely.")
                .define("shader", true);

        AIR_QUAD = b.comment("Draw a faint volume along the shot instead. Not refraction - a hint.",
                        "Meant for setups where the shader cannot run.")
                .define("quad", false);

        // A value in the file outside its range is corrected by Forge to the default rather than
        // being clamped to the nearest bound.
        AIR_WIDTH = b.comment("How wide the bent region reads on screen. Was 0.035 and too faint.")
                .defineInRange("width", 0.075, 0.005, 0.4);

        AIR_STRENGTH = b.comment("How far the landscape slides inside it, in screen widths. Was 0.004.",
                        "Past about 0.02 it stops looking like air and starts looking like a lens.")
                .defineInRange("strength", 0.008, 0.0005, 0.05);

        AIR_COREFX = b.comment("Draw the breath with CoreFx (world-space, hidden behind walls, many at once).",
                        "Off, or CoreFx off/classic: the old screen-space bend above is used.")
                .define("corefx", true);

        AIR_BEND = b.comment("CoreFx: how much the scene bends inside the breath.")
                .defineInRange("breath_bend", 5.0, 0.0, 20.0);

        AIR_STREAKS = b.comment("CoreFx: how visible the thin streaks flowing along it are. 0 = only the bend.")
                .defineInRange("breath_dots", 0.0, 0.0, 1.0);

        AIR_RIBBON = b.comment("CoreFx: half-width of the breath in blocks at stage 1; each stage adds half of it.")
                .defineInRange("breath_width", 0.45, 0.05, 3.0);

        // Closes "air". Without it, the next push would nest as air.view.
        b.pop();

        b.comment("How his own moves are shown to him.").push("view");

        // Off by default, so the camera stays in first person unless a player opts in.
        CAMERA_STEPS_OUT = b.comment("Step out to third person for the length of a whole-body move, then",
                        "put the camera back where it was. Minecraft never draws your body in",
                        "first person - only your arms - so Order? and the kick are mostly",
                        "invisible from your own eyes without this.")
                .define("camera_steps_out", false);

        PALE_SOULS = b.comment("Cor Leonis souls burn white instead of in their own colour.",
                        "How they looked before colour worked. Kept because Tamsin liked it.")
                .define("pale_souls", false);

        b.pop();

        SPEC = b.build();

        // A separate builder keeps the gameplay rule in its own spec. With no push, its key sits
        // at the top level.
        ForgeConfigSpec.Builder s = new ForgeConfigSpec.Builder();
        HEARTS_IN_WIVES = s.comment("Lion's Heart: his hearts live in his wives, so while one beats near him he cannot die",
                        "and the wives are the only way to kill him. Turn this off and the protection never applies:",
                        "the hearts stay with the wives for show and the bearer dies like anyone else.")
                .define("hearts_in_wives", true);
        SERVER_SPEC = s.build();
    }

    private GreedConfig() {}
}
