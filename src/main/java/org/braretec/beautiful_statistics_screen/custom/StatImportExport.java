/*
 * Writes custom stat definitions to gzip-compressed JSON files in one export folder and reads them
 * back. exportStat and exportStats wrap their input in a StatExportPackage with metadata, and
 * exportAllStats feeds the stats held by CustomStatManager into exportStats. getAvailableImports
 * lists the file names that importStat accepts. Gson reads and writes the nested data classes, so
 * their public field names define the file format.
 */
package org.braretec.beautiful_statistics_screen.custom;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.client.Minecraft;

/**
 * Handles export and import of custom stat configurations.
 * Supports individual stat export/import and bulk operations.
 */
public class StatImportExport {
    
    /**
     * Pretty printing adds whitespace to the JSON, but the gzip layer in writeCompressed
     * compresses it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String EXPORT_FOLDER = "custom_stats_export";
    /**
     * getAvailableImports matches files by this suffix, and the exporters append it.
     */
    private static final String FILE_EXTENSION = ".customstat";
    
    /**
     * Export a single stat to a file.
     * 
     * @param stat The stat to export
     * @param filename Filename for the export (sanitized if it lacks the extension)
     * @return true if export was successful
     */
    public static boolean exportStat(CustomStatDefinition stat, String filename) {
        try {
            // Create export directory if it doesn't exist
            Path exportDir = getExportDirectory();
            Files.createDirectories(exportDir);
            
            // A name that already ends in the extension is used exactly as given. Any other name
            // is sanitized first, so "My Stat!" becomes "My_Stat_.customstat".
            if (!filename.endsWith(FILE_EXTENSION)) {
                filename = sanitizeFilename(filename) + FILE_EXTENSION;
            }
            
            Path exportPath = exportDir.resolve(filename);
            
            // Create export package
            StatExportPackage exportPackage = new StatExportPackage();
            // Only the stat field is set here, so the stats field stays null. Gson's default
            // settings leave null fields out of the written JSON.
            exportPackage.version = "2.0";
            exportPackage.exportDate = System.currentTimeMillis();
            exportPackage.stat = stat;
            exportPackage.metadata = createMetadata(stat);
            
            // Write as gzip-compressed JSON
            String json = GSON.toJson(exportPackage);
            // Only IOException is caught below, so the method returns false only for I/O failures.
            writeCompressed(exportPath, json);
            
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Export multiple stats to a single file.
     * 
     * @param stats List of stats to export
     * @param filename Filename for the export
     * @return true if export was successful
     */
    public static boolean exportStats(List<CustomStatDefinition> stats, String filename) {
        try {
            Path exportDir = getExportDirectory();
            Files.createDirectories(exportDir);
            
            if (!filename.endsWith(FILE_EXTENSION)) {
                filename = sanitizeFilename(filename) + FILE_EXTENSION;
            }
            
            Path exportPath = exportDir.resolve(filename);
            
            StatExportPackage exportPackage = new StatExportPackage();
            exportPackage.version = "2.0";
            exportPackage.exportDate = System.currentTimeMillis();
            // The list is written as given, so an empty list still produces a file. exportAllStats
            // refuses that case before it gets here.
            exportPackage.stats = stats;
            exportPackage.metadata = createBulkMetadata(stats);
            
            String json = GSON.toJson(exportPackage);
            writeCompressed(exportPath, json);
            
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Import stats from a file.
     * 
     * @param filename The filename to import
     * @return ImportResult containing success status and imported stats
     */
    public static ImportResult importStat(String filename) {
        try {
            Path exportDir = getExportDirectory();
            // The name is resolved inside the export folder without sanitizing, so it should be a
            // name returned by getAvailableImports.
            Path importPath = exportDir.resolve(filename);
            
            if (!Files.exists(importPath)) {
                return new ImportResult(false, "File not found: " + filename, null);
            }
            
            String json = readCompressed(importPath);
            // Gson returns null when the decompressed text is empty or only whitespace. That case
            // is handled just below.
            StatExportPackage exportPackage = GSON.fromJson(json, StatExportPackage.class);
            
            if (exportPackage == null) {
                return new ImportResult(false, "Invalid file format", null);
            }
            
            List<CustomStatDefinition> imported = new ArrayList<>();
            
            // Handle single stat export
            if (exportPackage.stat != null) {
                CustomStatDefinition stat = exportPackage.stat;
                // Each imported definition gets regenerateId and reset called on it before it is
                // returned. The multi-stat loop below does the same.
                stat.regenerateId();
                stat.reset(); // Reset values
                imported.add(stat);
            }
            
            // Handle multi-stat export
            if (exportPackage.stats != null) {
                for (CustomStatDefinition stat : exportPackage.stats) {
                    stat.regenerateId();
                    stat.reset();
                    imported.add(stat);
                }
            }
            
            // A package that parsed but holds neither field, such as an empty JSON object, ends up
            // here.
            if (imported.isEmpty()) {
                return new ImportResult(false, "No stats found in file", null);
            }
            
            return new ImportResult(true, "Imported " + imported.size() + " stat(s)", imported);
        } catch (JsonSyntaxException e) {
            return new ImportResult(false, "Invalid JSON format: " + e.getMessage(), null);
        } catch (IOException e) {
            return new ImportResult(false, "Error reading file: " + e.getMessage(), null);
        } catch (Exception e) {
            return new ImportResult(false, "Unexpected error: " + e.getMessage(), null);
        }
    }
    
    /**
     * Export all current custom stats.
     * 
     * @param filename Filename for the export
     * @return true if export was successful
     */
    public static boolean exportAllStats(String filename) {
        // The stats are copied into a new list, and the export works on that copy.
        List<CustomStatDefinition> allStats = new ArrayList<>(CustomStatManager.getAllCustomStats());
        // When there are no stats, the method returns false without creating a folder or file.
        if (allStats.isEmpty()) {
            return false;
        }
        return exportStats(allStats, filename);
    }
    
    /**
     * Get list of available import files.
     */
    public static List<String> getAvailableImports() {
        try {
            Path exportDir = getExportDirectory();
            if (!Files.exists(exportDir)) {
                return new ArrayList<>();
            }
            
            List<String> files = new ArrayList<>();
            // The glob keeps only entries whose names end in the extension, and the stream is
            // closed by the try block.
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(exportDir, "*" + FILE_EXTENSION)) {
                for (Path entry : stream) {
                    files.add(entry.getFileName().toString());
                }
            }
            
            // The names are sorted in descending string order, so "b.customstat" is listed before
            // "a.customstat".
            files.sort(Comparator.reverseOrder());
            return files;
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
    
    // ==================== Helper Methods ====================
    
    /**
     * Get the directory used for exports.
     */
    private static Path getExportDirectory() {
        // The path is built from the client's Minecraft.m_91087_().f_91069_ followed by
        // config/beautiful_statistics/custom_stats_export.
        return Minecraft.m_91087_().f_91069_.toPath()
            .resolve("config")
            .resolve("beautiful_statistics")
            .resolve(EXPORT_FOLDER);
    }
    
    /**
     * Sanitize filename by replacing invalid characters.
     */
    private static String sanitizeFilename(String name) {
        // Every character other than ASCII letters, digits, dot, underscore or hyphen becomes an
        // underscore. Spaces and non-ASCII letters are replaced too, so the length of the name
        // stays the same.
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
    
    /**
     * Create metadata for export.
     */
    private static ExportMetadata createMetadata(CustomStatDefinition stat) {
        ExportMetadata metadata = new ExportMetadata();
        metadata.statName = stat.getName();
        metadata.category = stat.getCategory();
        metadata.trackingType = stat.getTrackingType().getDisplayName();
        // hasConditions is set when either kind of condition is present. usesScratchBlocks and
        // blockCount depend only on the conditional block.
        metadata.hasConditions = stat.getConditionGroup() != null || stat.getConditionalBlock() != null;
        metadata.usesScratchBlocks = stat.getConditionalBlock() != null;
        metadata.blockCount = stat.getConditionalBlock() != null ? 
            stat.getConditionalBlock().getTotalBlockCount() : 0;
        return metadata;
    }
    
    /**
     * Create metadata for bulk export.
     */
    private static ExportMetadata createBulkMetadata(List<CustomStatDefinition> stats) {
        ExportMetadata metadata = new ExportMetadata();
        // Bulk metadata leaves statName, category, trackingType and blockCount unset. anyMatch
        // returns false for an empty list.
        metadata.statCount = stats.size();
        metadata.hasConditions = stats.stream().anyMatch(s -> 
            s.getConditionGroup() != null || s.getConditionalBlock() != null);
        metadata.usesScratchBlocks = stats.stream().anyMatch(s -> 
            s.getConditionalBlock() != null);
        return metadata;
    }
    
    /**
     * Write compressed file.
     */
    private static void writeCompressed(Path path, String data) throws IOException {
        // The resources close in reverse order, so the writer flushes first and the gzip stream
        // writes its trailer before the file closes. Otherwise readCompressed would hit a
        // truncated archive.
        try (OutputStream fos = Files.newOutputStream(path);
             GZIPOutputStream gos = new GZIPOutputStream(fos);
             Writer writer = new OutputStreamWriter(gos, StandardCharsets.UTF_8)) {
            writer.write(data);
        }
    }
    
    /**
     * Read compressed file.
     */
    private static String readCompressed(Path path) throws IOException {
        try (InputStream fis = Files.newInputStream(path);
             GZIPInputStream gis = new GZIPInputStream(fis);
             Reader reader = new InputStreamReader(gis, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(reader)) {
            
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, and this loop adds "\n" after each line. CRLF
            // breaks therefore come back as LF, with a trailing newline, which JSON parsing
            // ignores.
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        }
    }
    
    // ==================== Data Classes ====================
    
    /**
     * Package format for exported stats.
     */
    public static class StatExportPackage {
        public String version;
        public long exportDate;
        /**
         * The single-stat exporter sets this field and the multi-stat exporter sets stats, while
         * importStat accepts either or both.
         */
        public CustomStatDefinition stat; // Single stat export
        public List<CustomStatDefinition> stats; // Multi-stat export
        public ExportMetadata metadata;
    }
    
    /**
     * Metadata about the export.
     */
    public static class ExportMetadata {
        public String statName;
        public String category;
        public String trackingType;
        public boolean hasConditions;
        public boolean usesScratchBlocks;
        /**
         * blockCount stays 0 when the stat has no conditional block, and in every bulk export.
         */
        public int blockCount;
        /**
         * statCount is set only by createBulkMetadata and stays 0 in single-stat exports.
         */
        public int statCount; // For multi-stat exports
    }
    
    /**
     * Result of an import operation.
     */
    public static class ImportResult {
        public final boolean success;
        public final String message;
        /**
         * importedStats is null whenever success is false. On success it holds at least one
         * definition.
         */
        public final List<CustomStatDefinition> importedStats;
        
        public ImportResult(boolean success, String message, List<CustomStatDefinition> importedStats) {
            this.success = success;
            this.message = message;
            this.importedStats = importedStats;
        }
    }
}
