// Stand-in for Minecraft 1.20.1's CommonComponents: shared constant components.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component f_237098_ = Component.m_237119_();
}
