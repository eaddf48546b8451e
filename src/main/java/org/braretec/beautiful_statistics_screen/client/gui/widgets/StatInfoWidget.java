/*
 * Shows the details of one StatEntry inside a box with a 1-pixel border: its name, its ID, a value
 * formatted for that stat, the exact value, its category and, if present, its description. The
 * entry is supplied through setStatEntry. Until it is set, both drawing and narration do nothing,
 * so the widget stays blank.
 */
package org.braretec.beautiful_statistics_screen.client.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.util.StatFormatter;

/**
 * Widget displaying information about a selected statistic.
 */
public class StatInfoWidget extends AbstractWidget {
    private final Minecraft minecraft;
    /**
     * Null until setStatEntry is called, and drawing and narration check it every time.
     */
    private StatEntry entry;

    public StatInfoWidget(Minecraft minecraft, int x, int y, int width, int height) {
        super(x, y, width, height, Component.m_237119_());
        this.minecraft = minecraft;
    }

    /**
     * Set the stat entry to display.
     */
    public void setStatEntry(StatEntry entry) {
        // Only the reference is stored, and the next draw reads from it. Passing null blanks the
        // widget again.
        this.entry = entry;
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (entry == null) {
            return;
        }

        // Draw background with opacity
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xC0000000);

        // Draw border
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + 1, 0xFF00FFFF);
        // The bottom, left and right edges follow the top one, each 1 pixel thick in the same
        // cyan, over the translucent fill.
        graphics.m_280509_(m_252754_(), m_252907_() + f_93619_ - 1, m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF00FFFF);
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + 1, m_252907_() + f_93619_, 0xFF00FFFF);
        graphics.m_280509_(m_252754_() + f_93618_ - 1, m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF00FFFF);

        // Draw title
        int yOffset = m_252907_() + 10;
        int padding = 10;

        // Stat name
        graphics.m_280430_(minecraft.f_91062_, entry.getDisplayName(),
            m_252754_() + padding, yOffset, 0xFFFFFF);
        // Lines are stacked at fixed steps: 15 after the name, 12 after the ID, the value and the
        // exact value, and 15 after the category. A long line is not wrapped.
        yOffset += 15;

        // Stat ID
        graphics.m_280430_(minecraft.f_91062_, Component.m_237113_("ID: " + entry.getStatId()),
            m_252754_() + padding, yOffset, 0x888888);
        yOffset += 12;

        // Formatted value
        String formattedValue = StatFormatter.formatStatValue(entry.getStatId(), entry.getValue());
        graphics.m_280430_(minecraft.f_91062_, Component.m_237113_("Value: " + formattedValue),
            m_252754_() + padding, yOffset, 0xFFFFFF);
        yOffset += 12;

        // Full value
        String fullValue = StatFormatter.formatValueFull(entry.getValue());
        graphics.m_280430_(minecraft.f_91062_, Component.m_237113_("Exact: " + fullValue),
            m_252754_() + padding, yOffset, 0xCCCCCC);
        yOffset += 12;

        // Category
        graphics.m_280430_(minecraft.f_91062_,
            Component.m_237113_("Category: ").m_7220_(entry.getCategory().getDisplayName()),
            m_252754_() + padding, yOffset, 0x888888);
        yOffset += 15;

        // Description
        if (!entry.getDescription().getString().isEmpty()) {
            // Drawn only when the description's text is not empty, so a stat without one leaves no
            // blank line.
            graphics.m_280430_(minecraft.f_91062_, entry.getDescription(),
                m_252754_() + padding, yOffset, 0xAAAAAA);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
        // Narrates the entry's name as the title, or nothing while no entry is set.
        if (entry != null) {
            narrationElementOutput.m_169146_(NarratedElementType.TITLE, entry.getDisplayName());
        }
    }

}
