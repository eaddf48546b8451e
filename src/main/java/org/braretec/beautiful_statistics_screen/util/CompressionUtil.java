package org.braretec.beautiful_statistics_screen.util;

/**
 * Helpers for the gzip-compressed history and backup files.
 */
public class CompressionUtil {

    /**
     * Formats a byte count with binary units: 512 gives "512 B", 1536 gives "1.5 KB" and
     * 5_242_880 gives "5.0 MB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format("%.1f %s", size, units[unit]);
    }

    /**
     * True when the data starts with the gzip magic bytes 0x1F 0x8B. Null or shorter than two
     * bytes gives false.
     */
    public static boolean isGzipCompressed(byte[] data) {
        return data != null && data.length >= 2
                && (data[0] & 0xFF) == 0x1F
                && (data[1] & 0xFF) == 0x8B;
    }
}
