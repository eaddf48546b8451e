/*
 * Subscribes to two events on the client-only mod event bus. It registers the three key mappings
 * held in KeyBindings, and during client setup it runs the shared client initialization and then
 * registers ClientEvents.
 */
package org.braretec.beautiful_statistics_screen.forge.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.braretec.beautiful_statistics_screen.Beautiful_statistics_screen;
import org.braretec.beautiful_statistics_screen.client.ClientEvents;
import org.braretec.beautiful_statistics_screen.client.KeyBindings;

/**
 * Forge client-side initialization.
 */
@Mod.EventBusSubscriber(modid = "beautiful_statistics_screen", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class Beautiful_statistics_screenForgeClient {

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // This handler registers only these three mappings, in this order.
        event.register(KeyBindings.OPEN_STATS);
        event.register(KeyBindings.TOGGLE_HUD);
        event.register(KeyBindings.QUICK_EXPORT);
        Beautiful_statistics_screen.LOGGER.info("Registered keybindings");
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the lambda on the main thread after the parallel setup work, not on the
        // setup worker thread. Inside it, initClient() always runs before ClientEvents.register().
        event.enqueueWork(() -> {
            Beautiful_statistics_screen.initClient();
            ClientEvents.register();
            Beautiful_statistics_screen.LOGGER.info("Registered client events");
        });
    }
}
