/*
 * Sends stats requests from the client and checks the server's three answers. Sharing is disabled
 * at first. Once it is allowed, an unknown name is reported, and a known name brings back the
 * stats and opens the shared-stats screen.
 */
package org.braretec.beautiful_statistics_screen.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.client.gui.SharedStatsScreen;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: a stats request sent from the client brings the named player's stats back. */
class StatsRequestTest {
    @TempDir
    Path dir;

    @Test
    void requestBringsTheNamedPlayersStats() throws Exception {
        Session session = Session.start(dir);
        // Alex exists and has a stat set, so only the sharing setting decides the first answer.
        session.run("player Alex", "/statistics set Alex minecraft:custom/jump 4");

        new NetworkHandler.RequestStatsPacket("Alex").send();
        // Each answer shows up only after a tick.
        assertTrue(session.run("tick").contains("[CHAT] Stat sharing is disabled on this server"));

        // Set straight on the server config, so the next requests get past the sharing check.
        ModConfig.getServer().allowStatSharing = true;
        new NetworkHandler.RequestStatsPacket("Nobody").send();
        assertTrue(session.run("tick").contains("[CHAT] Player not found: Nobody"));

        new NetworkHandler.RequestStatsPacket("Alex").send();
        assertTrue(session.run("tick").contains("[CHAT] Received stats for Alex"));
        // Receiving the stats leaves a SharedStatsScreen open on the game's client.
        assertEquals(SharedStatsScreen.class, session.game.minecraft.f_91080_.getClass());
    }
}
