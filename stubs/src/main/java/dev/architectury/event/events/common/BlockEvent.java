// Small working replacement for Architectury's BlockEvent: a player breaks a block, an entity places one.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import dev.architectury.utils.value.IntValue;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockEvent {
    /** The first listener that interrupts cancels the break. */
    Event<Break> BREAK = Event.of(listeners -> (level, pos, state, player, xp) -> {
        for (Break l : listeners) {
            EventResult r = l.breakBlock(level, pos, state, player, xp);
            if (r.interrupts()) return r;
        }
        return EventResult.pass();
    });

    /** The first listener that interrupts cancels the placement. */
    Event<Place> PLACE = Event.of(listeners -> (level, pos, state, placer) -> {
        for (Place l : listeners) {
            EventResult r = l.placeBlock(level, pos, state, placer);
            if (r.interrupts()) return r;
        }
        return EventResult.pass();
    });

    interface Break {
        EventResult breakBlock(Level level, BlockPos pos, BlockState state, ServerPlayer player, IntValue xp);
    }

    interface Place {
        EventResult placeBlock(Level level, BlockPos pos, BlockState state, Entity placer);
    }
}
