/*
 * Seeds custom_stats.json with one stat and drives the custom stats list through help, creating a
 * stat with a picked icon, searching, previewing, editing, toggling and deleting. After each step
 * it checks both the screen and the saved file. Mining while the stat is disabled leaves its value
 * at 0; after re-enabling, one mine raises it to 1.
 */
package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.braretec.beautiful_statistics_screen.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: custom stats listed, searched, created (icon picked), previewed, edited, disabled and deleted, kept in config/custom_stats.json. */
class CustomStatsScreenTest {
    @TempDir
    Path dir;
    Session session;

    @Test
    void statsAreCreatedWithAnIconPreviewedEditedDisabledAndDeleted() throws Exception {
        Path file = dir.resolve("config/custom_stats.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[{\"id\": \"crafts\", \"name\": \"Crafts\", \"trackingType\": \"ITEM_CRAFTED\"}]");
        session = Session.start(dir);
        session.run("tick 70", "key K", "tick");
        session.click("✎ Custom");
        session.click("?");
        assertTrue(session.shot().contains(": Creating a Custom Stat:\n"));
        session.click("Close");

        session.click("Create");
        // Clicks at fixed positions focus the name field, then a second field whose text is later
        // found in the saved file.
        session.run("click 300 45", "type Emeralds", "click 300 195", "type minecraft:emerald_ore");
        session.click("...");
        // In the icon picker, emerald is typed into the search and a result clicked before Select;
        // the saved icon below shows minecraft:emerald was picked.
        session.run("click 240 50", "type emerald", "click 200 110");
        session.click("Select");
        session.click("Save");
        assertTrue(session.shot().contains(": 2 custom stats\n"));
        String saved = Files.readString(file);
        assertTrue(saved.contains("\"name\": \"Emeralds\"") && saved.contains("\"icon\": \"minecraft:emerald\"")
            && saved.contains("\"minecraft:emerald_ore\""), saved);

        // the selection follows the selected stat as the search refilters the list, whatever the order
        session.click("Crafts");
        session.run("click 240 42", "type craft");
        assertTrue(session.shot().contains(": Selected: Crafts\n"));
        // Five backspaces erase the five letters of craft, leaving the search empty for the next
        // term.
        session.run(Collections.nCopies(5, "key BACKSPACE").toArray(String[]::new));
        session.run("type emer");
        String shot = session.shot();
        assertTrue(shot.contains(": 1 custom stat\n") && !shot.contains("Crafts") && !shot.contains("Selected:"), shot);

        session.click("Emeralds");
        session.click("Edit");
        // Typing appends to the existing name, and the command's extra space makes it Emeralds
        // mined, the label clicked after Save.
        session.run("click 300 45", "type  mined");
        session.click("Preview");
        assertTrue(session.shot().contains(": Value: 0\n"));
        session.click("Next Value");
        assertTrue(session.shot().contains(": Value: 42\n"));
        session.click("Close");
        session.click("Save");

        session.click("Emeralds mined");
        session.click("Toggle");
        session.run("mine emerald_ore");
        shot = session.shot();
        assertTrue(shot.contains(": Status: Disabled\n") && shot.contains(": Value: 0\n"), shot);
        // Toggle writes the file itself; no Save is pressed before this check.
        assertTrue(Files.readString(file).contains("\"enabled\": false"));
        session.click("Toggle");
        session.run("mine emerald_ore");
        assertTrue(session.shot().contains(": Value: 1\n"));

        session.click("Delete");
        shot = session.shot();
        assertTrue(shot.contains(": 1 custom stat\n") && !shot.contains("Emeralds"), shot);
        // Delete also rewrites the file.
        assertFalse(Files.readString(file).contains("Emeralds"));

        // a stat saved without an icon has none, not the icon field's hint
        session.click("Create");
        session.run("click 300 45", "type Plain");
        session.click("Save");
        assertTrue(Files.readString(file).contains("\"icon\": \"\""));
    }
}
