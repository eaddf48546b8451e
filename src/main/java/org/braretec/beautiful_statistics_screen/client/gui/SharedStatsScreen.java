/*
 * Shows a read-only view of another player's stat map. The constructor turns each raw id/value
 * pair into a StatEntry placed in its registry category. m_7856_ then lays out one button per
 * registered category, a StatGridWidget and a done button. Picking a category filters the entries
 * to that category and sorts them by value, largest first, before handing them to the grid.
 * Right-clicking a stat opens StatComparisonScreen, setting the local player's freshly refreshed
 * values against the shared ones. Closing returns to the parent screen.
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
import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.api.IconRenderer;
import org.braretec.beautiful_statistics_screen.api.StatCategory;
import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.core.StatCategoryRegistry;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.braretec.beautiful_statistics_screen.util.StatFormatter;

/**
 * Screen for viewing another player's shared statistics.
 * Displays all stats from the shared player in a read-only format.
 */
public class SharedStatsScreen extends Screen {
    
    private final Screen parent;
    private final String playerName;
    /**
     * Kept exactly as received; the header count and the comparison screen both use this map, not
     * the converted entries.
     */
    private final Map<String, Long> stats;
    /**
     * Filled once in the constructor and never changed afterwards; category filtering builds a new
     * list from it each time.
     */
    private final List<StatEntry> statEntries;
    
    private StatGridWidget statGrid;
    private StatCategory selectedCategory;
    private final List<StatCategory> categories;
    
    public SharedStatsScreen(Screen parent, String playerName, Map<String, Long> stats) {
        super(Component.m_237113_("Statistics: " + playerName));
        this.parent = parent;
        this.playerName = playerName;
        this.stats = stats;
        this.statEntries = new ArrayList<>();
        this.categories = StatCategoryRegistry.getAllCategories();
        // Null only when the registry returns no categories, in which case updateDisplayedStats
        // shows every entry unfiltered.
        this.selectedCategory = categories.isEmpty() ? null : categories.get(0);
        
        // Convert raw stats to StatEntry objects
        convertStatsToEntries();
    }
    
    private void convertStatsToEntries() {
        // Any pair whose key does not parse, or whose formatting throws, is dropped silently. So
        // the grid can hold fewer entries than the "stats" count drawn in the header, which reads
        // stats.size().
        for (Map.Entry<String, Long> entry : stats.entrySet()) {
            try {
                ResourceLocation statId = new ResourceLocation(entry.getKey());
                StatCategory category = StatCategoryRegistry.findCategory(statId);
                
                // Create a simple display entry
                Component displayName = StatFormatter.getDisplayName(statId);
                Component description = StatFormatter.getDescription(statId);
                
                // Entries carry IconRenderer.EMPTY, since only the raw id and value are known.
                StatEntry statEntry = new StatEntry(statId, category, entry.getValue(), 
                    displayName, description, IconRenderer.EMPTY);
                statEntries.add(statEntry);
            } catch (Exception e) {
                // Skip invalid stat IDs
            }
        }
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Category buttons
        int buttonWidth = 80;
        int buttonSpacing = 5;
        // The width includes one trailing gap. For example, 3 categories give 3 * 85 = 255, so on
        // a 400-wide screen startX is (400 - 255) / 2 = 72 and the buttons sit at 72, 157 and 242.
        int totalWidth = categories.size() * (buttonWidth + buttonSpacing);
        int startX = (this.f_96543_ - totalWidth) / 2;
        int y = 35;
        
        for (int i = 0; i < categories.size(); i++) {
            StatCategory category = categories.get(i);
            int x = startX + i * (buttonWidth + buttonSpacing);
            
            Button categoryButton = Button.m_253074_(
                Component.m_237113_(category.getDisplayName().getString()),
                btn -> selectCategory(category)
            ).m_252987_(x, y, buttonWidth, 20).m_253136_();
            
            this.m_142416_(categoryButton);
        }
        
        // Stat grid
        int gridY = 65;
        int gridWidth = this.f_96543_ - 40;
        // The grid starts at 65 and ends 50 above the bottom, leaving room for the done button
        // placed at f_96544_ - 30.
        int gridHeight = this.f_96544_ - gridY - 50;
        
        statGrid = new StatGridWidget(this.f_96541_, 
            20, gridY, gridWidth, gridHeight,
            this::onStatClicked, this::onStatRightClicked);
        this.m_142416_(statGrid);
        
        // Back button
        Button backButton = Button.m_253074_(
            Component.m_237115_("gui.done"), 
            btn -> this.m_7379_()
        ).m_252987_((this.f_96543_ - 200) / 2, this.f_96544_ - 30, 200, 20).m_253136_();
        
        this.m_142416_(backButton);
        
        // Runs after statGrid is created, so the first fill of the grid uses the initially
        // selected category.
        updateDisplayedStats();
    }
    
    private void selectCategory(StatCategory category) {
        this.selectedCategory = category;
        updateDisplayedStats();
        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
    }
    
    private void updateDisplayedStats() {
        // The grid exists only once m_7856_ has run. The constructor never calls this method, so a
        // call before layout does nothing.
        if (statGrid == null) return;
        
        List<StatEntry> filtered = new ArrayList<>();
        for (StatEntry entry : statEntries) {
            if (selectedCategory != null && !entry.getCategory().equals(selectedCategory)) {
                continue;
            }
            filtered.add(entry);
        }
        
        // Sort by value descending
        filtered.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        
        statGrid.setStats(filtered);
    }
    
    private void onStatClicked(StatEntry entry) {
        // Read-only view - no interaction
    }
    
    private void onStatRightClicked(StatEntry entry) {
        // Both the client and its local player must be present; otherwise the right-click is
        // ignored.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // The local player's current values, keyed by the same composed ids as the shared stats
            StatDataManager.refresh();
            Map<String, Long> ownStats = new HashMap<>();
            StatDataManager.getAllStats().forEach(e -> ownStats.put(e.getStatId().toString(), e.getValue()));
            this.f_96541_.m_91152_(new StatComparisonScreen(this,
                this.f_96541_.f_91074_.m_7755_().getString(), ownStats, playerName, stats));
        }
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        
        // Stat count with player name
        String info = "§7Viewing stats for: §f" + playerName + " §7(§e" + stats.size() + " stats§7)";
        // The § codes switch text colour inside the string itself, so the colour argument only
        // affects text before the first code.
        graphics.m_280653_(this.f_96547_, Component.m_237113_(info), this.f_96543_ / 2, 22, 0xFFFFFF);
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // Render tooltips
        if (statGrid != null) {
            // Drawn after super.m_88315_ so the tooltip lies on top of the buttons and the grid.
            statGrid.renderTooltip(graphics, mouseX, mouseY);
        }
    }
    
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
}
