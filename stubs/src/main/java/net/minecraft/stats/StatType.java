// Stand-in for the game's StatType: a kind of statistic over the values of one registry.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Map;

public class StatType<T> {
    private final ResourceLocation id;
    private final Registry<T> registry;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    StatType(String id, Registry<T> registry) {
        this.id = new ResourceLocation(id);
        this.registry = registry;
    }

    public ResourceLocation id() { return id; }
    public Registry<T> getRegistry() { return registry; }

    ResourceLocation keyOf(T value) { return registry.m_7981_(value); }

    /** get: the stat of a registered value; an unregistered one has no stat. */
    public synchronized Stat<T> m_12902_(T value) {
        if (value == null || registry.m_7981_(value) == null) {
            throw new IllegalArgumentException("No such " + id + " value: " + value);
        }
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
