/*
 * Draws a scrollable panel of summary figures for each visible dataset in a shared list: name,
 * min, max, mean, median, standard deviation, range, and the trend direction and slope when that
 * is switched on. Each block's height is counted both by the render loop and by
 * calculateDatasetHeight. getTotalHeight and getMaxScroll build on the latter to size the
 * scrollbar and clamp scrollOffset, which the draw and scroll handlers share. Statistics and trend
 * lines are computed anew on each draw, so toggling visibility or trend lines elsewhere shows up
 * on the next frame.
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
import org.braretec.beautiful_statistics_screen.util.StatFormatter;

/**
 * Panel that displays statistics for datasets.
 * Shows min, max, mean, median, std dev, range, and trend information.
 */
public class StatisticsPanel extends AbstractWidget {
    private final Minecraft minecraft;
    private final List<ChartDataset> datasets;

    private int scrollOffset = 0;

    public StatisticsPanel(Minecraft minecraft, int x, int y, int width, int height,
                          List<ChartDataset> datasets) {
        super(x, y, width, height, Component.m_237113_("Statistics"));
        this.minecraft = minecraft;
        this.datasets = datasets;
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
        narrationElementOutput.m_169146_(NarratedElementType.TITLE, Component.m_237113_("Statistics Panel"));
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // When this inherited flag is false, nothing is drawn, and the scroll handler also refuses
        // events.
        if (!f_93624_) return;

        // Background
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xD0000000);

        // Header
        graphics.m_280488_(minecraft.f_91062_, "Statistics", m_252754_() + 6, m_252907_() + 6, 0xFFFFFF);

        // Pulled back when hiding datasets has shrunk the maximum below the offset.
        int maxScroll = getMaxScroll();
        scrollOffset = Math.min(scrollOffset, maxScroll);
        int contentY = m_252907_() + 20 - scrollOffset;
        int contentX = m_252754_() + 10;

        // Draw statistics for each visible dataset
        for (ChartDataset dataset : datasets) {
            // Hidden datasets take no space here, matching getTotalHeight.
            if (!dataset.isVisible()) continue;
            // A block whose first line would start above the header line or below the bottom is
            // skipped whole. Its height is still added so the blocks after it keep their
            // positions.
            if (contentY > m_252907_() + f_93619_ || contentY < m_252907_() + 20) {
                contentY += calculateDatasetHeight(dataset);
                continue;
            }

            // Color indicator and name
            graphics.m_280509_(contentX - 4, contentY, contentX - 2, contentY + 10, dataset.getColor());

            String name = dataset.getDisplayName().getString();
            // Names longer than 25 characters become their first 22 plus "...".
            if (name.length() > 25) {
                name = name.substring(0, 22) + "...";
            }
            graphics.m_280488_(minecraft.f_91062_, name, contentX, contentY, 0xFFFFFF);
            contentY += 12;

            // Statistics
            ChartDataset.DatasetStatistics stats = dataset.getStatistics();

            drawStat(graphics, contentX, contentY, "Min", StatFormatter.formatValue(stats.min()));
            contentY += 10;

            drawStat(graphics, contentX, contentY, "Max", StatFormatter.formatValue(stats.max()));
            contentY += 10;

            // Mean and StdDev are fractional and printed with two decimals in the default locale;
            // the other figures go through StatFormatter.
            drawStat(graphics, contentX, contentY, "Mean", String.format("%.2f", stats.mean()));
            contentY += 10;

            drawStat(graphics, contentX, contentY, "Median", StatFormatter.formatValue(stats.median()));
            contentY += 10;

            drawStat(graphics, contentX, contentY, "StdDev", String.format("%.2f", stats.standardDeviation()));
            contentY += 10;

            drawStat(graphics, contentX, contentY, "Range", StatFormatter.formatValue(stats.getRange()));
            contentY += 10;

            // Trend direction and slope if enabled
            if (dataset.isShowTrendLine()) {
                // This returns null for an empty dataset or when all timestamps are equal. In that
                // case no trend line is shown, and calculateDatasetHeight leaves out the same 10
                // pixels.
                ChartDataset.TrendLine trend = dataset.calculateTrendLine();
                if (trend != null) {
                    // The slope is value change per millisecond since the first point. Only its
                    // sign picks the arrow, and its magnitude is shown to four places. For
                    // example, -0.00123 becomes "↓ 0.0012" and exactly 0 becomes "→".
                    String direction = trend.slope() > 0 ? "↑" : trend.slope() < 0 ? "↓" : "→";
                    String trendStr = direction + " " +
                                    String.format("%.4f", Math.abs(trend.slope()));
                    graphics.m_280488_(minecraft.f_91062_, "Trend: " + trendStr, contentX, contentY, 0xFFAA00);
                    contentY += 10;
                }
            }

            contentY += 8; // Gap between datasets
        }

        // Scrollbar
        if (maxScroll > 0) {
            // Thumb length is the track below the header times the visible share of
            // getTotalHeight, with a minimum of 20.
            int scrollBarHeight = Math.max(20, (f_93619_ - 20) * f_93619_ / getTotalHeight());
            // For example, in a 200-pixel panel with three visible datasets and no trend lines,
            // the total is 20 + 3 * 80 = 260 and maxScroll is 60. The thumb is max(20, 180 * 200 /
            // 260) = 138 pixels, moving over the remaining 42 pixels as the offset goes from 0 to
            // 60.
            int scrollBarY = m_252907_() + 20 + (int) ((float) scrollOffset / maxScroll * (f_93619_ - 20 - scrollBarHeight));

            graphics.m_280509_(m_252754_() + f_93618_ - 4, scrollBarY, m_252754_() + f_93618_ - 2, scrollBarY + scrollBarHeight, 0xFF00AAFF);
        }
    }

    private void drawStat(GuiGraphics graphics, int x, int y, String label, String value) {
        graphics.m_280488_(minecraft.f_91062_, label + ":", x, y, 0x888888);
        // Values start 60 pixels right of the label, so labels longer than that space would run
        // into them.
        graphics.m_280488_(minecraft.f_91062_, value, x + 60, y, 0xCCCCCC);
    }

    /**
     * Must mirror the increments in the render loop: 12 + 6 * 10 + 8 = 80, or 90 with a trend
     * line on and calculable. The scrollbar and the scroll limit depend on this height.
     */
    private int calculateDatasetHeight(ChartDataset dataset) {
        int height = 12; // Name row
        height += 10 * 6; // 6 stat rows
        if (dataset.isShowTrendLine() && dataset.calculateTrendLine() != null) {
            height += 10;
        }
        return height + 8; // Plus gap
    }

    private int getTotalHeight() {
        // The 20-pixel header matches the offset at which the render loop starts its content.
        int total = 20; // Header
        for (ChartDataset dataset : datasets) {
            if (dataset.isVisible()) {
                total += calculateDatasetHeight(dataset);
            }
        }
        return total;
    }

    private int getMaxScroll() {
        // Zero when everything fits, which also hides the scrollbar.
        return Math.max(0, getTotalHeight() - f_93619_);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        if (!f_93624_) return false;
        int maxScroll = getMaxScroll();
        // Same 20-pixel step and clamping as the render loop uses; hidden datasets lower the
        // maximum, so the offset is clamped again on each draw.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(scrollY * 20)));
        return true;
    }
}
