/*
 * Holds the settings of a custom stat as a reusable template and turns them into new
 * CustomStatDefinition objects through createStat, which copies each field across and copies the
 * targets and conditions into the new stat. The public no-arg constructor sets the defaults. The
 * private constructor chains to it and then fills the identity fields. Only the nested
 * BuiltinTemplates uses the private path: it adds targets and condition groups by direct field
 * access and then marks each result as built in.
 */
package org.braretec.beautiful_statistics_screen.custom;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.braretec.beautiful_statistics_screen.custom.conditions.ComparisonOperator;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionType;
import org.braretec.beautiful_statistics_screen.custom.conditions.StatCondition;

/**
 * A ready-made custom stat setup. Saved templates are Gson-mapped from config/stat_templates.json;
 * the built-in ones are created in code on every start and never saved. Fields missing from the
 * JSON keep the no-arg constructor defaults.
 */
public class StatTemplate {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("category")
    private String category;

    @SerializedName("icon")
    private String icon; // Item ID like "minecraft:diamond_ore"

    /**
     * No default is set here, so a template loaded without this key keeps null, and createStat
     * passes that null on unchanged.
     */
    @SerializedName("trackingType")
    private CustomStatDefinition.TrackingType trackingType;

    /**
     * Order is kept: createStat adds the entries to the stat one at a time, in list order.
     */
    @SerializedName("targets")
    private List<String> targets;

    @SerializedName("conditionGroup")
    private ConditionGroup conditionGroup; // May be null: no conditions

    @SerializedName("aggregationType")
    private CustomStatDefinition.AggregationType aggregationType;

    @SerializedName("formatType")
    private CustomStatDefinition.FormatType formatType;

    /**
     * Only BuiltinTemplates.builtin sets this to true in the code here; a loaded template gets
     * whatever the JSON holds, or false when the key is absent.
     */
    @SerializedName("builtin")
    private boolean builtin;

    /**
     * The id, name, description, icon, trackingType and conditionGroup fields stay null here until
     * something assigns them.
     */
    public StatTemplate() {
        this.targets = new ArrayList<>();
        this.aggregationType = CustomStatDefinition.AggregationType.SUM;
        this.formatType = CustomStatDefinition.FormatType.NUMBER;
        this.category = "custom";
        this.builtin = false;
    }

