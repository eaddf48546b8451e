/*
 * Builds a chart screen that plots recorded stat histories as colored datasets, with a toolbar for
 * adding stats, cycling the time range and chart style, toggling trend lines and a side statistics
 * panel, and opening a text breakdown. Each dataset is built from HistoryManager data filtered by
 * the current TimeRange, and reloadData rebuilds the whole list whenever the range changes or
 * m_7856_ runs. The datasets list is the one shared piece of state: the selector widget, the
 * statistics panel, ChartRenderer and AnalysisScreen are all handed it. DatasetPickerScreen lists
 * stats that have history and passes a pick back through a callback, which adds the dataset and
 * switches back to this screen.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.client.gui.chart.ChartDataset;
import org.braretec.beautiful_statistics_screen.client.gui.chart.ChartRenderer;
import org.braretec.beautiful_statistics_screen.client.gui.widgets.DatasetSelectorWidget;
import org.braretec.beautiful_statistics_screen.client.gui.widgets.StatisticsPanel;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.braretec.beautiful_statistics_screen.history.HistoryManager;

/**
 * Advanced chart screen with professional statistics visualization
 */
public class AdvancedChartScreen extends Screen {
    /**
     * Screen passed to m_91152_ by m_7379_ when this screen closes.
     */
    private final Screen parent;

    // Datasets
    private final List<ChartDataset> datasets = new ArrayList<>();

    // Rendering
    private ChartRenderer chartRenderer;

    // UI components
    private DatasetSelectorWidget datasetSelector;
    private StatisticsPanel statisticsPanel;

    // State
    private TimeRange timeRange = TimeRange.ALL;
    /**
     * A single style shared by every dataset: the type button writes it into each dataset, and
     * both builders apply it to every new one.
     */
    private ChartDataset.ChartStyle currentChartType = ChartDataset.ChartStyle.LINE;

    // Control buttons
    private Button addDatasetButton;
    /**
     * Kept as a field because its own click lambda relabels it, and Java does not let a lambda
     * read a local variable inside that variable's own initializer.
     */
    private Button timeRangeButton;
    private Button chartTypeButton;
    private Button analyzeButton;

    // Layout
    private boolean showStatistics = false;

    // Colors for datasets
    private static final int[] COLORS = {
            0xFF00AAFF, 0xFFFF6B6B, 0xFF4ECB71, 0xFFFFE66D, 0xFFFF8787,
            0xFF6C5CE7, 0xFF00D2D3, 0xFFFD79A8, 0xFF74B9FF, 0xFFA29BFE,
            0xFF55EFC4, 0xFFFAB1A0
    };

    public AdvancedChartScreen(Screen parent) {
        super(Component.m_237113_("Advanced Chart Analytics"));
        this.parent = parent;
    }

