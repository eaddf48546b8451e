/*
 * Forge entry point: its constructor registers the mod's event bus with Architectury's EventBuses
 * under the mod id, then runs the shared Beautiful_statistics_screen.init().
 */
package org.braretec.beautiful_statistics_screen.forge;

import dev.architectury.platform.forge.EventBuses;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.braretec.beautiful_statistics_screen.Beautiful_statistics_screen;

/**
 * Forge Entrypoint for Beautiful Statistics Screen
 */
@Mod("beautiful_statistics_screen")
public final class Beautiful_statistics_screenForge {
    public Beautiful_statistics_screenForge() {
        // Registration comes first, so the bus is already registered when init() runs.
        EventBuses.registerModEventBus("beautiful_statistics_screen", FMLJavaModLoadingContext.get().getModEventBus());
        Beautiful_statistics_screen.init();
    }
}
