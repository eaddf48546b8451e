package org.braretec.beautiful_statistics_screen.custom.conditions;

import com.google.gson.annotations.SerializedName;

/**
 * One check of the player's state, such as "Y Level < 0". The value is always held as a string,
 * whatever the type. Saved by Gson inside custom_stats.json.
 */
public class StatCondition {
    @SerializedName("type")
    private ConditionType type;

    @SerializedName("operator")
    private ComparisonOperator operator;

    @SerializedName("value")
    private String value;

    @SerializedName("negated")
    private boolean negated;

    /**
     * A blank BIOME = condition, ready for the detail screen, which shows the type's example
     * value as a hint while the value is empty. Gson also uses this constructor when loading.
     */
    public StatCondition() {
        this(ConditionType.BIOME, ComparisonOperator.EQUALS, "");
    }

    public StatCondition(ConditionType type, ComparisonOperator operator, String value) {
        this.type = type;
        this.operator = operator;
        this.value = value;
        this.negated = false;
    }

    public ConditionType getType() { return type; }
    public ComparisonOperator getOperator() { return operator; }
    public String getValue() { return value; }
    public boolean isNegated() { return negated; }

    public void setType(ConditionType type) { this.type = type; }
    public void setOperator(ComparisonOperator operator) { this.operator = operator; }
    public void setValue(String value) { this.value = value; }
    public void setNegated(boolean negated) { this.negated = negated; }

    /**
     * Example: "NOT Dimension = minecraft:the_nether".
     */
    @Override
    public String toString() {
        return (negated ? "NOT " : "") + type.getDisplayName() + " " + operator.getSymbol() + " " + value;
    }
}
