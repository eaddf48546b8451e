package org.braretec.beautiful_statistics_screen.util;

import java.text.DecimalFormat;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Utility for formatting statistic values.
 */
public class StatFormatter {
    
    /**
     * DecimalFormat is not synchronized, so these shared formatters assume one caller at a time.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,###");
    /**
     * One decimal at most, with a trailing zero dropped: 2.0 gives "2".
     */
    private static final DecimalFormat COMPACT_FORMAT = new DecimalFormat("#.#");
    
    /**
     * Format a number compactly with K/M/B suffixes, or with separators below 1000.
     */
    public static String formatValue(long value) {
        // Example: 1_234_567 gives 1.234567, which prints as "1.2M". Negative values fall through
        // to the separator format.
        if (value >= 1_000_000_000) {
            return COMPACT_FORMAT.format(value / 1_000_000_000.0) + "B";
        } else if (value >= 1_000_000) {
            return COMPACT_FORMAT.format(value / 1_000_000.0) + "M";
        } else if (value >= 1_000) {
            return COMPACT_FORMAT.format(value / 1_000.0) + "K";
        } else {
            return DECIMAL_FORMAT.format(value);
        }
    }
    
    /**
     * Format a value with full precision.
     */
    public static String formatValueFull(long value) {
        return DECIMAL_FORMAT.format(value);
    }
    
    /**
     * Format distance (values are in centimeters).
     */
    public static String formatDistance(long centimeters) {
        // Example: 250_000 cm gives "2.5 km", and 150 cm gives "1.5 m".
        if (centimeters >= 100_000) { // 1000m = 1km
            double kilometers = centimeters / 100_000.0;
            return COMPACT_FORMAT.format(kilometers) + " km";
        } else if (centimeters >= 100) { // 1m
            double meters = centimeters / 100.0;
            return COMPACT_FORMAT.format(meters) + " m";
        } else {
            return centimeters + " cm";
        }
    }
    
    /**
     * Format time (values are in ticks, 20 ticks = 1 second).
     */
    public static String formatTime(long ticks) {
        // Integer division truncates at each step. Example: 90_000 ticks is 4500 s, or 75 min, so
        // the result is "1h 15m".
        long seconds = ticks / 20;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        
        if (days > 0) {
            return days + "d " + (hours % 24) + "h";
        } else if (hours > 0) {
            return hours + "h " + (minutes % 60) + "m";
        } else if (minutes > 0) {
            return minutes + "m " + (seconds % 60) + "s";
        } else {
            return seconds + "s";
        }
    }
    
    /**
     * Format damage (as the game stores it: tenths of a half-heart, 1 heart = 20).
     */
    public static String formatDamage(long tenthsOfHalfHearts) {
        // Example: 70, that is 7 half-hearts, gives "3.5 ❤".
        double hearts = tenthsOfHalfHearts / 20.0;
        return COMPACT_FORMAT.format(hearts) + " \u2764";
    }
    
    /**
     * Get a user-friendly display name for a stat.
     */
    public static Component getDisplayName(ResourceLocation statId) {
        String path = statId.m_135815_();
        String[] parts = path.split("/");
        
        // Only an id with exactly one slash is split; any other id is shown whole as a plain name.
        if (parts.length == 2) {
            // Format: category/identifier
            String type = parts[0];
            String target = parts[1];
            
            // Clean up target name
            String formattedTarget = formatIdentifier(target);
            
            // Example: "mined/oak_log" gives the translated "mined" key followed by " Oak log".
            return Component.m_237115_("stat.beautiful_statistics_screen." + type)
                .m_130946_(" ")
                .m_7220_(Component.m_237113_(formattedTarget));
        }
        
        return Component.m_237113_(formatIdentifier(path));
    }
    
    /**
     * Format a resource location identifier into a readable name.
     */
    private static String formatIdentifier(String identifier) {
        // Replace underscores with spaces and capitalize the first letter
        String cleaned = identifier.replace("_", " ")
                        .replace("minecraft:", "");
        // Only the first character is capitalized: "oak_log" becomes "Oak log".
        return cleaned.substring(0, 1).toUpperCase() + 
               cleaned.substring(1);
    }
    
    /**
     * Format a stat value based on its ID pattern.
     */
    public static String formatStatValue(ResourceLocation statId, long value) {
        String path = statId.m_135815_();
        
        // Distance stats
        if (path.contains("one_cm") || path.contains("_cm")) {
            return formatDistance(value);
        }
        
        // Time stats
        if (path.contains("time") || path.contains("sneak_time")) {
            return formatTime(value);
        }
        
        // Damage stats
        if (path.contains("damage")) {
            return formatDamage(value);
        }
        
        // Default: formatted number
        return formatValue(value);
    }
    
    /**
     * Get a tooltip description for a stat.
     */
    public static Component getDescription(ResourceLocation statId) {
        String path = statId.m_135815_();
        
        // General descriptions based on patterns
        if (path.contains("one_cm")) {
            return Component.m_237115_("stat.description.beautiful_statistics_screen.distance");
        }
        if (path.contains("play_time")) {
            return Component.m_237115_("stat.description.beautiful_statistics_screen.time");
        }
        if (path.contains("damage")) {
            return Component.m_237115_("stat.description.beautiful_statistics_screen.damage");
        }
        
        // An id that matches no pattern gets an empty component rather than null.
        return Component.m_237119_();
    }
}
