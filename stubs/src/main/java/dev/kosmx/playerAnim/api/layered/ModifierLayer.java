// Stand-in for playerAnimator: plain animation data, layers and registry, enough for the mod's calls.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

/** A slot holding one animation that can be swapped or cleared (null). */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    /**
     * Holds no modifiers or fade transitions, unlike playerAnimator's ModifierLayer.
     */
    private T animation;

    public ModifierLayer() {}

    public ModifierLayer(T animation) { this.animation = animation; }

    public void setAnimation(T animation) { this.animation = animation; }

    public T getAnimation() { return animation; }

    @Override public boolean isActive() { return animation != null && animation.isActive(); }

    @Override public void tick() {
        if (animation == null) return;
        animation.tick();
    }

    @Override public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return animation == null ? FirstPersonMode.NONE : animation.getFirstPersonMode(tickDelta);
    }

    @Override public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        return animation == null ? new FirstPersonConfiguration() : animation.getFirstPersonConfiguration(tickDelta);
    }
}
