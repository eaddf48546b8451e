/*
 * Writes a saved template into the config folder before the session starts, then opens the
 * template list from the custom stats screen. It checks that the built-in templates and the saved
 * one are listed, and makes a stat from the saved one. Mining one oak log and one stone then shows
 * that the new stat counts only its target block.
 */
package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 14: the built-in and the saved templates are listed, and a stat made from one counts. */
class TemplatesTest {
    @TempDir
    Path dir;
    Session session;

    @Test
    void builtinAndSavedTemplatesAreListedAndAStatIsMadeFromOne() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/stat_templates.json"), """
            [{"id": "logs", "name": "Lumberjack", "description": "Logs chopped", "category": "gathering",
              "icon": "minecraft:oak_log", "trackingType": "BLOCK_MINED", "targets": ["minecraft:oak_log"]}]
            """);
        session = Session.start(dir);
        session.run("tick 70", "key K", "tick");
        session.click("✎ Custom");
        session.click("Templates");
        // The list is longer than the screen, so the text drawn before and after scrolling down is
        // joined, and a template on either part passes the check below.
        String shot = session.shot() + session.run("scroll 240 100 -10", "shot " + dir.resolve("scrolled.png"));
        for (String template : new String[] {"⭐ Ore Mining", "⭐ Mob Hunting", "⭐ Underground Exploration", "⭐ Nether Time", "Lumberjack"}) {
            assertTrue(shot.contains(": " + template + "\n"), template);
        }
        // The drawn count is five, the same number as the names checked above.
        assertTrue(shot.contains(": 5 templates\n"), shot);

        // Scrolls back up so the saved template's row is on screen to be clicked.
        session.run("scroll 240 100 10");
        session.click("Lumberjack");
        assertTrue(session.click("Use Template").contains("[CHAT] Created a custom stat from template: Lumberjack"));
        // One block of each: the value of 1 checked below shows that the stone was not counted.
        session.run("mine oak_log", "mine stone");
        session.click("Lumberjack");
        shot = session.shot();
        assertTrue(shot.contains(": Block Mined | gathering\n"), shot);
        assertTrue(shot.contains(": Value: 1\n"), shot);
    }
}
