package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.client.gui.ScratchBlockEditorScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13: conditions set in the condition editor and the block editor, checked live by its debugger, decide whether a stat counts. */
class ConditionScreensTest {
    @TempDir
    static Path dir;
    static Session session;

    /** One game for all tests; each starts on the custom stats list, reached from the statistics screen. */
    @BeforeAll
    static void start() throws Exception {
        session = Session.start(dir);
        session.run("tick 70");
    }

    @BeforeEach
    void openCustomStats() {
        session.run("open stats");
        session.click("✎ Custom");
    }

    /** In the open condition detail screen: clicks the type button until it shows the type, then sets the value. */
    private static void condition(String type, String value) {
        for (int i = 0; i < 18 && !session.shot().contains(": Condition Type: " + type + "\n"); i++) {
            session.run("click 240 70");
        }
        session.run("click 240 130");
        session.run(Collections.nCopies(20, "key BACKSPACE").toArray(String[]::new));
        session.run("type " + value);
    }

    @Test
    void groupAndBlockConditionsDecideWhetherTheStatCounts() {
        session.click("Create");
        session.run("click 300 45", "type Deep rain", "scroll 240 150 -10");

        session.click("Conditions");
        session.click("Add Condition");
        condition("Y Level", "0");
        session.click("Operator: Equals");
        session.click("Operator: Not Equals");
        session.click("Operator: Greater Than");
        // the preview line ends above the Save button (its label 6 below its top), not under it
        Matcher preview = Pattern.compile(": Preview:\n +\\d+,(\\d+): .*\n[\\s\\S]*,(\\d+): Save\n").matcher(session.shot());
        assertTrue(preview.find() && Integer.parseInt(preview.group(1)) + 9 <= Integer.parseInt(preview.group(2)) - 6);
        session.click("Save");
        String shot = session.shot();
        assertTrue(shot.contains(": 1 condition\n") && shot.contains(": Y Level\n") && shot.contains(": < 0\n"), shot);
        session.click("Done");

        // the block editor starts from the group, and a block added from the palette joins it
        session.click("Scratch Blocks");
        session.click("IF");
        condition("Weather", "rain");
        session.click("Save");
        session.run("release 100 200", "set y -5");
        shot = session.shot();
        assertTrue(shot.contains(": Y Level < 0\n") && shot.contains(": Weather = rain\n") && shot.contains(": FALSE - not counting\n"), shot);
        session.run("set weather rain");
        assertTrue(session.shot().contains(": TRUE - counting\n"));
        session.click("Done");
        session.click("Save");
        session.run("mine stone", "set y 70", "mine stone", "set y -5", "set weather clear", "mine stone");
        session.click("Deep rain");
        assertTrue(session.shot().contains(": Value: 1\n"));
    }

    @Test
    void aCancelledPaletteBlockIsNotAddedAndAnElseIfIsDrawnAndSelectable() {
        session.click("Create");
        session.run("scroll 240 150 -10");
        session.click("Scratch Blocks");
        session.click("IF");
        session.click("Cancel");
        session.run("release 100 200");
        assertTrue(session.shot().contains(": 0 blocks\n"));

        session.click("IF");
        condition("Weather", "rain");
        session.click("Save");
        session.run("release 100 200");
        session.click("Weather = rain");
        session.run("release 0 0");
        session.click("+ Else If");
        condition("Weather", "thunder");
        session.click("Save");
        String shot = session.shot();
        assertTrue(shot.contains(": ELSE IF\n") && shot.contains(": Weather = thunder\n") && shot.contains(": 2 blocks\n"), shot);
        // a second branch asked of the same IF leaves the first in place
        session.click("Weather = rain");
        session.run("release 0 0");
        session.click("+ Else");
        shot = session.shot();
        assertTrue(shot.contains(": ELSE IF\n") && shot.contains(": 2 blocks\n"), shot);

        session.click("Weather = thunder");
        session.run("release 0 0");
        session.click("Delete");
        shot = session.shot();
        assertTrue(shot.contains(": 1 block\n") && !shot.contains("ELSE IF"), shot);

        // a block dropped on its own nested block stays where it was
        session.click("AND");
        condition("Weather", "clear");
        session.click("Save");
        session.run("drag 30 115", "release 30 115", "click 30 115", "drag 60 190", "release 60 190");
        shot = session.shot();
        assertTrue(shot.contains(": 2 blocks\n") && shot.contains(": [1 nested]\n"), shot);
    }

    /** The first block editor, which nothing opens now: a block added to an Else is listed and deletable. */
    @Test
    void aBlockAddedToAnElseIsListedAndDeletable() {
        session.game.minecraft.m_91152_(new ScratchBlockEditorScreen(null, null, block -> {}));
        session.click("+ If");
        condition("Weather", "rain");
        session.click("Save");
        session.click("IF");
        session.click("+ Else");
        session.click("ELSE");
        session.click("+ And");
        condition("Weather", "clear");
        session.click("Save");
        session.run("scroll 240 150 -10");
        assertTrue(session.shot().contains(": Weather = clear\n"));
        session.click("AND");
        session.click("Delete");
        String shot = session.shot();
        assertTrue(shot.contains(": 2 blocks\n") && !shot.contains(": AND\n"), shot);
    }
}
