/*
 * Draws a scrollable column of rows, one per ChartDataset in the list it was given, and turns
 * presses of button 0 on those rows into changes to the datasets themselves: the visibility
 * toggle, the trend line toggle, or the next chart style. It keeps no copy of the list and no
 * per-row state, so each draw and each press reads the datasets directly. The draw loop and the
 * press handler compute the same row and button rectangles from the shared scrollOffset, so layout
 * changes must be made in both. After every change, the onChange callback runs so the owner can
 * react.
 */
package org.braretec.beautiful_statistics_screen.client.gui.widgets;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.client.gui.chart.ChartDataset;

/**
 * Widget for selecting which datasets to display in the chart.
 * Shows a scrollable list of available datasets with toggle buttons for visibility and trend lines.
 */
public class DatasetSelectorWidget extends AbstractWidget {
    /**
     * Every row takes this many pixels, and the row rectangles, the press hit tests and
     * getMaxScroll all depend on it; the content area starts 25 pixels below the widget's top.
     */
    private static final int ROW_HEIGHT = 50;
    private static final int PADDING = 6;

    private final Minecraft minecraft;
    private final List<ChartDataset> datasets;
    private final Runnable onChange;

    /**
     * Pixels the rows are shifted up, kept between 0 and getMaxScroll by the scroll handler.
     */
    private int scrollOffset = 0;
    private ChartDataset hoveredDataset = null;

    public DatasetSelectorWidget(Minecraft minecraft, int x, int y, int width, int height,
                                List<ChartDataset> datasets, Runnable onChange) {
        super(x, y, width, height, Component.m_237113_("Datasets"));
        this.minecraft = minecraft;
        this.datasets = datasets;
        this.onChange = onChange;
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
        narrationElementOutput.m_169146_(NarratedElementType.TITLE, Component.m_237113_("Dataset Selector"));
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0x90000000);

        // Header
        graphics.m_280488_(minecraft.f_91062_, "Datasets", m_252754_() + PADDING, m_252907_() + PADDING, 0xFFFFFF);

        if (datasets.isEmpty()) {
            String msg = "No datasets";
            int msgWidth = minecraft.f_91062_.m_92895_(msg);
            graphics.m_280488_(minecraft.f_91062_, msg, m_252754_() + (f_93618_ - msgWidth) / 2, m_252907_() + f_93619_ / 2, 0x888888);
            return;
        }

        // The first row starts below the 25-pixel header and is shifted up by the scroll offset.
        int contentY = m_252907_() + 25 - scrollOffset;
        int contentX = m_252754_() + PADDING;
        int contentWidth = f_93618_ - PADDING * 2;

        // Cleared on every draw, so it only ever names a row found under the pointer during the
        // latest draw, or is null.
        hoveredDataset = null;

        // Draw each dataset row
        for (ChartDataset dataset : datasets) {
            // Rows lying wholly above the header line or starting below the bottom edge are
            // skipped, but contentY still advances so the rows after them keep their places; a row
            // that only partly overlaps the header is still drawn.
            if (contentY + ROW_HEIGHT < m_252907_() + 25 || contentY > m_252907_() + f_93619_) {
                contentY += ROW_HEIGHT;
                continue;
            }

            // Check if hovered
            boolean isHovered = mouseX >= contentX && mouseX < contentX + contentWidth &&
                              mouseY >= contentY && mouseY < contentY + ROW_HEIGHT;

            if (isHovered) {
                hoveredDataset = dataset;
                graphics.m_280509_(contentX, contentY, contentX + contentWidth, contentY + ROW_HEIGHT, 0x40FFFFFF);
            }

            // Background
            graphics.m_280509_(contentX, contentY, contentX + contentWidth, contentY + ROW_HEIGHT,
                         dataset.isVisible() ? 0x30000000 : 0x20000000);

            // Color indicator
            int colorBoxSize = 8;
            // An 8-pixel-wide strip in the dataset's own color, inset 2 pixels from the top and
            // bottom of the row. The color's alpha byte is used as it is.
            graphics.m_280509_(contentX + 2, contentY + 2, contentX + 2 + colorBoxSize, contentY + ROW_HEIGHT - 2,
                         dataset.getColor());

            // Name
            String displayName = dataset.getDisplayName().getString();
            // Names longer than 18 characters are cut to their first 15 plus "...", so the label
            // is at most 18 characters.
            if (displayName.length() > 18) {
                displayName = displayName.substring(0, 15) + "...";
            }
            // Hidden datasets get grey text, so a glance shows which ones are switched off.
            int textColor = dataset.isVisible() ? 0xFFFFFF : 0x888888;
            graphics.m_280488_(minecraft.f_91062_, displayName, contentX + colorBoxSize + 6, contentY + 4, textColor);

            // Data point count
            String info = dataset.getData().size() + " pts";
            graphics.m_280488_(minecraft.f_91062_, info, contentX + colorBoxSize + 6, contentY + 15, 0x888888);

            // Style label (clicking the row cycles it)
            String styleText = switch (dataset.getStyle()) {
                case LINE -> "Line";
                case AREA -> "Area";
                case BAR -> "Bar";
                case SCATTER -> "Scatter";
                case STEP -> "Step";
            };
            graphics.m_280488_(minecraft.f_91062_, styleText, contentX + colorBoxSize + 6, contentY + 26, 0xAAAAAA);

            // Visibility toggle button
            int btnX = contentX + contentWidth - 25;
            // The visibility button is 20 by 15 pixels, 25 pixels in from the row's right edge and
            // 5 down. It spans rows 5–20 and the trend button spans rows 25–40, so the two never
            // overlap within the 50-pixel row.
            int btnY = contentY + 5;
            String visText = dataset.isVisible() ? "👁" : "✕";

            boolean btnHovered = mouseX >= btnX && mouseX < btnX + 20 &&
                               mouseY >= btnY && mouseY < btnY + 15;
            graphics.m_280509_(btnX, btnY, btnX + 20, btnY + 15, btnHovered ? 0x60FFFFFF : 0x40FFFFFF);
            graphics.m_280488_(minecraft.f_91062_, visText, btnX + 5, btnY + 3, 0xFFFFFF);

            // Trend line button
            String trendText = dataset.isShowTrendLine() ? "📈" : "—";
            int trendBtnX = contentX + contentWidth - 25;
            int trendBtnY = contentY + 25;

            boolean trendBtnHovered = mouseX >= trendBtnX && mouseX < trendBtnX + 20 &&
                                     mouseY >= trendBtnY && mouseY < trendBtnY + 15;
            graphics.m_280509_(trendBtnX, trendBtnY, trendBtnX + 20, trendBtnY + 15,
                         trendBtnHovered ? 0x60FFFFFF : 0x40FFFFFF);
            graphics.m_280488_(minecraft.f_91062_, trendText, trendBtnX + 5, trendBtnY + 3, 0xFFFFFF);

            contentY += ROW_HEIGHT;
        }

