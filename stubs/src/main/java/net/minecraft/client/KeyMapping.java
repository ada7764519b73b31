// Stand-in for Minecraft 1.20.1's KeyMapping (with Forge's conflict context): a bound key the host presses with setDown.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping implements Comparable<KeyMapping> {
    /** Every mapping made, by name. */
    public static final Map<String, KeyMapping> f_90809_ = new LinkedHashMap<>();
    private final String name, category;
    private final InputConstants.Key key;
    private final IKeyConflictContext context;
    private boolean isDown;
    /** Presses not yet consumed. */
    public int clickCount;

    public KeyMapping(String name, int keysym, String category) { this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keysym, category); }

    public KeyMapping(String name, InputConstants.Type type, int key, String category) { this(name, KeyConflictContext.UNIVERSAL, type, key, category); }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.context = context;
        this.key = new InputConstants.Key(type, key);
        this.category = category;
        f_90809_.put(name, this);
    }

    public String m_90860_() { return name; }

    /**
     * Here a SCANCODE binding can match even when a known keysym is passed. The game checks the
     * scancode only when keysym is -1, and the keysym otherwise.
     */
    public boolean m_90832_(int keysym, int scancode) {
        return key.type() == InputConstants.Type.KEYSYM && keysym != -1 && key.value() == keysym
            || key.type() == InputConstants.Type.SCANCODE && key.value() == scancode;
    }

    public boolean m_90857_() { return isDown; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Presses or lets go; going down from up counts one click, as a real key press does. */
    public void setDown(boolean down) {
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public void m_7249_(boolean down) { isDown = down; }

    /** Sets every mapping bound to this key (keyboard key or mouse button) down or up. */
    public static void press(InputConstants.Type type, int code, boolean down) {
        for (KeyMapping m : f_90809_.values()) if (m.key.type() == type && m.key.value() == code) m.setDown(down);
    }

    public static void m_90847_() { for (KeyMapping m : f_90809_.values()) m.isDown = false; }

    /**
     * Orders by name only, while the game sorts by category first and then by translated name.
     */
    @Override
    public int compareTo(KeyMapping other) { return name.compareTo(other.name); }

    @Override
    public String toString() { return name + (isDown ? " (down)" : ""); }
}
