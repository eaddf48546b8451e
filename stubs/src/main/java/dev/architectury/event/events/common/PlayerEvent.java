// Small working replacement for Architectury's PlayerEvent: a player crafts, picks up or drops items.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Craft and pickup listeners all run in order and return nothing; drop listeners run until one
 * interrupts, whose result is returned.
 */
public interface PlayerEvent {
    Event<CraftItem> CRAFT_ITEM = Event.of(listeners -> (player, constructed, inventory) -> {
        for (CraftItem l : listeners) l.craft(player, constructed, inventory);
    });

    Event<PickupItem> PICKUP_ITEM_POST = Event.of(listeners -> (player, entity, stack) -> {
        for (PickupItem l : listeners) l.pickup(player, entity, stack);
    });

    /** The first listener that interrupts keeps the item from being dropped. */
    Event<DropItem> DROP_ITEM = Event.of(listeners -> (player, entity) -> {
        for (DropItem l : listeners) {
            EventResult r = l.drop(player, entity);
            if (r.interrupts()) return r;
        }
        return EventResult.pass();
    });

    interface CraftItem {
        void craft(Player player, ItemStack constructed, Container inventory);
    }

    interface PickupItem {
        void pickup(Player player, ItemEntity entity, ItemStack stack);
    }

    interface DropItem {
        EventResult drop(Player player, ItemEntity entity);
    }
}
