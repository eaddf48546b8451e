package org.braretec.beautiful_statistics_screen.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side store of the stats last received for each player through /sharestats or a stats
 * request. A newer packet for the same player replaces the older stats.
 */
public class SharedStatsCache {
    private static final Map<String, Map<String, Long>> SHARED_STATS = new ConcurrentHashMap<>();

    public static void setSharedStats(String playerName, Map<String, Long> stats) {
        SHARED_STATS.put(playerName, stats);
    }
}
