/*
 * Lists one snapshot's stats as a scrollable two-column table of raw id and value, sorted by value
 * in descending order once in the constructor. m_88315_ draws a header with the player, formatted
 * timestamp and stat count, then the list, whose rows are shifted up by scrollOffset. m_6050_
 * changes that offset from wheel input and clamps it so the list cannot scroll past either end.
 * The done button and closing both return to the parent screen.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.snapshot.SnapshotManager;

/**
 * Screen for viewing detailed snapshot data.
 */
public class SnapshotDetailScreen extends Screen {
    
    private final Screen parent;
    private final SnapshotManager.SnapshotInfo info;
    private final SnapshotManager.SnapshotData data;
    
    private final List<Map.Entry<String, Long>> statEntries;
    private int scrollOffset = 0;
    private static final int ENTRY_HEIGHT = 20;
    private static final int PADDING = 10;
    
    private String searchQuery = "";
    
    public SnapshotDetailScreen(Screen parent, SnapshotManager.SnapshotInfo info, 
                               SnapshotManager.SnapshotData data) {
        super(Component.m_237113_("Snapshot: " + info.filename));
        this.parent = parent;
        this.info = info;
        this.data = data;
        // A separate list of the map's entries, so sorting it leaves the iteration order of
        // data.stats untouched.
        this.statEntries = new ArrayList<>(data.stats.entrySet());
        
        // Sort by value descending
        statEntries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Back button
        Button backButton = Button.m_253074_(
            Component.m_237115_("gui.done"), btn -> this.m_7379_()
        ).m_252987_((this.f_96543_ - 200) / 2, this.f_96544_ - 30, 200, 20).m_253136_();
        this.m_142416_(backButton);
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        
        // Info bar
        renderInfoBar(graphics);
        
        // Stat list
        renderStatList(graphics);
        
        // The done button is drawn after the list, so it appears over any rows that reach the
        // bottom area.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    private void renderInfoBar(GuiGraphics graphics) {
        int y = 30;
        String playerText = "Player: " + data.playerName;
        String timeText = "Date: " + info.getFormattedTimestamp();
        String countText = "Statistics: " + data.stats.size();
        
        graphics.m_280488_(this.f_96547_, playerText, PADDING, y, 0xCCCCCC);
        graphics.m_280488_(this.f_96547_, timeText, this.f_96543_ / 2 - this.f_96547_.m_92895_(timeText) / 2, y, 0xCCCCCC);
        graphics.m_280488_(this.f_96547_, countText, this.f_96543_ - PADDING - this.f_96547_.m_92895_(countText), y, 0xCCCCCC);
    }
    
    private void renderStatList(GuiGraphics graphics) {
        int listX = PADDING;
        int listY = 50;
        int listWidth = this.f_96543_ - PADDING * 2;
        // The list starts at y 50 and ends 40 above the bottom edge, which keeps it clear of the
        // done button at f_96544_ - 30.
        int listHeight = this.f_96544_ - 90;
        
        // Background
        graphics.m_280509_(listX, listY, listX + listWidth, listY + listHeight, 0x80000000);
        
        // Headers
        graphics.m_280488_(this.f_96547_, "Statistic", listX + 10, listY + 5, 0xFFFFFF);
        // The header sits at a fixed 60 pixels from the right edge, while each value is
        // right-aligned at the same edge, so long values extend left past the header start.
        graphics.m_280488_(this.f_96547_, "Value", listX + listWidth - 10 - 60, listY + 5, 0xFFFFFF);
        graphics.m_280509_(listX, listY + 18, listX + listWidth, listY + 19, 0xFF404040);
        
        // Entries
        int entryY = listY + 22 - scrollOffset;
        for (Map.Entry<String, Long> entry : statEntries) {
            // Rows starting above the first row slot (scrolled up under the header) or below the
            // list are skipped but still advance entryY, so the positions of later rows stay
            // correct.
            if (entryY < listY + 22 || entryY > listY + listHeight) {
                entryY += ENTRY_HEIGHT;
                continue;
            }
            
            // Stat name
            String statName = entry.getKey();
            // Names wider than listWidth - 100 are cut by m_92834_ to that width and then get
            // "..." appended, keeping room for the value column.
            if (this.f_96547_.m_92895_(statName) > listWidth - 100) {
                statName = this.f_96547_.m_92834_(statName, listWidth - 100) + "...";
            }
            graphics.m_280488_(this.f_96547_, statName, listX + 10, entryY, 0xCCCCCC);
            
            // Value
            String value = String.valueOf(entry.getValue());
            graphics.m_280488_(this.f_96547_, value, listX + listWidth - 10 - this.f_96547_.m_92895_(value), 
                              entryY, 0xFFFFFF);
            
            entryY += ENTRY_HEIGHT;
        }
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The visible row area is listHeight minus the 22-pixel header, that is f_96544_ - 112.
        // For example, 50 entries make 1000 pixels of rows; on a 240-high screen 128 are visible,
        // so maxScroll is 872.
        int maxScroll = Math.max(0, statEntries.size() * ENTRY_HEIGHT - (this.f_96544_ - 112));
        // One wheel step up (delta 1) lowers the offset by 20 pixels, one row. The result is
        // clamped to 0..maxScroll.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(delta * ENTRY_HEIGHT)));
        // Returns true even at either limit, so the event counts as handled.
        return true;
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
