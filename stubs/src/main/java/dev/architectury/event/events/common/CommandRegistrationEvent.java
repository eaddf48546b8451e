// Small working replacement for Architectury's CommandRegistrationEvent: fired when the server sets up its commands.
package dev.architectury.event.events.common;

import com.mojang.brigadier.CommandDispatcher;
import dev.architectury.event.Event;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * The invoker calls every listener in order with the same dispatcher, context and selection.
 */
public interface CommandRegistrationEvent {
    Event<CommandRegistrationEvent> EVENT = Event.of(listeners -> (dispatcher, registry, selection) -> {
        for (CommandRegistrationEvent l : listeners) l.register(dispatcher, registry, selection);
    });

    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registry, Commands.CommandSelection selection);
}
