/*
 * Turns game events into registry id strings and passes them to the custom stat registry. Each on
 * method turns a block, item or entity into a "namespace:path" string through a BuiltInRegistries
 * registry, or uses a given string, and hands that with an amount to trackEvent. trackEvent does
 * nothing until CustomStatManager is initialized. After that, it asks for the enabled stats of the
 * tracking type whose targets match, skips any whose conditions fail, and applies the amount
 * according to each stat's aggregation type. onTick instead adds 1 on each call to every
 * TIME_ELAPSED stat that matches the target "*".
 */
package org.braretec.beautiful_statistics_screen.custom;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class CustomStatTracker {

    public static void onBlockMined(Block block, int count) {
        // ResourceLocation.toString gives the "namespace:path" form, which is the form stat target
        // lists are compared against.
        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
        trackEvent(CustomStatDefinition.TrackingType.BLOCK_MINED, blockId.toString(), count);
    }

    public static void onBlockPlaced(Block block, int count) {
        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
        trackEvent(CustomStatDefinition.TrackingType.BLOCK_PLACED, blockId.toString(), count);
    }

    public static void onItemUsed(Item item, int count) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        trackEvent(CustomStatDefinition.TrackingType.ITEM_USED, itemId.toString(), count);
    }

    public static void onItemCrafted(Item item, int count) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        trackEvent(CustomStatDefinition.TrackingType.ITEM_CRAFTED, itemId.toString(), count);
    }

    public static void onItemPickedUp(Item item, int count) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        trackEvent(CustomStatDefinition.TrackingType.ITEM_PICKED_UP, itemId.toString(), count);
    }

    public static void onItemDropped(Item item, int count) {
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        trackEvent(CustomStatDefinition.TrackingType.ITEM_DROPPED, itemId.toString(), count);
    }

    public static void onEntityKilled(Entity entity) {
        ResourceLocation entityId = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        // Each kill or breeding event counts as 1, whatever the entity.
        trackEvent(CustomStatDefinition.TrackingType.ENTITY_KILLED, entityId.toString(), 1);
    }

    public static void onEntityBred(Entity entity) {
        ResourceLocation entityId = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        trackEvent(CustomStatDefinition.TrackingType.ENTITY_BRED, entityId.toString(), 1);
    }

    public static void onDamageDealt(float amount, Entity target) {
        ResourceLocation targetId = target != null ?
            BuiltInRegistries.f_256780_.m_7981_(target.m_6095_()) :
            new ResourceLocation("minecraft", "unknown");
        // Damage is stored in tenths so that fractions survive the conversion to long. For
        // example, 2.5 becomes 25, while 0.04 rounds to 0 and adds nothing.
        trackEvent(CustomStatDefinition.TrackingType.DAMAGE_DEALT, targetId.toString(), Math.round(amount * 10));
    }

    public static void onDamageTaken(float amount, Entity source) {
        ResourceLocation sourceId = source != null ?
            BuiltInRegistries.f_256780_.m_7981_(source.m_6095_()) :
            new ResourceLocation("minecraft", "unknown");
        // With no source entity, the target becomes "minecraft:unknown", so only stats with empty
        // targets, "*", or that exact id count it.
        trackEvent(CustomStatDefinition.TrackingType.DAMAGE_TAKEN, sourceId.toString(), Math.round(amount * 10));
    }

    public static void onDistanceTraveled(String movementType, long distanceCm) {
        // The movement type is used as the target exactly as given, with no registry lookup.
        trackEvent(CustomStatDefinition.TrackingType.DISTANCE_TRAVELED, movementType, distanceCm);
    }

    public static void onTick() {
        // Passing "*" as the target matches stats whose targets are empty or contain "*". Stats
        // listing specific targets are not ticked.
        List<CustomStatDefinition> timeStats = CustomStatManager.getMatchingStats(
            CustomStatDefinition.TrackingType.TIME_ELAPSED, "*"
        );

        for (CustomStatDefinition stat : timeStats) {
            if (CustomStatManager.checkConditions(stat)) {
                CustomStatManager.incrementStat(stat.getId(), 1);
            }
        }
    }

    /**
     * Whether the acting entity of a game event is the client's own player. The events fire on the
     * integrated server for every player, and some fire on the client as well; only the server's
     * copy of the local player counts, so no event is counted twice.
     */
    public static boolean isLocalPlayer(Entity entity) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The two players are different objects, one a ServerPlayer and the other the LocalPlayer,
        // so they are compared by their m_20148_ values. When the client player is null, the
        // result is false.
        return entity instanceof ServerPlayer && player != null && entity.m_20148_().equals(player.m_20148_());
    }

    public static void trackCustomEvent(String eventName, long amount) {
        trackEvent(CustomStatDefinition.TrackingType.CUSTOM_EVENT, eventName, amount);
    }

    private static void trackEvent(CustomStatDefinition.TrackingType trackingType, String targetId, long amount) {
        // Events that arrive before initialize, or after a failed one, are dropped rather than
        // queued.
        if (!CustomStatManager.isInitialized()) {
            return;
        }

        List<CustomStatDefinition> matchingStats = CustomStatManager.getMatchingStats(trackingType, targetId);

        for (CustomStatDefinition stat : matchingStats) {
            // Conditions are checked for each stat, so one event can count for some matching stats
            // and not for others.
            if (!CustomStatManager.checkConditions(stat)) {
                continue;
            }

            // SUM and INDIVIDUAL add the amount as given, so the goal checks and periodic saves in
            // incrementStat apply to them.
            switch (stat.getAggregationType()) {
                case SUM, INDIVIDUAL -> CustomStatManager.incrementStat(stat.getId(), amount);
                case AVERAGE -> {
                    CustomStatManager.incrementStat(stat.getId(), amount);
                }
                // MAX and MIN add the difference through incrementStat, so the goal check and the
                // save follow as for SUM. Worked: at 5, an amount of 8 adds 3 to reach 8.
                case MAX -> {
                    if (amount > stat.getCurrentValue()) {
                        CustomStatManager.incrementStat(stat.getId(), amount - stat.getCurrentValue());
                    }
                }
                case MIN -> {
                    // A value of 0 counts as unset, so the first amount is taken as is; after that
                    // only a smaller amount replaces it. At 7, an amount of 4 adds -3.
                    if (stat.getCurrentValue() == 0 || amount < stat.getCurrentValue()) {
                        CustomStatManager.incrementStat(stat.getId(), amount - stat.getCurrentValue());
                    }
                }
            }
        }
    }

    public static void trackItemStack(CustomStatDefinition.TrackingType trackingType, ItemStack stack) {
        // When m_41619_ is true nothing is tracked. Otherwise m_41613_ becomes the amount, so one
        // call can add several at once.
        if (stack.m_41619_()) {
            return;
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        trackEvent(trackingType, itemId.toString(), stack.m_41613_());
    }
}
