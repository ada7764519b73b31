// Stand-in for playerAnimator: plain animation data, layers and registry, enough for the mod's calls.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

/**
 * Plays a KeyframeAnimation: the tick runs from beginTick; a looped clip jumps back to returnToTick
 * at endTick; a clip ends at stopTick.
 */
public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int currentTick;
    private boolean running = true;
    private FirstPersonMode firstPersonMode = FirstPersonMode.NONE;
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();

    public KeyframeAnimationPlayer(KeyframeAnimation data) { this(data, 0); }

    public KeyframeAnimationPlayer(KeyframeAnimation data, int t) {
        this.data = data;
        this.currentTick = t;
    }

    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) { this.firstPersonMode = mode; return this; }

    public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration configuration) { this.firstPersonConfiguration = configuration; return this; }

    @Override public FirstPersonMode getFirstPersonMode(float tickDelta) { return firstPersonMode; }

    @Override public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) { return firstPersonConfiguration; }

    public KeyframeAnimation getData() { return data; }

    public int getTick() { return currentTick; }

    public void stop() { running = false; }

    @Override public boolean isActive() { return running; }

    /**
     * Only advances the tick counter; no pose is computed from the keyframes, unlike
     * playerAnimator's player, which also interpolates bone transforms.
     */
    @Override public void tick() {
        if (!running) return;
        currentTick++;
        if (data.isInfinite && currentTick > data.endTick) currentTick = data.returnToTick;
        else if (!data.isInfinite && currentTick > data.stopTick) running = false;
    }
}
