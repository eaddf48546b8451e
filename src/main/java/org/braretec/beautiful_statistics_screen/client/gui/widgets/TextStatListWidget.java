/*
 * Shows a scrollable list of statistics, one row per entry with its name on the left and its
 * formatted value on the right, and passes clicks to two callbacks given at construction. The
 * entry list, scroll offset and selected entry are shared state. setStats replaces the list and
 * clamps the offset and selection to it. Drawing and click handling both lay out rows from the
 * same origin: widget top plus padding minus offset. The wheel handler keeps the offset inside the
 * range getMaxScroll derives from the row count and widget height.
 */
package org.braretec.beautiful_statistics_screen.client.gui.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.util.StatFormatter;

public class TextStatListWidget extends AbstractWidget {
    /**
     * Row height in pixels, used by drawing, hit-testing and getMaxScroll alike, so drawn rows and
     * clickable rows line up.
     */
    private static final int ROW_HEIGHT = 18;
    /**
     * Inset on every side: left and right of each row, and above the first and below the last row
     * in getMaxScroll.
     */
    private static final int PADDING = 6;
    
    private final Minecraft minecraft;
    private List<StatEntry> stats = new ArrayList<>();
    /**
     * Pixels the content is scrolled up, kept between 0 and getMaxScroll by setStats and the wheel
     * handler.
     */
    private int scrollOffset = 0;
    private StatEntry selected = null;
    private final Consumer<StatEntry> onClick;
    private final Consumer<StatEntry> onRightClick;
    
    /**
     * Neither callback is checked for null, and a click with button 0 or 1 calls one of them, so
     * both must be supplied.
     */
    public TextStatListWidget(Minecraft minecraft, int x, int y, int width, int height,
                             Consumer<StatEntry> onClick, Consumer<StatEntry> onRightClick) {
        super(x, y, width, height, Component.m_237119_());
        this.minecraft = minecraft;
        this.onClick = onClick;
        this.onRightClick = onRightClick;
    }
    
    public void setStats(List<StatEntry> stats) {
        this.stats = new ArrayList<>(stats);
        // Clamp when the list shrinks: 30 rows in a 100-pixel widget allow 30*18+12-100 = 452, but
        // a 5-row list allows only 102-100 = 2, so an offset of 452 drops to 2.
        if (scrollOffset > getMaxScroll()) {
            scrollOffset = Math.max(0, getMaxScroll());
        }
        // The lookup uses contains, so an equal entry in the new list keeps the old selection
        // object. Drawing compares by reference, so that row is not highlighted.
        if (selected != null && !this.stats.contains(selected)) {
            selected = null;
        }
    }
    
