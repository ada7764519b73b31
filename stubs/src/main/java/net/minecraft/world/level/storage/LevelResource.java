// Stand-in for Minecraft 1.20.1's LevelResource: a named place inside the world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78174_ = new LevelResource("advancements");
    public static final LevelResource f_78175_ = new LevelResource("stats");
    public static final LevelResource f_78176_ = new LevelResource("playerdata");
    public static final LevelResource f_78180_ = new LevelResource("level.dat");
    public static final LevelResource f_78182_ = new LevelResource(".");
    /**
     * DATA is not one of the game's constants, and several of the game's constants are absent
     * here.
     */
    public static final LevelResource DATA = new LevelResource("data");

    private final String id;
    public LevelResource(String id) { this.id = id; }
    public String m_78187_() { return id; }
    @Override public String toString() { return "/" + id; }
}
