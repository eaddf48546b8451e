/*
 * Keeps a time series of (timestamp, value) points for each stat, held in a concurrent map keyed
 * by stat id and stored as one JSON file per stat, gzip-compressed or plain, under
 * beautiful_statistics_screen/history in the game directory. initialize must run first, since it
 * sets the directory every path is built from and preloads all stored files. logCurrentStats
 * appends one point per non-zero stat, trims long lists, shrinks the map when it grows large and
 * starts a background save. Readers get copies through getHistory, which reloads from disk any
 * stat that is not cached. File names encode ':' and '/' as "__", and loading decodes them back.
 */
package org.braretec.beautiful_statistics_screen.history;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.braretec.beautiful_statistics_screen.util.CompressionUtil;

/**
 * Manages statistics history tracking and persistence.
 */
public class HistoryManager {
    /**
     * Default Gson settings. DataPoint is written as an object with timestamp and value fields and
     * read back through those fields.
     */
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Set only by initialize. Every file path is resolved against it, so any method that touches
     * files needs initialize to have run.
     */
    private static Path historyDirectory;
    /**
     * getHistory and getStatsWithHistory read and insert without the class lock, while the
     * synchronized methods change the map, so a concurrent map is used.
     */
    private static final Map<ResourceLocation, List<DataPoint>> historyCache = new ConcurrentHashMap<>();
    /**
     * Per-stat cap. A list that reaches 1001 points is cut by 200, to 801.
     */
    private static final int MAX_DATA_POINTS = 1000;
    private static final int CACHE_SIZE_LIMIT = 500; // Max stats to keep in memory
    /**
     * Wall-clock milliseconds of the last logCurrentStats call that got past the null-player
     * check. It is 0 until then.
     */
    private static long lastLogTime = 0;
    
