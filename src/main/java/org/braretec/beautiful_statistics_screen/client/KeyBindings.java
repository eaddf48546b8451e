package org.braretec.beautiful_statistics_screen.client;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

/**
 * Manages keybindings for the mod
 * Registered through Architectury's KeyMapping registry
 */
public class KeyBindings {
    
    /**
     * Translation key used as the heading for these bindings in the controls list.
     */
    public static final String CATEGORY = "key.categories.beautiful_statistics_screen";
    
    // Open stats screen - default: K
    public static final KeyMapping OPEN_STATS = new KeyMapping(
        "key.beautiful_statistics_screen.open_stats",
        GLFW.GLFW_KEY_K,
        CATEGORY
    );
    
    // Toggle HUD visibility - default: H
    public static final KeyMapping TOGGLE_HUD = new KeyMapping(
        "key.beautiful_statistics_screen.toggle_hud",
        GLFW.GLFW_KEY_H,
        CATEGORY
    );
    
    // Quick export snapshot - default: unbound
    public static final KeyMapping QUICK_EXPORT = new KeyMapping(
        "key.beautiful_statistics_screen.quick_export",
        GLFW.GLFW_KEY_UNKNOWN,
        CATEGORY
    );
    
    /**
     * All three must be registered for them to appear in controls and react to keys; the client
     * tick reads them through ClientEvents.
     */
    public static void register() {
        KeyMappingRegistry.register(OPEN_STATS);
        KeyMappingRegistry.register(TOGGLE_HUD);
        KeyMappingRegistry.register(QUICK_EXPORT);
    }
}
