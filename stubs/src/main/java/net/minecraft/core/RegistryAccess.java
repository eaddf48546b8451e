// Stand-in for the game's RegistryAccess: looks the built-in registries up by their key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    /** registryOrThrow */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        for (Registry<?> registry : BuiltInRegistries.all()) {
            if (registry.key().m_135782_().equals(key.m_135782_())) {
                return (Registry<T>) registry;
            }
        }
        throw new IllegalStateException("Missing registry: " + key);
    }
}
