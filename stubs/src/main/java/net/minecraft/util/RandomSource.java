// Stand-in for Minecraft 1.20.1's RandomSource: the game's random interface, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Seeds from a fresh java.util.Random, where the game draws the seed from its own unique-seed
     * generator.
     */
    static RandomSource m_216327_() { return new Simple(new Random().nextLong()); }
    static RandomSource m_216335_(long seed) { return new Simple(seed); }
    static RandomSource m_216343_() { return m_216327_(); }

    RandomSource m_213769_();
    void m_188584_(long seed);
    int m_188502_();
    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();

    default int m_216339_(int min, int maxExclusive) {
        if (min >= maxExclusive) throw new IllegalArgumentException("bound - origin is non positive");
        return min + m_188503_(maxExclusive - min);
    }
    default int m_216332_(int min, int maxInclusive) { return m_216339_(min, maxInclusive + 1); }
    default double m_216328_(double centre, double spread) { return centre + spread * (m_188500_() - m_188500_()); }
    default void m_190110_(int n) { for (int i = 0; i < n; i++) m_188502_(); }

    final class Simple implements RandomSource {
        private final Random random;
        public Simple(long seed) { random = new Random(seed); }
        @Override public RandomSource m_213769_() { return new Simple(random.nextLong()); }
        @Override public void m_188584_(long seed) { random.setSeed(seed); }
        @Override public int m_188502_() { return random.nextInt(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public long m_188505_() { return random.nextLong(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }
}
