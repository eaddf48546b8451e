/*
 * Seeds custom_stats.json with two stats and exports them three ways: one stat from its editor,
 * all stats, and a ticked selection under a typed name. It deletes both stats, then imports each
 * exported file in turn. The test checks the count each import reports, and that four stats end up
 * listed and saved.
 */
package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.braretec.beautiful_statistics_screen.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15: one, the ticked and all custom stats exported to .customstat files, deleted, then imported back. */
class CustomStatFilesTest {
    @TempDir
    Path dir;
    Session session;

    @Test
    void exportedStatsAreImportedBackAfterDeletion() throws Exception {
        Path stats = dir.resolve("config/custom_stats.json");
        Files.createDirectories(stats.getParent());
        // Written before the session starts so the list shows these stats.
        Files.writeString(stats, """
            [{"id": "crafts", "name": "Crafts", "trackingType": "ITEM_CRAFTED"},
             {"id": "deep", "name": "Deep stone", "trackingType": "BLOCK_MINED", "targets": ["minecraft:stone"]}]
            """);
        session = Session.start(dir);
        session.run("tick 70", "key K", "tick");
        session.click("✎ Custom");

        session.click("Crafts");
        session.click("Edit");
        session.click("Import/Export");
        session.click("Export This Stat");
        assertTrue(session.shot().contains(": Exported: Crafts.customstat\n"));
        session.click("Close");
        session.run("key ESCAPE");

        session.click("Import/Export");
        session.click("Export All");
        assertTrue(session.shot().contains(": Exported all stats\n"));
        // Focuses the file name field and types a suffix, by which the selection file is found
        // later.
        session.run("click 380 80", "type _picked");
        session.click("Deep stone");
        session.click("Export Selected");
        assertTrue(session.shot().contains(": Exported 1 stat(s)\n"));
        session.click("Close");
        List<String> files;
        try (Stream<Path> list = Files.list(dir.resolve("config/beautiful_statistics/custom_stats_export"))) {
            files = list.map(f -> f.getFileName().toString()).sorted().toList();
        }
        // The names are sorted, so Crafts.customstat must come first and the _picked selection
        // file last.
        assertEquals(3, files.size(), files.toString());
        assertTrue(files.get(0).equals("Crafts.customstat") && files.get(2).endsWith("_picked.customstat"), files.toString());

        for (String name : new String[] {"Crafts", "Deep stone"}) {
            session.click(name);
            session.click("Delete");
        }
        assertTrue(session.shot().contains(": 0 custom stats\n"));

        session.click("Import/Export");
        session.click("Import");
        for (String file : files) {
            session.click(file);
            session.click("Import Selected");
            // Only the all-stats file holds both stats. The selection file's name may begin the
            // same way, so its _picked ending excludes it. Each other file holds one stat.
            assertTrue(session.shot().contains(file.startsWith("all_stats") && !file.endsWith("_picked.customstat")
                ? ": Imported 2 stat(s)\n" : ": Imported 1 stat(s)\n"), file);
        }
        session.click("Close");
        String shot = session.shot();
        // Four, not two: Crafts and Deep stone are each imported twice, so a repeated import adds
        // a stat rather than replacing it.
        assertTrue(shot.contains(": 4 custom stats\n") && shot.contains(": Crafts\n") && shot.contains(": Deep stone\n"), shot);
        String saved = Files.readString(stats);
        assertTrue(saved.contains("\"Crafts\"") && saved.contains("\"Deep stone\""), saved);
    }
}
