/*
 * Sets two stats through the server command within one second. A second change to the same stat is
 * held back, while a first change to another stat is still reported.
 */
package org.braretec.beautiful_statistics_screen.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 19's throttle: one report a second for each stat, so no stat holds back another. */
class StatUpdateThrottleTest {
    @TempDir
    Path dir;

    @Test
    void aSecondChangeWithinTheSecondIsHeldBackWhileAnotherStatStillReports() throws Exception {
        Session session = Session.start(dir);
        // Ticks one past the initial full-refresh delay, so the three changes come after it. Then
        // a single tick lets the reports go out.
        session.run("tick " + (ModConfig.getClient().initialFullRefreshDelayTicks + 1),
            "/statistics set Dev minecraft:custom/jump 9", "/statistics set Dev minecraft:custom/jump 10",
            "/statistics set Dev minecraft:custom/deaths 2", "tick");

        // Jump stays at 9: the change to 10 came within the same second.
        assertEquals(9, StatDataManager.getStatEntry(new ResourceLocation("minecraft:custom/jump")).getValue());
        // Deaths reported 2 all the same, because each stat is throttled on its own.
        assertEquals(2, StatDataManager.getStatEntry(new ResourceLocation("minecraft:custom/deaths")).getValue());
    }
}
