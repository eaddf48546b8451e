/*
 * Holds one user-defined statistic: what kind of event it tracks, its targets and conditions, how
 * values are aggregated and formatted, its running total, its goals and its display preferences.
 * Gson's SerializedName binds each field to a JSON key, and the nested enums pair every option
 * with a display name and an example or description. Conditions live either in conditionGroup or
 * in conditionalBlock; each setter clears the other field, and getEffectiveConditionGroup prefers
 * the block. increment and reset change the value and stamp lastUpdated, while checkGoals reports
 * the goals reached by the current value.
 */
package org.braretec.beautiful_statistics_screen.custom;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionalBlock;

public class CustomStatDefinition {
    
    @SerializedName("id")
    private String id;
    
    @SerializedName("name")
    private String name;
    
    @SerializedName("description")
    private String description;
    
    @SerializedName("icon")
    private String icon; // Item ID like "minecraft:diamond_sword"
    
    /**
     * Left null by the constructor, so a definition built in code has no tracking type until
     * setTrackingType is called.
     */
    @SerializedName("trackingType")
    private TrackingType trackingType;
    
    @SerializedName("targets")
    private List<String> targets; // Item/Entity/Block IDs to track
    
    /**
     * Used only while conditionalBlock is null, and itself null after setConditionalBlock, so read
     * conditions through getEffectiveConditionGroup rather than this field's getter.
     */
    @SerializedName("conditionGroup")
    private ConditionGroup conditionGroup;
    
    /**
     * Null unless setConditionalBlock was called or the JSON supplied one; when present it takes
     * precedence over conditionGroup.
     */
    @SerializedName("conditionalBlock")
    private ConditionalBlock conditionalBlock;
    
    @SerializedName("aggregationType")
    private AggregationType aggregationType;
    
    @SerializedName("formatType")
    private FormatType formatType;
    
    @SerializedName("category")
    private String category;
    
    /**
     * Raw running total whose unit depends on formatType; for PERCENTAGE it is hundredths of a
     * percent, as getFormattedValue shows.
     */
    @SerializedName("currentValue")
    private long currentValue;
    
    @SerializedName("enabled")
    private boolean enabled;
    
    /**
     * createdTime and lastUpdated both hold milliseconds since the epoch from
     * System.currentTimeMillis.
     */
    @SerializedName("createdTime")
    private long createdTime;
    
    @SerializedName("lastUpdated")
    private long lastUpdated;
    
    /**
     * Checked against currentValue only when checkGoals is called, and addGoal does not reject
     * repeats.
     */
    @SerializedName("goals")
    private List<StatGoal> goals;
    
    @SerializedName("color")
    private String color; // Hex color for UI
    
    @SerializedName("tags")
    private List<String> tags; // User-defined tags
    
    @SerializedName("pinned")
    private boolean pinned;
    
    @SerializedName("showInHud")
    private boolean showInHud;
    
    @SerializedName("notes")
    private String notes; // User notes
    
    /**
     * Names the kind of event a stat counts; each constant carries a display name and a one-line
     * description.
     */
    public enum TrackingType {
        BLOCK_MINED("Block Mined", "Track blocks broken"),
        BLOCK_PLACED("Block Placed", "Track blocks placed"),
        ITEM_USED("Item Used", "Track items used"),
        ITEM_CRAFTED("Item Crafted", "Track items crafted"),
        ITEM_PICKED_UP("Item Picked Up", "Track items picked up"),
        ITEM_DROPPED("Item Dropped", "Track items dropped"),
        ENTITY_KILLED("Entity Killed", "Track entities killed"),
        ENTITY_BRED("Entity Bred", "Track entities bred"),
        DAMAGE_DEALT("Damage Dealt", "Track damage dealt"),
        DAMAGE_TAKEN("Damage Taken", "Track damage taken"),
        DISTANCE_TRAVELED("Distance Traveled", "Track distance in specific conditions"),
        TIME_ELAPSED("Time Elapsed", "Track time spent in conditions"),
        CUSTOM_EVENT("Custom Event", "Track custom game events");
        
