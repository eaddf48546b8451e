/*
 * Runs the statistics command under both its names, /statistics and /stats, against one player and
 * checks the chat output. Set and increase add up, clear takes either one stat or all of them, and
 * each stat the command suggests is fed back into set to show the command accepts it.
 */
package org.braretec.beautiful_statistics_screen.command;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9: /statistics (alias /stats) views, clears, sets and increases stats, with stat suggestions. */
class StatisticsCommandTest {
    @TempDir
    Path dir;

    @Test
    void viewClearSetIncreaseAndSuggest() throws Exception {
        Session session = Session.start(dir);
        // Set to 7, then increased by 3, gives the reported new value of 10.
        String out = session.run("/statistics set Dev minecraft:custom/jump 7", "/stats increase Dev minecraft:custom/jump 3",
            "/statistics set Dev minecraft:custom/deaths 2", "/statistics view Dev");
        assertTrue(out.contains("Increased minecraft:custom/jump by 3 for Dev (new value: 10)"), out);
        assertTrue(out.contains("[CMD]   Jumps: 10") && out.contains("[CMD]   Deaths: 2"), out);

        // Clearing one stat zeroes only that stat. Here @s names the same player, whose deaths are
        // still 2.
        out = session.run("/statistics clear Dev minecraft:custom/jump", "/stats view @s");
        assertTrue(out.contains("[CMD]   Jumps: 0") && out.contains("[CMD]   Deaths: 2"), out);
        out = session.run("/statistics clear Dev", "/stats view Dev");
        assertTrue(out.contains("Cleared all statistics for Dev") && out.contains("[CMD]   Deaths: 0"), out);

        // The prefix minecraft:k brings killed and killed_by ids and no custom ones.
        out = session.run("suggest /stats set Dev minecraft:k");
        assertTrue(out.contains("[SUGGEST] minecraft:killed/zombie") && out.contains("[SUGGEST] minecraft:killed_by/creeper"), out);
        assertTrue(!out.contains("minecraft:custom/jump"), out);

        // every suggested stat is one the command takes, typed as suggested
        out = session.run("suggest /stats set Dev minecraft:");
        assertTrue(out.contains("[SUGGEST] minecraft:custom/"), out);
        // out is overwritten inside the loop, but split ran once before the loop started, so the
        // loop still goes through every suggestion line.
        for (String suggested : out.split("\n")) {
            if (suggested.startsWith("[SUGGEST] ")) {
                // Strips the prefix and the padding so the id is typed exactly as it was
                // suggested.
                String stat = suggested.substring("[SUGGEST] ".length()).trim();
                out = session.run("/statistics set Dev " + stat + " 1");
                assertTrue(out.contains("Set " + stat + " to 1 for Dev"), out);
            }
        }
    }
}
