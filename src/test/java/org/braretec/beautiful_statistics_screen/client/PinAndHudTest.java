package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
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

        // the server lowering a pinned stat (as a death resets the time since death) reaches the HUD
        // even when the live update is throttled; a teleport and sprinting add nothing to the distance walked
        ModConfig.addPinnedStat(new ResourceLocation("minecraft:custom/walk_one_cm"));
        out = session.run("/statistics set Dev minecraft:custom/jump 9", "/statistics set Dev minecraft:custom/jump 2",
            "tick", "set pos 3000 64 4000", "tick", "move 3 0 4 sprint", "sleep 300", "tick 10", "shot " + dir.resolve("hud.png"));
        assertTrue(out.contains(": Jumps: 2\n") && out.contains(": Distance Walked: 0 cm\n"), out);

        out = session.run("key H", "tick", "shot " + dir.resolve("hidden.png"));
        assertTrue(out.contains("[CHAT] Stats HUD hidden"), out);
        assertFalse(out.contains("Jumps"), out);
    }
}
