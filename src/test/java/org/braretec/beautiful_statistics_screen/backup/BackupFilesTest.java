package org.braretec.beautiful_statistics_screen.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17's files: backups, gzipped or plain, read back newest first; a player's newest are kept, ten or as configured; a reset is a fall below half. */
class BackupFilesTest {
    @TempDir
    Path dir;

    @Test
    void backupsReadBackNewestFirstArePrunedToTenAndMatchTheStats() throws Exception {
        Session session = Session.start(dir);
        String uuid = session.game.minecraft.f_91074_.m_20148_().toString();
        Path backups = StatBackupManager.getBackupDirectory();
        for (int day = 1; day <= 9; day++) {
            Files.writeString(backups.resolve(uuid + "_2024-01-0" + day + ".backup"), "{\"timestamp\": " + day + ", \"stats\": {}}");
        }
        Path other = Files.writeString(backups.resolve("other-player_2024-01-01.backup"), "{\"timestamp\": 1, \"stats\": {}}");
        session.run("tick 70");
        var jump = StatDataManager.getStatEntry(new ResourceLocation("minecraft:custom/jump"));

        jump.setValue(1000);
        ModConfig.getClient().compressHistoryFiles = true;
        assertTrue(StatBackupManager.createBackup());
        Thread.sleep(5);
        ModConfig.getClient().compressHistoryFiles = false;
        assertTrue(StatBackupManager.createBackup());

        // 11 of this player's: the oldest by the time inside is pruned away
        List<StatBackupManager.BackupInfo> listed = StatBackupManager.listBackups(uuid);
        assertEquals(10, listed.size());
        assertTrue(listed.get(0).path.toString().endsWith(".backup") && listed.get(1).path.toString().endsWith(".backup.gz"));
        assertEquals(List.of(2L, 9L), List.of(listed.get(9).timestamp, listed.get(2).timestamp));
        assertEquals(StatDataManager.getAllStats().size(), listed.get(1).statCount);
        assertTrue(Files.exists(other));
        assertEquals(1000L, StatBackupManager.getLatestBackup().stats.get("minecraft:custom/jump"));

        // a reset is a fall below half of the backed-up total
        jump.setValue(600);
        assertFalse(StatBackupManager.detectAndRestoreIfNeeded());
        jump.setValue(400);
        assertTrue(StatBackupManager.detectAndRestoreIfNeeded());

        // pruned to the configured count
        ModConfig.getClient().maxBackupsPerPlayer = 3;
        assertTrue(StatBackupManager.createBackup());
        assertEquals(3, StatBackupManager.listBackups(uuid).size());
        assertTrue(Files.exists(other));
    }
}
