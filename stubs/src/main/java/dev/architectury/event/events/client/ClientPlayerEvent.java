// Small working replacement for Architectury's client player events: the local player leaving the world.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import net.minecraft.client.player.LocalPlayer;

public interface ClientPlayerEvent {
    Event<ClientPlayerQuit> CLIENT_PLAYER_QUIT = Event.of(listeners -> player -> {
        for (ClientPlayerQuit l : listeners) l.quit(player);
    });

    interface ClientPlayerQuit {
        /** The player may be null. */
        void quit(LocalPlayer player);
    }
}
