/*
 * Lists the statistics whose id m_135815_() value starts with "custom/", with a text search, a
 * zero-value toggle and a four-way sort. m_7856_ refreshes StatDataManager, stores the matching
 * entries once in allCustomStats and builds the widgets. updateList then derives the shown list
 * from allCustomStats whenever the search text, toggle or sort changes, and passes it to
 * TextStatListWidget.setStats. A left-click on a row toggles its pinned state in ModConfig. A
 * right-click, or the Chart button with a row selected, opens AdvancedChartScreen with this screen
 * as its parent. listWidget must exist before updateList runs.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.client.gui.widgets.TextStatListWidget;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;

/**
 * Text-based statistics screen with search/filter capabilities.
 */
public class TextStatsScreen extends Screen {

    /**
     * The margin is applied on both sides, so widths subtract it twice.
     */
    private static final int PADDING = 10;

    private final Screen parent;
    private EditBox searchBox;
    private Button hideZeroButton;
    private Button sortButton;
    private TextStatListWidget listWidget;
    
    /**
     * Starting as true means zero-valued stats are hidden when the screen opens.
     */
    private boolean hideZero = true;
    private SortMode sortMode = SortMode.NAME_ASC;
    /**
     * This is the unfiltered source list. updateList only reads it and builds a new list each
     * time.
     */
    private List<StatEntry> allCustomStats = new ArrayList<>();

    public TextStatsScreen(Screen parent) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.text_stats"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Load all stats
        StatDataManager.refresh();
        allCustomStats = StatDataManager.getAllStats().stream()
                .filter(e -> e.getStatId().m_135815_().startsWith("custom/"))
                .collect(Collectors.toCollection(ArrayList::new));

        int topY = 28;
        int leftX = PADDING;
        int buttonH = 20;
        int spacing = 5;
        int availableWidth = this.f_96543_ - PADDING * 2;

        // Search box (takes remaining width)
        int buttonWidth = 80;
        // With a width of 640, the available width is 620 and the search box is 620 - 240 - 20 =
        // 360 wide. The buttons then start at 375, 460 and 545, and the last ends at 625. The 200
        // floor applies once the available width falls below 460.
        int searchBoxWidth = Math.max(200, availableWidth - (buttonWidth * 3) - (spacing * 4));
        searchBox = new EditBox(this.f_96547_, leftX, topY, searchBoxWidth, buttonH, 
                Component.m_237113_("Search"));
        // Filtering reruns on every text change. updateList uses listWidget, which is only
        // assigned later in this method, so the first direct call comes at its end.
        searchBox.m_94151_(s -> updateList());
        searchBox.m_257771_(Component.m_237113_("Search stats..."));
        this.m_142416_(searchBox);

        // Hide Zero button
        int btnX = leftX + searchBoxWidth + spacing;
        hideZeroButton = Button.m_253074_(labelForHide(), b -> {
            hideZero = !hideZero;
            // The label is rebuilt after the flip so that it names the current state.
            hideZeroButton.m_93666_(labelForHide());
            updateList();
        }).m_252987_(btnX, topY, buttonWidth, buttonH).m_253136_();
        this.m_142416_(hideZeroButton);
        btnX += buttonWidth + spacing;

        // Sort button
        sortButton = Button.m_253074_(labelForSort(), b -> {
            // Each press advances the mode one step, then relabels the button and re-sorts.
            sortMode = sortMode.next();
            sortButton.m_93666_(labelForSort());
            updateList();
        }).m_252987_(btnX, topY, buttonWidth, buttonH).m_253136_();
        this.m_142416_(sortButton);
        btnX += buttonWidth + spacing;

        // Chart button (opens the chart for the selected entry, if any)
        Button chartBtn = Button.m_253074_(Component.m_237113_("Chart"), b -> {
            // When no row is selected, the button does nothing.
            if (listWidget.getSelected() != null) {
                StatEntry selected = listWidget.getSelected();
                this.f_96541_.m_91152_(new AdvancedChartScreen(this, selected.getStatId(), selected.getDisplayName()));
            }
        }).m_252987_(btnX, topY, buttonWidth, buttonH).m_253136_();
        this.m_142416_(chartBtn);

        // Back button at bottom
        Button back = Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
                .m_252987_((this.f_96543_ - 200) / 2, this.f_96544_ - 28, 200, 20).m_253136_();
        this.m_142416_(back);

        // List widget (leaves room at bottom)
        int listY = topY + buttonH + spacing;
        listWidget = new TextStatListWidget(this.f_96541_, PADDING, listY, 
                this.f_96543_ - PADDING * 2, this.f_96544_ - listY - 40,
                this::onEntryClick, this::onEntryRightClick);
        this.m_142416_(listWidget);

        updateList();
    }

    private Component labelForHide() {
        return Component.m_237113_(hideZero ? "Hide Zero" : "Show Zero");
    }

    private Component labelForSort() {
        String label = switch (sortMode) {
            case NAME_ASC -> "Name ▲";
            case NAME_DESC -> "Name ▼";
            case VALUE_ASC -> "Value ▲";
            case VALUE_DESC -> "Value ▼";
        };
        return Component.m_237113_(label);
    }

    private void updateList() {
        // A null text counts as an empty query. Locale.ROOT keeps lowercasing independent of the
        // user's default locale.
        String query = searchBox.m_94155_() == null ? "" : searchBox.m_94155_().toLowerCase(Locale.ROOT);

        List<StatEntry> filtered = allCustomStats.stream()
                .filter(e -> query.isEmpty() 
                        || e.getSearchableName().contains(query)
                        || e.getStatId().toString().toLowerCase(Locale.ROOT).contains(query))
                .filter(e -> !hideZero || !e.isZero())
                .collect(Collectors.toCollection(ArrayList::new));

        // Apply sorting
        Comparator<StatEntry> comparator = switch (sortMode) {
            // Names compare by String order, so uppercase letters sort before lowercase ones.
            case NAME_ASC -> Comparator.comparing(a -> a.getDisplayName().getString());
            case NAME_DESC -> Comparator.comparing((StatEntry a) -> a.getDisplayName().getString()).reversed();
            case VALUE_ASC -> Comparator.comparingLong(StatEntry::getValue);
            case VALUE_DESC -> Comparator.comparingLong(StatEntry::getValue).reversed();
        };
        
        // Sorts the freshly built list in place, so allCustomStats keeps its original order.
        filtered.sort(comparator);
        listWidget.setStats(filtered);
    }

    private void onEntryClick(StatEntry entry) {
        // Left-click: toggle pinned status
        if (ModConfig.isPinned(entry.getStatId())) {
            ModConfig.removePinnedStat(entry.getStatId());
        } else {
            ModConfig.addPinnedStat(entry.getStatId());
        }
    }

    private void onEntryRightClick(StatEntry entry) {
        // Right-click: open chart
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new AdvancedChartScreen(this, entry.getStatId(), entry.getDisplayName()));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
        
        // The children are drawn after the title, so the widgets paint over it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public boolean m_7043_() {
        // The answer comes from the pauseOnStatsScreens client setting each time it is asked.
        return ModConfig.getClient().pauseOnStatsScreens;
    }

    private enum SortMode {
        NAME_ASC,
        NAME_DESC,
        VALUE_ASC,
        VALUE_DESC;
        
        public SortMode next() {
            // The order of the constants defines the cycle, and it wraps around. For example,
            // VALUE_DESC has ordinal 3, and (3 + 1) % 4 = 0 gives NAME_ASC.
            return values()[(ordinal() + 1) % values().length];
        }
    }
}