        private final String displayName;
        private final String description;
        
        TrackingType(String displayName, String description) {
            this.displayName = displayName;
            this.description = description;
        }
        
        public String getDisplayName() { return displayName; }
        public String getDescription() { return description; }
    }
    
    /**
     * One comparison of a game-state property, given by type, against a text value using operator;
     * the no-argument constructor leaves all three null until the setters or Gson fill them.
     */
    public static class Condition {
        @SerializedName("type")
        private ConditionType type;
        
        @SerializedName("value")
        private String value;
        
        @SerializedName("operator")
        private Operator operator;
        
        /**
         * Each constant pairs a display name with an example value in the expected format, such as
         * a namespaced id for BIOME or a plain number for Y_LEVEL.
         */
        public enum ConditionType {
            BIOME("In Biome", "minecraft:plains"),
            DIMENSION("In Dimension", "minecraft:overworld"),
            Y_LEVEL("Y Level", "64"),
            LIGHT_LEVEL("Light Level", "15"),
            WEATHER("Weather", "rain"),
            TIME_OF_DAY("Time of Day", "day"),
            GAME_MODE("Game Mode", "survival"),
            EFFECT("Has Effect", "minecraft:speed"),
            TOOL_TYPE("Tool Type", "minecraft:diamond_pickaxe"),
            ENCHANTMENT("Has Enchantment", "minecraft:fortune");
            
            private final String displayName;
            private final String exampleValue;
            
            ConditionType(String displayName, String exampleValue) {
                this.displayName = displayName;
                this.exampleValue = exampleValue;
            }
            
            public String getDisplayName() { return displayName; }
            public String getExampleValue() { return exampleValue; }
        }
        
        /**
         * The symbol is the text shown for each operator; CONTAINS uses a word rather than a sign.
         */
        public enum Operator {
            EQUALS("="),
            NOT_EQUALS("≠"),
            GREATER_THAN(">"),
            LESS_THAN("<"),
            GREATER_OR_EQUAL("≥"),
            LESS_OR_EQUAL("≤"),
            CONTAINS("contains");
            
            private final String symbol;
            
            Operator(String symbol) {
                this.symbol = symbol;
            }
            
            public String getSymbol() { return symbol; }
        }
        
        public Condition() {}
        
        public Condition(ConditionType type, Operator operator, String value) {
            this.type = type;
            this.operator = operator;
            this.value = value;
        }
        
        public ConditionType getType() { return type; }
        public Operator getOperator() { return operator; }
        public String getValue() { return value; }
        public void setType(ConditionType type) { this.type = type; }
        public void setOperator(Operator operator) { this.operator = operator; }
        public void setValue(String value) { this.value = value; }
    }
    
    /**
     * SUM is the value the constructor assigns, so it applies whenever nothing else is set.
     */
    public enum AggregationType {
        SUM("Sum All", "Add all tracked values together"),
        INDIVIDUAL("Track Each", "Track each target separately"),
        AVERAGE("Average", "Calculate average of all targets"),
        MAX("Maximum", "Track only the highest value"),
        MIN("Minimum", "Track only the lowest value");
        
        private final String displayName;
        private final String description;
        
        AggregationType(String displayName, String description) {
            this.displayName = displayName;
            this.description = description;
        }
        
        public String getDisplayName() { return displayName; }
        public String getDescription() { return description; }
    }
    
    /**
     * getFormattedValue switches on these constants to choose a formatter, and the example string
     * shows the intended look of each.
     */
    public enum FormatType {
        NUMBER("Number", "1,234,567"),
        DISTANCE("Distance", "12.3 km"),
        TIME("Time", "1h 23m 45s"),
        PERCENTAGE("Percentage", "78.9%"),
        DAMAGE("Damage", "123.5 HP");
        
