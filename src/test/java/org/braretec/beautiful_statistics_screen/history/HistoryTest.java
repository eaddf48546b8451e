package org.braretec.beautiful_statistics_screen.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7 and 8: stats are logged to history files; /statshistory shows, lists and clears them. */
class HistoryTest {
    @TempDir
    Path dir;

    @Test
    void historyIsLoggedShownAndCleared() throws Exception {
        Path history = Files.createDirectories(dir.resolve("beautiful_statistics_screen/history"));
        // gzip data under a plain .json name is still read as gzip
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(history.resolve("minecraft__custom__deaths.json")))) {
            // deaths rising 10, 20, 30, logged a second apart
            out.write(("[{\"timestamp\":1700000000000,\"value\":10},{\"timestamp\":1700000001000,\"value\":20},"
                + "{\"timestamp\":1700000002000,\"value\":30}]").getBytes(StandardCharsets.UTF_8));
        }
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/beautiful_statistics_screen-client.json"), "{\"historyLogInterval\": 1}");

        Session session = Session.start(dir);
        String out = session.run("/statshistory stats");
        assertTrue(out.contains("minecraft:custom/deaths (3 points)"), out);

        // their chart, from the text list (zero stats shown), trends up
        session.run("gui 640 360", "key K", "tick");
        session.click("ℹ Text Stats");
        session.click("Hide Zero");
        session.click("Search stats...");
        session.run("type deaths", "click 100 67 1");
        // ranges cycled round to All Time again: 1 Hour held none of its points, it is still charted
        session.run("click 150 20", "click 150 20", "click 150 20", "click 150 20", "click 150 20");
        session.click("🔍 Analyze");
        out = session.shot();
        assertTrue(out.contains("Trend: ↑ Increasing"), out);
        // with the chart's dataset list 70 high, a click below it leaves the hidden second row's style as it is
        session.click("Back");
        session.click("+ Add Dataset");
        session.click("Number of Deaths");
        out = session.run("gui 480 150", "click 400 130", "scroll 400 80 -5", "shot " + dir.resolve("rows.png"));
        assertFalse(out.contains(": Bar\n"), out);

        session.run("tick 20");
        for (int i = 0; i < 50 && HistoryManager.getLastLogTime() == 0; i++) {
            Thread.sleep(100);
        }
        out = session.run("/statshistory info");
        assertFalse(out.contains("Last log: Never"), out);

        out = session.run("/statshistory clear minecraft:custom/deaths", "/statshistory list");
        assertTrue(out.contains("Cleared history for: minecraft:custom/deaths"), out);
        assertFalse(out.contains("minecraft:custom/deaths ("), out);
        assertFalse(Files.exists(history.resolve("minecraft__custom__deaths.json")));

        out = session.run("/statshistory clear all", "/statshistory stats");
        assertTrue(out.contains("Cleared all history data"), out);
        assertTrue(out.contains("No statistics are being tracked"), out);

        log(10, 0);
        ModConfig.getClient().compressHistoryFiles = false;
        // over 500 stats: deaths, logged longest ago, is pruned; logged again, it keeps its point
        log(0, 1);
        log(20, 0);
        assertEquals(List.of(10L, 20L), HistoryManager.getHistory(DEATHS).stream().map(p -> p.value).toList());
        // pruned again, it is read back from the newer plain file
        log(0, 1);
        assertEquals(List.of(10L, 20L), HistoryManager.getHistory(DEATHS).stream().map(p -> p.value).toList());
    }

    private static final ResourceLocation DEATHS = new ResourceLocation("minecraft:custom/deaths");

    /** Logs deaths and 501 other stats at the given values, waiting for the save. */
    private static void log(long deaths, long others) throws InterruptedException {
        StatDataManager.getStatEntry(DEATHS).setValue(deaths);
        StatDataManager.getAllStats().stream().filter(e -> !e.getStatId().equals(DEATHS)).limit(501).forEach(e -> e.setValue(others));
        Thread.sleep(2);
        HistoryManager.logCurrentStats();
        for (Thread saver : Thread.getAllStackTraces().keySet()) {
            if (saver.getName().equals("HistorySaver")) saver.join();
        }
    }
}
