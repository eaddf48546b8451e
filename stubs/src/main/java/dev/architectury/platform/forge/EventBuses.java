// Small working replacement for Architectury's EventBuses: remembers each mod's Forge event bus.
package dev.architectury.platform.forge;

import net.minecraftforge.eventbus.api.IEventBus;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A second bus for one mod id throws; an unknown id gives an empty Optional.
 */
public final class EventBuses {
    private static final Map<String, IEventBus> BUSES = new ConcurrentHashMap<>();

    private EventBuses() {}

    public static void registerModEventBus(String modId, IEventBus bus) {
        if (BUSES.putIfAbsent(modId, bus) != null) {
            throw new IllegalStateException("Duplicate event bus for mod " + modId);
        }
    }

    public static Optional<IEventBus> getModEventBus(String modId) { return Optional.ofNullable(BUSES.get(modId)); }
}