        private final String displayName;
        private final String example;
        
        FormatType(String displayName, String example) {
            this.displayName = displayName;
            this.example = example;
        }
        
        public String getDisplayName() { return displayName; }
        public String getExample() { return example; }
    }
    
    /**
     * Gson uses a no-argument constructor when one exists, so keys missing from the JSON keep
     * these defaults, including a fresh random id. name, description, icon, trackingType,
     * conditionalBlock and notes start as null.
     */
    public CustomStatDefinition() {
        this.id = UUID.randomUUID().toString();
        this.targets = new ArrayList<>();
        this.conditionGroup = new ConditionGroup();
        this.goals = new ArrayList<>();
        this.tags = new ArrayList<>();
        this.enabled = true;
        this.currentValue = 0;
        this.createdTime = System.currentTimeMillis();
        this.lastUpdated = System.currentTimeMillis();
        this.aggregationType = AggregationType.SUM;
        this.formatType = FormatType.NUMBER;
        this.category = "custom";
        this.pinned = false;
        this.showInHud = false;
        this.color = "#FFFFFF";
    }
    
    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getIcon() { return icon; }
    public TrackingType getTrackingType() { return trackingType; }
    public List<String> getTargets() { return targets; }
    public ConditionGroup getConditionGroup() { return conditionGroup; }
    public ConditionalBlock getConditionalBlock() { return conditionalBlock; }
    
    /**
     * Returns the block converted by toConditionGroup when a block is set, otherwise
     * conditionGroup; after setConditionalBlock(null) both are null and so is the result.
     */
    public ConditionGroup getEffectiveConditionGroup() {
        if (conditionalBlock != null) {
            return conditionalBlock.toConditionGroup();
        }
        return conditionGroup;
    }
    
    public boolean usesAdvancedBlocks() {
        return conditionalBlock != null;
    }
    
