/*
 * Registers a click listener, a tooltip listener and an icon renderer through the extension API
 * right after the session starts, then drives the statistics screen by scripted input and reads
 * the text each shot drew. The two lists collect the stat ids the listeners receive. The test
 * first checks that searching and drawing call neither listener, then that one left-click on the
 * jump tile calls the click listener once and the tooltip listener only for that stat.
 */
package org.braretec.beautiful_statistics_screen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.api.IconRenderer;
import org.braretec.beautiful_statistics_screen.api.StatExtensionAPI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 20: listeners registered through StatExtensionAPI run on a tile's left-click and tooltip; a registered renderer draws its icon. */
class ExtensionApiTest {
    @TempDir
    Path dir;

    @Test
    void listenersRunOnClickAndTooltipAndTheRendererDrawsTheIcon() throws Exception {
        Session session = Session.start(dir);
        // The one stat the renderer claims: canRender answers true only for an id equal to this
        // one.
        ResourceLocation jump = new ResourceLocation("minecraft", "custom/jump");
        List<ResourceLocation> clicked = new ArrayList<>();
        List<ResourceLocation> tooltips = new ArrayList<>();
        StatExtensionAPI.registerStatClickListener(entry -> clicked.add(entry.getStatId()));
        StatExtensionAPI.registerStatTooltipListener(entry -> tooltips.add(entry.getStatId()));
        // The icon is a lone "@" drawn at the position it is given, so the shot's text output
        // shows both that the renderer ran and where.
        StatExtensionAPI.registerStatRenderer(new StatExtensionAPI.StatRenderer() {
            public boolean canRender(ResourceLocation statId) { return statId.equals(jump); }
            public IconRenderer getIconRenderer(ResourceLocation statId) {
                return (g, x, y, size) -> g.m_280488_(Minecraft.m_91087_().f_91062_, "@", x, y, 0xFFFFFF);
            }
        });

        // The "jump" search puts the jump tile at a fixed place in the grid, so the "@" must
        // appear at 147,92.
        String shot = session.run("tick 70", "key K", "tick", "click 150 40", "type jump", "shot " + dir.resolve("icon.png"));
        assertTrue(shot.contains("147,92: @\n"), shot);
        // Opening the screen, typing the search and drawing leave both lists empty.
        assertEquals(List.of(), clicked);
        assertEquals(List.of(), tooltips);

        // The click leaves the mouse over the tile, so the shot also draws its tooltip. The
        // tooltip listener may run on each drawn frame, so the check below asks only that it ran
        // at least once and only for the jump stat, not for an exact count.
        shot = session.run("click 165 110", "shot " + dir.resolve("tooltip.png"));
        assertEquals(List.of(jump), clicked);
        assertTrue(shot.contains(": Jumps\n") && !tooltips.isEmpty() && tooltips.stream().allMatch(jump::equals), shot);
    }
}
