/*
 * Writes one gzipped and one plain snapshot of the player's stats, with a broken file beside them.
 * It then lists and reads them back. The list must leave out the broken file and put the later
 * export first, and each snapshot must give back the jump value it was taken with.
 */
package org.braretec.beautiful_statistics_screen.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4's files: a snapshot, gzipped or plain, reads back with its values; the list skips broken files and puts the newest first. */
class SnapshotRoundTripTest {
    @TempDir
    Path dir;

    @Test
    void gzippedAndPlainSnapshotsReadBackAndListNewestFirst() throws Exception {
        Session session = Session.start(dir);
        // Ticks the session for 70 ticks before the stats are read.
        session.run("tick 70");
        var jump = StatDataManager.getStatEntry(new ResourceLocation("minecraft:custom/jump"));
        Path snapshots = SnapshotManager.getSnapshotDirectory();
        // Placed in the snapshot folder with the .mcbs ending, but it is not valid JSON.
        Files.writeString(snapshots.resolve("broken.mcbs"), "{not json");

        jump.setValue(7);
        // Named "mine" and gzipped.
        assertTrue(SnapshotManager.exportSnapshot("mine", true));
        // Sleeps 5 ms, so the second export is the later one.
        Thread.sleep(5);
        jump.setValue(8);
        // No name given, so the file name starts with the player's name, Dev. This one is not
        // compressed.
        assertTrue(SnapshotManager.exportSnapshot(null, false));

        List<SnapshotManager.SnapshotInfo> listed = SnapshotManager.listSnapshots();
        // Two entries: the broken file is skipped.
        assertEquals(2, listed.size());
        SnapshotManager.SnapshotInfo plain = listed.get(0), gzipped = listed.get(1);
        assertTrue(plain.filename.startsWith("Dev_") && plain.filename.endsWith(".mcbs"), plain.filename);
        assertTrue(gzipped.filename.startsWith("mine_") && gzipped.filename.endsWith(".mcbs.gz"), gzipped.filename);
        assertEquals("Dev", plain.playerName);
        // The snapshot holds one entry for each stat the data manager has.
        assertEquals(StatDataManager.getAllStats().size(), plain.statCount);
        assertEquals(7L, SnapshotManager.importSnapshot(gzipped.path).stats.get("minecraft:custom/jump"));
        assertEquals(8L, SnapshotManager.importSnapshot(plain.path).stats.get("minecraft:custom/jump"));
        // Listing skipped the broken file, but importing it directly throws.
        assertThrows(IOException.class, () -> SnapshotManager.importSnapshot(snapshots.resolve("broken.mcbs")));
    }
}
