/*
 * Writes the local player's statistics as pretty-printed JSON files, optionally GZIP-compressed,
 * into a snapshots folder under the game directory, and reads them back. initialize sets the
 * shared static directory that export and listing resolve against, so it must run before them.
 * exportSnapshot fills a SnapshotData from StatDataManager and streams it through Gson.
 * importSnapshot chooses the decoder from the ".gz" ending. listSnapshots parses each matching
 * file through importSnapshot and returns SnapshotInfo entries, newest first.
 */
package org.braretec.beautiful_statistics_screen.snapshot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;

/**
 * Handles export and import of statistics snapshots.
 */
public class SnapshotManager {
    /**
     * Pretty printing makes uncompressed snapshots multi-line and readable by hand. The same
     * instance both writes and parses, so JSON field names match the SnapshotData fields on both
     * sides.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String SNAPSHOT_VERSION = "1.0";
    
    /**
     * Null until initialize runs. Export, listing and getSnapshotDirectory all depend on it.
     */
    private static Path snapshotDirectory;
    
    /**
     * Snapshot data structure.
     */
    public static class SnapshotData {
        public String version;
        public String modVersion;
        public long timestamp;
        public String playerName;
        public String playerUUID;
        /**
         * Keys are stat id strings and values are stat counts; listSnapshots reports the map's
         * size as statCount. Gson maps JSON fields by name, so renaming a field here stops older
         * files from filling it.
         */
        public Map<String, Long> stats = new HashMap<>();
        /**
         * exportSnapshot never touches this, so files carry the defaults: a null tab, an empty
         * search and hideZero false.
         */
        public UIState uiState = new UIState();
    }
    
    public static class UIState {
        public String selectedTab;
        public FilterState filter = new FilterState();
    }
    
    public static class FilterState {
        public String search = "";
        public boolean hideZero = false;
    }
    
    /**
     * Initialize snapshot directory.
     */
    public static void initialize(Path gameDirectory) {
        // Resolves to the game directory, then beautiful_statistics_screen, then snapshots.
        snapshotDirectory = gameDirectory.resolve("beautiful_statistics_screen").resolve("snapshots");
        try {
            // createDirectories also succeeds when the folders already exist, so repeated calls do
            // no harm. A failure is only printed, and the field still points at the path.
            Files.createDirectories(snapshotDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Export current statistics to a snapshot file.
     * 
     * @param customName Optional custom filename
     * @param compress Whether to compress the file (GZIP)
     * @return true if successful
     */
    public static boolean exportSnapshot(String customName, boolean compress) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        
        // Without a local player it returns false before any file is written or chat message sent.
        if (player == null) {
            return false;
        }
        
        // Build snapshot data
        SnapshotData snapshot = new SnapshotData();
        snapshot.version = SNAPSHOT_VERSION;
        snapshot.modVersion = "1.0.0";
        snapshot.timestamp = System.currentTimeMillis();
        snapshot.playerName = player.m_7755_().getString();
        snapshot.playerUUID = player.m_20148_().toString();
        snapshot.stats = new HashMap<>();
        
        // Collect all statistics
        for (StatEntry entry : StatDataManager.getAllStats()) {
            if (entry.isZero()) {
                // zero-valued stats are exported as well
            }
            // Every entry is stored, zero values included. Ids with the same string form collapse
            // to one key, and the last value wins.
            snapshot.stats.put(entry.getStatId().toString(), entry.getValue());
        }
        
        // Generate filename
        String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        String filename;
        // A null or empty customName falls back to the player name. Names end in a timestamp with
        // one-second resolution, so two exports with the same name in the same second target the
        // same file, and the second one overwrites it.
        if (customName != null && !customName.isEmpty()) {
            filename = customName + "_" + timestamp;
        } else {
            filename = player.m_7755_().getString() + "_" + timestamp;
        }
        
        // The extension decides whether importSnapshot decodes GZIP and whether listSnapshots
        // picks up the file.
        filename += compress ? ".mcbs.gz" : ".mcbs";
        
        Path file = snapshotDirectory.resolve(filename);
        
        // Write file
        try {
            if (compress) {
                // Closing the writer also closes the GZIP stream, which writes the GZIP trailer
                // the file needs in order to be read back.
                try (Writer writer = new OutputStreamWriter(
                        new GZIPOutputStream(Files.newOutputStream(file)))) {
                    GSON.toJson(snapshot, writer);
                }
            } else {
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(snapshot, writer);
                }
            }
            
            // The chat confirmation is sent only if a player is present; the return value reports
            // success either way.
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(
                    Component.m_237113_("Snapshot saved: " + filename)
                );
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(
                    Component.m_237113_("Failed to save snapshot: " + e.getMessage())
                );
            }
            return false;
        }
    }
    