    /**
     * Runs addDataset before any widget exists and while timeRange is still ALL, so every recorded
     * point is kept, and a stat with no history adds nothing; m_7856_ later rebuilds the list
     * again through reloadData.
     */
    public AdvancedChartScreen(Screen parent, ResourceLocation initialStat, Component statName) {
        this(parent);
        addDataset(initialStat, statName);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Toolbar buttons sit in one row at y 10, and each x is advanced by the button's width
        // plus 5: widths 100, 120, 100, 80, 70 and 80 give x positions 10, 115, 240, 345, 430 and
        // 505.
        int buttonY = 10;
        int buttonX = 10;
        int buttonW = 100;
        int spacing = 5;

        // Add Dataset button
        addDatasetButton = Button.m_253074_(
                Component.m_237113_("+ Add Dataset"),
                b -> openDatasetPicker()
        ).m_252987_(buttonX, buttonY, buttonW, 20).m_253136_();
        m_142416_(addDatasetButton);
        buttonX += buttonW + spacing;

        // Time range button
        timeRangeButton = Button.m_253074_(
                Component.m_237113_("Range: " + timeRange.label),
                b -> {
                    // next() wraps from ALL back to HOUR, and reloadData then refetches and
                    // refilters every dataset for the new span.
                    timeRange = timeRange.next();
                    timeRangeButton.m_93666_(Component.m_237113_("Range: " + timeRange.label));
                    reloadData();
                }
        ).m_252987_(buttonX, buttonY, buttonW + 20, 20).m_253136_();
        m_142416_(timeRangeButton);
        buttonX += buttonW + 20 + spacing;

        // Chart type button
        chartTypeButton = Button.m_253074_(
                Component.m_237113_("Type: " + formatChartType(currentChartType)),
                b -> {
                    // Only the style changes here, so datasets are restyled in place without a
                    // reload.
                    currentChartType = getNextChartType(currentChartType);
                    for (ChartDataset dataset : datasets) {
                        dataset.setStyle(currentChartType);
                    }
                    chartTypeButton.m_93666_(Component.m_237113_("Type: " + formatChartType(currentChartType)));
                }
        ).m_252987_(buttonX, buttonY, buttonW, 20).m_253136_();
        m_142416_(chartTypeButton);
        buttonX += buttonW + spacing;

        // Trend lines toggle
        Button trendButton = Button.m_253074_(
                Component.m_237113_((!datasets.isEmpty() && datasets.stream().allMatch(ChartDataset::isShowTrendLine) ? "☑" : "☐") + " Trends"),
                b -> {
                    // allMatch is true on an empty list, so with no datasets a click changes
                    // nothing and shows the unchecked box. With two datasets where only one shows
                    // a trend, allMatch is false and both are switched on.
                    boolean allEnabled = datasets.stream().allMatch(ChartDataset::isShowTrendLine);
                    for (ChartDataset dataset : datasets) {
                        dataset.setShowTrendLine(!allEnabled);
                    }
                    b.m_93666_(Component.m_237113_((!allEnabled ? "☑" : "☐") + " Trends"));
                }
        ).m_252987_(buttonX, buttonY, buttonW - 20, 20).m_253136_();
        m_142416_(trendButton);
        buttonX += buttonW - 20 + spacing;

        // Statistics toggle
        Button statsButton = Button.m_253074_(
                Component.m_237113_("📊 Stats"),
                b -> {
                    // The flag and the panel's f_93624_ are changed together; m_88315_ only moves
                    // the chart right when both are set.
                    showStatistics = !showStatistics;
                    if (statisticsPanel != null) {
                        statisticsPanel.f_93624_ = showStatistics;
                    }
                }
        ).m_252987_(buttonX, buttonY, buttonW - 30, 20).m_253136_();
        m_142416_(statsButton);
        buttonX += buttonW - 30 + spacing;

        // Analyze button
        analyzeButton = Button.m_253074_(
                Component.m_237113_("🔍 Analyze"),
                b -> openAnalysis()
        ).m_252987_(buttonX, buttonY, buttonW - 20, 20).m_253136_();
        m_142416_(analyzeButton);

        // Done button
        Button back = Button.m_253074_(
                Component.m_237115_("gui.done"),
                b -> this.m_7379_()
        ).m_252987_((this.f_96543_ - 200) / 2, this.f_96544_ - 28, 200, 20).m_253136_();
        m_142416_(back);

        // Dataset selector (right side)
        int selectorWidth = 200;
        // Its x is f_96543_ minus 210, leaving a 200-wide column with a 10 margin on the right. It
        // receives the same datasets list, and its change callback, onDatasetChanged, does
        // nothing.
        datasetSelector = new DatasetSelectorWidget(
                this.f_96541_,
                this.f_96543_ - selectorWidth - 10,
                40,
                selectorWidth,
                this.f_96544_ - 80,
                datasets,
                this::onDatasetChanged
        );
        m_142416_(datasetSelector);

        // Statistics panel (left side, hidden by default)
        statisticsPanel = new StatisticsPanel(
                this.f_96541_,
                10,
                40,
                250,
                this.f_96544_ - 80,
                datasets
        );
        // Follows showStatistics, which is a field, so each time m_7856_ runs the panel starts in
        // the state the toggle last left.
        statisticsPanel.f_93624_ = showStatistics;
        m_142416_(statisticsPanel);

        // Chart area
        int chartX = showStatistics ? 270 : 10;
        // The chart fills the room between the left column and the selector: x 270 clears the
        // 250-wide panel at x 10 plus a 10 gap.
        int chartW = this.f_96543_ - chartX - selectorWidth - 30;
        chartRenderer = new ChartRenderer(f_96547_, chartX, 40, chartW, this.f_96544_ - 80);

        // Runs last, after the selector exists, so the rebuild can refresh it.
        reloadData();
    }

