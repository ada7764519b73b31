// Stand-in for Minecraft 1.20.1's SimpleSoundInstance: a one-shot sound, positioned or for the UI.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, double x, double y, double z) {
        super(location, source);
        this.f_119573_ = volume;
        this.f_119576_ = pitch;
        this.f_119575_ = x;
        this.f_119577_ = y;
        this.f_119578_ = z;
    }

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        this(sound.m_11660_(), source, volume, pitch, x, y, z);
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, volume, pitch, 0, 0, 0);
    }
}
