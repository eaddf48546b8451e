// Small working replacement for Architectury's client tick events.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import net.minecraft.client.Minecraft;

public interface ClientTickEvent {
    Event<Client> CLIENT_POST = Event.of(listeners -> minecraft -> {
        for (Client l : listeners) l.tick(minecraft);
    });

    interface Client {
        void tick(Minecraft minecraft);
    }
}
