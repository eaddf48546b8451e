// Stand-in for the game's Registry: ids to values in registration order, iterable over the values.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public <V extends T> V register(String id, V value) {
        ResourceLocation rl = new ResourceLocation(id);
        byId.put(rl, value);
        ids.put(value, rl);
        holders.put(rl, new Holder.Reference<>(ResourceKey.create(key.m_135782_(), rl), value));
        return value;
    }

    /** get: null where nothing is registered under the id. */
    public T m_7745_(ResourceLocation id) { return id == null ? null : byId.get(id); }

    /** getKey: null for a value that is not registered. */
    public ResourceLocation m_7981_(T value) { return ids.get(value); }

    public Holder.Reference<T> holder(T value) {
        ResourceLocation id = ids.get(value);
        return id == null ? null : holders.get(id);
    }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
