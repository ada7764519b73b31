// Stand-in for Forge 47's EventBus: listeners by priority, @SubscribeEvent scanning, cancellation.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    /** type == null: resolved per event class from the consumer's own cast (see dispatch). */
    private record Listener(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> fn, Set<Class<?>> refused, int order) {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, List<Listener>> cache = new HashMap<>();
    private int counter;

    private synchronized void add(Object owner, Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> fn) {
        listeners.add(new Listener(owner, type, priority, receiveCanceled, fn, Collections.synchronizedSet(new HashSet<>()), counter++));
        cache.clear();
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        // Declared methods of any access are picked up through setAccessible, unlike Forge's bus,
        // which only registers public @SubscribeEvent methods.
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
                m.setAccessible(true);
                Object self = statics ? null : target;
                add(target, m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, self, e));
            }
        }
    }

    private static void invoke(Method m, Object self, Event e) {
        try {
            m.invoke(self, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        // The event type is left null and found per event class by trial casts in post, unlike
        // Forge, which reads it from the consumer's generic signature when registering.
        add(consumer, null, priority, receiveCancelled, (Consumer<Event>) consumer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(consumer, eventType, priority, receiveCancelled, (Consumer<Event>) consumer);
    }

    @Override
    public synchronized void unregister(Object object) {
        listeners.removeIf(l -> l.owner == object);
        cache.clear();
    }

    private synchronized List<Listener> listenersFor(Class<?> type) {
        return cache.computeIfAbsent(type, t -> {
            List<Listener> out = new ArrayList<>();
            for (Listener l : listeners) if (l.type == null || l.type.isAssignableFrom(t)) out.add(l);
            out.sort(Comparator.comparing(Listener::priority).thenComparingInt(Listener::order));
            return out;
        });
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listenersFor(event.getClass())) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            event.setPhase(l.priority);
            if (l.type != null) {
                l.fn.accept(event);
                continue;
            }
            if (l.refused.contains(event.getClass())) continue;
            try {
                l.fn.accept(event);
            } catch (ClassCastException ex) {
                // A lambda/method-reference listener casts its argument to its own event type
                // first; that cast failing right here (the lambda frame itself is hidden) means
                // this event is not one it listens to. (An empty trace is a JIT fast throw of it.)
                StackTraceElement[] st = ex.getStackTrace();
                if (st.length > 0 && !st[0].getClassName().equals(EventBus.class.getName())) throw ex;
                // Once refused, that event class is skipped for this listener on every later post;
                // Forge instead never calls a listener whose resolved type does not match.
                l.refused.add(event.getClass());
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