    private StatTemplate(String id, String name, String description, String category, String icon,
                        CustomStatDefinition.TrackingType trackingType, CustomStatDefinition.FormatType formatType) {
        // Chaining first creates the empty targets list and sets SUM aggregation. The assignments
        // below then replace the category and formatType defaults, and builtin stays false.
        this();
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.icon = icon;
        this.trackingType = trackingType;
        this.formatType = formatType;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getCategory() { return category; }
    public String getIcon() { return icon; }
    public CustomStatDefinition.TrackingType getTrackingType() { return trackingType; }
    public boolean isBuiltin() { return builtin; }

    /**
     * A new stat with a fresh id on every call. Targets and conditions are copied, so editing the
     * stat never changes the template or other stats made from it.
     */
    public CustomStatDefinition createStat() {
        CustomStatDefinition stat = new CustomStatDefinition();
        stat.setName(name);
        stat.setDescription(description);
        stat.setIcon(icon);
        stat.setTrackingType(trackingType);
        stat.setCategory(category);
        stat.setAggregationType(aggregationType);
        stat.setFormatType(formatType);
        for (String target : targets) {
            stat.addTarget(target);
        }
        // When the template has no group, setConditionGroup is never called on the stat.
        if (conditionGroup != null) {
            // A fresh group with the same logic mode, so the stat never holds the template's own
            // group object or its list.
            ConditionGroup group = new ConditionGroup();
            group.setLogicMode(conditionGroup.getLogicMode());
            for (StatCondition condition : conditionGroup.getConditions()) {
                // Negation is not one of the constructor arguments, so the next line copies it
                // separately.
                StatCondition copy = new StatCondition(condition.getType(), condition.getOperator(), condition.getValue());
                copy.setNegated(condition.isNegated());
                group.addCondition(copy);
            }
            stat.setConditionGroup(group);
        }
        return stat;
    }

    /**
     * The templates the help screen promises. Their ids are fixed, so a saved template with the
     * same id is replaced by the built-in one on load.
     */
    public static class BuiltinTemplates {

        public static List<StatTemplate> getAllBuiltin() {
            List<StatTemplate> templates = new ArrayList<>();

            StatTemplate oreMining = builtin("ore_mining", "Ore Mining", "Count every ore block you mine",
                    "mining", "minecraft:diamond_ore", CustomStatDefinition.TrackingType.BLOCK_MINED,
                    CustomStatDefinition.FormatType.NUMBER);
            // Each of the eight ore names adds two ids; for example "iron_ore" gives
            // "minecraft:iron_ore" and "minecraft:deepslate_iron_ore". That makes 16 targets
            // before the three Nether ones below, 19 in all.
            for (String ore : new String[] {"coal_ore", "iron_ore", "copper_ore", "gold_ore", "redstone_ore",
                    "lapis_ore", "diamond_ore", "emerald_ore"}) {
                oreMining.targets.add("minecraft:" + ore);
                oreMining.targets.add("minecraft:deepslate_" + ore);
            }
            oreMining.targets.add("minecraft:nether_gold_ore");
            oreMining.targets.add("minecraft:nether_quartz_ore");
            oreMining.targets.add("minecraft:ancient_debris");
            templates.add(oreMining);

            StatTemplate mobHunting = builtin("mob_hunting", "Mob Hunting", "Count hostile mobs you kill",
                    "combat", "minecraft:iron_sword", CustomStatDefinition.TrackingType.ENTITY_KILLED,
                    CustomStatDefinition.FormatType.NUMBER);
            // Nineteen mob names, each prefixed with "minecraft:" as it is added.
            for (String mob : new String[] {"zombie", "husk", "drowned", "skeleton", "stray", "creeper", "spider",
                    "cave_spider", "enderman", "witch", "slime", "phantom", "pillager", "blaze", "ghast",
                    "wither_skeleton", "piglin_brute", "magma_cube", "guardian"}) {
                mobHunting.targets.add("minecraft:" + mob);
            }
            templates.add(mobHunting);

            StatTemplate underground = builtin("underground_exploration", "Underground Exploration",
                    "Distance traveled below Y level 0", "exploration", "minecraft:deepslate",
                    CustomStatDefinition.TrackingType.DISTANCE_TRAVELED, CustomStatDefinition.FormatType.DISTANCE);
            // The constructor leaves conditionGroup null, so it must be created here before
            // adding. A new group is AND, and with a single condition the mode makes no
            // difference.
            underground.conditionGroup = new ConditionGroup();
            // The value is the text "0"; Y_LEVEL is a numeric type, so LESS_THAN is among the
            // operators it offers.
            underground.conditionGroup.addCondition(
                    new StatCondition(ConditionType.Y_LEVEL, ComparisonOperator.LESS_THAN, "0"));
            templates.add(underground);

            StatTemplate netherTime = builtin("nether_time", "Nether Time", "Time spent in the Nether",
                    "exploration", "minecraft:netherrack", CustomStatDefinition.TrackingType.TIME_ELAPSED,
                    CustomStatDefinition.FormatType.TIME);
            netherTime.conditionGroup = new ConditionGroup();
            netherTime.conditionGroup.addCondition(
                    new StatCondition(ConditionType.DIMENSION, ComparisonOperator.EQUALS, "minecraft:the_nether"));
            templates.add(netherTime);

            // Each call builds a new list of new templates, so callers may change what they get
            // back.
            return templates;
        }

        private static StatTemplate builtin(String id, String name, String description, String category, String icon,
                                            CustomStatDefinition.TrackingType trackingType,
                                            CustomStatDefinition.FormatType formatType) {
            StatTemplate template = new StatTemplate(id, name, description, category, icon, trackingType, formatType);
            // This flag has to be set after construction, because chaining to the no-arg
            // constructor leaves builtin false.
            template.builtin = true;
            return template;
        }
    }
}
