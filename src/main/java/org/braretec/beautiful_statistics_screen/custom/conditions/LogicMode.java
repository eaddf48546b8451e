package org.braretec.beautiful_statistics_screen.custom.conditions;

/**
 * How the conditions of a ConditionGroup combine.
 */
public enum LogicMode {
    AND("All (AND)"),
    OR("Any (OR)");

    private final String displayName;

    LogicMode(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }
}
