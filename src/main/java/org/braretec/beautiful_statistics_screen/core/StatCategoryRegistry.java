package org.braretec.beautiful_statistics_screen.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;

import org.braretec.beautiful_statistics_screen.api.StatCategory;

/**
 * Registry for managing stat categories
 */
public class StatCategoryRegistry {

    /**
     * The map gives lookup by id. The list below holds the same categories sorted by priority, and
     * findCategory relies on that order.
     */
    private static final Map<ResourceLocation, StatCategory> CATEGORIES = new ConcurrentHashMap<>();
    private static final List<StatCategory> ORDERED_CATEGORIES = new ArrayList<>();

    /**
     * Guards initializeDefaults so the built-in categories are registered only once.
     */
    private static boolean initialized = false;

    // ===== DEFAULT CATEGORY IDs =====

    public static final ResourceLocation GENERAL_ID = new ResourceLocation("beautiful_statistics_screen", "general");
    public static final ResourceLocation ITEMS_ID = new ResourceLocation("beautiful_statistics_screen", "items");
    public static final ResourceLocation MOBS_ID = new ResourceLocation("beautiful_statistics_screen", "mobs");
    public static final ResourceLocation FOOD_ID = new ResourceLocation("beautiful_statistics_screen", "food");
    public static final ResourceLocation HOSTILE_ID = new ResourceLocation("beautiful_statistics_screen", "hostile");
    public static final ResourceLocation BLOCKS_ID = new ResourceLocation("beautiful_statistics_screen", "blocks");
    public static final ResourceLocation CUSTOM_ID = new ResourceLocation("beautiful_statistics_screen", "custom");

    // ===== REGISTRATION =====

    /**
     * Register a new stat category
     */
    public static synchronized void register(StatCategory category) {
        // Ids must be unique. A second registration with the same id throws and leaves both
        // collections unchanged.
        if (CATEGORIES.containsKey(category.getId())) {
            throw new IllegalStateException("Stat category already registered: " + category.getId());
        }

        CATEGORIES.put(category.getId(), category);
        // The list is re-sorted after each add. List.sort is stable, so categories with equal
        // priority stay in registration order.
        ORDERED_CATEGORIES.add(category);

        // Sort by priority after adding
        ORDERED_CATEGORIES.sort(Comparator.comparingInt(StatCategory::getPriority));
    }

    /**
     * Get a category by ID
     */
    public static StatCategory getCategory(ResourceLocation id) {
        return CATEGORIES.get(id);
    }

    /**
     * Get all registered categories, ordered by priority
     */
    public static List<StatCategory> getAllCategories() {
        // A read-only view of the live list, not a copy, so later registrations show up in it.
        return Collections.unmodifiableList(ORDERED_CATEGORIES);
    }

