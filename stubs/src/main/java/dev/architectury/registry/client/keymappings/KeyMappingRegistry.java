// Small working replacement for Architectury's KeyMappingRegistry: adds a mapping to the game's key mappings.
package dev.architectury.registry.client.keymappings;

import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    private KeyMappingRegistry() {}

    public static void register(KeyMapping mapping) {
        KeyMapping.ALL.add(mapping);
    }
}
