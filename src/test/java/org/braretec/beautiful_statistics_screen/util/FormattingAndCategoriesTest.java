/*
 * Checks how StatFormatter shows values by kind of stat: distance in cm, time in ticks, damage in
 * hearts, and plain counts. It also checks which category StatCategoryRegistry gives a stat id.
 * The registries are bootstrapped once before the tests.
 */
package org.braretec.beautiful_statistics_screen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;

import org.braretec.beautiful_statistics_screen.core.StatCategoryRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** How values are shown, and which tab a stat id falls into. */
class FormattingAndCategoriesTest {
    @BeforeAll
    static void registries() {
        // The game registries are bootstrapped before the default categories are set up.
        Bootstrap.bootStrap();
        StatCategoryRegistry.initializeDefaults();
    }

    private static String format(String id, long value) {
        return StatFormatter.formatStatValue(new ResourceLocation(id), value);
    }

    @Test
    void valuesAreFormattedByTheKindOfStat() {
        // 99 cm stays in cm; 150 cm is 1.5 m.
        assertEquals("99 cm", format("minecraft:custom/walk_one_cm", 99));
        assertEquals("1.5 m", format("minecraft:custom/walk_one_cm", 150));
        // 250,000 cm is 2.5 km.
        assertEquals("2.5 km", format("minecraft:custom/fly_one_cm", 250_000));
        // 1,199 ticks is 59.95 s, shown as 59s.
        assertEquals("59s", format("minecraft:custom/play_time", 1_199));
        // 90,000 ticks is 4,500 s, which is 1h 15m.
        assertEquals("1h 15m", format("minecraft:custom/play_time", 90_000));
        // 1,728,000 ticks is 86,400 s, one whole day.
        assertEquals("1d 0h", format("minecraft:custom/play_time", 1_728_000));
        // 70 becomes 3.5 hearts when divided by 20.
        assertEquals("3.5 \u2764", format("minecraft:custom/damage_taken", 70));
        assertEquals("999", format("minecraft:custom/jump", 999));
        // Counts stay exact up to 999; 1,000 becomes 1K and 1,234,567 becomes 1.2M.
        assertEquals("1K", format("minecraft:custom/jump", 1_000));
        assertEquals("1.2M", format("minecraft:custom/jump", 1_234_567));
        // formatValue groups digits with commas and keeps the sign.
        assertEquals("-1,500", StatFormatter.formatValue(-1_500));
    }

    private static String category(String id) {
        // Returns the matched category's id in the string form the asserts compare.
        return StatCategoryRegistry.findCategory(new ResourceLocation(id)).getId().m_135815_();
    }

    @Test
    void foodAndHostileAreClaimedBeforeItemsAndMobsAndGeneralIsTheFallback() {
        // An apple used counts as food, but an apple crafted counts as items.
        assertEquals("food", category("minecraft:used/apple"));
        assertEquals("items", category("minecraft:used/diamond_pickaxe"));
        assertEquals("items", category("minecraft:crafted/apple"));
        // Killed-by entries go to hostile, while killed entries go to mobs.
        assertEquals("hostile", category("minecraft:killed_by/creeper"));
        assertEquals("mobs", category("minecraft:killed/cow"));
        // An id naming no known mob still falls under mobs.
        assertEquals("mobs", category("minecraft:killed/no_such_mob"));
        assertEquals("blocks", category("minecraft:mined/stone"));
        assertEquals("general", category("minecraft:custom/jump"));
        // Custom stats use this mod's own namespace.
        assertEquals("custom", category("beautiful_statistics_screen:custom_stat/ores"));
        // An id that no category claims falls back to general.
        assertEquals("general", category("minecraft:something/else"));
    }
}
