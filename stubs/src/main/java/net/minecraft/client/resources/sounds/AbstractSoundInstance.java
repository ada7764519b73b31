// Stand-in for Minecraft 1.20.1's AbstractSoundInstance: the sound's fields in plain form.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119570_;
    protected final SoundSource f_119574_;
    protected float f_119573_ = 1F, f_119576_ = 1F;
    protected double f_119575_, f_119577_, f_119578_;

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source) {
        this.f_119570_ = location;
        this.f_119574_ = source;
    }

    @Override
    public ResourceLocation m_7904_() { return f_119570_; }

    @Override
    public SoundSource m_8070_() { return f_119574_; }

    @Override
    public float m_7769_() { return f_119573_; }

    @Override
    public float m_7783_() { return f_119576_; }

    @Override
    public double m_7772_() { return f_119575_; }

    @Override
    public double m_7780_() { return f_119577_; }

    @Override
    public double m_7778_() { return f_119578_; }

    @Override
    public String toString() { return String.format(java.util.Locale.ROOT, "%s %s vol %.2f pitch %.2f", f_119570_, f_119574_, f_119573_, f_119576_); }
}