    /**
     * Appends one stat and leaves existing datasets alone. Its color comes from the list size
     * before it is added, and it gets the shared style but no carried-over visibility or trend
     * setting.
     */
    private void addDataset(ResourceLocation statId, Component displayName) {
        List<HistoryManager.DataPoint> history = HistoryManager.getHistory(statId);
        if (history.isEmpty()) return;

        // Points older than now minus the range span are skipped. With DAY, anything older than
        // 86,400,000 ms is dropped. If nothing remains, the stat is added empty and shows its
        // points once the range takes them in.
        long cutoffTime = System.currentTimeMillis() - timeRange.milliseconds;
        List<ChartDataset.DataPoint> filteredData = new ArrayList<>();

        for (HistoryManager.DataPoint dp : history) {
            if (timeRange != TimeRange.ALL && dp.timestamp < cutoffTime) continue;

            // HistoryManager.DataPoint -> ChartDataset.DataPoint
            filteredData.add(new ChartDataset.DataPoint(dp.timestamp, dp.value));
        }

        int color = COLORS[datasets.size() % COLORS.length];
        ChartDataset dataset = new ChartDataset(statId, displayName, filteredData, color);
        dataset.setStyle(currentChartType);
        datasets.add(dataset);
    }

    private void openDatasetPicker() {
        // The callback is bound to this instance, so a pick in the picker lands in
        // onDatasetPicked.
        this.f_96541_.m_91152_(new DatasetPickerScreen(this, this::onDatasetPicked));
    }

    /**
     * The dataset is filtered by whatever range is active at that moment, and the selector is
     * refreshed before switching back to this screen. The picker's cancel button returns here
     * without calling this.
     */
    private void onDatasetPicked(ResourceLocation statId, Component displayName) {
        addDataset(statId, displayName);
        if (datasetSelector != null) {
            datasetSelector.refresh();
        }

        // Return to this screen
        this.f_96541_.m_91152_(this);
    }

    /**
     * Passed to the selector as its change callback, and does nothing when called.
     */
    private void onDatasetChanged() {
        // Intentionally empty
    }

