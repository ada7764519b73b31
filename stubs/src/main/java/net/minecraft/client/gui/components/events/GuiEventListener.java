// Stand-in for Minecraft 1.20.1's GuiEventListener: mouse and key input, all ignored by default.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default void m_94757_(double x, double y) {}

    default boolean m_6375_(double x, double y, int button) { return false; }

    default boolean m_6348_(double x, double y, int button) { return false; }

    default boolean m_7979_(double x, double y, int button, double dx, double dy) { return false; }

    default boolean m_6050_(double x, double y, double delta) { return false; }

    default boolean m_7933_(int key, int scan, int modifiers) { return false; }

    default boolean m_5534_(char c, int modifiers) { return false; }

    default boolean m_5953_(double x, double y) { return false; }

    default void m_93692_(boolean focused) {}

    default boolean m_93696_() { return false; }
}
