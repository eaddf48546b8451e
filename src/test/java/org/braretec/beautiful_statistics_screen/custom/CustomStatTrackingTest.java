/*
 * Feeds a scripted session of game events into three custom stats and checks their values, their
 * goal announcements and the HUD. The three stats are a block count under a Y condition, a MAX
 * crafting stat and a distance stat. The test then leaves, reloads the definitions and rejoins, to
 * show that an unsaved value survives.
 */
package org.braretec.beautiful_statistics_screen.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.Session;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: the game's events count into matching custom stats, under their conditions and aggregation. */
class CustomStatTrackingTest {
    @TempDir
    Path dir;

    private static long value(String id) {
        return CustomStatManager.getCustomStat(id).getCurrentValue();
    }

    @Test
    void theLocalPlayersEventsCountWhileTheConditionHoldsAndAGoalIsAnnounced() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before Session.start, so the session loads these three definitions.
        Files.writeString(dir.resolve("config/custom_stats.json"), """
            [{"id": "deep", "name": "Deep stone", "trackingType": "BLOCK_MINED", "targets": ["minecraft:stone"],
              "conditionGroup": {"logicMode": "AND", "conditions": [{"type": "Y_LEVEL", "operator": "LESS_THAN", "value": "0"}]},
              "goals": [{"name": "Deep miner", "targetValue": 2, "rewardMessage": "Well dug"}]},
             {"id": "biggest", "name": "Biggest craft", "trackingType": "ITEM_CRAFTED", "targets": ["*"], "aggregationType": "MAX",
              "goals": [{"name": "Big batch", "targetValue": 6}]},
             {"id": "walked", "name": "Walked", "trackingType": "DISTANCE_TRAVELED", "targets": ["walk"]}]
            """);
        Session session = Session.start(dir);

        // Alex's events are a second player's, so none of them count into the local player's
        // stats.
        String printed = session.run("player Alex", "mine stone", "set y -10", "mine stone", "mine dirt",
            "as Alex mine stone", "mine stone", "craft stick 4", "craft torch 8", "craft stick 2", "move 3 0 4",
            "as Alex move 10 0 0", "tick");

        // The first stone was mined at the starting y and the dirt is no target. Only the two
        // stones mined after "set y -10" count.
        assertEquals(2, value("deep"));
        // MAX of the crafted amounts 4, 8 and 2 is 8, which passes the goal of 6.
        assertEquals(8, value("biggest"));
        // The 3-0-4 move covers 5 blocks, counted as 500.
        assertEquals(500, value("walked"));
        assertTrue(printed.contains("[SOUND] minecraft:entity.player.levelup"));
        assertTrue(printed.contains("[CHAT] [Custom Stats] Achieved: Deep miner (Deep stone)\n[CHAT] Well dug"));
        assertTrue(printed.contains("[CHAT] [Custom Stats] Achieved: Big batch (Biggest craft)"));
        assertTrue(session.run("shot " + dir.resolve("hud.png")).contains(": Deep miner"));

        // A value not yet written (3 is no multiple of 10) is saved on leaving, so the file read back holds it
        session.run("mine stone", "leave");
        // Rereads the definitions from the file before rejoining, so the value checked next is the
        // one saved on leaving.
        CustomStatManager.loadCustomStats();
        session.run("join");
        assertEquals(3, value("deep"));
    }
}
