// Stand-in for Minecraft 1.20.1's ComponentContents: the own text of a component (literal or translated).
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents f_237124_ = new ComponentContents() {
        @Override public String text() { return ""; }
        @Override public String toString() { return "empty"; }
    };
    /** The English text of these contents (siblings not included). */
    String text();
}
