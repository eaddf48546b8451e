/*
 * Names each player property a condition can test and pairs it with a label, a help text, a sample
 * value and the operators it accepts. The operator sets are four arrays in the nested Operators
 * holder, shared by every constant of the same kind. getValidOperators hands out a clone, so the
 * shared arrays keep the contents they were built with.
 */
package org.braretec.beautiful_statistics_screen.custom.conditions;

/**
 * What a StatCondition checks about the player. Each type lists the operators StatConditionEvaluator
 * honours for it; EFFECT, ITEM_TAG, CUSTOM_TAG and the true/false types ignore the operator, so
 * they offer EQUALS only.
 */
public enum ConditionType {
    /**
     * TEXT types take all six text operators, including the regex match.
     */
    BIOME("Biome", "Biome at the player's position", "minecraft:plains", Operators.TEXT),
    DIMENSION("Dimension", "Dimension the player is in", "minecraft:overworld", Operators.TEXT),
    /**
     * A NUMERIC type, yet its example value is still a string, like every condition value.
     */
    Y_LEVEL("Y Level", "Block height of the player's feet", "64", Operators.NUMERIC),
    LIGHT_LEVEL("Light Level", "Light level at the player's position (0-15)", "7", Operators.NUMERIC),
    /**
     * CHOICE types compare against a fixed set of words, so only equality and inequality are
     * offered.
     */
    WEATHER("Weather", "clear, rain or thunder", "rain", Operators.CHOICE),
    TIME_OF_DAY("Time of Day", "morning, day, evening or night", "night", Operators.CHOICE),
    GAME_MODE("Game Mode", "survival, creative or spectator", "survival", Operators.CHOICE),
    EFFECT("Has Effect", "Player has this status effect", "minecraft:speed", Operators.EXACT),
    ITEM_IN_HAND("Item in Hand", "Item held in either hand", "minecraft:diamond_pickaxe", Operators.TEXT),
    ITEM_TAG("Item Tag in Hand", "Item in either hand has this tag", "minecraft:logs", Operators.EXACT),
    BLOCK_BELOW("Block Below", "Block under the player's feet", "minecraft:stone", Operators.TEXT),
    ON_GROUND("On Ground", "true or false", "true", Operators.EXACT),
    IN_WATER("In Water", "true or false", "true", Operators.EXACT),
    IN_LAVA("In Lava", "true or false", "true", Operators.EXACT),
    HEALTH("Health", "Health points (20 = full)", "10", Operators.NUMERIC),
    HUNGER("Hunger", "Food level (20 = full)", "6", Operators.NUMERIC),
    EXPERIENCE_LEVEL("Experience Level", "Player's experience level", "30", Operators.NUMERIC),
    CUSTOM_TAG("Custom Tag", "Not supported yet; never matches", "my_tag", Operators.EXACT);

    private final String displayName;
    private final String description;
    private final String exampleValue;
    /**
     * Never exposed directly; callers only see it through the cloning getter.
     */
    private final ComparisonOperator[] validOperators;

    /**
     * The array is stored by reference, so all constants of one kind point at the same Operators
     * array.
     */
    ConditionType(String displayName, String description, String exampleValue, ComparisonOperator[] validOperators) {
        this.displayName = displayName;
        this.description = description;
        this.exampleValue = exampleValue;
        this.validOperators = validOperators;
    }

    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public String getExampleValue() { return exampleValue; }

    /**
     * A copy, so callers cannot change the shared array. Never empty; the first entry is the
     * default operator for the type.
     */
    public ComparisonOperator[] getValidOperators() { return validOperators.clone(); }

    /**
     * Held apart from the enum because constants cannot refer to the enum's own static fields.
     */
    private static final class Operators {
        /**
         * Six entries with EQUALS first, and none of the ordering comparisons.
         */
        static final ComparisonOperator[] TEXT = {
            ComparisonOperator.EQUALS, ComparisonOperator.NOT_EQUALS, ComparisonOperator.CONTAINS,
            ComparisonOperator.STARTS_WITH, ComparisonOperator.ENDS_WITH, ComparisonOperator.MATCHES_REGEX
        };
        /**
         * EQUALS and NOT_EQUALS head this list too, followed by the four orderings; there is no
         * text matching.
         */
        static final ComparisonOperator[] NUMERIC = {
            ComparisonOperator.EQUALS, ComparisonOperator.NOT_EQUALS, ComparisonOperator.GREATER_THAN,
            ComparisonOperator.LESS_THAN, ComparisonOperator.GREATER_OR_EQUAL, ComparisonOperator.LESS_OR_EQUAL
        };
        static final ComparisonOperator[] CHOICE = {
            ComparisonOperator.EQUALS, ComparisonOperator.NOT_EQUALS
        };
        /**
         * One entry, so getValidOperators returns a one-element copy for EFFECT, ITEM_TAG,
         * ON_GROUND, IN_WATER, IN_LAVA and CUSTOM_TAG.
         */
        static final ComparisonOperator[] EXACT = {
            ComparisonOperator.EQUALS
        };
    }
}
