/*
 * Shows statistics as a grid with a column of category tabs on the left, a search box, a hide-zero
 * toggle and a sort cycler above it, and buttons that export a snapshot or open other screens.
 * Every change to the query, filter, sort order, tab or refreshed data goes through
 * updateDisplayedStats. That method asks StatDataManager.getFilteredStats for the selected
 * category, sorts the result and hands it to the StatGridWidget. Tab rectangles are worked out
 * separately in renderTabs and m_6375_ from the same origin and step, so the two must stay in
 * step. The hide-zero state and the last tab are written back to ModConfig, and a tick counter
 * reruns the same path on a configurable interval.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.api.StatCategory;
import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.api.StatExtensionAPI;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatCategoryRegistry;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.braretec.beautiful_statistics_screen.snapshot.SnapshotManager;

public class ImprovedStatsScreen extends Screen {
    
    private final Screen parent;
    /**
     * Stays null only when the registry returns no categories; it is passed to getFilteredStats as
     * it is.
     */
    private StatCategory selectedCategory;
    private EditBox searchBox;
    private Button hideZeroButton;
    private Button sortButton;
    private StatGridWidget statGrid;
    private boolean hideZero;
    /**
     * Counts ticks since the last auto-refresh and returns to 0 each time it reaches the
     * configured interval; it does not count while the interval is 0 or less.
     */
    private int tickCounter = 0;  // For auto-refresh
    /**
     * Kept on the screen rather than only in the box, so that when m_7856_ builds a new EditBox
     * the previous text can be put back into it.
     */
    private String searchQuery = "";
    private final List<StatCategory> categories;
    
    /**
     * Used by both renderTabs and the click test in m_6375_; each tab sits TAB_HEIGHT + 2 below
     * the previous one, leaving a 2-pixel gap.
     */
    private static final int TAB_WIDTH = 120;
    private static final int TAB_HEIGHT = 24;
    private static final int GRID_PADDING = 10;
    private static final int GRID_ITEM_SIZE = 40;
    private static final int GRID_SPACING = 5;
    
    private int scrollOffset = 0;
    private SortMode sortMode = SortMode.NAME_ASC;
    
    /**
     * The order of the constants matches the cycle in cycleSortMode, where each click moves to the
     * next mode and the last wraps to the first.
     */
    private enum SortMode {
        NAME_ASC,
        NAME_DESC,
        VALUE_ASC,
        VALUE_DESC
    }
    
    public ImprovedStatsScreen(Screen parent) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.statistics"));
        this.parent = parent;
        this.categories = StatCategoryRegistry.getAllCategories();
        this.hideZero = ModConfig.getClient().hideZeroByDefault;
        
        // Restore last selected tab if enabled
        if (ModConfig.getClient().rememberLastTab) {
            // The saved value is compared with the m_135815_ part of each category id, and the
            // first match wins; if nothing matches, the selection stays null and the default below
            // applies.
            String lastTab = ModConfig.getClient().lastSelectedTab;
            for (StatCategory category : categories) {
                if (category.getId().m_135815_().equals(lastTab)) {
                    this.selectedCategory = category;
                    break;
                }
            }
        }
        
        // Default to first category if no last tab saved
        if (this.selectedCategory == null && !categories.isEmpty()) {
            this.selectedCategory = categories.get(0);
        }
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Refresh statistics data before building the widgets
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            StatDataManager.refresh();
        }
        
        int topRowY = 30;  // Search, Hide Zero, Sort
        int secondRowY = 55;  // Refresh, Export, Config, Text Stats, Custom, Charts
        int buttonHeight = 20;
        int buttonSpacing = 5;
        int leftMargin = 140; // Just to the right of the tabs
        int rightMargin = 10;
        
        // Top row: Search, Hide Zero, Sort
        int searchBoxWidth = Math.min(300, this.f_96543_ - leftMargin - rightMargin - 200);
        this.searchBox = new EditBox(
            this.f_96547_,
            leftMargin,
            topRowY,
            searchBoxWidth,
            buttonHeight,
            Component.m_237115_("gui.beautiful_statistics_screen.search")
        );
        // Limits the query to 50 characters.
        this.searchBox.m_94199_(50);
        // Putting the text in before the responder is attached on the next line means restoring it
        // does not call onSearchChanged; updateDisplayedStats runs once at the end of this method
        // anyway.
        this.searchBox.m_94144_(searchQuery);  // Restore saved search query
        this.searchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(this.searchBox);
        
        // With a 130-wide search box the hide-zero button starts at 140 + 130 + 5 = 275, and the
        // sort button at 275 + 70 + 5 = 350.
        int topRightX = leftMargin + searchBoxWidth + buttonSpacing;
        int smallButtonWidth = 70;
        
        // Hide zero toggle
        this.hideZeroButton = Button.m_253074_(
            Component.m_237113_((this.hideZero ? "☑" : "☐") + " Zero"),
            btn -> toggleHideZero()
        )
        .m_252987_(topRightX, topRowY, smallButtonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(this.hideZeroButton);
        
        // Sort button
        this.sortButton = Button.m_253074_(
            getSortButtonLabel(),
            btn -> cycleSortMode()
        )
        .m_252987_(topRightX + smallButtonWidth + buttonSpacing, topRowY, smallButtonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(this.sortButton);
        
        // Second row buttons
        int secondRowButtonWidth = 65;
        // Each step adds the previous button's width plus 5; because Text Stats is 20 wider and
        // Custom 10 wider, the x positions come out as 140, 210, 280, 350, 440 and 520.
        int secondRowX = leftMargin;
        
        Button refreshButton = Button.m_253074_(
            Component.m_237113_("⟳ Refresh"),
            btn -> refreshStats()
        )
        .m_252987_(secondRowX, secondRowY, secondRowButtonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(refreshButton);
        
        secondRowX += secondRowButtonWidth + buttonSpacing;
        Button exportButton = Button.m_253074_(
            Component.m_237113_("⬇ Export"),
            btn -> exportSnapshot()
        )
        .m_252987_(secondRowX, secondRowY, secondRowButtonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(exportButton);
        
        secondRowX += secondRowButtonWidth + buttonSpacing;
        Button configButton = Button.m_253074_(
            Component.m_237113_("⚙ Config"),
            btn -> openConfig()
        )
        .m_252987_(secondRowX, secondRowY, secondRowButtonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(configButton);
        
        // Text Stats button (opens formatted text view)
        secondRowX += secondRowButtonWidth + buttonSpacing;
        Button textStatsButton = Button.m_253074_(
            Component.m_237113_("ℹ Text Stats"),
            btn -> openTextStats()
        )
        .m_252987_(secondRowX, secondRowY, secondRowButtonWidth + 20, buttonHeight)
        .m_253136_();
        this.m_142416_(textStatsButton);
        
        // Custom Stats button (opens custom stat builder)
        secondRowX += secondRowButtonWidth + 20 + buttonSpacing;
        Button customStatsButton = Button.m_253074_(
            Component.m_237113_("✎ Custom"),
            btn -> openCustomStats()
        )
        .m_252987_(secondRowX, secondRowY, secondRowButtonWidth + 10, buttonHeight)
        .m_253136_();
        this.m_142416_(customStatsButton);
        
        // Charts button (opens advanced chart screen)
        secondRowX += secondRowButtonWidth + 10 + buttonSpacing;
        Button categoryChartsButton = Button.m_253074_(
            Component.m_237113_("📊 Charts"),
            btn -> openCategoryChart()
        )
        .m_252987_(secondRowX, secondRowY, secondRowButtonWidth + 10, buttonHeight)
        .m_253136_();
        this.m_142416_(categoryChartsButton);
        
        // Done button at bottom
        Button backButton = Button.m_253074_(
            Component.m_237115_("gui.done"),
            btn -> this.m_7379_()
        )
        .m_252987_((this.f_96543_ - 200) / 2, this.f_96544_ - 30, 200, 20)
        .m_253136_();
        this.m_142416_(backButton);
        
        // Stat grid widget
        int gridX = leftMargin;
        // 85 is the second row's y of 55 plus its height of 20 plus a 10 gap; the height leaves 40
        // at the bottom for the Done button.
        int gridY = 85;  // Below the second row
        int gridWidth = this.f_96543_ - gridX - 20;
        int gridHeight = this.f_96544_ - gridY - 40;
        
        // Left and right clicks on a grid cell come back to onStatClicked and onStatRightClicked
        // with the clicked entry.
        this.statGrid = new StatGridWidget(
            this.f_96541_,
            gridX,
            gridY,
            gridWidth,
            gridHeight,
            this::onStatClicked,
            this::onStatRightClicked
        );
        this.m_142416_(this.statGrid);
        
        // statGrid is null until the line above runs, which is why updateDisplayedStats checks it
        // before use.
        updateDisplayedStats();
    }
    
    private void onSearchChanged(String query) {
        this.searchQuery = query;
        updateDisplayedStats();
    }
    
    /**
     * The new state is saved to the client config on every click, so it becomes the default the
     * next time the screen opens.
     */
    private void toggleHideZero() {
        this.hideZero = !this.hideZero;
        this.hideZeroButton.m_93666_(Component.m_237113_((this.hideZero ? "☑" : "☐") + " Zero"));
        ModConfig.getClient().hideZeroByDefault = this.hideZero;
        ModConfig.saveClientConfig();
        updateDisplayedStats();
    }
    
    private Component getSortButtonLabel() {
        return switch (sortMode) {
            case NAME_ASC -> Component.m_237113_("Name ▲");
            case NAME_DESC -> Component.m_237113_("Name ▼");
            case VALUE_ASC -> Component.m_237113_("Value ▲");
            case VALUE_DESC -> Component.m_237113_("Value ▼");
        };
    }
    
    private void cycleSortMode() {
        sortMode = switch (sortMode) {
            case NAME_ASC -> SortMode.NAME_DESC;
            case NAME_DESC -> SortMode.VALUE_ASC;
            case VALUE_ASC -> SortMode.VALUE_DESC;
            case VALUE_DESC -> SortMode.NAME_ASC;
        };
        
        if (this.sortButton != null) {
            this.sortButton.m_93666_(getSortButtonLabel());
        }
        
        updateDisplayedStats();
    }
    
    /**
     * Calls the full refresh, unlike the tick and tab-switch paths, which call refreshValues with
     * the player.
     */
    private void refreshStats() {
        StatDataManager.refresh();
        updateDisplayedStats();
    }
    
    private void exportSnapshot() {
        // The result is reported to f_91074_ only when it is present; the failure text is a
        // literal, not a translation key.
        boolean success = SnapshotManager.exportSnapshot(null, true);
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            if (success) {
                this.f_96541_.f_91074_.m_213846_(
                    Component.m_237115_("message.beautiful_statistics_screen.snapshot_exported")
                );
            } else {
                this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("Failed to export snapshot")
                );
            }
        }
    }
    
    /**
     * Each of these open methods passes this screen into the new screen's constructor and does
     * nothing when f_96541_ is null.
     */
    private void openConfig() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new ConfigScreen(this));
        }
    }
    
    private void openTextStats() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new TextStatsScreen(this));
        }
    }
    
    private void openCustomStats() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new CustomStatScreen(this));
        }
    }
    
    private void openCategoryChart() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new AdvancedChartScreen(this));
        }
    }
    
    private void updateDisplayedStats() {
        // The returned list is sorted in place, so it must be modifiable.
        List<StatEntry> stats = StatDataManager.getFilteredStats(
            this.selectedCategory,
            this.searchQuery,
            this.hideZero
        );
        
        // Sort stats
        stats.sort(getSortComparator());
        
        if (this.statGrid != null) {
            this.statGrid.setStats(stats);
        }
    }
    
    /**
     * Names compare by their getString text in natural String order, so uppercase sorts before
     * lowercase; values compare as longs, so VALUE_DESC turns 3, 10, 0 into 10, 3, 0, and
     * List.sort keeps ties in filtered order.
     */
    private java.util.Comparator<StatEntry> getSortComparator() {
        return switch (sortMode) {
            case NAME_ASC -> java.util.Comparator.comparing(e -> e.getDisplayName().getString());
            // The explicit type arguments are needed because the lambda's type cannot be inferred
            // once reversed() is chained.
            case NAME_DESC -> java.util.Comparator.<StatEntry, String>comparing(e -> e.getDisplayName().getString()).reversed();
            case VALUE_ASC -> java.util.Comparator.comparingLong(StatEntry::getValue);
            case VALUE_DESC -> java.util.Comparator.<StatEntry>comparingLong(StatEntry::getValue).reversed();
        };
    }
    
    private void onStatClicked(StatEntry entry) {
        // A left click only forwards the entry to StatExtensionAPI listeners; the screen itself
        // does not change.
        StatExtensionAPI.fireStatClickEvent(entry);
    }
    
    private void onStatRightClicked(StatEntry entry) {
        // Right-click: Toggle pin
        if (ModConfig.isPinned(entry.getStatId())) {
            ModConfig.removePinnedStat(entry.getStatId());
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(
                    Component.m_237115_("gui.beautiful_statistics_screen.unpinned")
                        .m_130946_(" ")
                        .m_7220_(entry.getDisplayName())
                );
            }
        } else {
            ModConfig.addPinnedStat(entry.getStatId());
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(
                    Component.m_237115_("gui.beautiful_statistics_screen.pinned")
                        .m_130946_(" ")
                        .m_7220_(entry.getDisplayName())
                );
            }
        }
        // Rebuilds the grid so that it reflects the changed pin state.
        updateDisplayedStats();
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: background first, then tabs and title, then super draws the registered
        // widgets, and the grid tooltip comes last so it lies over everything else.
        this.m_280273_(graphics);
        
        // Draw tabs
        renderTabs(graphics, mouseX, mouseY);
        
        // Draw title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // Render tooltip on top of everything
        if (this.statGrid != null) {
            this.statGrid.renderTooltip(graphics, mouseX, mouseY);
        }
    }
    
    /**
     * Tick method called every game tick.
     * Used for auto-refresh functionality.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        
        // Auto-refresh stats if enabled
        int autoRefreshInterval = ModConfig.getClient().statScreenAutoRefreshTicks;
        // An interval of 0 or less turns auto-refresh off; with 20, values are refreshed on every
        // 20th tick while the player is present.
        if (autoRefreshInterval > 0 && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            tickCounter++;
            if (tickCounter >= autoRefreshInterval) {
                tickCounter = 0;
                StatDataManager.refreshValues(this.f_96541_.f_91074_);
                updateDisplayedStats();
            }
        }
    }
    
    /**
     * Tabs start at (10, 60) and are 120 by 24, so tab n begins at y = 60 + 26n; the third tab (n
     * = 2) covers y 112 to 136.
     */
    private void renderTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        int tabX = 10;
        int tabY = 60;
        
        for (StatCategory category : categories) {
            boolean isSelected = category.equals(selectedCategory);
            boolean isHovered = mouseX >= tabX && mouseX < tabX + TAB_WIDTH &&
                              mouseY >= tabY && mouseY < tabY + TAB_HEIGHT;
            
            // Draw tab background
            int bgColor = isSelected ? 0x80404040 : (isHovered ? 0x60404040 : 0x40404040);
            graphics.m_280509_(tabX, tabY, tabX + TAB_WIDTH, tabY + TAB_HEIGHT, bgColor);
            
            // Draw colored border for selected tab
            if (isSelected && ModConfig.getClient().enableBorders) {
                int borderColor = getTabBorderColor();
                // A 2-pixel strip down the left edge of the selected tab, drawn only when borders
                // are enabled.
                graphics.m_280509_(tabX, tabY, tabX + 2, tabY + TAB_HEIGHT, borderColor);
            }
            
            // Draw tab text
            String text = category.getDisplayName().getString();
            int textColor = isSelected ? 0xFFFFFF : (isHovered ? 0xCCCCCC : 0x999999);
            graphics.m_280488_(this.f_96547_, text, tabX + 5, tabY + 8, textColor);
            
            tabY += TAB_HEIGHT + 2;
        }
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Check tab clicks
        int tabX = 10;
        int tabY = 60;
        
        for (StatCategory category : categories) {
            if (mouseX >= tabX && mouseX < tabX + TAB_WIDTH &&
                mouseY >= tabY && mouseY < tabY + TAB_HEIGHT) {
                selectCategory(category);
                return true;
            }
            tabY += TAB_HEIGHT + 2;
        }
        
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    private void selectCategory(StatCategory category) {
        // Clicking the tab that is already selected does nothing, so no values are refreshed and
        // the config is not saved.
        if (!category.equals(selectedCategory)) {
            this.selectedCategory = category;
            this.scrollOffset = 0;
            
            // Save last selected tab if enabled
            if (ModConfig.getClient().rememberLastTab) {
                ModConfig.getClient().lastSelectedTab = category.getId().m_135815_();
                ModConfig.saveClientConfig();
            }
            
            // Refresh stat values when switching tabs
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                // Without a player, the new tab shows whatever values StatDataManager already
                // holds.
                StatDataManager.refreshValues(this.f_96541_.f_91074_);
            }
            
            updateDisplayedStats();
        }
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scroll input goes to the grid wherever the mouse is, and the grid's result is returned
        // as it is.
        if (this.statGrid != null) {
            return this.statGrid.m_6050_(mouseX, mouseY, delta);
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
    
    @Override
    public void m_7379_() {
        // Switches to parent instead of calling the superclass version.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }
    
    @Override
    public boolean m_7043_() {
        return ModConfig.getClient().pauseOnStatsScreens;
    }
    
    private int getTabBorderColor() {
        ModConfig.Client config = ModConfig.getClient();
        // Opacity is clamped to 0..1 before scaling; for example, 0.5 gives (int) 127.5 = 127, so
        // LIGHT returns 0x7F404040, while 1.5 clamps to 255.
        double opacity = Math.max(0.0, Math.min(1.0, config.borderOpacity));
        int alpha = (int)(opacity * 255);
        
        // The alpha sits in the top byte above a fixed RGB value chosen by the theme.
        return switch (config.theme) {
            case VANILLA -> (alpha << 24) | 0xC6C6C6;  // Default vanilla gray
            case LIGHT -> (alpha << 24) | 0x404040;    // Dark gray for light theme
            case DARK -> (alpha << 24) | 0x4080FF;     // Blue accent for dark
        };
    }
}
