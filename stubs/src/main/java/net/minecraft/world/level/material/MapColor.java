// Stand-in for Minecraft 1.20.1's MapColor: a map colour id and its RGB value.
package net.minecraft.world.level.material;

public class MapColor {
    private static final MapColor[] MATERIAL_COLORS = new MapColor[64];
    public static final MapColor f_283808_ = new MapColor(0, 0);
    public static final MapColor f_283824_ = new MapColor(1, 8368696);
    public static final MapColor f_283761_ = new MapColor(2, 16247203);
    public static final MapColor f_283913_ = new MapColor(4, 16711680);
    public static final MapColor f_283864_ = new MapColor(12, 4210943);
    public static final MapColor f_283825_ = new MapColor(13, 9402184);
    public static final MapColor f_283947_ = new MapColor(11, 7368816);
    public static final MapColor f_283762_ = new MapColor(10, 9923917);
    public static final MapColor f_283779_ = new MapColor(22, 10066329);
    public static final MapColor f_283818_ = new MapColor(21, 4673362);
    public static final MapColor f_283927_ = new MapColor(29, 1644825);
    public static final MapColor f_283757_ = new MapColor(30, 16445005);

    public final int f_283871_;
    public final int f_283805_;

    private MapColor(int id, int col) {
        this.f_283805_ = id; this.f_283871_ = col;
        MATERIAL_COLORS[id] = this;
    }
    /**
     * Ids outside 0..63 fall back to the id-0 colour here; the game's lookup throws for them.
     */
    public static MapColor m_284175_(int id) { MapColor c = id >= 0 && id < 64 ? MATERIAL_COLORS[id] : null; return c == null ? f_283808_ : c; }
}
