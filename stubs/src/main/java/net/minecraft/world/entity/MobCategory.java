// Stand-in for Minecraft 1.20.1's MobCategory.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 70), CREATURE("creature", 10), AMBIENT("ambient", 15), AXOLOTLS("axolotls", 5),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 5), WATER_CREATURE("water_creature", 5),
    WATER_AMBIENT("water_ambient", 20), MISC("misc", -1);

    private final String name;
    public final int f_21586_;
    MobCategory(String name, int max) { this.name = name; this.f_21586_ = max; }
    public String m_21607_() { return name; }
    public int m_21608_() { return f_21586_; }
}
