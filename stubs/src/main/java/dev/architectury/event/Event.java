// Small working replacement for Architectury's Event: holds listeners and fires them through its invoker.
package dev.architectury.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The invoker is built once over the live listener list, so it also calls listeners registered
 * later.
 */
public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public static <T> Event<T> of(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public T invoker() { return invoker; }
    public void register(T listener) { listeners.add(listener); }
    public void unregister(T listener) { listeners.remove(listener); }
    public boolean isRegistered(T listener) { return listeners.contains(listener); }
}
