// Stand-in for Minecraft 1.20.1's CommandSource: where command feedback goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /**
     * Accepts all feedback here; Minecraft's NULL accepts none.
     */
    CommandSource f_80164_ = message -> { };

    void m_213846_(Component message);

    default boolean m_6999_() { return true; }

    default boolean m_7028_() { return true; }

    default boolean m_6102_() { return true; }
}