    /**
     * Rebuilds every dataset from fresh history with one batch query, keeping order, names,
     * visibility and trend flags. The ids and names are captured, and the old objects copied into
     * previous, before clear(), because the list is their only source. It is cleared and refilled
     * rather than replaced, so the object that the selector, the panel and AnalysisScreen were
     * given is the one that changes.
     */
    private void reloadData() {
        List<ResourceLocation> statIds = datasets.stream().map(ChartDataset::getStatId).toList();
        List<Component> names = datasets.stream().map(ChartDataset::getDisplayName).toList();
        List<ChartDataset> previous = new ArrayList<>(datasets);

        datasets.clear();

        // With no datasets the batch call is skipped and only the selector refresh runs.
        if (!statIds.isEmpty()) {
            Map<ResourceLocation, List<HistoryManager.DataPoint>> historyBatch =
                    HistoryManager.getHistoryBatch(statIds);

            // Taken once for the whole batch, so every dataset is filtered against the same
            // instant.
            long cutoffTime = System.currentTimeMillis() - timeRange.milliseconds;

            for (int i = 0; i < statIds.size(); i++) {
                ResourceLocation statId = statIds.get(i);
                Component displayName = names.get(i);
                List<HistoryManager.DataPoint> history = historyBatch.getOrDefault(statId, new ArrayList<>());

                // A stat missing from the batch, or with no history at all, is dropped from the
                // list, unlike one whose points all fall outside the range.
                if (history.isEmpty()) continue;

                List<ChartDataset.DataPoint> filteredData = new ArrayList<>();

                for (HistoryManager.DataPoint dp : history) {
                    if (timeRange != TimeRange.ALL && dp.timestamp < cutoffTime) continue;

                    // HistoryManager.DataPoint -> ChartDataset.DataPoint
                    filteredData.add(new ChartDataset.DataPoint(dp.timestamp, dp.value));
                }

                // A dataset with no points inside the range stays in the list, empty, so it is
                // drawn again when the range widens.
                // Colors are assigned by position at rebuild time, so dropping a dataset shifts
                // the colors of those after it. The index wraps after 12, so the 13th dataset
                // reuses the first color.
                int color = COLORS[datasets.size() % COLORS.length];
                ChartDataset dataset = new ChartDataset(statId, displayName, filteredData, color);
                // The shared chart style and the dataset's own visibility and trend line are
                // carried over to the rebuilt objects.
                dataset.setStyle(currentChartType);
                // previous.get(i) stays aligned with statIds even after a skip, because i indexes
                // the captured lists, not the one being refilled.
                dataset.setVisible(previous.get(i).isVisible());
                dataset.setShowTrendLine(previous.get(i).isShowTrendLine());
                datasets.add(dataset);
            }
        }

        if (datasetSelector != null) {
            datasetSelector.refresh();
        }
    }

