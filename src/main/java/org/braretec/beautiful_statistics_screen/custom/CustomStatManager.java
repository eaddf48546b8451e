/*
 * Keeps the in-memory registry of custom statistics and stat templates, backs both with
 * pretty-printed JSON files in a config directory, and decides whether a stat may count at this
 * moment. initialize must run first: it sets both file paths, loads the saved stats, then the
 * saved templates, then the built-in templates, and marks the manager initialized only if none of
 * that threw. CustomStatTracker checks that flag before it records anything. Two concurrent maps
 * keyed by id hold the shared state. Most methods that change a stat write the whole stat list
 * back to disk straight away, while incrementStat saves only on some values. Queries return new
 * lists built from the maps, so callers can change those lists without touching the registry.
 */
package org.braretec.beautiful_statistics_screen.custom;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class CustomStatManager {
    /**
     * One shared instance does every read and write, so both JSON files get the same indented
     * layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Each key is the stat's own getId value. A later put with the same id replaces the earlier
     * stat, so ids stay unique in memory and in the saved file.
     */
    private static final Map<String, CustomStatDefinition> CUSTOM_STATS = new ConcurrentHashMap<>();
    /**
     * Holds user templates and built-in templates together. Built-ins are told apart by isBuiltin,
     * not by keeping them in a separate map.
     */
    private static final Map<String, StatTemplate> STAT_TEMPLATES = new ConcurrentHashMap<>();
    /**
     * Stays null until initialize resolves it, and every load and save on stats returns early
     * while it is null.
     */
    private static Path customStatsFile;
    private static Path templatesFile;
    /**
     * Set only at the end of a successful initialize. If creating the directory throws, it stays
     * false and the tracker records no events.
     */
    private static boolean initialized = false;
    
    public static void initialize(Path configDirectory) {
        try {
            Files.createDirectories(configDirectory);
            customStatsFile = configDirectory.resolve("custom_stats.json");
            templatesFile = configDirectory.resolve("stat_templates.json");
            // Stats are loaded before templates. Neither load throws here, because each catches
            // its own IOException, so only createDirectories can reach the catch below.
            loadCustomStats();
            loadTemplates();
            // Built-ins go in after the templates file is read, so a saved template with a
            // built-in's id is overwritten by the built-in.
            loadBuiltinTemplates();
            initialized = true;
        } catch (IOException e) {
            System.err.println("Failed to initialize custom stats: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    public static void loadCustomStats() {
        // A missing file is the normal first-run case and leaves the map empty.
        if (customStatsFile == null || !Files.exists(customStatsFile)) {
            return;
        }
        
        try (Reader reader = Files.newBufferedReader(customStatsFile)) {
            Type type = new TypeToken<List<CustomStatDefinition>>(){}.getType();
            // Gson gives null for an empty file. That case is skipped below, so stats already in
            // memory are kept rather than wiped.
            List<CustomStatDefinition> stats = GSON.fromJson(reader, type);
            
            if (stats != null) {
                // The map is cleared only once a list has been parsed. Clearing first would lose
                // every stat whenever the file failed to read.
                CUSTOM_STATS.clear();
                for (CustomStatDefinition stat : stats) {
                    // If the file holds two stats with the same id, the later one wins and the
                    // logged count is higher than the map size.
                    CUSTOM_STATS.put(stat.getId(), stat);
                }
                System.out.println("Loaded " + stats.size() + " custom stats");
            }
        } catch (IOException e) {
            System.err.println("Failed to load custom stats: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Rewrites the whole file from the map. It is a no-op before initialize, so changes made then
     * stay in memory only.
     */
    public static void saveCustomStats() {
        if (customStatsFile == null) {
            return;
        }
        
        try (Writer writer = Files.newBufferedWriter(customStatsFile)) {
            // Copying the values into a list makes Gson write a JSON array, the same shape
            // loadCustomStats reads back with its List type token.
            List<CustomStatDefinition> stats = new ArrayList<>(CUSTOM_STATS.values());
            GSON.toJson(stats, writer);
        } catch (IOException e) {
            System.err.println("Failed to save custom stats: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * The new stat is stored under the id it holds right after construction, and is saved to disk
     * before it is returned.
     */
    public static CustomStatDefinition createCustomStat(String name, String description) {
        CustomStatDefinition stat = new CustomStatDefinition();
        stat.setName(name);
        stat.setDescription(description);
        CUSTOM_STATS.put(stat.getId(), stat);
        saveCustomStats();
        return stat;
    }
    
    public static CustomStatDefinition getCustomStat(String id) {
        return CUSTOM_STATS.get(id);
    }
    
    /**
     * The returned list is a snapshot. Adding to it or removing from it leaves the map alone, but
     * its elements are the same stat objects the map holds.
     */
    public static Collection<CustomStatDefinition> getAllCustomStats() {
        return new ArrayList<>(CUSTOM_STATS.values());
    }

    public static List<CustomStatDefinition> getEnabledCustomStats() {
        List<CustomStatDefinition> enabled = new ArrayList<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            if (stat.isEnabled()) {
                enabled.add(stat);
            }
        }
        return enabled;
    }
    
    /**
     * Also serves as an insert: a stat with an id not yet in the map is simply added.
     */
    public static void updateCustomStat(CustomStatDefinition stat) {
        CUSTOM_STATS.put(stat.getId(), stat);
        saveCustomStats();
    }
    
    public static void deleteCustomStat(String id) {
        CUSTOM_STATS.remove(id);
        saveCustomStats();
    }

    /**
     * Only enabled stats of the exact tracking type are considered. For example, targetId
     * "minecraft:stone" matches a stat whose targets are empty, contain "minecraft:stone", or
     * contain "*".
     */
    public static List<CustomStatDefinition> getMatchingStats(CustomStatDefinition.TrackingType trackingType, String targetId) {
        List<CustomStatDefinition> matching = new ArrayList<>();
        for (CustomStatDefinition stat : getEnabledCustomStats()) {
            if (stat.getTrackingType() == trackingType) {
                // An empty target list means the stat counts every target of its type.
                if (stat.getTargets().isEmpty() ||
                    stat.getTargets().contains(targetId) ||
                    stat.getTargets().contains("*")) {
                    matching.add(stat);
                }
            }
        }
        return matching;
    }

    /**
     * Unknown ids and disabled stats are ignored without error.
     */
    public static void incrementStat(String id, long amount) {
        CustomStatDefinition stat = CUSTOM_STATS.get(id);
        if (stat != null && stat.isEnabled()) {
            long oldValue = stat.getCurrentValue();
            stat.increment(amount);

            // Each goal returned here triggers both a notification and a chat message, in that
            // order.
            List<StatGoal> newlyAchieved = stat.checkGoals();
            for (StatGoal goal : newlyAchieved) {
                StatNotificationManager.notifyGoalAchieved(stat, goal);
                StatNotificationManager.sendChatMessage(stat, goal);
            }

            // Saves only when the new value is a multiple of 10: 9 plus 1 reaches 10 and saves,
            // while 9 plus 2 reaches 11 and does not. Values in between stay in memory until a
            // later save.
            if (stat.getCurrentValue() % 10 == 0) {
                saveCustomStats();
            }
        }
    }

    public static void resetStat(String id) {
        CustomStatDefinition stat = CUSTOM_STATS.get(id);
        if (stat != null) {
            stat.reset();
            saveCustomStats();
        }
    }

    /**
     * Resets every stat, enabled or not, then saves once.
     */
    public static void resetAllStats() {
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            stat.reset();
        }
        saveCustomStats();
    }

    /**
     * Returns false whenever f_91074_ or f_91073_ is null, so no stat counts at such times. With
     * neither advanced blocks nor a non-empty group, the stat always counts.
     */
    public static boolean checkConditions(CustomStatDefinition stat) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return false;
        }

        // Check advanced block logic first (if present)
        if (stat.usesAdvancedBlocks() && stat.getConditionalBlock() != null) {
            // When the stat uses advanced blocks and has a conditional block, only that block
            // decides, and the condition group is never looked at.
            return org.braretec.beautiful_statistics_screen.custom.conditions.BlockEvaluator.evaluate(
                stat.getConditionalBlock(), minecraft.f_91074_);
        }

        // Check hierarchical condition group
        org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup effectiveGroup =
            stat.getEffectiveConditionGroup();
        // A group that is null or empty is treated as no condition at all.
        if (effectiveGroup != null && !effectiveGroup.isEmpty()) {
            return org.braretec.beautiful_statistics_screen.custom.conditions.StatConditionEvaluator.evaluate(
                effectiveGroup, minecraft.f_91074_);
        }

        return true; // No conditions set
    }

    private static boolean checkCondition(CustomStatDefinition.Condition condition) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return false;
        }

        try {
            switch (condition.getType()) {
                case BIOME -> {
                    ResourceLocation biome = minecraft.f_91073_.m_204166_(minecraft.f_91074_.m_20183_())
                        .m_203543_()
                        .map(key -> key.m_135782_())
                        .orElse(null);
                    if (biome == null) return false;
                    return compareValue(biome.toString(), condition.getValue(), condition.getOperator());
                }
                case DIMENSION -> {
                    ResourceLocation dimension = minecraft.f_91073_.m_46472_().m_135782_();
                    return compareValue(dimension.toString(), condition.getValue(), condition.getOperator());
                }
                case Y_LEVEL -> {
                    int y = minecraft.f_91074_.m_20183_().m_123342_();
                    return compareNumeric(y, condition.getValue(), condition.getOperator());
                }
                case LIGHT_LEVEL -> {
                    int light = minecraft.f_91073_.m_5518_().m_75831_(
                        minecraft.f_91074_.m_20183_(), 0);
                    return compareNumeric(light, condition.getValue(), condition.getOperator());
                }
                case WEATHER -> {
                    // Thunder implies rain, so it is checked first
                    String weather = minecraft.f_91073_.m_46470_() ? "thunder" :
                                    minecraft.f_91073_.m_46471_() ? "rain" : "clear";
                    return compareValue(weather, condition.getValue(), condition.getOperator());
                }
                case TIME_OF_DAY -> {
                    long time = minecraft.f_91073_.m_46468_() % 24000;
                    String timeOfDay = (time >= 0 && time < 12000) ? "day" : "night";
                    return compareValue(timeOfDay, condition.getValue(), condition.getOperator());
                }
                case GAME_MODE -> {
                    String gameMode = minecraft.f_91074_.m_150110_().f_35937_ ? "creative" : "survival";
                    return compareValue(gameMode, condition.getValue(), condition.getOperator());
                }
                case EFFECT -> {
                    ResourceLocation effectId = new ResourceLocation(condition.getValue());
                    return minecraft.f_91074_.m_21220_().stream()
                        .anyMatch(effect -> BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_()).equals(effectId));
                }
                default -> {
                    return true;
                }
            }
        } catch (Exception e) {
            System.err.println("Error checking condition: " + e.getMessage());
            return false;
        }
    }

    /**
     * Operators other than EQUALS, NOT_EQUALS and CONTAINS give false, so numeric operators never
     * match text.
     */
    private static boolean compareValue(String actual, String expected, CustomStatDefinition.Condition.Operator operator) {
        return switch (operator) {
            case EQUALS -> actual.equals(expected);
            case NOT_EQUALS -> !actual.equals(expected);
            case CONTAINS -> actual.contains(expected);
            default -> false;
        };
    }

    /**
     * The expected value is parsed on every call, and text that does not parse gives false. For
     * example, with actual 64, expected "63.5" and GREATER_THAN, the result is true.
     */
    private static boolean compareNumeric(double actual, String expectedStr, CustomStatDefinition.Condition.Operator operator) {
        try {
            double expected = Double.parseDouble(expectedStr);
            return switch (operator) {
                case EQUALS -> actual == expected;
                case NOT_EQUALS -> actual != expected;
                case GREATER_THAN -> actual > expected;
                case LESS_THAN -> actual < expected;
                case GREATER_OR_EQUAL -> actual >= expected;
                case LESS_OR_EQUAL -> actual <= expected;
                default -> false;
            };
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The category argument must not be null, because equals is called on it. Stats whose category
     * is null never match.
     */
    public static List<CustomStatDefinition> getStatsByCategory(String category) {
        List<CustomStatDefinition> stats = new ArrayList<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            if (category.equals(stat.getCategory())) {
                stats.add(stat);
            }
        }
        return stats;
    }

    /**
     * The set can include null if any stat has a null category.
     */
    public static Set<String> getAllCategories() {
        Set<String> categories = new HashSet<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            categories.add(stat.getCategory());
        }
        return categories;
    }

    /**
     * Unlike saveCustomStats, an IOException is passed on to the caller here, and the registry is
     * left unchanged.
     */
    public static void exportStats(Path exportPath) throws IOException {
        try (Writer writer = Files.newBufferedWriter(exportPath)) {
            List<CustomStatDefinition> stats = new ArrayList<>(CUSTOM_STATS.values());
            GSON.toJson(stats, writer);
        }
    }

    /**
     * Returns how many stats were put into the map, and saves only if that number is above zero. A
     * file that parses to null imports nothing.
     */
    public static int importStats(Path importPath, boolean overwrite) throws IOException {
        try (Reader reader = Files.newBufferedReader(importPath)) {
            Type type = new TypeToken<List<CustomStatDefinition>>(){}.getType();
            List<CustomStatDefinition> stats = GSON.fromJson(reader, type);

            if (stats == null) {
                return 0;
            }

            int imported = 0;
            for (CustomStatDefinition stat : stats) {
                // Without overwrite, existing ids are kept. Two entries with a new id in one file
                // then count once, the first one kept. With overwrite, both count and the second
                // wins.
                if (overwrite || !CUSTOM_STATS.containsKey(stat.getId())) {
                    CUSTOM_STATS.put(stat.getId(), stat);
                    imported++;
                }
            }

            // The save happens only after the whole list has been merged, so one write covers the
            // entire import.
            if (imported > 0) {
                saveCustomStats();
            }

            return imported;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Unlike loadCustomStats, this adds to the map without clearing it first, and it logs failures
     * without a stack trace.
     */
    private static void loadTemplates() {
        if (templatesFile == null || !Files.exists(templatesFile)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(templatesFile)) {
            Type type = new TypeToken<List<StatTemplate>>(){}.getType();
            List<StatTemplate> templates = GSON.fromJson(reader, type);

            if (templates != null) {
                // Each template is stored under its getId value, so a later template with the same
                // id replaces an earlier one.
                for (StatTemplate template : templates) {
                    STAT_TEMPLATES.put(template.getId(), template);
                }
                System.out.println("Loaded " + templates.size() + " stat templates");
            }
        } catch (IOException e) {
            System.err.println("Failed to load stat templates: " + e.getMessage());
        }
    }

    /**
     * Like saveCustomStats, this returns early before initialize has set the path.
     */
    public static void saveTemplates() {
        if (templatesFile == null) {
            return;
        }

        try (Writer writer = Files.newBufferedWriter(templatesFile)) {
            List<StatTemplate> templates = new ArrayList<>(STAT_TEMPLATES.values());
            templates.removeIf(StatTemplate::isBuiltin); // Don't save builtin templates
            GSON.toJson(templates, writer);
        } catch (IOException e) {
            System.err.println("Failed to save stat templates: " + e.getMessage());
        }
    }

    /**
     * Called after loadTemplates, so built-in entries take any id they share with a loaded
     * template.
     */
    private static void loadBuiltinTemplates() {
        for (StatTemplate template : StatTemplate.BuiltinTemplates.getAllBuiltin()) {
            STAT_TEMPLATES.put(template.getId(), template);
        }
    }

    public static Collection<StatTemplate> getAllTemplates() {
        return new ArrayList<>(STAT_TEMPLATES.values());
    }

    public static StatTemplate getTemplate(String id) {
        return STAT_TEMPLATES.get(id);
    }

    /**
     * Returns null for an unknown template id. Otherwise the stat the template makes is stored
     * under its id and saved at once.
     */
    public static CustomStatDefinition createFromTemplate(String templateId) {
        StatTemplate template = STAT_TEMPLATES.get(templateId);
        if (template == null) {
            return null;
        }

        CustomStatDefinition stat = template.createStat();
        CUSTOM_STATS.put(stat.getId(), stat);
        saveCustomStats();
        return stat;
    }

    /**
     * Can replace a built-in in memory under the same id. That replacement is written to the file
     * only if it does not report itself as built-in.
     */
    public static void saveTemplate(StatTemplate template) {
        STAT_TEMPLATES.put(template.getId(), template);
        saveTemplates();
    }

    public static void deleteTemplate(String id) {
        StatTemplate template = STAT_TEMPLATES.get(id);
        // Built-in templates can't be removed. Unknown ids are ignored, and no save happens for
        // either case.
        if (template != null && !template.isBuiltin()) {
            STAT_TEMPLATES.remove(id);
            saveTemplates();
        }
    }

    // Bulk operations
    public static void enableStats(List<String> statIds) {
        // The bulk methods skip ids not in the map and save once at the end, even when no id
        // matched.
        for (String id : statIds) {
            CustomStatDefinition stat = CUSTOM_STATS.get(id);
            if (stat != null) {
                stat.setEnabled(true);
            }
        }
        saveCustomStats();
    }

    public static void disableStats(List<String> statIds) {
        for (String id : statIds) {
            CustomStatDefinition stat = CUSTOM_STATS.get(id);
            if (stat != null) {
                stat.setEnabled(false);
            }
        }
        saveCustomStats();
    }

    public static void deleteStats(List<String> statIds) {
        for (String id : statIds) {
            CUSTOM_STATS.remove(id);
        }
        saveCustomStats();
    }

    public static void resetStats(List<String> statIds) {
        for (String id : statIds) {
            CustomStatDefinition stat = CUSTOM_STATS.get(id);
            if (stat != null) {
                stat.reset();
            }
        }
        saveCustomStats();
    }

    public static void tagStats(List<String> statIds, String tag) {
        for (String id : statIds) {
            CustomStatDefinition stat = CUSTOM_STATS.get(id);
            if (stat != null) {
                stat.addTag(tag);
            }
        }
        saveCustomStats();
    }

    public static void changeCategory(List<String> statIds, String newCategory) {
        for (String id : statIds) {
            CustomStatDefinition stat = CUSTOM_STATS.get(id);
            if (stat != null) {
                stat.setCategory(newCategory);
            }
        }
        saveCustomStats();
    }

    // Query helpers
    public static List<CustomStatDefinition> getPinnedStats() {
        // Like the other query helpers, this scans every stat, enabled or not, and returns a new
        // list.
        List<CustomStatDefinition> pinned = new ArrayList<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            if (stat.isPinned()) {
                pinned.add(stat);
            }
        }
        return pinned;
    }

    public static List<CustomStatDefinition> getHudStats() {
        List<CustomStatDefinition> hudStats = new ArrayList<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            if (stat.isShowInHud()) {
                hudStats.add(stat);
            }
        }
        return hudStats;
    }

    public static List<CustomStatDefinition> getStatsByTag(String tag) {
        List<CustomStatDefinition> tagged = new ArrayList<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            if (stat.getTags().contains(tag)) {
                tagged.add(stat);
            }
        }
        return tagged;
    }

    public static Set<String> getAllTags() {
        Set<String> tags = new HashSet<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            tags.addAll(stat.getTags());
        }
        return tags;
    }

    public static List<CustomStatDefinition> getStatsWithGoals() {
        List<CustomStatDefinition> withGoals = new ArrayList<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            if (!stat.getGoals().isEmpty()) {
                withGoals.add(stat);
            }
        }
        return withGoals;
    }

    public static List<CustomStatDefinition> getStatsWithUnachievedGoals() {
        List<CustomStatDefinition> withUnachieved = new ArrayList<>();
        for (CustomStatDefinition stat : CUSTOM_STATS.values()) {
            // A stat with no goals gives false from anyMatch, so it is left out.
            boolean hasUnachieved = stat.getGoals().stream().anyMatch(g -> !g.isAchieved());
            if (hasUnachieved) {
                withUnachieved.add(stat);
            }
        }
        return withUnachieved;
    }
}
