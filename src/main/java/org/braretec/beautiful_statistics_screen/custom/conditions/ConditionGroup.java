package org.braretec.beautiful_statistics_screen.custom.conditions;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list of conditions joined by one logic mode. Saved by Gson inside custom_stats.json; the
 * no-arg constructor gives an empty AND group, and fields missing from the JSON keep those
 * defaults.
 */
public class ConditionGroup {
    @SerializedName("logicMode")
    private LogicMode logicMode;

    @SerializedName("conditions")
    private List<StatCondition> conditions;

    public ConditionGroup() {
        this.logicMode = LogicMode.AND;
        this.conditions = new ArrayList<>();
    }

    public LogicMode getLogicMode() { return logicMode; }
    public void setLogicMode(LogicMode logicMode) { this.logicMode = logicMode; }

    /**
     * The live list, not a copy.
     */
    public List<StatCondition> getConditions() { return conditions; }

    public void addCondition(StatCondition condition) {
        conditions.add(condition);
    }

    public void removeCondition(int index) {
        conditions.remove(index);
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }
}
