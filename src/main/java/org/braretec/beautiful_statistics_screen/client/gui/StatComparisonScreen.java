/*
 * Compares two players' statistic maps side by side, one row per key, ordered by largest absolute
 * difference. The constructor stores both maps and builds the ComparisonEntry list once; later
 * changes to the maps do not alter the rows. Rendering centres each stat name, right-aligns player
 * 1's value in the left column and left-aligns player 2's value in the right column. The signed
 * difference goes to the right of the second column. scrollOffset is shared by the render and
 * scroll overrides.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.util.StatFormatter;

public class StatComparisonScreen extends Screen {
    private static final int COLUMN_WIDTH = 200;
    private static final int ENTRY_HEIGHT = 20;
    private static final int PADDING = 10;

    private final Screen parent;
    private final String player1Name;
    private final Map<String, Long> player1Stats;
    private final String player2Name;
    private final Map<String, Long> player2Stats;

    private int scrollOffset = 0;
    private final List<ComparisonEntry> entries;

    public StatComparisonScreen(Screen parent, String player1Name, Map<String, Long> player1Stats,
                                String player2Name, Map<String, Long> player2Stats) {
        super(Component.m_237113_("Stat Comparison"));
        this.parent = parent;
        this.player1Name = player1Name;
        this.player1Stats = player1Stats;
        this.player2Name = player2Name;
        this.player2Stats = player2Stats;
        this.entries = new ArrayList<>();

        buildComparisonEntries();
    }

    private void buildComparisonEntries() {
        Map<String, Long> allStats = new HashMap<>(player1Stats);
        // Only the key set of this union is used, so it does not matter which map's value
        // putIfAbsent keeps.
        player2Stats.forEach(allStats::putIfAbsent);

        for (String statKey : allStats.keySet()) {
            long value1 = player1Stats.getOrDefault(statKey, 0L);
            long value2 = player2Stats.getOrDefault(statKey, 0L);

            // Keys that are missing or zero for both players produce no row.
            if (value1 == 0 && value2 == 0) continue;

            entries.add(new ComparisonEntry(statKey, value1, value2));
        }

        // Largest differences first
        entries.sort((a, b) -> Long.compare(
                Math.abs(b.value2 - b.value1),
                Math.abs(a.value2 - a.value1)
        ));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        Button backButton = Button.m_253074_(
                Component.m_237115_("gui.done"),
                btn -> m_7379_()
        ).m_252987_((f_96543_ - 200) / 2, f_96544_ - 30, 200, 20).m_253136_();
        m_142416_(backButton);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        graphics.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, 10, 0xFFFFFF);

        int headerY = 30;
        // Two 200-wide columns with a 100-pixel gap around the centre; for example, f_96543_ 640
        // gives col1X 70 and col2X 370.
        int col1X = f_96543_ / 2 - COLUMN_WIDTH - 50;
        int col2X = f_96543_ / 2 + 50;

        graphics.m_280653_(this.f_96547_, Component.m_237113_("§b" + player1Name),
                                  col1X + COLUMN_WIDTH / 2, headerY, 0xFFFFFF);
        graphics.m_280653_(this.f_96547_, Component.m_237113_("§b" + player2Name),
                                  col2X + COLUMN_WIDTH / 2, headerY, 0xFFFFFF);

        renderComparisonList(graphics, col1X, col2X);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderComparisonList(GuiGraphics graphics, int col1X, int col2X) {
        int listY = 50;
        // The list starts below the name headers at y 30 and stops 40 pixels above the bottom,
        // leaving room for the Done button.
        int listHeight = f_96544_ - 90;

        graphics.m_280509_(col1X - PADDING, listY, col2X + COLUMN_WIDTH + PADDING, listY + listHeight, 0x80000000);

        int entryY = listY + PADDING - scrollOffset;

        for (ComparisonEntry entry : entries) {
            // Nothing clips the rows, so a row that is partly inside the panel is drawn whole.
            if (entryY + ENTRY_HEIGHT >= listY && entryY <= listY + listHeight) {
                String statName = formatStatName(entry.statKey);
                int nameX = f_96543_ / 2 - f_96547_.m_92895_(statName) / 2;
                graphics.m_280488_(f_96547_, statName, nameX, entryY + 5, 0xCCCCCC);

                String value1Str = StatFormatter.formatValue(entry.value1);
                // The larger value is shown in green and the smaller in red; equal values are
                // white in both columns.
                int value1Color = entry.value1 > entry.value2 ? 0x00FF00 : (entry.value1 < entry.value2 ? 0xFF0000 : 0xFFFFFF);
                graphics.m_280488_(f_96547_, value1Str, col1X + COLUMN_WIDTH - f_96547_.m_92895_(value1Str), entryY + 5, value1Color);

                String value2Str = StatFormatter.formatValue(entry.value2);
                int value2Color = entry.value2 > entry.value1 ? 0x00FF00 : (entry.value2 < entry.value1 ? 0xFF0000 : 0xFFFFFF);
                graphics.m_280488_(f_96547_, value2Str, col2X, entryY + 5, value2Color);

                // The difference is player 2 minus player 1; a plus sign is added here only when
                // it is positive, and no text is drawn when the values are equal.
                long diff = entry.value2 - entry.value1;
                if (diff != 0) {
                    String diffStr = (diff > 0 ? "+" : "") + StatFormatter.formatValue(diff);
                    graphics.m_280430_(f_96547_, Component.m_237113_("§7(" + diffStr + ")"),
                                      col2X + COLUMN_WIDTH + 10, entryY + 5, 0x888888);
                }
            }

            entryY += ENTRY_HEIGHT;
        }
    }

    private String formatStatName(String statKey) {
        // Keeps the segment after the last colon or slash, turns underscores into spaces and
        // upper-cases the first letter; for example, "minecraft:walk_one_cm" becomes "Walk one
        // cm".
        String[] parts = statKey.split("[:/]");
        if (parts.length > 0) {
            String name = parts[parts.length - 1];
            return name.replace("_", " ")
                    .substring(0, 1).toUpperCase() + name.replace("_", " ").substring(1);
        }
        return statKey;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Rows are 20 pixels with no gap, and the visible height is taken as f_96544_ - 140; for
        // example, 30 rows with f_96544_ 300 give a maxScroll of 440.
        int maxScroll = Math.max(0, entries.size() * ENTRY_HEIGHT - (f_96544_ - 140));
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(delta * 20)));
        return true;
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    /**
     * Holds one immutable row: the stat key and each player's value, with 0 standing for a missing
     * key.
     */
    private static class ComparisonEntry {
        final String statKey;
        final long value1;
        final long value2;

        ComparisonEntry(String statKey, long value1, long value2) {
            this.statKey = statKey;
            this.value1 = value1;
            this.value2 = value2;
        }
    }
}
