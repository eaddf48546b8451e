package org.braretec.beautiful_statistics_screen.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;

import org.braretec.beautiful_statistics_screen.Beautiful_statistics_screen;

/**
 * Tracks stat changes per player and throttles update notifications
 */
public class StatUpdateTracker {
    
    // Map: playerUUID -> (stat key -> last known value)
    private static final Map<UUID, Map<String, Integer>> LAST_KNOWN_VALUES = new ConcurrentHashMap<>();
    
    // Map: playerUUID -> (stat key -> last update time) for throttling
    private static final Map<UUID, Map<String, Long>> LAST_UPDATE_TIME = new ConcurrentHashMap<>();
    
    // Throttle: max 1 update per second per player and stat
    private static final int UPDATE_INTERVAL = 1000;
    
    /**
     * Check if stat changed and send a throttled update notification
     */
    public static void checkAndSendUpdate(ServerPlayer player, Stat<?> stat, int newValue) {
        // State is keyed by UUID, so it follows the player across name changes and reconnects
        // until clearPlayer removes it.
        UUID playerId = player.m_20148_();
        String statKey = getStatKey(stat);
        
        // Each player gets one inner map, created on that player's first tracked change.
        Map<String, Integer> playerStats = LAST_KNOWN_VALUES.computeIfAbsent(
            playerId, k -> new HashMap<>()
        );
        
        Integer lastValue = playerStats.get(statKey);
        // The Integer is unboxed for the comparison. A stat seen for the first time always counts
        // as changed.
        if (lastValue == null || lastValue != newValue) {
            // Value changed - store the new one
            playerStats.put(statKey, newValue);
            
            // Check throttling
            Map<String, Long> playerUpdates = LAST_UPDATE_TIME.computeIfAbsent(playerId, k -> new HashMap<>());
            Long lastUpdate = playerUpdates.get(statKey);
            long now = System.currentTimeMillis();
            // The new value is stored even when throttled, so a suppressed change is not reported
            // later unless the value changes again. Example: changes at 0 ms and 400 ms mean only
            // the first is reported, and the same 400 ms value seen again at 1200 ms counts as
            // unchanged.
            if (lastUpdate == null || (now - lastUpdate) >= UPDATE_INTERVAL) {
                // The throttle is per stat, so a stat that changes every tick (play time) does not
                // hold back reports for the other stats.
                playerUpdates.put(statKey, now);
                
                sendUpdateToSubscribers(player, statKey, newValue);
            }
        }
    }
    
    /**
     * Log a subscription to real-time updates for a player
     */
    public static void subscribe(ServerPlayer subscriber, ServerPlayer target) {
        Beautiful_statistics_screen.LOGGER.info(
            "Player {} subscribed to updates from {}", 
            subscriber.m_7755_().getString(), 
            target.m_7755_().getString()
        );
    }
    
    /**
     * Log an unsubscription from real-time updates
     */
    public static void unsubscribe(ServerPlayer subscriber, ServerPlayer target) {
        Beautiful_statistics_screen.LOGGER.info(
            "Player {} unsubscribed from updates from {}", 
            subscriber.m_7755_().getString(), 
            target.m_7755_().getString()
        );
    }
    
    private static void sendUpdateToSubscribers(ServerPlayer player, String statKey, int value) {
        NetworkHandler.StatUpdatePacket.sendToPlayer(player, statKey, value);
        Beautiful_statistics_screen.LOGGER.debug(
            "Stat update: {} - {} = {}", 
            player.m_7755_().getString(), 
            statKey, 
            value
        );
    }
    
    private static String getStatKey(Stat<?> stat) {
        // The client's entry id: "minecraft.custom:minecraft.jump" becomes "minecraft:custom/jump"
        String[] nameParts = stat.m_83620_().split(":", 2);
        String[] valueIdParts = nameParts[1].split("\\.", 2);
        return valueIdParts[0] + ":" + nameParts[0].substring(nameParts[0].indexOf('.') + 1) + "/" + valueIdParts[1];
    }
    
    /**
     * Clear tracking data for a player
     */
    public static void clearPlayer(UUID playerId) {
        // After removal, every stat counts as changed on the next call, and the first change is
        // reported at once.
        LAST_KNOWN_VALUES.remove(playerId);
        LAST_UPDATE_TIME.remove(playerId);
    }
    
    /**
     * Clear all tracking data
     */
    public static void clearAll() {
        LAST_KNOWN_VALUES.clear();
        LAST_UPDATE_TIME.clear();
    }
}
