package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.client.gui.ImprovedStatsScreen;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5: a setting toggled on the config screen is written to the client config by Done. */
class ConfigScreenTest {
    @TempDir
    Path dir;

    @Test
    void doneWritesTheToggledSetting() throws Exception {
        Session session = Session.start(dir);
        Path config = dir.resolve("config/beautiful_statistics_screen-client.json");
        session.run("tick 70", "key K", "tick", "click 300 65", "click 150 160");
        assertTrue(Files.readString(config).contains("\"hideZeroByDefault\": false"));

        // scrolled a notch at a time, the last row comes into view
        session.run(Collections.nCopies(20, "scroll 240 150 -1").toArray(String[]::new));
        assertTrue(session.shot().contains(": Clear All History\n"));
        // a click on the title, over the Show HUD row scrolled under it, toggles nothing
        session.run("scroll 240 150 20", "scroll 240 150 -5", "click 100 20");
        assertTrue(ModConfig.getClient().enableHUD);
        session.run("scroll 240 150 5");

        // Done is drawn below the scrolled rows and takes the click before the row scrolled under it
        String shot = session.run("shot " + dir.resolve("config.png"));
        assertTrue(shot.contains("123,246: Done"), shot);
        session.run("click 135 250");
        assertInstanceOf(ImprovedStatsScreen.class, session.game.minecraft.f_91080_);
        assertTrue(Files.readString(config).contains("\"hideZeroByDefault\": true"));
    }
}
