// Stand-in for Minecraft 1.20.1's LevelTimeAccess: day time and the sun's angle from it.
package net.minecraft.world.level;

public interface LevelTimeAccess extends LevelReader {
    long m_8044_();
    default float m_46942_(float partial) {
        double d = m_8044_() / 24000.0 - 0.25;
        d = d - Math.floor(d);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }
    default int m_46941_() { return (int) ((m_8044_() / 24000L % 8L + 8L) % 8L); }
}
