package org.braretec.beautiful_statistics_screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 19: a stat change on the server reaches the client's entry and stats counter through the stat-update packet. */
class LiveStatUpdatesTest {
    @TempDir
    Path dir;

    @Test
    void aServerStatChangeReachesTheClientEntryOneTickLater() throws Exception {
        Session session = Session.start(dir);
        // The join refresh builds the entries; play time has been reported meanwhile. The stats
        // request it sends is answered on the tick after.
        session.run("tick " + (ModConfig.getClient().initialFullRefreshDelayTicks + 2));
        ResourceLocation jump = new ResourceLocation("minecraft:custom/jump");
        assertEquals(0, StatDataManager.getStatEntry(jump).getValue());

        session.run("/statistics set Dev minecraft:custom/jump 9", "tick");
        assertEquals(9, StatDataManager.getStatEntry(jump).getValue());
        // a full refresh reads the client's stats counter, which the update reached too
        StatDataManager.refreshValues(session.game.minecraft.f_91074_);
        assertEquals(9, StatDataManager.getStatEntry(jump).getValue());
    }
}
