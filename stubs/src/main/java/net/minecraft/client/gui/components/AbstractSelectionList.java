// Stand-in for the game's AbstractSelectionList: a scrolling column of fixed-height rows between y0 and y1, one of them selectable.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> implements GuiEventListener, Renderable {
    private static final int PADDING = 4;
    private static final int SCROLLBAR_WIDTH = 6;

    /** minecraft */
    protected final Minecraft f_93386_;
    /** width */
    protected int f_93388_;
    private final int x0;
    private final int y0;
    private final int y1;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    private E selected;
    private boolean draggingScrollbar;

    /** The list spans x 0..width and y y0..y1; each row is itemHeight tall (4 of it a gap). */
    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.f_93386_ = minecraft;
        this.f_93388_ = width;
        this.x0 = 0;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
    }

    /** addEntry: returns its index. */
    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    /** clearEntries */
    protected void m_93516_() {
        entries.clear();
        selected = null;
    }

    /** setSelected */
    public void m_6987_(E entry) { selected = entry; }

    /** getSelected */
    public E m_93511_() { return selected; }

    /** getRowWidth */
    public int m_5759_() { return 220; }

    /** getScrollbarPosition: the x of the scrollbar, just right of the rows. */
    protected int m_5756_() { return x0 + f_93388_ / 2 + m_5759_() / 2 + SCROLLBAR_WIDTH; }

    private int rowLeft() { return x0 + f_93388_ / 2 - m_5759_() / 2; }

    private int rowTop(int index) { return y0 + PADDING - (int) scroll() + index * itemHeight; }

    private int maxScroll() { return Math.max(0, entries.size() * itemHeight + PADDING * 2 - (y1 - y0)); }

    private double scroll() { return Math.max(0, Math.min(maxScroll(), scrollAmount)); }

    private int thumbLength() {
        int track = y1 - y0;
        return Math.min(track, Math.max(32, track * track / (entries.size() * itemHeight + PADDING * 2)));
    }

    private E entryAt(double mouseX, double mouseY) {
        if (!m_5953_(mouseX, mouseY) || onScrollbar(mouseX)) return null;
        int index = (int) Math.floor((mouseY - y0 - PADDING + scroll()) / itemHeight);
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    private boolean onScrollbar(double mouseX) {
        return maxScroll() > 0 && mouseX >= m_5756_() && mouseX < m_5756_() + SCROLLBAR_WIDTH;
    }

    /** render: the visible rows (clipped to the list), the selection box, then the scrollbar. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = rowLeft();
        int width = m_5759_();
        int height = itemHeight - 4;
        E hovered = entryAt(mouseX, mouseY);
        graphics.m_280588_(x0, y0, x0 + f_93388_, y1);
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight < y0 || top > y1) continue;
            E entry = entries.get(i);
            if (entry == selected) m_240140_(graphics, top, width, height, 0xFF808080, 0xFF000000);
            entry.m_6311_(graphics, i, top, left, width, height, mouseX, mouseY, entry == hovered, partialTick);
        }
        graphics.m_280618_();
        if (maxScroll() > 0) {
            int x = m_5756_();
            int len = thumbLength();
            int pos = y0 + (int) (scroll() * (y1 - y0 - len) / maxScroll());
            graphics.m_280509_(x, y0, x + SCROLLBAR_WIDTH, y1, 0xFF000000);
            graphics.m_280509_(x, pos, x + SCROLLBAR_WIDTH, pos + len, 0xFF808080);
        }
    }

    /** renderSelection: a frame round the selected row. */
    protected void m_240140_(GuiGraphics graphics, int top, int width, int height, int outerColor, int innerColor) {
        int left = x0 + (f_93388_ - width) / 2;
        graphics.m_280509_(left, top - 2, left + width, top + height + 2, outerColor);
        graphics.m_280509_(left + 1, top - 1, left + width - 1, top + height + 1, innerColor);
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= x0 && mouseX < x0 + f_93388_ && mouseY >= y0 && mouseY < y1;
    }

    /** mouseClicked: the scrollbar starts a drag; a row gets the click and, if it takes it, is selected. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (onScrollbar(mouseX) && mouseY >= y0 && mouseY < y1) {
            draggingScrollbar = true;
            return true;
        }
        if (!m_5953_(mouseX, mouseY)) return false;
        E entry = entryAt(mouseX, mouseY);
        if (entry != null && entry.m_6375_(mouseX, mouseY, button)) {
            m_6987_(entry);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        draggingScrollbar = false;
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!draggingScrollbar) return false;
        int track = y1 - y0 - thumbLength();
        scrollAmount = scroll() + dragY * Math.max(1.0, (double) maxScroll() / Math.max(1, track));
        return true;
    }

    /** mouseScrolled: half a row a step; a positive delta scrolls up. */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        scrollAmount = scroll() - delta * itemHeight / 2.0;
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        /** render: one row, at its index, top, left, width and height. */
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovering, float partialTick);
    }
}
