/*
 * Launches the game in a temporary directory and checks what loading leaves behind: three key
 * mappings in order, three config files, three store directories and four commands. It presses K
 * to open the statistics screen. It then rewrites each config with broken content and checks that
 * reinitialising falls back to defaults.
 */
package org.braretec.beautiful_statistics_screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;

import org.braretec.beautiful_statistics_screen.client.gui.ImprovedStatsScreen;
import org.braretec.beautiful_statistics_screen.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the game loads the mod. */
class LoadTest {
    @TempDir
    Path dir;

    @Test
    void loadRegistersKeysWritesConfigsInitialisesStoresAndRegistersCommands() throws Exception {
        Session session = Session.start(dir);

        // The list must equal all of KeyMapping.ALL, so any extra or reordered mapping fails.
        assertEquals(List.of("key.beautiful_statistics_screen.open_stats", "key.beautiful_statistics_screen.toggle_hud",
                "key.beautiful_statistics_screen.quick_export"),
            KeyMapping.ALL.stream().map(KeyMapping::getName).toList());
        for (String side : List.of("client", "common", "server")) {
            assertTrue(Files.isRegularFile(dir.resolve("config/beautiful_statistics_screen-" + side + ".json")), side);
        }
        for (String store : List.of("snapshots", "history", "backups")) {
            assertTrue(Files.isDirectory(dir.resolve("beautiful_statistics_screen").resolve(store)), store);
        }
        for (String command : List.of("statistics", "stats", "sharestats", "statshistory")) {
            assertNotNull(session.game.server.getCommands().getDispatcher().getRoot().getChild(command), command);
        }
        // A tick follows the key press so the game handles it before the screen is checked.
        session.run("key K", "tick");
        assertTrue(session.game.minecraft.f_91080_ instanceof ImprovedStatsScreen);

        // hand-edited files with a syntax error or a value of the wrong type load as the defaults
        Files.writeString(dir.resolve("config/beautiful_statistics_screen-common.json"), "{\"enableCommands\": true,,}");
        // A string where a number belongs; the default of 30 is asserted below.
        Files.writeString(dir.resolve("config/beautiful_statistics_screen-client.json"), "{\"statRefreshInterval\": \"often\"}");
        // A boolean wrapped in an array; the default true must come back, not this false.
        Files.writeString(dir.resolve("config/beautiful_statistics_screen-server.json"), "{\"requireOpForCommands\": [false]}");
        ModConfig.initialize(dir.resolve("config"));
        assertEquals(30, ModConfig.getClient().statRefreshInterval);
        assertTrue(ModConfig.getServer().requireOpForCommands && ModConfig.getCommon().enableCommands);
    }
}