    public AggregationType getAggregationType() { return aggregationType; }
    public FormatType getFormatType() { return formatType; }
    public String getCategory() { return category; }
    public long getCurrentValue() { return currentValue; }
    public boolean isEnabled() { return enabled; }
    public long getCreatedTime() { return createdTime; }
    public long getLastUpdated() { return lastUpdated; }
    public List<StatGoal> getGoals() { return goals; }
    public String getColor() { return color; }
    public List<String> getTags() { return tags; }
    public boolean isPinned() { return pinned; }
    public boolean isShowInHud() { return showInHud; }
    public String getNotes() { return notes; }
    
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setTrackingType(TrackingType trackingType) { this.trackingType = trackingType; }
    public void setTargets(List<String> targets) { this.targets = targets; }
    /**
     * Setting a group discards any conditionalBlock so only one condition form is active at a
     * time; setConditionalBlock below does the reverse.
     */
    public void setConditionGroup(ConditionGroup conditionGroup) { 
        this.conditionGroup = conditionGroup;
        this.conditionalBlock = null;
    }
    public void setConditionalBlock(ConditionalBlock conditionalBlock) {
        this.conditionalBlock = conditionalBlock;
        this.conditionGroup = null;
    }
    public void setAggregationType(AggregationType aggregationType) { this.aggregationType = aggregationType; }
    public void setFormatType(FormatType formatType) { this.formatType = formatType; }
    public void setCategory(String category) { this.category = category; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setGoals(List<StatGoal> goals) { this.goals = goals; }
    public void setColor(String color) { this.color = color; }
    public void setTags(List<String> tags) { this.tags = tags; }
    public void setPinned(boolean pinned) { this.pinned = pinned; }
    public void setShowInHud(boolean showInHud) { this.showInHud = showInHud; }
    public void setNotes(String notes) { this.notes = notes; }
    
    /**
     * Skips a target already present by equals; removeTarget removes only the first match and does
     * nothing if it is absent.
     */
    public void addTarget(String target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }
    
    public void removeTarget(String target) {
        targets.remove(target);
    }
    
    /**
     * No duplicate check here, unlike addTarget and addTag, so the same goal can appear twice in
     * the list.
     */
    public void addGoal(StatGoal goal) {
        goals.add(goal);
    }
    
    public void removeGoal(StatGoal goal) {
        goals.remove(goal);
    }
    
    public void addTag(String tag) {
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
    }
    
    public void removeTag(String tag) {
        tags.remove(tag);
    }
    
    /**
     * A negative amount lowers the value. Goals are not checked here; incrementStat in
     * CustomStatManager checks them afterwards and reports the ones newly achieved.
     */
    public void increment(long amount) {
        // Long addition wraps on overflow, so Long.MAX_VALUE plus 1 becomes Long.MIN_VALUE.
        this.currentValue += amount;
        this.lastUpdated = System.currentTimeMillis();
    }
    
    /**
     * Walks goals in list order and collects each one whose checkAndMarkAchieved returns true for
     * currentValue; an empty result means no goal returned true on this call.
     */
    public List<StatGoal> checkGoals() {
        List<StatGoal> newlyAchieved = new ArrayList<>();
        for (StatGoal goal : goals) {
            if (goal.checkAndMarkAchieved(currentValue)) {
                newlyAchieved.add(goal);
            }
        }
        return newlyAchieved;
    }
    
    /**
     * Only the value and lastUpdated change; goals, targets and createdTime are left as they were.
     */
    public void reset() {
        this.currentValue = 0;
        this.lastUpdated = System.currentTimeMillis();
    }

    /**
     * Gives the definition a new random id and restarts both timestamps while keeping
     * currentValue, goals and all other settings. Ids built from the old id, such as the
     * custom_stat/ entry id or getResourceLocation, no longer match afterwards.
     */
    public void regenerateId() {
        this.id = UUID.randomUUID().toString();
        this.createdTime = System.currentTimeMillis();
        this.lastUpdated = System.currentTimeMillis();
    }
    
    /**
     * Falls back to Unnamed Stat when name is null, which is the state the constructor leaves it
     * in.
     */
    public net.minecraft.network.chat.Component getDisplayName() {
        return net.minecraft.network.chat.Component.m_237113_(name != null ? name : "Unnamed Stat");
    }
    
    public net.minecraft.network.chat.Component getDescriptionComponent() {
        return net.minecraft.network.chat.Component.m_237113_(description != null ? description : "");
    }
    
    /**
     * Chooses a formatter by formatType. PERCENTAGE treats currentValue as hundredths, so 7890
     * becomes 78.90% and 5 becomes 0.05%. NUMBER reaches the default branch and uses
     * formatValueFull.
     */
    public String getFormattedValue() {
        return switch(formatType) {
            case DISTANCE -> org.braretec.beautiful_statistics_screen.util.StatFormatter.formatDistance(currentValue);
            case TIME -> org.braretec.beautiful_statistics_screen.util.StatFormatter.formatTime(currentValue);
            case PERCENTAGE -> String.format("%.2f%%", currentValue / 100.0);
            case DAMAGE -> org.braretec.beautiful_statistics_screen.util.StatFormatter.formatDamage(currentValue);
            default -> org.braretec.beautiful_statistics_screen.util.StatFormatter.formatValueFull(currentValue);
        };
    }
    
    /**
     * Built from the current id, so with id abc the location is
     * beautiful_statistics_screen:custom/abc.
     */
    public net.minecraft.resources.ResourceLocation getResourceLocation() {
        return new net.minecraft.resources.ResourceLocation("beautiful_statistics_screen", "custom/" + id);
    }
    
    /**
     * Prints the number of targets rather than their ids, and null for an unset name or tracking
     * type.
     */
    @Override
    public String toString() {
        return "CustomStat{" +
                "name='" + name + '\'' +
                ", trackingType=" + trackingType +
                ", targets=" + targets.size() +
                ", value=" + currentValue +
                '}';
    }
}
