package org.braretec.beautiful_statistics_screen.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Mod configuration system with client and server settings
 */
public class ModConfig {

    /**
     * Pretty printing keeps the three JSON files readable for hand editing. The same instance
     * serves every load and save.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // ===== CLIENT CONFIG =====

    public static class Client {
        // HUD settings
        public boolean enableHUD = true;
        public HUDPosition hudPosition = HUDPosition.TOP_RIGHT;
        public int hudOffsetX = 10;
        public int hudOffsetY = 10;
        public boolean hudShowIcons = true;

        // Screen settings
        public boolean rememberLastTab = true;
        public boolean hideZeroByDefault = false;
        public String lastSelectedTab = "general";
        /**
         * Holds stat ids in their string form, "namespace:path", as produced by
         * ResourceLocation.toString. Entries that do not parse back are skipped by getPinnedStats.
         */
        public List<String> pinnedStats = new ArrayList<>();

        // Visual
        public Theme theme = Theme.DARK;
        public boolean enableAnimations = true;
        /** HUD overlay scale multiplier (1.0 = 100%, 1.5 = 150%) */
        public double hudScale = 1.0;

        // Performance
        public boolean enableSmoothStatUpdates = false;
        public int statRefreshInterval = 30;

        /** Delay (ticks) after joining before the first full HUD stat scan runs */
        public int initialFullRefreshDelayTicks = 60;
        /** Minimum ticks between full HUD stat scans (throttles expensive full scans) */
        public int minFullRefreshInterval = 100;
        /** If true, perform a full HUD stat scan periodically even when HUD is hidden */
        public boolean enablePeriodicFullRefreshWhenHudHidden = true;
        /** Ticks between full stat syncs/refreshes when the statistics screen is open */
        public int statScreenAutoRefreshTicks = 100;
        
        /** Enable 3D rotating mob models instead of icon textures */
        public boolean render3DMobIcons = false;

        // History Tracking
        /** Enable stat history tracking for graphs */
        public boolean enableHistoryTracking = true;
        /** Seconds between automatic stat snapshots (300 seconds = 5 minutes) */
        public int historyLogInterval = 300;
        /** Number of days to keep history data before archiving */
        public int historyRetentionDays = 30;
        /** Log current stats when player joins server */
        public boolean autoLogOnPlay = true;
        /** Compress old history files to save disk space */
        public boolean compressHistoryFiles = true;

        // Autosave Settings
        /** Enable periodic stats save to prevent loss on crash */
        public boolean enableStatsAutosave = true;
        /** Interval between stats saves (if autosave enabled) */
        public int statsAutosaveInterval = 30;
        /** Save all chunks instead of minimal data (more reliable but larger) */
        public boolean saveAllChunksOnAutosave = false;

        // Backup Settings
        /** Enable automatic rolling backups of stats files */
        public boolean enableStatsBackups = true;
        /** Seconds between automatic backups (600 seconds = 10 minutes) */
        public int statsBackupInterval = 600;
        /** Maximum number of backup files to keep per player */
        public int maxBackupsPerPlayer = 10;
        /** Automatically detect and restore from backups when stats reset is detected */
        public boolean autoDetectStatReset = false;

        // Game State Detection
        /** Pause stat updates when screens&mdash;menu, inventory, F3&mdash;are open */
        public boolean pauseOnStatsScreens = true;

