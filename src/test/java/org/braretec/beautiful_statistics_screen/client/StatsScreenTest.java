package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.api.StatCategory;
import org.braretec.beautiful_statistics_screen.api.StatExtensionAPI;
import org.braretec.beautiful_statistics_screen.client.gui.ConfigScreen;
import org.braretec.beautiful_statistics_screen.client.gui.ImprovedStatsScreen;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: the statistics screen, with its tabs, search and hide-zero, showing the player's real stats. */
class StatsScreenTest {
    @TempDir
    Path dir;

    private static final Pattern DRAWN = Pattern.compile("(\\d+),(\\d+): (.*)");

    /** The strings a shot drew in the stat grid's first rows (x from 140, y from 85 to 229). */
    private static List<String> grid(String shot) {
        return shot.lines().map(l -> DRAWN.matcher(l.strip())).filter(Matcher::matches)
            .filter(m -> Integer.parseInt(m.group(1)) >= 140 && Integer.parseInt(m.group(2)) >= 85 && Integer.parseInt(m.group(2)) < 230)
            .map(m -> m.group(3)).toList();
    }

    @Test
    void opensByKAndInPlaceOfTheGameScreenWithTabsFiltersAndRealValues() throws Exception {
        Session session = Session.start(dir);
        StatExtensionAPI.registerCategory(new StatCategory(new ResourceLocation("test", "leaps"), Component.m_237113_("Leaps"),
            -1, id -> id.m_135815_().equals("custom/jump")));
        session.run("/statistics set Dev minecraft:custom/jump 7", "/statistics set Dev minecraft:custom/mob_kills 2", "tick 70",
            "key K", "tick");
        assertInstanceOf(ImprovedStatsScreen.class, session.game.minecraft.f_91080_);
        String shot = session.run("shot " + dir.resolve("stats.png"));
        for (String tab : List.of("Leaps", "General", "Food", "Hostile", "Items", "Mobs", "Blocks", "Custom")) {
            assertTrue(shot.contains(": " + tab + "\n"), tab);
        }
        // the first tab is the registered one, which holds the jumps
        assertEquals(List.of("7"), grid(session.run("click 60 70", "shot " + dir.resolve("leaps.png"))));
        // General: a right-click under the grid, on a tile cut off by its bottom, pins nothing
        session.run("click 60 96", "click 150 235 1");
        assertEquals(List.of(), ModConfig.getPinnedStats());
        // a search, then hide-zero on top of it
        assertEquals(List.of("2", "0"), grid(session.run("click 150 40", "type kills", "shot " + dir.resolve("kills.png"))));
        assertEquals(List.of("2"), grid(session.run("click 320 40", "shot " + dir.resolve("hidden.png"))));

        // the game's own statistics screen is replaced, and leaving it returns to the screen it was opened from
        session.run("click 300 65");
        assertInstanceOf(ConfigScreen.class, session.game.minecraft.f_91080_);
        session.run("open stats");
        assertInstanceOf(ImprovedStatsScreen.class, session.game.minecraft.f_91080_);
        session.run("key ESCAPE");
        assertInstanceOf(ConfigScreen.class, session.game.minecraft.f_91080_);
    }
}
