// Stand-in for Forge's event bus: posts an event to the static @SubscribeEvent methods of the registered classes.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IEventBus {
    private final List<Class<?>> subscribers = new CopyOnWriteArrayList<>();

    public void register(Class<?> subscriber) { subscribers.add(subscriber); }

    public void post(Event event) {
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
}
