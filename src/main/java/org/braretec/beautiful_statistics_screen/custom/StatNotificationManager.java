package org.braretec.beautiful_statistics_screen.custom;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Manages notifications for achieved goals.
 */
public class StatNotificationManager {
    
    // Notification queue (thread-safe)
    private static final Queue<StatNotification> pendingNotifications = new ConcurrentLinkedQueue<>();
    
    // Current notification being shown
    private static StatNotification currentNotification = null;
    /**
     * Only the queue is concurrent. The current notification and its start time are plain static
     * fields.
     */
    private static long notificationStartTime = 0;
    /**
     * The value is in milliseconds, matching System.currentTimeMillis.
     */
    private static final long NOTIFICATION_DURATION = 5000; // 5 seconds
    
    /**
     * Represents a pending notification.
     */
    public static class StatNotification {
        private final CustomStatDefinition stat;
        private final StatGoal goal;
        private final long timestamp;
        
        public StatNotification(CustomStatDefinition stat, StatGoal goal) {
            this.stat = stat;
            this.goal = goal;
            this.timestamp = System.currentTimeMillis();
        }
        
        public CustomStatDefinition getStat() { return stat; }
        public StatGoal getGoal() { return goal; }
        public long getTimestamp() { return timestamp; }
        
        /**
         * Get formatted title for display.
         */
        public Component getTitle() {
            return Component.m_237113_("§6§l⭐ Goal Achieved!");
        }
        
        /**
         * Get formatted message for display.
         */
        public Component getMessage() {
            // The "(xN)" suffix appears only from the second achievement onward.
            if (goal.getTimesAchieved() > 1) {
                return Component.m_237113_("§e" + goal.getName() + " §7(x" + goal.getTimesAchieved() + ")")
                    .m_130946_("\n§7" + stat.getName());
            } else {
                return Component.m_237113_("§e" + goal.getName())
                    .m_130946_("\n§7" + stat.getName());
            }
        }
        
        /**
         * Get reward message if set.
         */
        public Component getRewardMessage() {
            String reward = goal.getRewardMessage();
            if (reward != null && !reward.isEmpty()) {
                return Component.m_237113_("§a" + reward);
            }
            // When there is no reward, an empty component is returned instead of null.
            return Component.m_237119_();
        }
    }
    
    /**
     * Queue a notification for a goal achievement.
     */
    public static void notifyGoalAchieved(CustomStatDefinition stat, StatGoal goal) {
        // A goal with notifications off also plays no sound, even if playSound is true.
        if (!goal.shouldShowNotification()) {
            return;
        }
        
        StatNotification notification = new StatNotification(stat, goal);
        pendingNotifications.offer(notification);
        
        // Play sound if enabled
        if (goal.shouldPlaySound()) {
            // The sound plays when the notification is queued, not when it is shown. A queued
            // notification may appear several display periods later.
            playAchievementSound();
        }
    }
    
    /**
     * Process notifications.
     */
    public static void tick() {
        long now = System.currentTimeMillis();
        
        // Check if current notification should expire
        if (currentNotification != null && (now - notificationStartTime) >= NOTIFICATION_DURATION) {
            currentNotification = null;
        }
        
        // Get next notification if none is being shown
        if (currentNotification == null && !pendingNotifications.isEmpty()) {
            currentNotification = pendingNotifications.poll();
            // Display time counts from when the notification becomes current, not from its
            // creation timestamp.
            notificationStartTime = now;
        }
    }
    
    /**
     * Get the current notification to display, if any.
     */
    public static StatNotification getCurrentNotification() {
        return currentNotification;
    }
    
    /**
     * Get the fade factor of the current notification (0.0 to 1.0).
     */
    public static float getNotificationFade() {
        if (currentNotification == null) {
            return 0.0f;
        }
        
        long elapsed = System.currentTimeMillis() - notificationStartTime;
        // For example, 250 ms elapsed gives 0.05 and a fade of 0.5. At 4750 ms the progress is
        // 0.95 and the fade is also 0.5.
        float progress = (float) elapsed / NOTIFICATION_DURATION;
        
        // Fade out in last 10%
        if (progress > 0.9f) {
            return (1.0f - progress) / 0.1f;
        }
        
        // Fade in in first 10%
        if (progress < 0.1f) {
            return progress / 0.1f;
        }
        
        return 1.0f;
    }
    
    /**
     * Clear the current notification.
     */
    public static void clearCurrentNotification() {
        // The queue is left intact, so the next pending notification starts on the following tick.
        currentNotification = null;
    }
    
    /**
     * Clear all pending and current notifications.
     */
    public static void clearAll() {
        pendingNotifications.clear();
        currentNotification = null;
    }
    
    /**
     * Play achievement sound locally at the player's position.
     */
    private static void playAchievementSound() {
        Minecraft mc = Minecraft.m_91087_();
        // Both the player and the level must be present. Otherwise the sound is skipped without
        // any error.
        if (mc.f_91074_ != null && mc.f_91073_ != null) {
            mc.f_91073_.m_7785_(
                mc.f_91074_.m_20185_(),
                mc.f_91074_.m_20186_(),
                mc.f_91074_.m_20189_(),
                SoundEvents.f_12275_,
                SoundSource.PLAYERS,
                0.5f,
                1.0f,
                false
            );
        }
    }
    
    /**
     * Send the goal achievement as chat messages to the player.
     */
    public static void sendChatMessage(CustomStatDefinition stat, StatGoal goal) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player nothing is sent, including the reward line.
        if (mc.f_91074_ != null) {
            Component message = Component.m_237113_("§6[Custom Stats] ")
                .m_7220_(Component.m_237113_("§eAchieved: §f" + goal.getName()))
                .m_7220_(Component.m_237113_(" §7(" + stat.getName() + ")"));
            
            mc.f_91074_.m_213846_(message);
            
            // Also send reward message if set
            if (goal.getRewardMessage() != null && !goal.getRewardMessage().isEmpty()) {
                mc.f_91074_.m_213846_(
                    Component.m_237113_("§a" + goal.getRewardMessage())
                );
            }
        }
    }
    
    /**
     * Get count of pending notifications.
     */
    public static int getPendingCount() {
        return pendingNotifications.size();
    }
    
    /**
     * Check if there's an active notification being displayed.
     */
    public static boolean hasActiveNotification() {
        return currentNotification != null;
    }
}
