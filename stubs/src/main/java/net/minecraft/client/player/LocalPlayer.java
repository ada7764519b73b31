// Stand-in for Minecraft 1.20.1's LocalPlayer: the client's own player; movement input from the keys, sounds to the sound manager.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;
    public Input f_108618_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
        this.f_108618_ = new KeyboardInput(minecraft.f_91066_);
    }

    /** Reads the movement keys into the input, then lets Forge's MovementInputUpdateEvent change it. */
    public void tickInput() {
        // Always passes false for slow, so sneaking never scales the impulses. Minecraft passes
        // whether the player is moving slowly.
        f_108618_.m_214106_(false, 0.3F);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
    }

    @Override
    public boolean m_6144_() { return f_108618_ != null && f_108618_.f_108573_; }

    @Override
    public float m_5675_(float partial) { return m_146908_(); }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        f_108619_.m_91106_().m_120367_(new SimpleSoundInstance(sound, m_5720_(), volume, pitch, m_20185_(), m_20186_(), m_20189_()));
    }
}
