/*
 * Sets the mod up in two phases: init registers stat categories, network handlers and a
 * command-registration callback, while initClient loads configuration and starts the snapshot,
 * history, backup and custom-stat managers against directories on disk. The game directory comes
 * from the running client when one is available and otherwise from the working directory, and the
 * config directory is always its config subfolder. initClient loads the configuration before
 * touching any manager, and each manager receives either the game directory or the config
 * directory as its root.
 */
package org.braretec.beautiful_statistics_screen;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.braretec.beautiful_statistics_screen.backup.StatBackupManager;
import org.braretec.beautiful_statistics_screen.command.HistoryCommand;
import org.braretec.beautiful_statistics_screen.command.ShareStatsCommand;
import org.braretec.beautiful_statistics_screen.command.StatsCommand;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatCategoryRegistry;
import org.braretec.beautiful_statistics_screen.custom.CustomStatManager;
import org.braretec.beautiful_statistics_screen.history.HistoryManager;
import org.braretec.beautiful_statistics_screen.network.NetworkHandler;
import org.braretec.beautiful_statistics_screen.snapshot.SnapshotManager;

/**
 * Main mod class
 */
public final class Beautiful_statistics_screen {
    
    // Mod constants
    public static final String MOD_ID = "beautiful_statistics_screen";
    public static final String MOD_NAME = "Beautiful Statistics Screen";
    public static final String MOD_VERSION = "1.0.0";
    
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);
    
    public static void init() {
        LOGGER.info("Initializing {} {}", MOD_NAME, MOD_VERSION);
        
        // Initialize stat categories
        StatCategoryRegistry.initializeDefaults();
        LOGGER.info("Initialized stat categories");
        
        // Register network handlers
        NetworkHandler.register();
        LOGGER.info("Registered network handlers");
        
        // Register commands
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) -> {
            if (ModConfig.getCommon().enableCommands) {
                StatsCommand.register(dispatcher);
                ShareStatsCommand.register(dispatcher);
                HistoryCommand.register(dispatcher);
                LOGGER.info("Registered statistics commands");
            }
        });
        
        LOGGER.info("{} initialization complete", MOD_NAME);
    }
    
    public static void initClient() {
        LOGGER.info("Initializing {} client", MOD_NAME);
        
        // Load configuration and get directories in order
        Path configDir = getConfigDirectory();
        ModConfig.initialize(configDir);
        LOGGER.info("Loaded configuration");
        
        Path gameDir = getGameDirectory();
        
        SnapshotManager.initialize(gameDir);
        LOGGER.info("Initialized snapshot system");

        HistoryManager.initialize(gameDir);
        LOGGER.info("Initialized history tracking system");

        StatBackupManager.initialize(gameDir);
        LOGGER.info("Initialized stat backup system");
        
        // Initialize custom statistics
        CustomStatManager.initialize(configDir);
        LOGGER.info("Initialized custom statistics system");
        
        LOGGER.info("{} client initialization complete", MOD_NAME);
    }
    
    /**
     * Gets the configuration directory inside the game directory
     */
    private static Path getConfigDirectory() {
        return getGameDirectory().resolve("config");
    }
    
    /**
     * Gets the current game directory, falling back to the working directory
     */
    private static Path getGameDirectory() {
        // An exception from the client lookup is logged and swallowed, and a null result also
        // falls through, so callers always get a path; with the fallback the config directory
        // becomes ./config.
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft != null) {
                return minecraft.f_91069_.toPath();
            }
        } catch (Exception e) {
            LOGGER.error("Failed to get game directory", e);
        }
        return Path.of(".");
    }
}