    /**
     * If creating the directory fails, the error is only printed. Loading then returns early if
     * the directory still does not exist.
     */
    public static void initialize(Path gameDirectory) {
        historyDirectory = gameDirectory.resolve("beautiful_statistics_screen").resolve("history");
        try {
            Files.createDirectories(historyDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadHistoryFromDisk();
    }
    
    public static synchronized void logCurrentStats() {
        // If m_91087_().f_91074_ is null, nothing is recorded, saved or timestamped.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        
        long currentTime = System.currentTimeMillis();
        // Every point added in this call shares this one timestamp.
        lastLogTime = currentTime;
        
        // Only record non-zero stats
        List<StatEntry> stats = StatDataManager.getAllStats().stream()
            .filter(e -> !e.isZero())
            .collect(Collectors.toList());
        
        for (StatEntry entry : stats) {
            ResourceLocation statId = entry.getStatId();
            // A stat pruned from the cache gets its stored history back, so saving keeps it
            List<DataPoint> points = historyCache.computeIfAbsent(statId,
                k -> Objects.requireNonNullElseGet(loadHistoryForStat(k), ArrayList::new));
            
            // Add new data point
            points.add(new DataPoint(currentTime, entry.getValue()));
            
            // Trim old data points if over limit
            if (points.size() > MAX_DATA_POINTS) {
                int toRemove = 200; // Drop the oldest 200 points
                // Points are appended in time order, so indices 0 to 199 are the oldest. Clearing
                // the subList removes them from the cached list in place.
                points.subList(0, toRemove).clear();
            }
        }
        
        // Prune cache if too large
        if (historyCache.size() > CACHE_SIZE_LIMIT) {
            // Removes the 100 stats whose last point is oldest, e.g. 501 -> 401 cached stats.
            // Their files stay on disk and getHistory() or the next log reloads them on demand.
            pruneCache();
        }
        
        // This runs after every call, even when no stat was recorded.
        saveHistoryToDiskAsync();
    }
    
    /**
     * Not synchronized. A missing stat yields an empty list, and an empty list read from disk is
     * returned but not cached.
     */
    public static List<DataPoint> getHistory(ResourceLocation statId) {
        List<DataPoint> points = historyCache.get(statId);
        if (points == null) {
            // Try to load from disk
            points = loadHistoryForStat(statId);
            if (points != null && !points.isEmpty()) {
                historyCache.put(statId, points);
            }
        }
        // The caller gets a copy, so changing it never touches the cached list.
        return points != null ? new ArrayList<>(points) : new ArrayList<>();
    }
    
    /**
     * Get history for multiple stats
     */
    public static Map<ResourceLocation, List<DataPoint>> getHistoryBatch(List<ResourceLocation> statIds) {
        Map<ResourceLocation, List<DataPoint>> result = new HashMap<>();
        for (ResourceLocation statId : statIds) {
            result.put(statId, getHistory(statId));
        }
        return result;
    }
    
    public static synchronized void clearHistory(ResourceLocation statId) {
        // Both file variants are deleted as well, so neither the cache nor a later load from disk
        // brings the stat back.
        historyCache.remove(statId);
        try {
            Files.deleteIfExists(getHistoryFile(statId, true)); // Try compressed
            Files.deleteIfExists(getHistoryFile(statId, false)); // Try uncompressed
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static synchronized void clearAllHistory() {
        historyCache.clear();
        try {
            // Walks the directory tree with no depth limit and deletes each .json and .json.gz
            // file it finds. A file that fails to delete is skipped silently.
            Files.walk(historyDirectory)
                .filter(Files::isRegularFile)
                .filter(p -> p.toString().endsWith(".json") || p.toString().endsWith(".json.gz"))
                .forEach(p -> {
                    try { Files.delete(p); } catch (IOException ignored) {}
                });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static List<ResourceLocation> getStatsWithHistory() {
        // Lists cached stats only. Stats pruned from the cache, or whose files failed to load, are
        // left out even when their files exist.
        return new ArrayList<>(historyCache.keySet());
    }
    
    public static long getLastLogTime() {
        return lastLogTime;
    }
    
    /**
     * Get compression statistics
     */
    public static CompressionStats getCompressionStats() {
        if (!Files.exists(historyDirectory)) {
            return new CompressionStats(0, 0, 0);
        }

        long totalSize = 0;
        long compressedCount = 0;
        long uncompressedCount = 0;

        try {
            List<Path> files = Files.walk(historyDirectory, 1)
                .filter(Files::isRegularFile)
                .filter(p -> p.toString().endsWith(".json") || p.toString().endsWith(".json.gz"))
                .collect(Collectors.toList());

            for (Path file : files) {
                totalSize += Files.size(file);
                if (file.toString().endsWith(".gz")) {
                    compressedCount++;
                } else {
                    uncompressedCount++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new CompressionStats(totalSize, compressedCount, uncompressedCount);
    }

    /**
     * Compression statistics
     */
    public static class CompressionStats {
        public final long totalSize;
        public final long compressedFileCount;
        public final long uncompressedFileCount;

        public CompressionStats(long totalSize, long compressedFileCount, long uncompressedFileCount) {
            this.totalSize = totalSize;
            this.compressedFileCount = compressedFileCount;
            this.uncompressedFileCount = uncompressedFileCount;
        }

        public String getFormattedSize() {
            return CompressionUtil.formatBytes(totalSize);
        }

        public long getTotalFileCount() {
            return compressedFileCount + uncompressedFileCount;
        }
    }
    
    private static void loadHistoryFromDisk() {
        if (!Files.exists(historyDirectory)) return;

        try {
            // Depth 1, so only files directly in the history directory are loaded.
            Files.walk(historyDirectory, 1)
                    .filter(Files::isRegularFile)
                    .filter(p -> p.toString().endsWith(".json") || p.toString().endsWith(".json.gz"))
                    .forEach(path -> {
                        try {
                            String filename = path.getFileName().toString();
                            // Parse: namespace__path.json or namespace__path.json.gz -> namespace:path
                            String encoded = filename.replace(".json.gz", "").replace(".json", "");
                            int firstSeparator = encoded.indexOf("__");
                            if (firstSeparator == -1) return;

                            String namespace = encoded.substring(0, firstSeparator);
                            // Only the first "__" separates the namespace. Every later "__"
                            // becomes '/'.
                            String pathPart = encoded.substring(firstSeparator + 2).replace("__", "/");
                            ResourceLocation statId = new ResourceLocation(namespace, pathPart);

                            List<DataPoint> points = loadHistoryForStatFromPath(path);
                            if (points != null && !points.isEmpty()) {
                                historyCache.put(statId, points);
                            }
                        } catch (Exception ignored) {}
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The .gz file wins when both variants exist. Returns null when neither exists.
     */
    private static List<DataPoint> loadHistoryForStat(ResourceLocation statId) {
        // Try compressed first
        Path compressedFile = getHistoryFile(statId, true);
        if (Files.exists(compressedFile)) {
            return loadHistoryForStatFromPath(compressedFile);
        }
        
        // Fall back to uncompressed
        Path uncompressedFile = getHistoryFile(statId, false);
        if (Files.exists(uncompressedFile)) {
            return loadHistoryForStatFromPath(uncompressedFile);
        }
        
        return null;
    }
    
    /**
     * Returns null if the file is missing or an IOException occurs. Returns an empty list when the
     * JSON parses to null.
     */
    private static List<DataPoint> loadHistoryForStatFromPath(Path file) {
        if (!Files.exists(file)) return null;
        
        try {
            // Detect if file is compressed
            boolean isCompressed = file.toString().endsWith(".gz");
            
            // A plain .json name is still checked for the gzip magic bytes, so gzip content stored
            // under that name is still decompressed. A file shorter than two bytes is read as
            // plain text.
            if (!isCompressed) {
                // Check magic bytes to verify
                byte[] header = new byte[2];
                try (InputStream in = Files.newInputStream(file)) {
                    if (in.read(header) == 2) {
                        isCompressed = CompressionUtil.isGzipCompressed(header);
                    }
                }
            }
            
            if (isCompressed) {
                // Read compressed file
                try (InputStream fileIn = Files.newInputStream(file);
                     GZIPInputStream gzipIn = new GZIPInputStream(fileIn);
                     Reader reader = new InputStreamReader(gzipIn, "UTF-8")) {
                    
                    // The anonymous TypeToken subclass carries the generic type List<DataPoint>,
                    // so Gson builds DataPoint objects rather than generic maps.
                    List<DataPoint> points = GSON.fromJson(reader, new TypeToken<List<DataPoint>>(){}.getType());
                    return points != null ? points : new ArrayList<>();
                }
            } else {
                // Read uncompressed file
                try (Reader reader = Files.newBufferedReader(file)) {
                    List<DataPoint> points = GSON.fromJson(reader, new TypeToken<List<DataPoint>>(){}.getType());
                    return points != null ? points : new ArrayList<>();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static void saveHistoryToDiskAsync() {
        // Each call starts a new thread that rewrites every cached stat, not only those that
        // changed. saveHistoryToDisk and logCurrentStats share the class lock, so the threads write
        // one after another and no point is added while a list is being written.
        new Thread(() -> saveHistoryToDisk(), "HistorySaver").start();
    }
    
    private static synchronized void saveHistoryToDisk() {
        // Only the format for the current setting is written; a file left over in the other format
        // is deleted, since loading prefers the .gz variant when both exist.
        boolean useCompression = ModConfig.getClient().compressHistoryFiles;
        
        for (Map.Entry<ResourceLocation, List<DataPoint>> entry : historyCache.entrySet()) {
            // Path for the format currently configured.
            Path file = getHistoryFile(entry.getKey(), useCompression);
            try {
                // Recreates the directory if it was removed since initialize.
                Files.createDirectories(file.getParent());
                Files.deleteIfExists(getHistoryFile(entry.getKey(), !useCompression));
                
                if (useCompression) {
                    // Write compressed
                    try (OutputStream fileOut = Files.newOutputStream(file);
                         GZIPOutputStream gzipOut = new GZIPOutputStream(fileOut);
                         Writer writer = new OutputStreamWriter(gzipOut, "UTF-8")) {
                        
                        // Closing the resources in reverse order flushes the writer and then
                        // finishes the gzip stream before the file is closed.
                        GSON.toJson(entry.getValue(), writer);
                    }
                } else {
                    // Write uncompressed
                    try (Writer writer = Files.newBufferedWriter(file)) {
                        GSON.toJson(entry.getValue(), writer);
                    }
                }
            } catch (IOException e) {
                // A failed stat is printed and the loop moves on to the next one.
                e.printStackTrace();
            }
        }
    }
    
    private static Path getHistoryFile(ResourceLocation statId, boolean compressed) {
        // For example, "minecraft:custom_stat/jump" becomes "minecraft__custom_stat__jump", then
        // gets ".json.gz" or ".json".
        String filename = statId.toString().replace(":", "__").replace("/", "__");
        filename = filename + (compressed ? ".json.gz" : ".json");
        return historyDirectory.resolve(filename);
    }
    
    /**
     * Prune cache to save memory - remove least recently updated stats
     */
    private static void pruneCache() {
        List<Map.Entry<ResourceLocation, List<DataPoint>>> entries = new ArrayList<>(historyCache.entrySet());
        
        // Sort by most recent data point (keep stats with recent data)
        entries.sort((a, b) -> {
            long timeA = a.getValue().isEmpty() ? 0 : a.getValue().get(a.getValue().size() - 1).timestamp;
            long timeB = b.getValue().isEmpty() ? 0 : b.getValue().get(b.getValue().size() - 1).timestamp;
            return Long.compare(timeA, timeB);
        });
        
        // Remove oldest stats
        int toRemove = 100; // Remove 100 stats
        // The bound on entries.size() covers maps that hold fewer than 100 stats.
        for (int i = 0; i < toRemove && i < entries.size(); i++) {
            historyCache.remove(entries.get(i).getKey());
        }
    }
    
    /**
     * Immutable pair of wall-clock milliseconds and a stat value. Two points are equal only when
     * both fields match.
     */
    public static class DataPoint {
        public final long timestamp;
        public final long value;
        
        public DataPoint(long timestamp, long value) {
            this.timestamp = timestamp;
            this.value = value;
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataPoint dataPoint = (DataPoint) o;
            return timestamp == dataPoint.timestamp && value == dataPoint.value;
        }
        
        @Override
        public int hashCode() {
            return Objects.hash(timestamp, value);
        }
    }
}
