package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.client.gui.SharedStatsScreen;
import org.braretec.beautiful_statistics_screen.client.gui.StatComparisonScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 10: /sharestats brings the target's stats to a screen with readable names, and a comparison with one's own. */
class ShareStatsTest {
    @TempDir
    Path dir;

    @Test
    void sharedStatsShowReadableNamesAndCompareWithOwnStats() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/beautiful_statistics_screen-server.json"), "{\"allowStatSharing\": true}");
        Session session = Session.start(dir);
        session.run("/statistics set Dev minecraft:custom/jump 7", "player Alex", "/statistics set Alex minecraft:custom/jump 3",
            "tick 70");

        String out = session.run("/sharestats Alex", "tick 3", "click 90 90", "shot " + dir.resolve("shared.png"));
        assertTrue(out.contains("[CHAT] Received stats for Alex"), out);
        assertInstanceOf(SharedStatsScreen.class, session.game.minecraft.f_91080_);
        // the hovered tile's tooltip names the stat
        assertTrue(out.contains(": Custom Jump\n"), out);
        assertFalse(out.contains("stat."), out);

        out = session.run("click 90 90 1", "shot " + dir.resolve("compare.png"));
        assertInstanceOf(StatComparisonScreen.class, session.game.minecraft.f_91080_);
        assertTrue(out.contains(": Dev\n") && out.contains(": Alex\n"), out);
        // the stat's name, then Dev's value left of it and Alex's right of it
        assertTrue(out.contains("228,85: Jump\n  184,85: 7\n  290,85: 3\n"), out);
    }
}
