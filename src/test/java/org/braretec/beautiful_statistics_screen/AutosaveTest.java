package org.braretec.beautiful_statistics_screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 18: the mixin saves the player's stats on change; the periodic autosave flushes them too. */
class AutosaveTest {
    @TempDir
    Path dir;

    @Test
    void aStatChangeSavesAndThePeriodicAutosaveFlushes() throws Exception {
        Session session = Session.start(dir);
        Path stats = dir.resolve("saves/world/stats/" + session.game.minecraft.f_91074_.m_20148_() + ".json");
        session.run("/statistics set Dev minecraft:custom/jump 5");
        assertTrue(Files.readString(stats).contains("\"minecraft:jump\": 5"));

        // Joined at tick 5, the autosave runs at ticks 24, 44, ..., handing the flush to the
        // server's thread, which runs it in its next tick; the mixin saves on every tenth change
        // (play time changes each tick), at ticks 10, 20, 30, ...
        ModConfig.getClient().initialFullRefreshDelayTicks = 4;
        ModConfig.getClient().statsAutosaveInterval = 1;
        session.run("tick 20");
        Files.delete(stats);
        session.run("tick 4");
        assertFalse(Files.exists(stats));
        session.run("tick 1");
        assertTrue(Files.exists(stats));
    }
}
