package org.braretec.beautiful_statistics_screen.client.gui.chart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.braretec.beautiful_statistics_screen.util.StatFormatter;

/**
 * Draws the visible datasets into one chart area: time on the x axis, value on the y axis, both
 * scaled to the combined range of every visible point. Lines are built from 1-pixel fills.
 */
public class ChartRenderer {
    private static final int BACKGROUND_COLOR = 0x88000000;
    private static final int BORDER_COLOR = 0xFF555555;
    private static final int AXIS_COLOR = 0xFFAAAAAA;
    private static final int GRID_COLOR = 0x22FFFFFF;
    private static final int LABEL_COLOR = 0xAAAAAA;
    private static final int VALUE_TICKS = 5;
    private static final int PADDING = 6;
    private static final int HOVER_RADIUS = 6; // Pixels from the mouse within which a point is picked

    private final Font font;
    private final int x, y, width, height;

    // Plot area and ranges, set at the start of each render
    private int plotLeft, plotRight, plotTop, plotBottom;
    private long minTime, maxTime, minValue, maxValue;

    public ChartRenderer(Font font, int x, int y, int width, int height) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics graphics, List<ChartDataset> datasets, int mouseX, int mouseY) {
        graphics.m_280509_(x, y, x + width, y + height, BACKGROUND_COLOR);
        graphics.m_280637_(x, y, width, height, BORDER_COLOR);

        // Hidden and empty datasets take no part in the ranges or the drawing.
        List<ChartDataset> visible = new ArrayList<>();
        for (ChartDataset dataset : datasets) {
            if (dataset.isVisible() && !dataset.getData().isEmpty()) {
                visible.add(dataset);
            }
        }
        if (visible.isEmpty()) {
            drawMessage(graphics, "No data to display");
            return;
        }

        computeRanges(visible);
        int labelWidth = 0;
        for (int i = 0; i <= VALUE_TICKS; i++) {
            labelWidth = Math.max(labelWidth, font.m_92895_(StatFormatter.formatValue(tickValue(i))));
        }
        plotLeft = x + PADDING + labelWidth + 4;
        plotRight = x + width - PADDING - 1;
        plotTop = y + PADDING;
        plotBottom = y + height - PADDING - font.f_92710_ - 4;
        if (plotRight - plotLeft < 20 || plotBottom - plotTop < 20) {
            drawMessage(graphics, "Not enough room for the chart");
            return;
        }

        drawAxes(graphics);

        graphics.m_280588_(plotLeft, plotTop, plotRight + 1, plotBottom + 1);
        for (ChartDataset dataset : visible) {
            drawDataset(graphics, dataset);
            if (dataset.isShowTrendLine()) {
                drawTrendLine(graphics, dataset);
            }
        }
        graphics.m_280618_();

        drawHover(graphics, visible, mouseX, mouseY);
    }

    private void drawMessage(GuiGraphics graphics, String message) {
        graphics.m_280137_(font, message, x + width / 2, y + (height - font.f_92710_) / 2, 0x888888);
    }

    /**
     * A single time or a single value would give a zero span, so each range is widened to at least
     * 1. Values get a little headroom so the highest and lowest points do not sit on the border.
     */
    private void computeRanges(List<ChartDataset> visible) {
        minTime = Long.MAX_VALUE;
        maxTime = Long.MIN_VALUE;
        minValue = Long.MAX_VALUE;
        maxValue = Long.MIN_VALUE;
        for (ChartDataset dataset : visible) {
            for (ChartDataset.DataPoint point : dataset.getData()) {
                minTime = Math.min(minTime, point.timestamp());
                maxTime = Math.max(maxTime, point.timestamp());
                minValue = Math.min(minValue, point.value());
                maxValue = Math.max(maxValue, point.value());
            }
        }
        if (maxTime == minTime) {
            maxTime = minTime + 1;
        }
        long margin = Math.max(1, (maxValue - minValue) / 20);
        minValue = minValue >= 0 ? Math.max(0, minValue - margin) : minValue - margin;
        maxValue += margin;
    }

    private long tickValue(int tick) {
        return minValue + (maxValue - minValue) * tick / VALUE_TICKS;
    }

    private void drawAxes(GuiGraphics graphics) {
        // Value grid lines and labels, right-aligned against the y axis
        for (int i = 0; i <= VALUE_TICKS; i++) {
            long value = tickValue(i);
            // A small value span rounds several ticks to one value; each is drawn once.
            if (i > 0 && value == tickValue(i - 1)) continue;
            int sy = toScreenY(value);
            graphics.m_280509_(plotLeft, sy, plotRight, sy + 1, GRID_COLOR);
            String label = StatFormatter.formatValue(value);
            graphics.m_280488_(font, label, plotLeft - 4 - font.m_92895_(label), sy - font.f_92710_ / 2, LABEL_COLOR);
        }

        // Time labels, about one per 80 pixels; a short span shows clock times, a longer one dates
        long span = maxTime - minTime;
        SimpleDateFormat format = new SimpleDateFormat(span <= 2L * 24 * 60 * 60 * 1000 ? "HH:mm" : "MM-dd");
        int timeTicks = Math.max(1, (plotRight - plotLeft) / 80);
        for (int i = 0; i <= timeTicks; i++) {
            long time = minTime + span * i / timeTicks;
            int sx = toScreenX(time);
            graphics.m_280509_(sx, plotBottom, sx + 1, plotBottom + 3, AXIS_COLOR);
            graphics.m_280137_(font, format.format(new Date(time)), sx, plotBottom + 4, LABEL_COLOR);
        }

        graphics.m_280509_(plotLeft, plotTop, plotLeft + 1, plotBottom + 1, AXIS_COLOR);
        graphics.m_280509_(plotLeft, plotBottom, plotRight + 1, plotBottom + 1, AXIS_COLOR);
    }

    private void drawDataset(GuiGraphics graphics, ChartDataset dataset) {
        List<ChartDataset.DataPoint> data = dataset.getData();
        int color = dataset.getColor();
        int prevX = 0, prevY = 0;
        int lastFilledColumn = Integer.MIN_VALUE;
        int barWidth = Math.max(1, Math.min(8, (plotRight - plotLeft) / data.size() - 1));

        for (int i = 0; i < data.size(); i++) {
            int sx = toScreenX(data.get(i).timestamp());
            int sy = toScreenY(data.get(i).value());
            switch (dataset.getStyle()) {
                case LINE -> {
                    if (i > 0) drawLine(graphics, prevX, prevY, sx, sy, color);
                }
                case BAR -> graphics.m_280509_(sx - barWidth / 2, sy, sx - barWidth / 2 + barWidth, plotBottom, color);
                case AREA -> {
                    // Each column is filled once, so overlapping segments do not darken it.
                    int fillColor = (color & 0x00FFFFFF) | 0x55000000;
                    for (int cx = i > 0 ? prevX : sx; cx <= sx; cx++) {
                        if (cx <= lastFilledColumn) continue;
                        int cy = i > 0 && sx != prevX ? prevY + (sy - prevY) * (cx - prevX) / (sx - prevX) : sy;
                        graphics.m_280509_(cx, cy, cx + 1, plotBottom, fillColor);
                        lastFilledColumn = cx;
                    }
                    if (i > 0) drawLine(graphics, prevX, prevY, sx, sy, color);
                }
                case SCATTER -> graphics.m_280509_(sx - 1, sy - 1, sx + 2, sy + 2, color);
                case STEP -> {
                    if (i > 0) {
                        drawLine(graphics, prevX, prevY, sx, prevY, color);
                        drawLine(graphics, sx, prevY, sx, sy, color);
                    }
                }
            }
            prevX = sx;
            prevY = sy;
        }

        // A lone point draws nothing as a line, step or area, so it is marked with a dot.
        if (data.size() == 1 && dataset.getStyle() != ChartDataset.ChartStyle.BAR
                && dataset.getStyle() != ChartDataset.ChartStyle.SCATTER) {
            graphics.m_280509_(prevX - 1, prevY - 1, prevX + 2, prevY + 2, color);
        }
    }

    /**
     * Follows the regression line column by column over the dataset's own time span. Points are
     * clamped just outside the plot, where the scissor hides them.
     */
    private void drawTrendLine(GuiGraphics graphics, ChartDataset dataset) {
        ChartDataset.TrendLine trend = dataset.calculateTrendLine();
        if (trend == null) return;

        List<ChartDataset.DataPoint> data = dataset.getData();
        int startX = toScreenX(data.get(0).timestamp());
        int endX = toScreenX(data.get(data.size() - 1).timestamp());
        int prevY = 0;
        for (int cx = startX; cx <= endX; cx++) {
            long time = minTime + (long) ((double) (cx - plotLeft) / (plotRight - plotLeft) * (maxTime - minTime));
            int cy = (int) Math.max(plotTop - 1, Math.min(plotBottom + 1, screenY(trend.getValueAt(time - data.get(0).timestamp()))));
            if (cx > startX) {
                drawLine(graphics, cx - 1, prevY, cx, cy, dataset.getTrendLineColor());
            }
            prevY = cy;
        }
    }

    /**
     * Finds the point nearest the mouse, within HOVER_RADIUS, and shows its dataset, value and time
     * in a box kept inside the chart.
     */
    private void drawHover(GuiGraphics graphics, List<ChartDataset> visible, int mouseX, int mouseY) {
        if (mouseX < plotLeft || mouseX > plotRight || mouseY < plotTop || mouseY > plotBottom) return;

        ChartDataset bestDataset = null;
        ChartDataset.DataPoint bestPoint = null;
        int bestDistance = HOVER_RADIUS * HOVER_RADIUS + 1;
        for (ChartDataset dataset : visible) {
            for (ChartDataset.DataPoint point : dataset.getData()) {
                int dx = toScreenX(point.timestamp()) - mouseX;
                int dy = toScreenY(point.value()) - mouseY;
                if (dx * dx + dy * dy < bestDistance) {
                    bestDistance = dx * dx + dy * dy;
                    bestDataset = dataset;
                    bestPoint = point;
                }
            }
        }
        if (bestPoint == null) return;

        int px = toScreenX(bestPoint.timestamp());
        int py = toScreenY(bestPoint.value());
        graphics.m_280509_(px - 2, py - 2, px + 3, py + 3, 0xFFFFFFFF);

        String[] lines = {
            bestDataset.getDisplayName().getString(),
            StatFormatter.formatStatValue(bestDataset.getStatId(), bestPoint.value()),
            new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bestPoint.timestamp()))
        };
        int boxWidth = 0;
        for (String line : lines) {
            boxWidth = Math.max(boxWidth, font.m_92895_(line));
        }
        boxWidth += 8;
        int boxHeight = lines.length * (font.f_92710_ + 2) + 6;
        int boxX = Math.min(px + 8, x + width - boxWidth - 2);
        int boxY = Math.max(y + 2, Math.min(py - boxHeight - 4, y + height - boxHeight - 2));
        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xE0101010);
        graphics.m_280637_(boxX, boxY, boxWidth, boxHeight, bestDataset.getColor() | 0xFF000000);
        for (int i = 0; i < lines.length; i++) {
            graphics.m_280488_(font, lines[i], boxX + 4, boxY + 4 + i * (font.f_92710_ + 2), i == 0 ? bestDataset.getColor() : 0xFFFFFF);
        }
    }

    private int toScreenX(long time) {
        return plotLeft + (int) Math.round((double) (time - minTime) / (maxTime - minTime) * (plotRight - plotLeft));
    }

    private int toScreenY(long value) {
        return (int) Math.round(screenY(value));
    }

    private double screenY(double value) {
        return plotBottom - (value - minValue) / (maxValue - minValue) * (plotBottom - plotTop);
    }

    /**
     * Steps along the longer axis, one 1-pixel fill per step.
     */
    private static void drawLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
        for (int i = 0; i <= steps; i++) {
            int px = steps == 0 ? x1 : x1 + (x2 - x1) * i / steps;
            int py = steps == 0 ? y1 : y1 + (y2 - y1) * i / steps;
            graphics.m_280509_(px, py, px + 1, py + 1, color);
        }
    }
}
