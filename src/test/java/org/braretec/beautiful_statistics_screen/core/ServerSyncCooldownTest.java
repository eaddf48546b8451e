package org.braretec.beautiful_statistics_screen.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;

import net.minecraft.stats.Stats;

import org.braretec.beautiful_statistics_screen.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The stats requests to the server: at most one in 2000 ms at the normal rate, one in 250 ms at the fast rate, both
 * counted from the last request of either rate. Seen in the client's stats counter, which the server's answer fills
 * one tick later. All of it runs before the join refresh (tick 60), so nothing else asks meanwhile.
 */
class ServerSyncCooldownTest {
    @TempDir
    Path dir;
    Session session;

    private int clientJumpsAfterATick() {
        session.run("tick");
        return session.game.minecraft.f_91074_.m_108630_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12926_));
    }

    private void setJumps(int value) {
        session.run("/statistics set Dev minecraft:custom/jump " + value);
    }

    @Test
    void bothRatesShareOneCooldown() throws Exception {
        session = Session.start(dir);
        session.run("tick 5");

        setJumps(1);
        long sent = System.currentTimeMillis();
        StatDataManager.requestServerSync();
        assertEquals(1, clientJumpsAfterATick());

        setJumps(2);
        StatDataManager.requestServerSyncFast();
        assumeTrue(System.currentTimeMillis() - sent < 250, "too slow to see the fast cooldown");
        assertEquals(1, clientJumpsAfterATick());

        Thread.sleep(300);
        StatDataManager.requestServerSync();
        assertEquals(1, clientJumpsAfterATick());
        StatDataManager.requestServerSyncFast();
        assertEquals(2, clientJumpsAfterATick());

        // a normal request waits 2000 ms after a fast one too
        setJumps(3);
        Thread.sleep(300);
        StatDataManager.requestServerSync();
        assertEquals(2, clientJumpsAfterATick());
        Thread.sleep(1800);
        StatDataManager.requestServerSync();
        assertEquals(3, clientJumpsAfterATick());
    }
}
