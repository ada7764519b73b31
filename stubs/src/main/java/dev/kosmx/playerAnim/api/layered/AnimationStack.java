// Stand-in for playerAnimator: plain animation data, layers and registry, enough for the mod's calls.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A player's layers by priority; the highest active one is what shows. */
public class AnimationStack implements IAnimation {
    private record Layer(int priority, IAnimation animation) {}

    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Layer(priority, layer));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    public boolean removeLayer(IAnimation layer) { return layers.removeIf(l -> l.animation() == layer); }

    public boolean removeLayer(int priority) { return layers.removeIf(l -> l.priority() == priority); }

    /**
     * First-person mode and configuration stay NONE and default here; playerAnimator's stack
     * returns those of its top active layer.
     */
    @Override public boolean isActive() {
        for (Layer l : layers) if (l.animation().isActive()) return true;
        return false;
    }

    @Override public void tick() { for (Layer l : layers) if (l.animation().isActive()) l.animation().tick(); }

    /** The highest-priority active layer, or null. */
    public IAnimation top() {
        for (int i = layers.size() - 1; i >= 0; i--) if (layers.get(i).animation().isActive()) return layers.get(i).animation();
        return null;
    }
}