    /**
     * Initialize default categories; only the first call has an effect
     */
    public static synchronized void initializeDefaults() {
        if (initialized) {
            return;
        }
        // Set before the registrations below, so if one of them throws, later calls return at once
        // instead of retrying.
        initialized = true;

        // General - Always first
        register(new StatCategory(
                GENERAL_ID,
                Component.m_237115_("category.beautiful_statistics_screen.general"),
                0,
                statId -> statId.m_135815_().startsWith("custom/")
                                 ));

        // Food - Items that are edible
        register(new StatCategory(
                FOOD_ID,
                Component.m_237115_("category.beautiful_statistics_screen.food"),
                1,
                statId -> {
                    // Food has priority 1, ahead of Items at 3, so an edible item's "used/" stat
                    // is claimed here before the broader Items filter sees it.
                    String path = statId.m_135815_();
                    if (!path.startsWith("used/")) {
                        return false;
                    }

                    return isFoodItem(statId);
                }
                                 ));

        // Hostile - Mobs with MONSTER category
        register(new StatCategory(
                HOSTILE_ID,
                Component.m_237115_("category.beautiful_statistics_screen.hostile"),
                2,
                statId -> {
                    // Hostile at priority 2 is checked before Mobs at 4. Kills of or by
                    // MONSTER-category entities land here, and only the rest fall through to Mobs.
                    String path = statId.m_135815_();
                    return (path.startsWith("killed/") || path.startsWith("killed_by/"))
                            && isHostileMob(statId);
                }
                                 ));

        // Items
        register(new StatCategory(
                ITEMS_ID,
                Component.m_237115_("category.beautiful_statistics_screen.items"),
                3,
                statId -> statId.m_135815_().startsWith("used/")
                        || statId.m_135815_().startsWith("crafted/")
                        || statId.m_135815_().startsWith("broken/")
                        || statId.m_135815_().startsWith("picked_up/")
                        || statId.m_135815_().startsWith("dropped/")
                                 ));

        // Mobs (all, excluding hostile which is caught above)
        register(new StatCategory(
                MOBS_ID,
                Component.m_237115_("category.beautiful_statistics_screen.mobs"),
                4,
                statId -> statId.m_135815_().startsWith("killed/")
                        || statId.m_135815_().startsWith("killed_by/")
                                 ));

        // Blocks
        register(new StatCategory(
                BLOCKS_ID,
                Component.m_237115_("category.beautiful_statistics_screen.blocks"),
                5,
                statId -> statId.m_135815_().startsWith("mined/")
                                 ));

        // Custom - Lowest priority
        register(new StatCategory(
                CUSTOM_ID,
                Component.m_237115_("category.beautiful_statistics_screen.custom"),
                100,
                statId -> statId.m_135815_().startsWith("custom_stat/")
                                 ));
    }

    /**
     * Check if an item is a food item by looking at its registry ID
     */
    private static boolean isFoodItem(ResourceLocation statId) {
        // Statistics path format: "used/item_name"
        String path = statId.m_135815_();
        if (!path.startsWith("used/")) {
            return false;
        }

        // Example: "minecraft:used/apple" gives the item name "apple" and the lookup id
        // "minecraft:apple". The namespace is taken from the stat id.
        String itemName = path.substring("used/".length());
        ResourceLocation itemId = new ResourceLocation(statId.m_135827_(), itemName);

        try {
            Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
            // A null lookup result counts as not food.
            if (item == null) {
                return false;
            }

            // Check if the item has food properties
            return item.m_41473_() != null;
        } catch (Exception e) {
            // If we can't resolve the item, it's not a food item
            return false;
        }
    }

    /**
     * Check if a mob is hostile by looking at its registry ID
     */
    private static boolean isHostileMob(ResourceLocation statId) {
        // Statistics path format: "killed/entity_name" or "killed_by/entity_name"
        String path = statId.m_135815_();
        String entityName;

        // "killed_by/" does not start with "killed/", because the seventh character differs, so at
        // most one of these prefixes can match.
        if (path.startsWith("killed/")) {
            entityName = path.substring("killed/".length());
        } else if (path.startsWith("killed_by/")) {
            entityName = path.substring("killed_by/".length());
        } else {
            return false;
        }

        // Example: "minecraft:killed_by/zombie" gives the lookup id "minecraft:zombie".
        ResourceLocation entityId = new ResourceLocation(statId.m_135827_(), entityName);

        try {
            EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(entityId);
            if (entityType == null) {
                return false;
            }

            // Get the mob category from the entity type
            MobCategory category = entityType.m_20674_();

            // Return true if the mob is in the MONSTER category (hostile mobs)
            return category == MobCategory.MONSTER;
        } catch (Exception e) {
            // If we can't resolve the entity type, it's not a hostile mob
            return false;
        }
    }

    /**
     * Find which category a stat belongs to
     */
    public static StatCategory findCategory(ResourceLocation statId) {
        // The first match in priority order wins, so a stat that passes several filters goes to
        // the one with the lowest priority number.
        for (StatCategory category : ORDERED_CATEGORIES) {
            if (category.getFilter().test(statId)) {
                return category;
            }
        }
        // Stats that no filter accepts fall back to General. This returns null if no category was
        // registered under GENERAL_ID.
        return CATEGORIES.get(GENERAL_ID);
    }
}
