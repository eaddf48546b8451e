package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: a right-click on a tile pins it, the HUD shows it with its value, and H hides the HUD. */
class PinAndHudTest {
    @TempDir
    Path dir;

    @Test
    void rightClickPinsTheTileUnderTheMouseAndTheHudShowsItUntilHidden() throws Exception {
        Session session = Session.start(dir);
        session.run("/statistics set Dev minecraft:custom/jump 7", "tick 70", "key K", "tick", "click 150 40", "type jump");

        // the mouse moves onto the tile and clicks there, with no frame shot in between
        String out = session.run("click 165 110 1");
        assertTrue(out.contains("[CHAT] Pinned: Jumps"), out);

        out = session.run("key ESCAPE", "tick 10", "shot " + dir.resolve("hud.png"));
        assertTrue(out.contains(": Jumps: 7\n"), out);

        out = session.run("key H", "tick", "shot " + dir.resolve("hidden.png"));
        assertTrue(out.contains("[CHAT] Stats HUD hidden"), out);
        assertFalse(out.contains("Jumps"), out);
    }
}