        // Borders
        /** Enable borders around statistics entries in the list */
        public boolean enableBorders = true;
        /** Border opacity (0.0 - 1.0) */
        public double borderOpacity = 0.6;
    }

    public enum HUDPosition {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER_LEFT, CENTER_RIGHT
    }

    public enum Theme {
        DARK, LIGHT, VANILLA
    }

    // ===== SERVER CONFIG =====

    public static class Server {
        // Multiplayer
        public boolean allowStatSharing = false;
        public boolean allowStatEditing = false;
        /**
         * In milliseconds, unlike the tick-based intervals in the client settings.
         */
        public int statSharingCooldown = 5000; // ms

        // Permissions
        public boolean requireOpForCommands = true;

        // Logging
        public boolean logStatChanges = true;
    }

    // ===== COMMON CONFIG =====

    public static class Common {
        public boolean enableStatSharing = false;

        // Commands (available on both client and server)
        public boolean enableCommands = true;

        // Statistics Snapshots
        public boolean enableSnapshots = true;
        public int maxSnapshotsPerPlayer = 100;
    }

    // ===== CONFIG INSTANCES =====

    private static Common commonConfig = new Common();
    private static Client clientConfig = new Client();
    private static Server serverConfig = new Server();

    /**
     * Null until initialize runs. Every load and save method resolves its file against it, so
     * calling any of them earlier throws NullPointerException.
     */
    private static Path configDir;

    /**
     * Initialize config system
     */
    public static void initialize(Path configDirectory) {
        configDir = configDirectory;

        // A failure to create the directory is only printed. Loading still goes ahead, and any
        // save it triggers will then fail and print in turn.
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Load all configs
        loadCommonConfig();
        loadClientConfig();
        loadServerConfig();
    }

    // ===== LOADING METHODS =====

    public static void loadCommonConfig() {
        Path configFile = configDir.resolve("beautiful_statistics_screen-common.json");

        if (Files.exists(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile)) {
                // An empty file makes Gson return null, hence the fallback below. Keys absent from
                // the file keep their field initializer defaults, because Gson builds the object
                // through the implicit no-arg constructor.
                commonConfig = GSON.fromJson(reader, Common.class);
                if (commonConfig == null) {
                    commonConfig = new Common();
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                // On a read error, or a file that is not JSON of the expected types, the defaults
                // are used in memory, but the file on disk is left untouched.
                commonConfig = new Common();
            }
        } else {
            // With no file present, the current defaults are written out so there is a file to
            // edit. The in-memory instance stays the default one.
            saveCommonConfig();
        }
    }

    public static void loadClientConfig() {
        Path configFile = configDir.resolve("beautiful_statistics_screen-client.json");

        if (Files.exists(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile)) {
                clientConfig = GSON.fromJson(reader, Client.class);
                if (clientConfig == null) {
                    clientConfig = new Client();
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                clientConfig = new Client();
            }
        } else {
            saveClientConfig();
        }
    }

    public static void loadServerConfig() {
        Path configFile = configDir.resolve("beautiful_statistics_screen-server.json");

        if (Files.exists(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile)) {
                serverConfig = GSON.fromJson(reader, Server.class);
                if (serverConfig == null) {
                    serverConfig = new Server();
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                serverConfig = new Server();
            }
        } else {
            saveServerConfig();
        }
    }

    // ===== SAVING METHODS =====

    public static void saveCommonConfig() {
        Path configFile = configDir.resolve("beautiful_statistics_screen-common.json");

        // newBufferedWriter truncates an existing file first, so a write that fails partway can
        // leave the file incomplete.
        try (Writer writer = Files.newBufferedWriter(configFile)) {
            GSON.toJson(commonConfig, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveClientConfig() {
        Path configFile = configDir.resolve("beautiful_statistics_screen-client.json");

        try (Writer writer = Files.newBufferedWriter(configFile)) {
            GSON.toJson(clientConfig, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveServerConfig() {
        Path configFile = configDir.resolve("beautiful_statistics_screen-server.json");

        try (Writer writer = Files.newBufferedWriter(configFile)) {
            GSON.toJson(serverConfig, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ===== GETTERS =====

    public static Common getCommon() {
        // Returns the live instance. Changes are seen everywhere at once but reach disk only
        // through the matching save method. A reload replaces the instance, so references taken
        // before it keep the old values.
        return commonConfig;
    }

    public static Client getClient() {
        return clientConfig;
    }

    public static Server getServer() {
        return serverConfig;
    }

    // ===== UTILITY METHODS =====

    /**
     * Add a stat to pinned list (persisted)
     */
    public static void addPinnedStat(ResourceLocation statId) {
        String id = statId.toString();
        // The contains check keeps the list free of duplicates, and the file is rewritten only
        // when something was actually added.
        if (!clientConfig.pinnedStats.contains(id)) {
            clientConfig.pinnedStats.add(id);
            saveClientConfig();
        }
    }

    /**
     * Remove a stat from pinned list
     */
    public static void removePinnedStat(ResourceLocation statId) {
        String id = statId.toString();
        // remove returns true only when the id was present, so removing an absent id causes no
        // write.
        if (clientConfig.pinnedStats.remove(id)) {
            saveClientConfig();
        }
    }

    /**
     * Check if a stat is pinned
     */
    public static boolean isPinned(ResourceLocation statId) {
        return clientConfig.pinnedStats.contains(statId.toString());
    }

    /**
     * Get all pinned stat IDs
     */
    public static List<ResourceLocation> getPinnedStats() {
        List<ResourceLocation> stats = new ArrayList<>();
        for (String id : clientConfig.pinnedStats) {
            try {
                // Entries that are not valid ids, such as typos in a hand-edited file, are left
                // out of the result but stay in the stored list.
                stats.add(new ResourceLocation(id));
            } catch (Exception e) {
                // Invalid ResourceLocation, skip
            }
        }
        return stats;
    }
}
