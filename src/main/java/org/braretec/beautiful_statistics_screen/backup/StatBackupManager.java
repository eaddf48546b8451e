/*
 * Saves the local player's statistic values to per-player JSON backup files, optionally
 * gzip-compressed, and lists, prunes, clears and restores them. createBackup collects values from
 * StatDataManager, writes one file named by player UUID and time, then prunes through listBackups;
 * getLatestBackup, detectAndRestoreIfNeeded and clearBackups also go through listBackups, which
 * parses every matching file with loadBackup. Restoring hands the saved values to the integrated
 * server's thread. initialize must run first, since every file operation resolves against the
 * backupDirectory it sets; lastBackupTime is the other shared state and only createBackup changes
 * it.
 */
package org.braretec.beautiful_statistics_screen.backup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;

import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.command.StatsCommand;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.braretec.beautiful_statistics_screen.util.CompressionUtil;

public class StatBackupManager {

    /**
     * Pretty-printed JSON, used both to write and to read backups, so the two sides share one
     * format.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path backupDirectory;
    private static long lastBackupTime = 0;

    public static void initialize(Path gameDirectory) {
        // Backups live in the game directory under beautiful_statistics_screen/backups; if
        // creating it fails the error is printed and the path is still stored.
        backupDirectory = gameDirectory.resolve("beautiful_statistics_screen").resolve("backups");
        try {
            Files.createDirectories(backupDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean createBackup() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a local player there is nothing to back up and no UUID to name the file with.
        if (player == null) return false;

        long currentTime = System.currentTimeMillis();
        // The time is recorded before writing, so it advances even if the write below fails.
        lastBackupTime = currentTime;

        try {
            StatBackupData backup = new StatBackupData();
            backup.timestamp = currentTime;
            backup.playerName = player.m_7755_().getString();
            backup.playerUUID = player.m_20148_().toString();
            backup.minecraftVersion = Minecraft.m_91087_().m_91389_();

            backup.stats = new HashMap<>();
            // Keys are the stat ids as strings, the same form StatsCommand.parseStat is later
            // given during a restore.
            for (StatEntry entry : StatDataManager.getAllStats()) {
                backup.stats.put(entry.getStatId().toString(), entry.getValue());
            }

            String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date(currentTime));
            // The name is UUID, underscore, a second-resolution timestamp and .backup; two backups
            // in the same second share a name and the later one replaces the earlier.
            String filename = player.m_20148_().toString() + "_" + timestamp + ".backup";
            
            // The compressHistoryFiles setting picks the format per backup, and loadBackup later
            // tells the two apart only by the .gz suffix.
            boolean useCompression = ModConfig.getClient().compressHistoryFiles;
            if (useCompression) {
                filename += ".gz";
            }

            Path backupFile = backupDirectory.resolve(filename);

            if (useCompression) {
                try (OutputStream fileOut = Files.newOutputStream(backupFile);
                     GZIPOutputStream gzipOut = new GZIPOutputStream(fileOut);
                     Writer writer = new OutputStreamWriter(gzipOut, "UTF-8")) {
                    // Resources close in reverse order, so the writer flushes into the GZIP stream
                    // before the gzip trailer is finished and the file closed.
                    GSON.toJson(backup, writer);
                }
            } else {
                try (Writer writer = Files.newBufferedWriter(backupFile)) {
                    GSON.toJson(backup, writer);
                }
            }

            // Pruning runs after the new file exists, so it counts toward the per-player limit.
            pruneOldBackups(player.m_20148_().toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static StatBackupData getLatestBackup() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return null;

        List<BackupInfo> backups = listBackups(player.m_20148_().toString());
        if (backups.isEmpty()) return null;

        // listBackups sorts newest first, so index 0 is the most recent by the timestamp stored
        // inside the file; that file is then parsed a second time.
        BackupInfo latest = backups.get(0);
        return loadBackup(latest.path);
    }

    public static boolean detectAndRestoreIfNeeded() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return false;

        List<StatEntry> currentStats = StatDataManager.getAllStats();
        // Only the sums of all values are compared, not individual stats.
        long totalCurrent = currentStats.stream().mapToLong(StatEntry::getValue).sum();

        StatBackupData backup = getLatestBackup();
        if (backup == null) return false;

        long totalBackup = backup.stats.values().stream().mapToLong(Long::longValue).sum();

        // A drop below half of a meaningful backed-up total is treated as a stats reset
        if (totalCurrent < totalBackup * 0.5 && totalBackup > 100) {
            // Example: a backup total of 1000 and a current total of 400 gives 400 < 500, so a
            // restore is tried; a current total of 600, or any backup total of 100 or less, leaves
            // stats untouched.
            return restoreFromBackup(backup);
        }

        return false;
    }

    /**
     * Writes the backup's non-zero values into the player's stats on the integrated server, on the
     * server thread. Returns whether the restore was queued; only singleplayer can restore.
     */
    public static boolean restoreFromBackup(StatBackupData backup) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // The warning is sent before the server check, so it appears even when the restore is
            // refused.
            mc.f_91074_.m_213846_(Component.m_237113_("§e⚠ Stats reset detected!"));
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(backup.timestamp));
            // A server is only taken when mc.m_91091_() is true; the player is then looked up on
            // it by the local player's UUID, and any miss ends in the refusal message below.
            MinecraftServer server = mc.m_91091_() ? mc.m_91092_() : null;
            ServerPlayer serverPlayer = server != null ? server.m_6846_().m_11259_(mc.f_91074_.m_20148_()) : null;
            if (serverPlayer == null) {
                mc.f_91074_.m_213846_(Component.m_237113_("§7Backup from " + date + " can only be restored in singleplayer"));
                return false;
            }
            // The loop is queued with server.execute, so this method returns true before any value
            // is written and the count message arrives later.
            server.execute(() -> {
                int restored = 0;
                for (Map.Entry<String, Long> saved : backup.stats.entrySet()) {
                    Stat<?> stat = StatsCommand.parseStat(saved.getKey());
                    // Ids that parseStat cannot resolve, and zero or negative values, are skipped
                    // and not counted.
                    if (stat != null && saved.getValue() > 0) {
                        // intValue keeps only the low 32 bits, so a saved value above
                        // Integer.MAX_VALUE does not arrive unchanged.
                        serverPlayer.m_8951_().m_6085_(serverPlayer, stat, saved.getValue().intValue());
                        restored++;
                    }
                }
                serverPlayer.m_213846_(Component.m_237113_("§aRestored " + restored + " statistics from the backup of " + date));
            });
            return true;
        }
        return false;
    }

    public static List<BackupInfo> listBackups(String playerUUID) {
        List<BackupInfo> backups = new ArrayList<>();
        // A missing directory yields an empty list rather than an error.
        if (!Files.exists(backupDirectory)) return backups;

        // The walk holds the directory open until the stream is closed.
        try (Stream<Path> walk = Files.walk(backupDirectory, 1)) {
            // Depth 1 includes the directory itself, which the regular-file filter drops; files
            // match by UUID prefix and a .backup or .backup.gz suffix.
            walk
                    .filter(Files::isRegularFile)
                    .filter(path -> {
                        String name = path.getFileName().toString();
                        return name.startsWith(playerUUID) && (name.endsWith(".backup") || name.endsWith(".backup.gz"));
                    })
                    .forEach(path -> {
                        try {
                            // Each candidate is fully parsed to read its timestamp and stat count;
                            // files that fail to parse are left out instead of failing the
                            // listing.
                            StatBackupData data = loadBackup(path);
                            if (data != null) {
                                backups.add(new BackupInfo(path, data.timestamp, data.playerName, data.stats.size()));
                            }
                        } catch (Exception ignored) {}
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sorting uses the timestamp inside each file, newest first, not the file name or
        // modification time.
        backups.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));
        return backups;
    }

    private static StatBackupData loadBackup(Path file) {
        // Returns null for a missing file, or after printing any read or parse error.
        if (!Files.exists(file)) return null;
        try {
            boolean isCompressed = file.toString().endsWith(".gz");
            if (isCompressed) {
                try (InputStream fileIn = Files.newInputStream(file);
                     GZIPInputStream gzipIn = new GZIPInputStream(fileIn);
                     Reader reader = new InputStreamReader(gzipIn, "UTF-8")) {
                    return GSON.fromJson(reader, StatBackupData.class);
                }
            } else {
                try (Reader reader = Files.newBufferedReader(file)) {
                    return GSON.fromJson(reader, StatBackupData.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the maxBackupsPerPlayer newest. With 13 backups and the default of 10, indices 10 to
     * 12 (the three oldest) are deleted.
     */
    private static void pruneOldBackups(String playerUUID) {
        List<BackupInfo> backups = listBackups(playerUUID);
        // A limit of zero deletes every backup for the player, including the one createBackup just
        // wrote.
        int maxBackups = ModConfig.getClient().maxBackupsPerPlayer;
        if (backups.size() > maxBackups) {
            for (int i = maxBackups; i < backups.size(); i++) {
                try {
                    Files.deleteIfExists(backups.get(i).path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static BackupStats getBackupStats() {
        // Unlike listBackups, this counts files of every player and does not parse them; a missing
        // or empty directory gives all zeros.
        if (!Files.exists(backupDirectory)) return new BackupStats(0, 0, 0, 0);
        long totalSize = 0, compressedCount = 0, uncompressedCount = 0, totalBackups = 0;
        try (Stream<Path> walk = Files.walk(backupDirectory, 1)) {
            List<Path> files = walk
                    .filter(Files::isRegularFile)
                    .filter(p -> p.toString().endsWith(".backup") || p.toString().endsWith(".backup.gz"))
                    .collect(Collectors.toList());
            totalBackups = files.size();
            for (Path file : files) {
                // An IOException from Files.size ends the loop, leaving totalBackups at the full
                // count while the size and per-format counts cover only the files reached.
                totalSize += Files.size(file);
                if (file.toString().endsWith(".gz")) compressedCount++; else uncompressedCount++;
            }
        } catch (IOException e) { e.printStackTrace(); }
        return new BackupStats(totalSize, compressedCount, uncompressedCount, totalBackups);
    }

    public static void clearBackups(String playerUUID) {
        // Only files listBackups could parse are deleted, so unreadable backups for this UUID stay
        // on disk.
        List<BackupInfo> backups = listBackups(playerUUID);
        for (BackupInfo backup : backups) {
            try { Files.deleteIfExists(backup.path); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    public static long getLastBackupTime() { return lastBackupTime; }
    public static Path getBackupDirectory() { return backupDirectory; }

    /**
     * Gson maps these field names to JSON keys, so renaming one makes existing backups load
     * without that value.
     */
    public static class StatBackupData {
        public long timestamp;
        public String playerName, playerUUID, minecraftVersion;
        public Map<String, Long> stats = new HashMap<>();
    }

    public static class BackupInfo {
        public final Path path;
        public final long timestamp;
        public final String playerName;
        /**
         * Number of stat entries in the file, taken from the size of its stats map.
         */
        public final int statCount;
        public BackupInfo(Path path, long timestamp, String playerName, int statCount) {
            this.path = path; this.timestamp = timestamp; this.playerName = playerName; this.statCount = statCount;
        }
        public String getFormattedTimestamp() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp)); }
    }

    public static class BackupStats {
        public final long totalSize, compressedCount, uncompressedCount, totalBackups;
        public BackupStats(long totalSize, long compressedCount, long uncompressedCount, long totalBackups) {
            this.totalSize = totalSize; this.compressedCount = compressedCount; this.uncompressedCount = uncompressedCount; this.totalBackups = totalBackups;
        }
        /**
         * Size text comes from CompressionUtil.formatBytes applied to the summed file sizes.
         */
        public String getFormattedSize() { return CompressionUtil.formatBytes(totalSize); }
    }
}
