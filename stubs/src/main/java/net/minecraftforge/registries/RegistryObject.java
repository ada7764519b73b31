// Stand-in for Forge 47's RegistryObject: a named handle filled when its registry event runs.
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) { this.name = name; }

    /** A handle already filled (Forge's own objects). */
    public static <T> RegistryObject<T> of(ResourceLocation name, T value) {
        RegistryObject<T> o = new RegistryObject<>(name);
        o.value = value;
        return o;
    }

    void fill(T v) { value = v; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public ResourceLocation getId() { return name; }

    public boolean isPresent() { return value != null; }

    /**
     * Forge returns an Optional of the registry Holder, while this stub wraps the bare value.
     */
    public Optional<T> getHolder() { return Optional.ofNullable(value); }

    public T orElse(T other) { return value != null ? value : other; }

    @Override public String toString() { return "RegistryObject[" + name + "]"; }
}
