// Small working replacement for Architectury's InteractionEvent: a player right-clicks with an item.
package dev.architectury.event.events.common;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface InteractionEvent {
    /** The first listener that interrupts decides the use instead of the item. */
    Event<RightClickItem> RIGHT_CLICK_ITEM = Event.of(listeners -> (player, hand) -> {
        for (RightClickItem l : listeners) {
            CompoundEventResult<ItemStack> r = l.click(player, hand);
            if (r.isPresent()) return r;
        }
        return CompoundEventResult.pass();
    });

    interface RightClickItem {
        CompoundEventResult<ItemStack> click(Player player, InteractionHand hand);
    }
}
