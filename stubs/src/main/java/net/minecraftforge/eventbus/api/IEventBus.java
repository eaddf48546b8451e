// Stand-in for Forge's event bus: posts an event to the static @SubscribeEvent methods of the registered classes and to the listeners added for its class.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Class<?>> subscribers = new CopyOnWriteArrayList<>();
    private final List<Listener<?>> listeners = new CopyOnWriteArrayList<>();

    private record Listener<T extends Event>(Class<T> eventType, Consumer<T> consumer) {}

    public void register(Class<?> subscriber) { subscribers.add(subscriber); }

    /** The stand-in calls listeners in the order added, whatever their priority; no event is cancelled. */
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener<>(eventType, consumer));
    }

    public void post(Event event) {
        for (Listener<?> l : listeners) {
            deliver(l, event);
        }
        for (Class<?> c : subscribers) {
            for (Method m : c.getMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())
                        && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(null, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Event handler " + m + " failed", e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }

    private static <T extends Event> void deliver(Listener<T> listener, Event event) {
        if (listener.eventType().isInstance(event)) listener.consumer().accept(listener.eventType().cast(event));
    }
}
