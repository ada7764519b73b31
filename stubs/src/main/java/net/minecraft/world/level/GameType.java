// Stand-in for Minecraft 1.20.1's GameType: survival, creative, adventure, spectator and the abilities each grants.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

    private final int id;
    private final String name;
    GameType(int id, String name) { this.id = id; this.name = name; }

    public int m_46392_() { return id; }
    public String m_46405_() { return name; }
    public Component m_151499_() { return Component.m_237115_("gameMode." + name); }
    public boolean m_46407_() { return this == CREATIVE; }
    public boolean m_46408_() { return this == SURVIVAL || this == ADVENTURE; }
    public boolean m_46409_() { return this == ADVENTURE || this == SPECTATOR; }

    public void m_46398_(Abilities a) {
        if (this == CREATIVE) { a.f_35936_ = true; a.f_35937_ = true; a.f_35934_ = true; }
        else if (this == SPECTATOR) { a.f_35936_ = true; a.f_35937_ = false; a.f_35934_ = true; a.f_35935_ = true; }
        else { a.f_35936_ = false; a.f_35937_ = false; a.f_35934_ = false; a.f_35935_ = false; }
        a.f_35938_ = !m_46409_();
    }

    public static GameType m_46393_(int id) { for (GameType t : values()) if (t.id == id) return t; return SURVIVAL; }
    public static GameType m_46400_(String name) { for (GameType t : values()) if (t.name.equals(name)) return t; return SURVIVAL; }
}
