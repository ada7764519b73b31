// Stand-in for Minecraft 1.20.1's ChatScreen: the open chat box, holding its typed text.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public String typed;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.typed = initial;
    }

    @Override
    public boolean m_7043_() { return false; }
}
