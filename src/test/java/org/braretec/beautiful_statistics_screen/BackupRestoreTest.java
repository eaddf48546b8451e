/*
 * Writes a backup holding far higher stats than the new player has and turns on reset detection.
 * It then ticks the game until chat reports the restore, and checks the restored values with the
 * statistics command.
 */
package org.braretec.beautiful_statistics_screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: a detected stats reset is reported and the backup restored. */
class BackupRestoreTest {
    @TempDir
    Path dir;

    @Test
    void aDetectedResetRestoresTheBackupAndSaysSo() throws Exception {
        Session session = Session.start(dir);
        ModConfig.getClient().autoDetectStatReset = true;
        // The file name starts with the player's UUID, which makes it this player's backup. It
        // records three stats, matching the count in the chat line.
        Files.writeString(dir.resolve("beautiful_statistics_screen/backups/"
                + session.game.minecraft.f_91074_.m_20148_() + "_2024-05-01_12-00-00.backup"),
            "{\"timestamp\": 1714564800000, \"stats\": {\"minecraft:custom/jump\": 5000, \"minecraft:custom/deaths\": 3,"
                + " \"minecraft:picked_up/diamond\": 5}}");

        // The check runs on its own thread 5 s after the join refresh.
        String out = session.run("tick " + (ModConfig.getClient().initialFullRefreshDelayTicks + 1));
        // The check runs on another thread, so the loop ticks every 100 ms until the restore
        // appears or 10 seconds pass.
        for (long end = System.currentTimeMillis() + 10000; !out.contains("Restored") && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            out += session.run("tick");
        }
        assertTrue(out.contains("[CHAT] Restored 3 statistics from the backup of "), out);
        out = session.run("/statistics view Dev");
        assertTrue(out.contains("Deaths: 3") && out.contains("Jumps: 5000"), out);
        // Only 6 if the increase adds to the restored 5.
        out = session.run("/statistics increase Dev minecraft:picked_up/diamond 1");
        assertTrue(out.contains("(new value: 6)"), out);
    }
}
