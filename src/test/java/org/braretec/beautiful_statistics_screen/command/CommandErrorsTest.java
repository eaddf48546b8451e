/*
 * Runs failing commands in one session and checks their output for unknown stat ids, a negative
 * value the argument type rejects, and sharing while it is disabled. It then changes the server
 * config fields during the session. The changed behaviour shows that each field is read when a
 * command runs: with sharing allowed, a request for one's own stats is still refused, and with the
 * op requirement off a second player can view another player's stats.
 */
package org.braretec.beautiful_statistics_screen.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands' error paths: unknown stats, sharing rules and permissions. */
class CommandErrorsTest {
    @TempDir
    Path dir;

    @Test
    void unknownStatsSharingRulesAndPermissions() throws Exception {
        Session session = Session.start(dir);
        // All four commands run in one call and their outputs are joined, so each check below
        // looks for its own message.
        String out = session.run("/statistics set Dev minecraft:custom/nope 3", "/stats increase Dev minecraft:used/no_item 1",
            "/statistics set Dev minecraft:custom/jump -1", "/sharestats Dev");
        assertTrue(out.contains("[CMD] Unknown statistic: minecraft:custom/nope"), out);
        assertTrue(out.contains("[CMD] Unknown statistic: minecraft:used/no_item"), out);
        assertTrue(out.contains("Integer must not be less than 0, found -1"), out);
        assertTrue(out.contains("[CMD] Stat sharing is disabled on this server"), out);

        ModConfig.getServer().allowStatSharing = true;
        assertTrue(session.run("/sharestats Dev").contains("[CMD] You can't request your own stats"));

        // These run as a second player while the op requirement is still on. View prints no stats,
        // clear does not parse for that player, and info still answers.
        out = session.run("player Alex", "as Alex /statistics view Dev", "as Alex /statshistory clear all", "as Alex /statshistory info");
        assertFalse(out.contains("Statistics for Dev"), out);
        assertTrue(out.contains("Unknown or incomplete command"), out);
        assertTrue(out.contains("Statistics History Info"), out);

        ModConfig.getServer().requireOpForCommands = false;
        assertTrue(session.run("as Alex /statistics view Dev").contains("Statistics for Dev"));
    }
}
