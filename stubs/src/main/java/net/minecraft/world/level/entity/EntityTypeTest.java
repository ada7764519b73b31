// Stand-in for Minecraft 1.20.1's EntityTypeTest: a checked cast from a base entity class to a subtype.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T m_141992_(B value);
    Class<? extends B> m_142225_();

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Override public T m_141992_(B value) { return cls.isInstance(value) ? cls.cast(value) : null; }
            @Override public Class<? extends B> m_142225_() { return cls; }
        };
    }
}
