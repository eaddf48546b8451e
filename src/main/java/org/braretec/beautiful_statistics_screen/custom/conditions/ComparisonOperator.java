package org.braretec.beautiful_statistics_screen.custom.conditions;

/**
 * How a condition compares the player's current value with the condition's value. The first six
 * apply to text, the last four only to numbers; EQUALS and NOT_EQUALS work for both.
 */
public enum ComparisonOperator {
    EQUALS("Equals", "="),
    NOT_EQUALS("Not Equals", "≠"),
    CONTAINS("Contains", "contains"),
    STARTS_WITH("Starts With", "starts with"),
    ENDS_WITH("Ends With", "ends with"),
    MATCHES_REGEX("Matches Regex", "matches"),
    GREATER_THAN("Greater Than", ">"),
    LESS_THAN("Less Than", "<"),
    GREATER_OR_EQUAL("Greater or Equal", "≥"),
    LESS_OR_EQUAL("Less or Equal", "≤");

    private final String displayName;
    private final String symbol;

    ComparisonOperator(String displayName, String symbol) {
        this.displayName = displayName;
        this.symbol = symbol;
    }

    public String getDisplayName() { return displayName; }
    public String getSymbol() { return symbol; }
}
