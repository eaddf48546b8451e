/*
 * Writes a hand-made client config into a temporary game directory, starts a session on it, and
 * checks the pinned list ModConfig reads, the HUD line for a pinned stat, and the file after one
 * pin is removed.
 */
package org.braretec.beautiful_statistics_screen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hand-edited pinned ids: the ones that do not parse are skipped, kept in the file, and do not stop the HUD. */
class PinnedStatsTest {
    @TempDir
    Path dir;

    @Test
    void badPinnedIdsAreSkippedButKept() throws Exception {
        Path config = Files.createDirectories(dir.resolve("config")).resolve("beautiful_statistics_screen-client.json");
        Files.writeString(config, "{\"pinnedStats\": [\"Not An Id!\", \"minecraft:custom/nope\", \"minecraft:custom/jump\"]}");
        Session session = Session.start(dir);

        // Only the unparsable entry is dropped; the other two keep their order from the file.
        assertEquals(List.of(new ResourceLocation("minecraft:custom/nope"), new ResourceLocation("minecraft:custom/jump")),
            ModConfig.getPinnedStats());
        String shot = session.run("/statistics set Dev minecraft:custom/jump 7", "tick 70", "shot " + dir.resolve("hud.png"));
        // A shot lists each drawn text as x,y: text, so this finds a line drawn as Jumps: 7.
        assertTrue(shot.contains(": Jumps: 7\n"), shot);

        ModConfig.removePinnedStat(new ResourceLocation("minecraft:custom/nope"));
        // Removing a pin rewrites the file, yet the entry that never parsed is still in it.
        assertTrue(Files.readString(config).contains("\"Not An Id!\""));
        assertEquals(List.of(new ResourceLocation("minecraft:custom/jump")), ModConfig.getPinnedStats());
    }
}
