package org.braretec.beautiful_statistics_screen.client.gui.chart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Represents a dataset in the chart with metadata.
 */
public class ChartDataset {
    private final ResourceLocation statId;
    private final Component displayName;
    private final List<DataPoint> data;
    private int color;
    private boolean visible;
    private ChartStyle style;
    private boolean showTrendLine;
    private int trendLineColor;

    /**
     * Starts visible, drawn as a line chart, with no trend line. The data list is copied, so later
     * changes to the caller's list are not seen here.
     */
    public ChartDataset(ResourceLocation statId, Component displayName, List<DataPoint> data, int color) {
        this.statId = statId;
        this.displayName = displayName;
        this.data = new ArrayList<>(data);
        this.color = color;
        this.visible = true;
        this.style = ChartStyle.LINE;
        this.showTrendLine = false;
        // The trend colour is the series RGB at alpha 128.
        this.trendLineColor = adjustColorAlpha(color, 128);
    }

    public ResourceLocation getStatId() {
        return statId;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /**
     * Returns the internal list itself. Edits made through it change what the statistics and trend
     * line are computed from.
     */
    public List<DataPoint> getData() {
        return data;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Setting the colour always recomputes the trend colour, which discards any value set
        // through setTrendLineColor.
        this.trendLineColor = adjustColorAlpha(color, 128);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ChartStyle getStyle() {
        return style;
    }

    public void setStyle(ChartStyle style) {
        this.style = style;
    }

    public boolean isShowTrendLine() {
        return showTrendLine;
    }

    public void setShowTrendLine(boolean showTrendLine) {
        this.showTrendLine = showTrendLine;
    }

    public int getTrendLineColor() {
        return trendLineColor;
    }

    public void setTrendLineColor(int trendLineColor) {
        this.trendLineColor = trendLineColor;
    }

    /**
     * Calculate trend line using linear regression.
     */
    public TrendLine calculateTrendLine() {
        // Null means no trend line can be drawn, and callers must check for it.
        if (data.isEmpty()) {
            return null;
        }

        double sumX = 0, sumY = 0, sumXY = 0, sumX2 = 0;
        int n = data.size();

        for (DataPoint point : data) {
            // Time since the first point: raw millisecond timestamps, squared, lose all precision.
            double x = point.timestamp - data.get(0).timestamp;
            double y = point.value;
            sumX += x;
            sumY += y;
            sumXY += x * y;
            sumX2 += x * x;
        }

        double denominator = n * sumX2 - sumX * sumX;
        // No regression possible when all timestamps are equal (e.g. a single point)
        if (denominator == 0) {
            return null;
        }
        // Least-squares fit with x in milliseconds since the first point, so the slope is value
        // change per millisecond and the intercept is the value at the first point's time.
        double slope = (n * sumXY - sumX * sumY) / denominator;
        double intercept = (sumY - slope * sumX) / n;

        return new TrendLine(slope, intercept);
    }

    /**
     * Get statistics for this dataset.
     */
    public DatasetStatistics getStatistics() {
        if (data.isEmpty()) {
            // An empty dataset reports all zeros instead of failing on the median lookup below.
            return new DatasetStatistics(0, 0, 0, 0, 0, 0);
        }

        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        long sum = 0;

        for (DataPoint point : data) {
            min = Math.min(min, point.value);
            max = Math.max(max, point.value);
            sum += point.value;
        }

        double mean = (double) sum / data.size();

        // Calculate standard deviation
        double variance = 0;
        for (DataPoint point : data) {
            double diff = point.value - mean;
            variance += diff * diff;
        }
        // Population variance: this divides by n, not n - 1.
        variance /= data.size();
        double stdDev = Math.sqrt(variance);

        // Calculate median
        List<Long> sortedValues = data.stream()
            .map(DataPoint::value)
            .sorted()
            .toList();
        // Index size/2 takes the middle value for odd counts and the upper of the two middle
        // values for even counts, e.g. [1, 3, 5, 7] gives 5.
        long median = sortedValues.get(sortedValues.size() / 2);

        return new DatasetStatistics(min, max, mean, median, stdDev, sum);
    }

    /**
     * Replaces the top byte with alpha and keeps RGB, e.g. (0xFF3366CC, 128) gives 0x803366CC.
     * Alpha is expected to be 0 to 255.
     */
    private int adjustColorAlpha(int color, int alpha) {
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Chart visualization style.
     */
    public enum ChartStyle {
        /**
         * Declaration order is the order clicks cycle through in DatasetSelectorWidget, and its
         * style switch must name every constant.
         */
        LINE,   // Line graph
        BAR,    // Bar chart
        AREA,   // Filled area chart
        SCATTER, // Scatter plot
        STEP    // Step line
    }

    /**
     * Represents a single data point.
     */
    public record DataPoint(long timestamp, long value) {
        public DataPoint normalize(long minTime, long maxTime, long minVal, long maxVal) {
            // Shifts each axis so its minimum becomes 0. The max arguments only decide whether
            // that axis collapses to 0 when its range is zero.
            long normalizedTime = maxTime == minTime ? 0 : timestamp - minTime;
            long normalizedValue = maxVal == minVal ? 0 : value - minVal;
            return new DataPoint(normalizedTime, normalizedValue);
        }
    }

    /**
     * Represents a trend line equation: y = mx + b
     */
    public record TrendLine(double slope, double intercept) {
        public long getValueAt(long x) {
            // The cast truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
            return (long) (slope * x + intercept);
        }
    }

    /**
     * Statistical information about a dataset.
     */
    public record DatasetStatistics(
        long min,
        long max,
        double mean,
        long median,
        double standardDeviation,
        long total
    ) {
        /**
         * Get range of values.
         */
        public long getRange() {
            return max - min;
        }

        /**
         * Get coefficient of variation (relative standard deviation).
         */
        public double getCoefficientOfVariation() {
            // Result is a percentage, e.g. stdDev 5 over mean 20 gives 25. A zero mean yields 0
            // instead of dividing by zero.
            return mean == 0 ? 0 : (standardDeviation / mean) * 100;
        }
    }
}
