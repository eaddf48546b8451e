/*
 * Callback that draws a stat icon of a given size at a position; EMPTY draws nothing.
 */
package org.braretec.beautiful_statistics_screen.api;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IconRenderer {
    void render(GuiGraphics graphics, int x, int y, int size);

    IconRenderer EMPTY = (g, x, y, s) -> {};
}