        // Scrollbar
        if (getMaxScroll() > 0) {
            // Thumb length is the track below the header times the visible share of the content,
            // but never less than 20.
            int scrollBarHeight = Math.max(20, (f_93619_ - 25) * f_93619_ / (datasets.size() * ROW_HEIGHT + 25));
            // For example, with 4 datasets the content is 4 * 50 + 25 = 225 pixels. In a 150-pixel
            // widget, getMaxScroll is 75 and the thumb is max(20, 125 * 150 / 225) = 83 pixels.
            // The thumb then travels over the remaining 42 pixels of track in proportion to
            // scrollOffset / 75.
            int scrollBarY = m_252907_() + 25 + (int) ((float) scrollOffset / getMaxScroll() * (f_93619_ - 25 - scrollBarHeight));

            graphics.m_280509_(m_252754_() + f_93618_ - 4, scrollBarY, m_252754_() + f_93618_ - 2, scrollBarY + scrollBarHeight, 0xFF00AAFF);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 inside the widget and below its header is handled; rows scrolled past the
        // header or the bottom are not shown. Anything else is reported as unhandled.
        if (button != 0 || !m_5953_(mouseX, mouseY) || mouseY < m_252907_() + 25) return false;

        int contentX = m_252754_() + PADDING;
        int contentWidth = f_93618_ - PADDING * 2;
        // Uses the same origin as the draw loop, so a press lands on the row that was drawn under
        // it.
        int contentY = m_252907_() + 25 - scrollOffset;

        for (ChartDataset dataset : datasets) {
            // Presses in the side padding match no row and fall through to the final false.
            if (mouseY >= contentY && mouseY < contentY + ROW_HEIGHT &&
                mouseX >= contentX && mouseX < contentX + contentWidth) {

                // Check visibility button
                int btnX = contentX + contentWidth - 25;
                int btnY = contentY + 5;
                // The buttons are tested before the row as a whole. A press on either button
                // changes only that toggle, and a press anywhere else in the row cycles the style.
                if (mouseX >= btnX && mouseX < btnX + 20 && mouseY >= btnY && mouseY < btnY + 15) {
                    dataset.setVisible(!dataset.isVisible());
                    // Runs after each kind of change, and the press counts as handled.
                    onChange.run();
                    return true;
                }

                // Check trend line button
                int trendBtnX = contentX + contentWidth - 25;
                int trendBtnY = contentY + 25;
                if (mouseX >= trendBtnX && mouseX < trendBtnX + 20 &&
                    mouseY >= trendBtnY && mouseY < trendBtnY + 15) {
                    dataset.setShowTrendLine(!dataset.isShowTrendLine());
                    onChange.run();
                    return true;
                }

                // Click elsewhere - cycle style
                dataset.setStyle(nextStyle(dataset.getStyle()));
                onChange.run();
                return true;
            }

            contentY += ROW_HEIGHT;
        }

        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        int maxScroll = getMaxScroll();
        // Each scroll step moves the rows 20 pixels, and the result is clamped to the range 0 to
        // maxScroll. For example, an offset of 60 with a maximum of 75 and a step of -1 gives 80,
        // which is clamped to 75. The event is reported as handled even when nothing moved.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(scrollY * 20)));
        return true;
    }

    /**
     * Refresh the widget (call when datasets change).
     */
    public void refresh() {
        // Nothing to do - widget reads from datasets list
    }

    private int getMaxScroll() {
        // Header plus all rows. Hidden datasets still take a row here, because this list shows
        // every dataset.
        int contentHeight = datasets.size() * ROW_HEIGHT + 25;
        return Math.max(0, contentHeight - f_93619_);
    }

    private ChartDataset.ChartStyle nextStyle(ChartDataset.ChartStyle current) {
        ChartDataset.ChartStyle[] styles = ChartDataset.ChartStyle.values();
        int index = current.ordinal();
        // Advances in enum declaration order, LINE → BAR → AREA → SCATTER → STEP, and wraps from
        // STEP back to LINE.
        return styles[(index + 1) % styles.length];
    }

}
