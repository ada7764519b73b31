// Stand-in for Minecraft 1.20.1's HoverEvent: what hovering a chat component shows.
package net.minecraft.network.chat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HoverEvent {
    static final Logger f_130813_ = LoggerFactory.getLogger(HoverEvent.class);
    private final Action<?> action;
    private final Object value;
    public <T> HoverEvent(Action<T> action, T value) { this.action = action; this.value = value; }
    public Action<?> m_130820_() { return action; }
    @SuppressWarnings("unchecked")
    public <T> T m_130823_(Action<T> a) { return action == a ? (T) value : null; }
    @Override public boolean equals(Object o) { return o instanceof HoverEvent h && h.action == action && java.util.Objects.equals(h.value, value); }
    @Override public int hashCode() { return java.util.Objects.hash(action, value); }
    @Override public String toString() { return "HoverEvent{action=" + action + ", value='" + value + "'}"; }

    public static class Action<T> {
        public static final Action<Component> f_130831_ = new Action<>("show_text");
        /**
         * Typed Object here; in the game, show_item carries an ItemStackInfo and show_entity an
         * EntityTooltipInfo.
         */
        public static final Action<Object> f_130832_ = new Action<>("show_item");
        public static final Action<Object> f_130833_ = new Action<>("show_entity");
        private final String name;
        public Action(String name) { this.name = name; }
        public String m_130861_() { return name; }
        @Override public String toString() { return "<action " + name + ">"; }
    }
}
