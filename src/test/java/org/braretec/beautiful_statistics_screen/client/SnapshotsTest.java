/*
 * Sets a known jump value and exports a snapshot from the statistics screen. It then goes through
 * the config screen to the snapshot viewer, views the snapshot's values, deletes it and exports a
 * new one. The helper that lists the snapshot folder is how the test checks the disk after each
 * step: one gzipped file after the first export, none after Delete, one again after Export New.
 */
package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.client.gui.SnapshotDetailScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4: the screen's export writes a snapshot; the viewer lists it, shows its values, deletes it and exports anew. */
class SnapshotsTest {
    @TempDir
    Path dir;
    Session session;

    /**
     * Files.list throws if the folder does not exist, so this is first called only after an
     * export. The try-with-resources closes the directory stream it opens.
     */
    private List<String> snapshots() throws Exception {
        try (Stream<Path> files = Files.list(dir.resolve("beautiful_statistics_screen/snapshots"))) {
            return files.map(f -> f.getFileName().toString()).toList();
        }
    }

    @Test
    void exportedSnapshotIsListedViewedDeletedAndExportedAnew() throws Exception {
        session = Session.start(dir);
        session.run("/statistics set Dev minecraft:custom/jump 7", "tick 70", "key K", "tick");
        assertTrue(session.click("⬇ Export").contains("[CHAT] Snapshot saved: Dev_"));
        // The folder was empty before the export, so its first entry is the new snapshot. Its name
        // is used below to select it in the viewer's list.
        String file = snapshots().get(0);
        assertTrue(file.matches("Dev_.*\\.mcbs\\.gz"), file);

        session.click("⚙ Config");
        // Scrolls the config rows down five notches so the snapshot buttons are in view before
        // they are clicked.
        session.run("scroll 240 150 -5");
        // no folder can be opened here: the game goes on and tells the path
        assertTrue(session.click("Open Snapshots Folder").contains("[CHAT] Path: " + dir.resolve("beautiful_statistics_screen/snapshots")));
        session.click("View Snapshots");
        session.click(file);
        session.click("View");
        String shot = session.run("shot " + dir.resolve("detail.png"));
        assertInstanceOf(SnapshotDetailScreen.class, session.game.minecraft.f_91080_);
        assertTrue(shot.contains(": Player: Dev\n"), shot);
        // a stat's name and, right-aligned on its row, its value
        Matcher jump = Pattern.compile("20,(\\d+): minecraft:custom/jump\n  \\d+,\\1: 7\n").matcher(shot);
        // The pattern's \1 makes the value's y equal to the name's, so a 7 drawn on another row
        // does not match.
        assertTrue(jump.find(), shot);

        // Returns from the detail screen to the list, where the file must be selected again before
        // Delete.
        session.run("key ESCAPE");
        session.click(file);
        assertTrue(session.click("Delete").contains("[CHAT] Snapshot deleted"));
        assertEquals(List.of(), snapshots());
        // Export New works from the viewer with the folder empty, and leaves one file.
        assertTrue(session.click("Export New").contains("[CHAT] Snapshot saved: Dev_"));
        assertEquals(1, snapshots().size());
    }
}
