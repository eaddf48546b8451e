/*
 * Checks the custom-stat rules against one set of definitions written to the config before any
 * test runs. The rules covered are which stats an event counts into, how a condition group and a
 * conditional block decide, how MIN aggregates, how a repeatable goal fires, and how definitions
 * and .customstat files are imported. All tests share the static session and the stats it loaded.
 * Each test checks only stats that are reached by its own event names ("cond", "lap"), its own
 * ticks or its own imports.
 */
package org.braretec.beautiful_statistics_screen.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.custom.CustomStatDefinition.TrackingType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which custom stats an event counts into, how conditions and MIN decide, and importing definitions and .customstat files. */
class CustomStatRulesTest {
    @TempDir
    static Path dir;
    /**
     * Started once in start() and shared by every test that runs commands.
     */
    static Session session;

    /**
     * Substituted into the config as %1$s. It holds at y -10 but not at y 64.
     */
    private static final String Y_BELOW_0 = "{\"type\": \"Y_LEVEL\", \"operator\": \"LESS_THAN\", \"value\": \"0\"}";
    /**
     * Substituted as %2$s, only into the "both" stat's conditional block. It holds at neither y
     * used below.
     */
    private static final String Y_ABOVE_100 = "{\"type\": \"Y_LEVEL\", \"operator\": \"GREATER_THAN\", \"value\": \"100\"}";

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Only the %n$s placeholders are filled by formatted(); %1$s appears three times, so
        // "group", "block" and "both" share the same group condition.
        Files.writeString(dir.resolve("config/custom_stats.json"), """
            [{"id": "exact", "trackingType": "BLOCK_MINED", "targets": ["minecraft:stone"]},
             {"id": "star", "trackingType": "BLOCK_MINED", "targets": ["minecraft:dirt", "*"]},
             {"id": "empty", "trackingType": "BLOCK_MINED", "targets": []},
             {"id": "dirt", "trackingType": "BLOCK_MINED", "targets": ["minecraft:dirt"]},
             {"id": "upper", "trackingType": "BLOCK_MINED", "targets": ["Minecraft:Stone"]},
             {"id": "disabled", "trackingType": "BLOCK_MINED", "targets": ["*"], "enabled": false},
             {"id": "used", "trackingType": "ITEM_USED", "targets": ["*"]},
             {"id": "group", "trackingType": "CUSTOM_EVENT", "targets": ["cond"],
              "conditionGroup": {"logicMode": "AND", "conditions": [%1$s]}},
             {"id": "block", "trackingType": "CUSTOM_EVENT", "targets": ["cond"],
              "conditionalBlock": {"type": "IF", "condition": %1$s}},
             {"id": "both", "trackingType": "CUSTOM_EVENT", "targets": ["cond"],
              "conditionGroup": {"logicMode": "AND", "conditions": [%1$s]}, "conditionalBlock": {"type": "IF", "condition": %2$s}},
             {"id": "none", "trackingType": "CUSTOM_EVENT", "targets": ["cond"]},
             {"id": "fastest", "trackingType": "CUSTOM_EVENT", "targets": ["lap"], "aggregationType": "MIN"},
             {"id": "kept", "name": "Original", "trackingType": "CUSTOM_EVENT"},
             {"id": "timer", "name": "Timer", "trackingType": "TIME_ELAPSED",
              "goals": [{"name": "Every five", "targetValue": 5, "repeatableGoal": true}]}]
            """.formatted(Y_BELOW_0, Y_ABOVE_100));
        // Comes after the config is written, so the session starts with these definitions in
        // place.
        session = Session.start(dir);
    }

    private static long value(String id) {
        return CustomStatManager.getCustomStat(id).getCurrentValue();
    }

    @Test
    void targetsMatchExactlyByWildcardOrWhenEmptyAndOnlyEnabledStatsOfTheType() {
        // For minecraft:stone, "dirt" has another target, "upper" differs in case, "disabled" is
        // off and "used" is another type. None of them may match.
        Set<String> matched = CustomStatManager.getMatchingStats(TrackingType.BLOCK_MINED, "minecraft:stone").stream()
            .map(CustomStatDefinition::getId).collect(Collectors.toSet());
        // A set, so the order getMatchingStats returns does not matter.
        assertEquals(Set.of("exact", "star", "empty"), matched);
    }

    @Test
    void theConditionalBlockDecidesOverTheGroupAndNoConditionsAlwaysCount() {
        // At y 64 the Y_BELOW_0 condition fails, so only "none" counts this first event.
        session.run("set y 64");
        CustomStatTracker.trackCustomEvent("cond", 1);
        // At y -10 the group and block conditions pass. "both" still gets 0, because its block
        // needs y above 100 and it overrides the group that passed. "none" ends at 2.
        session.run("set y -10");
        CustomStatTracker.trackCustomEvent("cond", 1);
        assertEquals(List.of(1L, 1L, 0L, 2L), List.of(value("group"), value("block"), value("both"), value("none")));
    }

    @Test
    void minKeepsTheSmallestAmountTakingTheFirstAsIs() {
        // 7 is taken as is, although it is larger than the starting 0; 9 is ignored, 4 replaces 7
        // and 5 is ignored.
        for (long lap : new long[] {7, 9, 4, 5}) {
            CustomStatTracker.trackCustomEvent("lap", lap);
        }
        assertEquals(4, value("fastest"));
    }

    @Test
    void aRepeatableGoalFiresOnceAtEachMultipleOfItsTarget() {
        List<Long> firedAt = new ArrayList<>();
        // Sixteen ticks take the timer past three multiples of 5. The value is read straight after
        // each tick whose output announced the goal.
        for (int i = 0; i < 16; i++) {
            if (session.run("tick").contains("Achieved: Every five (Timer)")) firedAt.add(value("timer"));
        }
        assertEquals(List.of(5L, 10L, 15L), firedAt);
    }

    @Test
    void importKeepsExistingIdsUnlessOverwriting() throws Exception {
        // "kept" already exists with the name "Original"; "fresh" is new.
        Path file = Files.writeString(dir.resolve("import.json"),
            "[{\"id\": \"kept\", \"name\": \"Imported\", \"trackingType\": \"CUSTOM_EVENT\"}, {\"id\": \"fresh\", \"trackingType\": \"CUSTOM_EVENT\"}]");
        // Without overwriting, only "fresh" is added, so the count is 1.
        assertEquals(1, CustomStatManager.importStats(file, false));
        assertEquals("Original", CustomStatManager.getCustomStat("kept").getName());
        // The import is also written back to the config file.
        assertTrue(Files.readString(dir.resolve("config/custom_stats.json")).contains("\"fresh\""));

        // With overwriting, both entries count, including "fresh", which now already exists.
        assertEquals(2, CustomStatManager.importStats(file, true));
        assertEquals("Imported", CustomStatManager.getCustomStat("kept").getName());
    }

    @Test
    void aCustomStatFileComesBackUnderANewIdWithNoValueAndBadFilesFailCleanly() throws Exception {
        // Built in memory and never registered with the manager.
        CustomStatDefinition laps = new CustomStatDefinition();
        laps.setName("Laps run");
        laps.setTrackingType(TrackingType.CUSTOM_EVENT);
        // Given a value of 5 so the test can show that the import comes back at 0.
        laps.increment(5);
        assertTrue(StatImportExport.exportStat(laps, "My Stat!"));
        // The space and the '!' of "My Stat!" each became '_' in the exported file name.
        StatImportExport.ImportResult one = StatImportExport.importStat("My_Stat_.customstat");
        assertTrue(one.success, one.message);
        CustomStatDefinition back = one.importedStats.get(0);
        assertEquals(List.of("Laps run", 0L), List.of(back.getName(), back.getCurrentValue()));
        // The imported copy gets a fresh id instead of the exported one.
        assertFalse(back.getId().equals(laps.getId()));

        assertEquals("File not found: gone.customstat", StatImportExport.importStat("gone.customstat").message);
        // Written into the same export folder that importStat reads. Its contents are not gzip
        // data.
        Files.writeString(dir.resolve("config/beautiful_statistics/custom_stats_export/bad.customstat"), "[not gzip]");
        StatImportExport.ImportResult bad = StatImportExport.importStat("bad.customstat");
        assertFalse(bad.success);
        // A failed import leaves no list at all, not an empty one.
        assertNull(bad.importedStats);
    }
}
