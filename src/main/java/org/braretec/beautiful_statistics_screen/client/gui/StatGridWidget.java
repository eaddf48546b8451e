/*
 * Draws a scrollable, clipped grid of 40-pixel tiles, one per StatEntry, each with an icon, a
 * short value label, a hover highlight and a pin marker. m_87963_ lays out the tiles and records
 * hoveredEntry. renderTooltip and m_6375_ read that field, so they act on the tile that was
 * hovered during the last draw. Left and right clicks go to the callbacks given to the
 * constructor. setStats and the scroll handler keep scrollOffset within getMaxScroll, which uses
 * the same row layout as drawing.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.api.IconRenderer;
import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.api.StatExtensionAPI;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.util.StatFormatter;

public class StatGridWidget extends AbstractWidget {
    private static final int ITEM_SIZE = 40;
    private static final int ITEM_SPACING = 5;
    private static final int PADDING = 5;

    private final Minecraft minecraft;
    private List<StatEntry> stats = new ArrayList<>();
    private int scrollOffset = 0;
    private final Consumer<StatEntry> onLeftClick;
    private final Consumer<StatEntry> onRightClick;
    /**
     * Cleared and set again on every draw; the tooltip and click handling both depend on it.
     */
    private StatEntry hoveredEntry = null;

    public StatGridWidget(Minecraft minecraft, int x, int y, int width, int height,
                          Consumer<StatEntry> onLeftClick, Consumer<StatEntry> onRightClick) {
        super(x, y, width, height, Component.m_237119_());
        this.minecraft = minecraft;
        this.onLeftClick = onLeftClick;
        this.onRightClick = onRightClick;
    }

    public void setStats(List<StatEntry> stats) {
        // The list is copied, and the scroll position is pulled back if the new list is shorter
        // than the current offset allows.
        this.stats = new ArrayList<>(stats);
        if (scrollOffset > getMaxScroll()) {
            scrollOffset = Math.max(0, getMaxScroll());
        }
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0x80000000);
        // Opens the region that m_280618_ closes at the end of the method; every tile and label is
        // drawn in between.
        graphics.m_280588_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_);

        hoveredEntry = null;

        int contentWidth = f_93618_ - 2 * PADDING;
        // Example: f_93618_ 200 gives contentWidth 190 and (190 + 5) / 45 = 4 tiles per row; a
        // narrow widget still gets 1.
        int itemsPerRow = Math.max(1, (contentWidth + ITEM_SPACING) / (ITEM_SIZE + ITEM_SPACING));
        int startX = m_252754_() + PADDING;
        int startY = m_252907_() + PADDING - scrollOffset;

        int currentIndex = 0;
        for (StatEntry stat : stats) {
            int row = currentIndex / itemsPerRow;
            int col = currentIndex % itemsPerRow;

            int itemX = startX + col * (ITEM_SIZE + ITEM_SPACING);
            int itemY = startY + row * (ITEM_SIZE + ITEM_SPACING);

            // Only tiles overlapping the widget vertically are drawn or hover-tested, and only a
            // mouse inside the widget hovers one, so a clipped-off part cannot become hoveredEntry.
            if (itemY + ITEM_SIZE >= m_252907_() && itemY <= m_252907_() + f_93619_) {
                boolean isHovered = m_5953_(mouseX, mouseY) && mouseX >= itemX && mouseX < itemX + ITEM_SIZE &&
                                   mouseY >= itemY && mouseY < itemY + ITEM_SIZE;

                if (isHovered) {
                    hoveredEntry = stat;
                }

                // Pin state is looked up for each visible tile on every frame, so pinning shows up
                // on the next draw.
                boolean isPinned = ModConfig.isPinned(stat.getStatId());
                int bgColor = isHovered ? 0x80606060 : 0x80404040;
                graphics.m_280509_(itemX, itemY, itemX + ITEM_SIZE, itemY + ITEM_SIZE, bgColor);

                if (isPinned) {
                    graphics.m_280509_(itemX, itemY, itemX + ITEM_SIZE, itemY + 2, 0xFFFFFF00);
                }

                StatExtensionAPI.StatRenderer customRenderer = StatExtensionAPI.getCustomRenderer(stat.getStatId());
                // A custom renderer, when registered, replaces the entry's own icon; if it returns
                // null, no icon is drawn and the entry's icon is not used instead.
                IconRenderer iconRenderer = customRenderer != null ? customRenderer.getIconRenderer(stat.getStatId()) : stat.getIconRenderer();
                if (iconRenderer != null) {
                    // A 36-pixel icon inset by 2 pixels fills the 40-pixel tile, leaving a 2-pixel
                    // border on each side.
                    int iconSize = 36;
                    int iconX = itemX + 2;
                    int iconY = itemY + 2;
                    iconRenderer.render(graphics, iconX, iconY, iconSize);
                }

                // A 1-pixel white frame on all four sides marks the hovered tile.
                if (isHovered) {
                    graphics.m_280509_(itemX, itemY, itemX + ITEM_SIZE, itemY + 1, 0xFFFFFFFF);
                    graphics.m_280509_(itemX, itemY + ITEM_SIZE - 1, itemX + ITEM_SIZE, itemY + ITEM_SIZE, 0xFFFFFFFF);
                    graphics.m_280509_(itemX, itemY, itemX + 1, itemY + ITEM_SIZE, 0xFFFFFFFF);
                    graphics.m_280509_(itemX + ITEM_SIZE - 1, itemY, itemX + ITEM_SIZE, itemY + ITEM_SIZE, 0xFFFFFFFF);
                }
            }

            currentIndex++;
        }

        // Value labels are drawn in a second pass so they sit above every icon
        currentIndex = 0;
        for (StatEntry stat : stats) {
            int row = currentIndex / itemsPerRow;
            int col = currentIndex % itemsPerRow;

            int itemX = startX + col * (ITEM_SIZE + ITEM_SPACING);
            int itemY = startY + row * (ITEM_SIZE + ITEM_SPACING);

            if (itemY + ITEM_SIZE >= m_252907_() && itemY <= m_252907_() + f_93619_) {
                String valueText = StatFormatter.formatStatValue(stat.getStatId(), stat.getValue());
                // Strips a trailing word that follows whitespace, so "12.5 km" becomes "12.5"; the
                // tooltip still shows the full text.
                valueText = valueText.replaceAll("\\s+[a-zA-Z]+$", "");

                int textWidth = minecraft.f_91062_.m_92895_(valueText);
                int textX = itemX + (ITEM_SIZE - textWidth) / 2;
                // The label sits 10 pixels above the tile bottom, on a dark backdrop that extends
                // 1 pixel past the text on each side.
                int textY = itemY + ITEM_SIZE - 10;

                graphics.m_280509_(textX - 1, textY - 1, textX + textWidth + 1, textY + 9, 0xCC000000);
                graphics.m_280488_(minecraft.f_91062_, valueText, textX, textY, 0xFFFFFF);
            }

            currentIndex++;
        }

        graphics.m_280618_();
    }

    public void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (hoveredEntry != null) {
            // The event fires on every call while an entry is hovered, not just once per hover.
            StatExtensionAPI.fireStatTooltipEvent(hoveredEntry);
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(hoveredEntry.getDisplayName());

            String formattedValue = StatFormatter.formatStatValue(hoveredEntry.getStatId(), hoveredEntry.getValue());
            tooltip.add(Component.m_237113_(formattedValue));

            String rawValue = StatFormatter.formatValueFull(hoveredEntry.getValue());
            tooltip.add(Component.m_237113_("§7Raw: " + rawValue));

            // The description line is added only when its text is not empty.
            if (!hoveredEntry.getDescription().getString().isEmpty()) {
                tooltip.add(hoveredEntry.getDescription());
            }

            if (ModConfig.isPinned(hoveredEntry.getStatId())) {
                tooltip.add(Component.m_237115_("gui.beautiful_statistics_screen.pinned_indicator"));
            } else {
                tooltip.add(Component.m_237115_("gui.beautiful_statistics_screen.right_click_to_pin"));
            }

            graphics.m_280677_(minecraft.f_91062_, tooltip, Optional.empty(), mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The click is consumed only when a tile was hovered at the last draw; buttons other than
        // left and right still return true without calling a callback.
        if (hoveredEntry != null) {
            if (button == 0) {
                onLeftClick.accept(hoveredEntry);
            } else if (button == 1) {
                onRightClick.accept(hoveredEntry);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int maxScroll = getMaxScroll();
        // One wheel unit moves 20 pixels, clamped between 0 and the current maxScroll.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(delta * 20)));
        return true;
    }

    private int getMaxScroll() {
        int contentWidth = f_93618_ - 2 * PADDING;
        int itemsPerRow = Math.max(1, (contentWidth + ITEM_SPACING) / (ITEM_SIZE + ITEM_SPACING));
        // Ceiling division; for example, 10 stats at 4 per row take 3 rows, so contentHeight is 3
        // * 45 + 10 = 145, and a 100-pixel f_93619_ allows 45 pixels of scrolling.
        int rows = (stats.size() + itemsPerRow - 1) / itemsPerRow;
        int contentHeight = rows * (ITEM_SIZE + ITEM_SPACING) + 2 * PADDING;
        return Math.max(0, contentHeight - f_93619_);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, Component.m_237113_("Statistics Grid"));
    }
}
