// Stand-in for Minecraft 1.20.1's SoundType: the break/step/place/hit/fall sounds of a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56736_ = of("wood");
    public static final SoundType f_56739_ = of("gravel");
    public static final SoundType f_56740_ = of("grass");
    public static final SoundType f_56742_ = of("stone");
    /**
     * The metal set here keeps pitch 1.0F, while the game's metal sound type plays at pitch 1.5F.
     */
    public static final SoundType f_56743_ = of("metal");
    public static final SoundType f_56744_ = of("glass");
    public static final SoundType f_56745_ = of("wool");
    public static final SoundType f_56746_ = of("sand");
    public static final SoundType f_56718_ = of("basalt");
    public static final SoundType f_154659_ = of("tuff");
    public static final SoundType f_271497_ = new SoundType(1.0F, 1.0F, event("intentionally_empty"), event("intentionally_empty"), event("intentionally_empty"), event("intentionally_empty"), event("intentionally_empty"));

    public final float f_56731_, f_56732_;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.f_56731_ = volume; this.f_56732_ = pitch;
        this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }
    private static SoundType of(String name) {
        String b = "block." + name + ".";
        return new SoundType(1.0F, 1.0F, event(b + "break"), event(b + "step"), event(b + "place"), event(b + "hit"), event(b + "fall"));
    }
    /**
     * Each call makes a new, unregistered SoundEvent, while the game's sound types reuse the
     * registered SoundEvents constants.
     */
    private static SoundEvent event(String path) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", path)); }

    public float m_56773_() { return f_56731_; }
    public float m_56774_() { return f_56732_; }
    public SoundEvent m_56775_() { return breakSound; }
    public SoundEvent m_56776_() { return stepSound; }
    public SoundEvent m_56777_() { return placeSound; }
    public SoundEvent m_56778_() { return hitSound; }
    public SoundEvent m_56779_() { return fallSound; }
}