    public StatEntry getSelected() {
        return selected;
    }
    
    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, Component.m_237113_("Statistics List"));
    }
    
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw background with transparency
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0x90000000);
        
        // Top of the first row; a positive scroll offset moves it above the widget's top edge.
        int rowY = m_252907_() + PADDING - scrollOffset;
        int listX = m_252754_() + PADDING;
        int listW = f_93618_ - PADDING * 2;
        
        for (int i = 0; i < stats.size(); i++) {
            StatEntry entry = stats.get(i);
            
            // Rows fully outside the widget's height are skipped, but rowY still advances so later
            // rows keep their positions. Partly visible rows are drawn.
            if (rowY + ROW_HEIGHT < m_252907_() || rowY > m_252907_() + f_93619_) {
                rowY += ROW_HEIGHT;
                continue;
            }
            
            boolean hovered = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            boolean isSelected = entry == selected;
            
            // Row background
            int bgColor = 0;
            // Selection takes precedence over hover for the row background.
            if (isSelected) {
                bgColor = 0x8000AAFF;
            } else if (hovered) {
                bgColor = 0x60303030;
            }
            
            if (bgColor != 0) {
                graphics.m_280509_(listX, rowY, listX + listW, rowY + ROW_HEIGHT, bgColor);
            }
            
            // Subtle separator line
            if (i > 0) {
                // A thin line at the top of every row except the first separates neighbouring
                // rows.
                graphics.m_280509_(listX, rowY, listX + listW, rowY + 1, 0x20FFFFFF);
            }
            
            // Stat name (left aligned)
            String name = entry.getDisplayName().getString();
            
            // Format stat value
            String value = StatFormatter.formatStatValue(entry.getStatId(), entry.getValue());
            
            // Centres the 9-pixel text line in the row: (18 - 9) / 2 = 4 pixels below the row top.
            int textY = rowY + (ROW_HEIGHT - 9) / 2;
            
            // Draw name
            int nameColor = isSelected ? 0xFFFFFF : (hovered ? 0xFFFFAA : 0xDDDDDD);
            graphics.m_280488_(minecraft.f_91062_, name, listX + 4, textY, nameColor);
            
            // Draw value (right aligned)
            int valueWidth = minecraft.f_91062_.m_92895_(value);
            // Positive values get one colour; zero and negative values get the other.
            int valueColor = entry.getValue() > 0 ? 0xFF88 : 0x888888;
            graphics.m_280488_(minecraft.f_91062_, value, listX + listW - valueWidth - 4, textY, valueColor);
            
            // Subtle hint that it's clickable
            if (hovered && !isSelected) {
                String hint = "Right-click for chart";
                int hintWidth = minecraft.f_91062_.m_92895_(hint);
                // The hint shows only on a hovered, unselected row, centred on the same line as
                // the name and value.
                graphics.m_280488_(minecraft.f_91062_, hint, listX + (listW - hintWidth) / 2, textY, 0x80FFFFFF);
            }
            
            rowY += ROW_HEIGHT;
        }
        
        // Draw scrollbar if needed
        if (getMaxScroll() > 0) {
            // Thumb height is the visible share of the content height, with a floor of 20. A
            // 100-pixel widget with 30 rows (552 pixels of content) gives 10000/552 = 18, which is
            // raised to 20.
            int scrollBarHeight = Math.max(20, f_93619_ * f_93619_ / (stats.size() * ROW_HEIGHT + PADDING * 2));
            // The thumb top runs from the widget top at offset 0 to the bottom minus the thumb
            // height at the maximum offset. This only runs when getMaxScroll > 0, so the division
            // is never by zero.
            int scrollBarY = m_252907_() + (int)((float)scrollOffset / getMaxScroll() * (f_93619_ - scrollBarHeight));
            graphics.m_280509_(m_252754_() + f_93618_ - 4, scrollBarY, m_252754_() + f_93618_ - 2, scrollBarY + scrollBarHeight, 0xFF00AAFF);
        }
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a click inside the widget picks a row; rows past its bottom are not shown.
        if (!m_5953_(mouseX, mouseY)) return false;
        int listX = m_252754_() + PADDING;
        int listW = f_93618_ - PADDING * 2;
        // Same row origin as drawing, so a click hits the row drawn under the cursor.
        int rowY = m_252907_() + PADDING - scrollOffset;
        
        for (int i = 0; i < stats.size(); i++) {
            if (mouseY >= rowY && mouseY < rowY + ROW_HEIGHT
                    && mouseX >= listX && mouseX < listX + listW) {
                // Any button inside a row changes the selection, but only buttons 0 and 1 call a
                // callback.
                selected = stats.get(i);
                if (button == 0) { // Left click
                    onClick.accept(selected);
                } else if (button == 1) { // Right click
                    onRightClick.accept(selected);
                }
                return true;
            }
            rowY += ROW_HEIGHT;
        }
        
        // Clicks in the padding or below the last row leave the selection unchanged.
        return false;
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int max = getMaxScroll();
        // Each wheel unit moves 20 pixels, and a positive delta scrolls toward the top. At offset
        // 10, a delta of 1 gives -10, which is clamped to 0. Returning true claims the event even
        // when nothing moved.
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - (int)(delta * 20)));
        return true;
    }
    
    private int getMaxScroll() {
        // Content height with padding. With 3 rows it is 66, so a 100-pixel widget gets a maximum
        // of 0 and cannot scroll.
        int totalHeight = stats.size() * ROW_HEIGHT + PADDING * 2;
        return Math.max(0, totalHeight - f_93619_);
    }
}
