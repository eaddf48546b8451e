package org.braretec.beautiful_statistics_screen.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which entries the stat lists hold (category, search on name or id, hide-zero), and the order the screen sorts them in. */
class StatListsTest {
    @TempDir
    static Path dir;
    static Session session;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/custom_stats.json"), """
            [{"id": "on", "name": "Laps", "trackingType": "CUSTOM_EVENT", "enabled": true},
             {"id": "off", "name": "Naps", "trackingType": "CUSTOM_EVENT", "enabled": false}]
            """);
        session = Session.start(dir);
        session.run("/statistics set Dev minecraft:custom/mob_kills 2", "/statistics set Dev minecraft:custom/fly_one_cm 300",
            "/statistics set Dev minecraft:custom/swim_one_cm 200", "/statistics set Dev minecraft:custom/walk_one_cm 100",
            "tick 70", "key K", "tick");
    }

    private static List<String> ids(ResourceLocation category, String query, boolean hideZero) {
        return StatDataManager.getFilteredStats(category == null ? null : StatCategoryRegistry.getCategory(category), query, hideZero)
            .stream().map(e -> e.getStatId().toString()).toList();
    }

    @Test
    void categorySearchAndHideZeroNarrowTheList() {
        // the search ignores case and matches the display name ...
        ResourceLocation general = StatCategoryRegistry.GENERAL_ID;
        assertEquals(List.of("minecraft:custom/mob_kills", "minecraft:custom/player_kills"), ids(general, "KILLS", false));
        assertEquals(List.of("minecraft:custom/mob_kills"), ids(general, "kills", true));
        // ... or the id; no category means every category
        assertEquals(List.of("minecraft:killed/zombie"), ids(null, "killed/zomb", false));
        // the custom tab holds the enabled custom stats only
        assertEquals(List.of("beautiful_statistics_screen:custom_stat/on"), ids(StatCategoryRegistry.CUSTOM_ID, "", false));
    }

    private static final Pattern DRAWN = Pattern.compile("(\\d+),(\\d+): (.*)");

    /** The values a shot drew in the stat grid's first row. */
    private static List<String> row(String shot) {
        return shot.lines().map(l -> DRAWN.matcher(l.strip())).filter(Matcher::matches)
            .filter(m -> Integer.parseInt(m.group(1)) >= 140 && Integer.parseInt(m.group(2)) == 120).map(m -> m.group(3)).toList();
    }

    @Test
    void theSortButtonOrdersByNameThenByValue() {
        session.run("click 150 40", "type one_cm", "click 320 40");
        // Distance Flown, Distance Swum, Distance Walked
        assertEquals(List.of("3", "2", "1"), row(session.run("shot " + dir.resolve("name.png"))));
        assertEquals(List.of("1", "2", "3"), row(session.run("click 385 40", "click 385 40", "shot " + dir.resolve("up.png"))));
        assertEquals(List.of("3", "2", "1"), row(session.run("click 385 40", "shot " + dir.resolve("down.png"))));
    }
}
