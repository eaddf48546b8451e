package org.braretec.beautiful_statistics_screen.custom;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * Represents a goal for a custom statistic.
 */
public class StatGoal {
    @SerializedName("id")
    private String id;
    
    @SerializedName("name")
    private String name;
    
    @SerializedName("description")
    private String description;
    
    @SerializedName("targetValue")
    private long targetValue;
    
    @SerializedName("achieved")
    private boolean achieved = false;
    
    @SerializedName("achievedTime")
    private long achievedTime;
    
    @SerializedName("rewardMessage")
    private String rewardMessage;
    
    @SerializedName("playSound")
    private boolean playSound = true;
    
    @SerializedName("showNotification")
    private boolean showNotification = true;
    
    @SerializedName("repeatableGoal")
    private boolean repeatableGoal = false;
    
    @SerializedName("timesAchieved")
    private int timesAchieved = 0;
    
    public StatGoal() {
        // Gson uses this no-arg constructor when it loads a goal, so a random id is assigned first
        // and then replaced by the stored "id" if the JSON has one. Fields missing from the JSON
        // keep the initializer defaults above.
        this.id = UUID.randomUUID().toString();
    }
    
    public StatGoal(String name, long targetValue) {
        // Chaining to this() ensures goals created by name also get an id.
        this();
        this.name = name;
        this.targetValue = targetValue;
    }
    
    // Getters
    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public long getTargetValue() { return targetValue; }
    public boolean isAchieved() { return achieved; }
    public long getAchievedTime() { return achievedTime; }
    public String getRewardMessage() { return rewardMessage; }
    public boolean shouldPlaySound() { return playSound; }
    public boolean shouldShowNotification() { return showNotification; }
    public boolean isRepeatableGoal() { return repeatableGoal; }
    public int getTimesAchieved() { return timesAchieved; }
    
    // Setters
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setTargetValue(long targetValue) { this.targetValue = targetValue; }
    public void setRewardMessage(String rewardMessage) { this.rewardMessage = rewardMessage; }
    public void setPlaySound(boolean playSound) { this.playSound = playSound; }
    public void setShowNotification(boolean showNotification) { this.showNotification = showNotification; }
    public void setRepeatableGoal(boolean repeatableGoal) { this.repeatableGoal = repeatableGoal; }
    
    /**
     * Check if this goal should be marked as achieved based on current stat value.
     * @param currentValue The current value of the stat
     * @return true if the goal was achieved by this call (first time, or again for repeatable goals)
     */
    public boolean checkAndMarkAchieved(long currentValue) {
        // A goal that is not repeatable reports true only once. A repeatable goal reports true
        // once each time the value reaches the next multiple of the target, and timesAchieved
        // counts the multiples reached. For example, with a target of 10, calls at 10, 12 and 20
        // report true, false, true.
        if (currentValue >= targetValue * (repeatableGoal ? timesAchieved + 1L : 1)) {
            if (!achieved || repeatableGoal) {
                achieved = true;
                // For repeatable goals this is overwritten on each repeat, so it holds only the
                // latest achievement time.
                achievedTime = System.currentTimeMillis();
                // A target of 0 or less has no multiples to count, so it counts one per call.
                timesAchieved = repeatableGoal && targetValue > 0
                    ? (int) (currentValue / targetValue) : timesAchieved + 1;
                return true; // Just achieved
            }
        }
        return false; // Not just achieved
    }
    
    /**
     * Get progress towards goal as a percentage (0-100).
     */
    public double getProgress(long currentValue) {
        // A zero or negative target returns 0 rather than dividing, even when currentValue is
        // large.
        if (targetValue <= 0) return 0;
        // Only the upper end is clamped. For example, 25 against a target of 200 gives 12.5, and
        // 300 against 200 gives 100.
        return Math.min(100.0, currentValue * 100.0 / targetValue);
    }
    
    /**
     * Get formatted progress string.
     */
    public String getProgressFraction(long currentValue) {
        return currentValue + " / " + targetValue;
    }
    
    /**
     * Reset achievement state.
     */
    public void reset() {
        achieved = false;
        achievedTime = 0;
        // Repeatable goals keep their count across a reset. Only one-time goals start counting
        // again from zero.
        if (!repeatableGoal) {
            timesAchieved = 0;
        }
    }
    
    /**
     * Get display name component.
     */
    public Component getDisplayName() {
        // A null name falls back to a fixed label, so a goal created without a name still
        // displays.
        return Component.m_237113_(name != null ? name : "Unnamed Goal");
    }
    
    /**
     * Get description component if available.
     */
    public Component getDescriptionComponent() {
        return Component.m_237113_(description != null ? description : "");
    }
    
    @Override
    public String toString() {
        return "StatGoal{name='" + name + "', target=" + targetValue + ", achieved=" + achieved + 
               ", times=" + timesAchieved + "}";
    }
}
