// Small working replacement for Architectury's client GUI events: HUD rendering and screen changes.
package dev.architectury.event.events.client;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.Event;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public interface ClientGuiEvent {
    Event<RenderHud> RENDER_HUD = Event.of(listeners -> (graphics, tickDelta) -> {
        for (RenderHud l : listeners) l.renderHud(graphics, tickDelta);
    });

    /** The first listener that interrupts replaces the screen being set. */
    Event<SetScreen> SET_SCREEN = Event.of(listeners -> screen -> {
        for (SetScreen l : listeners) {
            CompoundEventResult<Screen> r = l.modifyScreen(screen);
            if (r.isPresent()) return r;
        }
        return CompoundEventResult.pass();
    });

    interface RenderHud {
        void renderHud(GuiGraphics graphics, float tickDelta);
    }

    interface SetScreen {
        CompoundEventResult<Screen> modifyScreen(Screen screen);
    }
}