    private void openAnalysis() {
        // With nothing to analyse, the button does nothing.
        if (datasets.isEmpty()) return;

        // AnalysisScreen's constructor stores this same list object rather than a copy.
        this.f_96541_.m_91152_(new AnalysisScreen(this, datasets));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Render chart
        if (chartRenderer != null) {
            // Update chart area based on statistics panel visibility
            int chartX = showStatistics && statisticsPanel != null && statisticsPanel.f_93624_ ? 270 : 10;
            int chartW = this.f_96543_ - chartX - 220;

            // Built anew each frame, so its bounds follow the statistics toggle without any extra
            // bookkeeping.
            chartRenderer = new ChartRenderer(f_96547_, chartX, 40, chartW, this.f_96544_ - 80);
            chartRenderer.render(graphics, datasets, mouseX, mouseY);
        }

        // Render info text
        if (!datasets.isEmpty()) {
            // Counts every dataset, visible or not, giving text such as "1 dataset | 40 data
            // points" or "3 datasets | 120 data points"; the plural s appears only above one.
            String info = datasets.size() + " dataset" + (datasets.size() > 1 ? "s" : "") +
                    " | " + datasets.stream().mapToInt(d -> d.getData().size()).sum() + " data points";
            graphics.m_280488_(f_96547_, info, 10, this.f_96544_ - 40, 0x888888);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Returns to the screen given to the constructor and does not call super.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    private String formatChartType(ChartDataset.ChartStyle style) {
        // A switch expression over an enum must cover every constant, so adding a ChartStyle
        // without a case here fails to compile.
        return switch (style) {
            case LINE -> "Line";
            case BAR -> "Bar";
            case AREA -> "Area";
            case SCATTER -> "Scatter";
            case STEP -> "Step";
        };
    }

    private ChartDataset.ChartStyle getNextChartType(ChartDataset.ChartStyle current) {
        ChartDataset.ChartStyle[] values = ChartDataset.ChartStyle.values();
        // Wraps from the last constant to the first, so the button cycles through every style in
        // declaration order: with five styles, ordinal 4 becomes (4 + 1) % 5 = 0.
        int nextIndex = (current.ordinal() + 1) % values.length;
        return values[nextIndex];
    }

    /**
     * Each range pairs a button label with a span in milliseconds, measured back from the current
     * time: 3,600,000 is 60 × 60 × 1000, and MONTH's 2,592,000,000 is 30 of DAY's 86,400,000.
     * ALL's Long.MAX_VALUE never filters anything, because both loops skip the cutoff test when
     * the range is ALL.
     */
    private enum TimeRange {
        HOUR("1 Hour", 3600000L),
        DAY("24 Hours", 86400000L),
        WEEK("7 Days", 604800000L),
        MONTH("30 Days", 2592000000L),
        ALL("All Time", Long.MAX_VALUE);

        final String label;
        final long milliseconds;

        TimeRange(String label, long milliseconds) {
            this.label = label;
            this.milliseconds = milliseconds;
        }

        TimeRange next() {
            // Cycles in declaration order, HOUR, DAY, WEEK, MONTH, ALL, and then back to HOUR.
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * Lists stats that have history and a known entry. Clicking a row passes its id and display
     * name to onPick, while cancel switches to parent without calling it.
     */
    private static class DatasetPickerScreen extends Screen {
        private final Screen parent;
        private final BiConsumer<ResourceLocation, Component> onPick;
        private StatPickerListWidget listWidget;

        protected DatasetPickerScreen(Screen parent, BiConsumer<ResourceLocation, Component> onPick) {
            super(Component.m_237115_("screen.beautiful_statistics_screen.select_dataset"));
            this.parent = parent;
            this.onPick = onPick;
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();

            List<ResourceLocation> statsWithHistory = HistoryManager.getStatsWithHistory();

            // The last argument, 25, is passed on as itemHeight.
            listWidget = new StatPickerListWidget(
                    this.f_96541_,
                    this.f_96543_,
                    this.f_96544_ - 80,
                    40,
                    this.f_96544_ - 40,
                    25
            );

            for (ResourceLocation statId : statsWithHistory) {
                org.braretec.beautiful_statistics_screen.api.StatEntry entry =
                        StatDataManager.getStatEntry(statId);
                // A stat that has history but no entry from StatDataManager is left out, so it
                // cannot be picked.
                if (entry != null) {
                    listWidget.addStat(statId, entry);
                }
            }

            this.m_142416_(listWidget);

            Button cancel = Button.m_253074_(
                    Component.m_237115_("gui.beautiful_statistics_screen.cancel"),
                    b -> {
                        if (this.f_96541_ != null) {
                            this.f_96541_.m_91152_(parent);
                        }
                    }
            ).m_252987_((this.f_96543_ - 200) / 2, this.f_96544_ - 30, 200, 20).m_253136_();
            this.m_142416_(cancel);
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(graphics);

            graphics.m_280653_(f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);

            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        /**
         * Its entry class is also named StatEntry and hides the api class of that name in this
         * scope, so the api type is written out in full here.
         */
        private class StatPickerListWidget extends ObjectSelectionList<StatPickerListWidget.StatEntry> {
            public StatPickerListWidget(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
                super(minecraft, width, height, y0, y1, itemHeight);
            }

            public void addStat(ResourceLocation statId, org.braretec.beautiful_statistics_screen.api.StatEntry entry) {
                this.m_7085_(new StatEntry(statId, entry));
            }

            public class StatEntry extends ObjectSelectionList.Entry<StatEntry> {
                private final ResourceLocation statId;
                private final org.braretec.beautiful_statistics_screen.api.StatEntry entry;

                public StatEntry(ResourceLocation statId, org.braretec.beautiful_statistics_screen.api.StatEntry entry) {
                    this.statId = statId;
                    this.entry = entry;
                }

                @Override
                public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                   int mouseX, int mouseY, boolean isHovering, float partialTick) {
                    // The hover band is translucent white: 0x40 in the top byte of 0x40FFFFFF is
                    // the alpha.
                    if (isHovering) {
                        graphics.m_280509_(left, top, left + width, top + height, 0x40FFFFFF);
                    }

                    Component displayName = entry.getDisplayName();
                    // Text is placed 5 in from left and (height − 8) / 2 below top, so 8 pixels
                    // down in a 25-high row.
                    graphics.m_280430_(DatasetPickerScreen.this.f_96547_, displayName, left + 5, top + (height - 8) / 2, 0xFFFFFF);
                }

                @Override
                public boolean m_6375_(double mouseX, double mouseY, int button) {
                    // Any mouse button picks the row, and returning true reports the click as
                    // handled.
                    DatasetPickerScreen.this.onPick.accept(statId, entry.getDisplayName());
                    return true;
                }

                @Override
                public Component m_142172_() {
                    // Returns the same display name that the row draws.
                    return entry.getDisplayName();
                }
            }
        }
    }

    /**
     * Full analysis screen with detailed statistical breakdown.
     * Read-only view over the chart screen's dataset list. Statistics and trend lines are
     * recomputed on every frame.
     */
    private static class AnalysisScreen extends Screen {
        private final Screen parent;
        private final List<ChartDataset> datasets;

        protected AnalysisScreen(Screen parent, List<ChartDataset> datasets) {
            super(Component.m_237113_("Statistical Analysis"));
            this.parent = parent;
            this.datasets = datasets;
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();

            Button back = Button.m_253074_(
                    Component.m_237113_("Back"),
                    b -> {
                        if (this.f_96541_ != null) {
                            this.f_96541_.m_91152_(parent);
                        }
                    }
            ).m_252987_((this.f_96543_ - 200) / 2, this.f_96544_ - 30, 200, 20).m_253136_();
            this.m_142416_(back);
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(graphics);

            graphics.m_280653_(f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);

            // Entries stack downward from y 50: 15 below the name, 12 per value line and 10
            // between datasets. A dataset with a trend takes 15 + 8 × 12 + 10 = 121, and one
            // without takes 97.
            int y = 50;
            for (ChartDataset dataset : datasets) {
                // Hidden datasets are skipped here, unlike the chart screen's info text, which
                // counts them.
                if (!dataset.isVisible()) continue;

                ChartDataset.DatasetStatistics stats = dataset.getStatistics();
                ChartDataset.TrendLine trend = dataset.calculateTrendLine();

                // The name is drawn in the color the dataset was given from COLORS.
                graphics.m_280488_(f_96547_, dataset.getDisplayName().getString(), 20, y, dataset.getColor());
                y += 15;

                graphics.m_280488_(f_96547_, "  Min: " + stats.min(), 30, y, 0xCCCCCC);
                y += 12;
                graphics.m_280488_(f_96547_, "  Max: " + stats.max(), 30, y, 0xCCCCCC);
                y += 12;
                // Mean and standard deviation print with two decimals; min, max, median and range
                // use their default string form.
                graphics.m_280488_(f_96547_, "  Mean: " + String.format("%.2f", stats.mean()), 30, y, 0xCCCCCC);
                y += 12;
                graphics.m_280488_(f_96547_, "  Median: " + stats.median(), 30, y, 0xCCCCCC);
                y += 12;
                graphics.m_280488_(f_96547_, "  Std Dev: " + String.format("%.2f", stats.standardDeviation()), 30, y, 0xCCCCCC);
                y += 12;
                graphics.m_280488_(f_96547_, "  Range: " + stats.getRange(), 30, y, 0xCCCCCC);
                y += 12;

                // A null trend leaves out both the direction and slope lines.
                if (trend != null) {
                    // Only the slope's sign picks the label, and only exactly 0 reads Stable. A
                    // slope of 0.00001 still reads Increasing, even though the line below prints
                    // it as 0.0000.
                    String trendDirection = trend.slope() > 0 ? "↑ Increasing" :
                            trend.slope() < 0 ? "↓ Decreasing" : "→ Stable";
                    graphics.m_280488_(f_96547_, "  Trend: " + trendDirection, 30, y, 0xFFAA00);
                    y += 12;
                    graphics.m_280488_(f_96547_, "  Slope: " + String.format("%.4f", trend.slope()), 30, y, 0xCCCCCC);
                    y += 12;
                }

                y += 10;
            }

            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }
}
