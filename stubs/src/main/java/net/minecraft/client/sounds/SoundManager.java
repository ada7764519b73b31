// Stand-in for Minecraft 1.20.1's SoundManager: records what is played instead of playing it.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Everything played, in order, as text. */
    public final List<String> played = new ArrayList<>();
    public final List<SoundInstance> playing = new ArrayList<>();

    /**
     * Records instead of playing; a sound stays in playing until stopped.
     */
    public void m_120367_(SoundInstance sound) {
        played.add(sound.toString());
        playing.add(sound);
    }

    public boolean m_120403_(SoundInstance sound) { return playing.contains(sound); }

    public void m_120399_(SoundInstance sound) { playing.remove(sound); }

}