    /**
     * Import snapshot from file.
     * 
     * @param file Path to snapshot file
     * @return the parsed SnapshotData
     * @throws IOException if the file is missing or cannot be parsed
     */
    public static SnapshotData importSnapshot(Path file) throws IOException {
        if (!Files.exists(file)) {
            throw new FileNotFoundException("Snapshot file not found: " + file);
        }
        
        // Only the ".gz" suffix selects GZIP; any other name is read as plain JSON text.
        boolean compressed = file.toString().endsWith(".gz");
        
        try {
            if (compressed) {
                try (Reader reader = new InputStreamReader(
                        new GZIPInputStream(Files.newInputStream(file)))) {
                    return GSON.fromJson(reader, SnapshotData.class);
                }
            } else {
                try (Reader reader = Files.newBufferedReader(file)) {
                    return GSON.fromJson(reader, SnapshotData.class);
                }
            }
        } catch (Exception e) {
            // Gson parse errors are unchecked exceptions, so catching Exception folds them and I/O
            // errors into one IOException for callers.
            throw new IOException("Failed to parse snapshot file", e);
        }
    }
    
    /**
     * List all saved snapshots.
     */
    public static List<SnapshotInfo> listSnapshots() {
        List<SnapshotInfo> snapshots = new ArrayList<>();
        
        // A missing directory yields an empty list instead of an error.
        if (!Files.exists(snapshotDirectory)) {
            return snapshots;
        }
        
        // Depth 1 keeps the listing to the directory itself. The walk also yields the
        // directory, which the regular-file filter drops, and holds it open until closed.
        try (Stream<Path> walk = Files.walk(snapshotDirectory, 1)) {
            walk
                .filter(Files::isRegularFile)
                .filter(p -> p.toString().endsWith(".mcbs") || p.toString().endsWith(".mcbs.gz"))
                .forEach(path -> {
                    try {
                        // Each candidate is fully parsed just to read its timestamp, player name
                        // and stat count, so listing cost grows with snapshot size. Any failure
                        // here, including a parse error, skips only that file.
                        SnapshotData data = importSnapshot(path);
                        snapshots.add(new SnapshotInfo(
                            path.getFileName().toString(),
                            path,
                            data.timestamp,
                            data.playerName,
                            data.stats.size()
                        ));
                    } catch (Exception e) {
                        // Skip invalid files
                    }
                });
        } catch (IOException e) {
            // If the walk fails, the error is printed and the list keeps whatever was collected
            // before it.
            e.printStackTrace();
        }
        
        // Sort by timestamp (newest first)
        snapshots.sort(Comparator.comparingLong(s -> -s.timestamp));
        
        // Ordering uses negated timestamps: 2000 becomes -2000 and sorts ahead of 1000's -1000.
        return snapshots;
    }
    
    /**
     * Delete a snapshot file.
     */
    public static boolean deleteSnapshot(Path file) {
        try {
            // Returns false both when the file was already absent and when deletion threw an I/O
            // error.
            return Files.deleteIfExists(file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Get snapshot directory path.
     */
    public static Path getSnapshotDirectory() {
        return snapshotDirectory;
    }
    
    /**
     * Snapshot metadata for listing.
     */
    public static class SnapshotInfo {
        public final String filename;
        public final Path path;
        public final long timestamp;
        public final String playerName;
        public final int statCount;
        
        public SnapshotInfo(String filename, Path path, long timestamp, String playerName, int statCount) {
            this.filename = filename;
            this.path = path;
            this.timestamp = timestamp;
            this.playerName = playerName;
            this.statCount = statCount;
        }
        
        public String getFormattedTimestamp() {
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe. It uses the JVM's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
        }
    }
}
