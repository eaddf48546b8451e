/*
 * Writes a history log interval of 1 and a jump value, waits for the history to record the jump,
 * then opens the text list of general stats. It hides zero values, searches, and opens a chart
 * from a row. The polling wait is there so that the chart opened at the end has history for the
 * jump stat.
 */
package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.client.gui.AdvancedChartScreen;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.history.HistoryManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: the text list of general stats, searched, opens a chart for a stat. */
class TextStatsTest {
    @TempDir
    Path dir;

    @Test
    void searchedListOpensTheChartOfAStat() throws Exception {
        // The client config is written before the session starts, so the session reads the
        // interval of 1.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/beautiful_statistics_screen-client.json"), "{\"historyLogInterval\": 1}");
        Session session = Session.start(dir);
        session.run("/statistics set Dev minecraft:custom/jump 7", "tick 70", "key K", "tick 30");
        // Polls up to 50 times at 100 ms each, about five seconds in all. It goes on even if the
        // history is still empty, and the chart check at the end then decides.
        for (int i = 0; i < 50 && HistoryManager.getHistory(new ResourceLocation("minecraft", "custom/jump")).isEmpty(); i++) {
            Thread.sleep(100);
        }

        String shot = session.run("click 380 65", "shot " + dir.resolve("all.png"));
        assertTrue(shot.contains(": Jumps\n") && shot.contains(": Time Played\n"), shot);
        // with zero stats shown, a click below the list, where the next row would be, pins nothing
        session.click("Hide Zero");
        session.run("click 50 245");
        assertEquals(List.of(), ModConfig.getPinnedStats());
        // After "jum" is typed, the jump row is drawn first, at 20,63, with its value of 7, and
        // Time Played is filtered out.
        shot = session.run("click 100 35", "type jum", "shot " + dir.resolve("jum.png"));
        assertTrue(shot.contains("20,63: Jumps\n") && shot.contains(": 7\n"), shot);
        assertFalse(shot.contains("Time Played"), shot);

        // On this list a right-click (button 1) on the jump row, at y 67 just under its text,
        // opens the chart.
        shot = session.run("click 100 67 1", "shot " + dir.resolve("chart.png"));
        assertInstanceOf(AdvancedChartScreen.class, session.game.minecraft.f_91080_);
        assertTrue(shot.contains(": Jumps\n") && shot.contains(": 1 dataset |"), shot);
    }
}
