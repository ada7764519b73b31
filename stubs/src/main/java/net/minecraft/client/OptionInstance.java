// Stand-in for Minecraft 1.20.1's OptionInstance: one named option value.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initial) {
        this.caption = caption;
        this.value = initial;
    }

    public T m_231551_() { return value; }

    /**
     * Unlike Minecraft, this stores any value with no validation and no change callback.
     */
    public void m_231514_(T value) { this.value = value; }

    @Override
    public String toString() { return caption + "=" + value; }
}
