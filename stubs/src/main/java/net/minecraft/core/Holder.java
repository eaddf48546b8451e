// Stand-in for the game's Holder: a registered value with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface Holder<T> {
    T value();

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();

    /**
     * Always bound here; the game's unbound references throw on value().
     */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }

        /** key */
        public ResourceKey<T> m_205785_() { return key; }
    }
}
