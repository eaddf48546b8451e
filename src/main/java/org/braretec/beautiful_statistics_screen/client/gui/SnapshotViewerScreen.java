/*
 * Shows the saved snapshots from SnapshotManager in a scrollable panel and lets the user select,
 * open, delete or create them. m_7856_ reloads the list and places five buttons. The render
 * override draws the panel through renderSnapshotList and renderSnapshotEntry. The click and
 * scroll overrides repeat the same layout numbers, so clicks line up with the drawn rows. The
 * snapshots list, selectedSnapshot and scrollOffset are shared by all of these methods. Rows are
 * matched to the selection by reference, so selectedSnapshot must point at an element of the
 * current list. Opening a snapshot imports it and switches to SnapshotDetailScreen, passing this
 * screen as the parent.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.snapshot.SnapshotManager;

public class SnapshotViewerScreen extends Screen {
    /**
     * Row height only; rows are stepped by ENTRY_HEIGHT + 10, so each row takes a 60-pixel slot in
     * both drawing and hit-testing.
     */
    private static final int ENTRY_HEIGHT = 50;
    private static final int PADDING = 10;

    private final Screen parent;
    private List<SnapshotManager.SnapshotInfo> snapshots;
    private int scrollOffset = 0;
    private SnapshotManager.SnapshotInfo selectedSnapshot = null;

    public SnapshotViewerScreen(Screen parent) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.snapshots"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The list is reloaded each time this method runs, and scrollOffset is kept. The selection
        // moves to the reloaded entry with the same path, or is cleared if there is none; refresh
        // and delete clear it too.
        this.snapshots = SnapshotManager.listSnapshots();
        // The predicate reads the old selectedSnapshot before the assignment replaces it; on the
        // first run that value is null, so nothing matches and the selection stays empty.
        this.selectedSnapshot = snapshots.stream().filter(s -> selectedSnapshot != null && s.path.equals(selectedSnapshot.path)).findFirst().orElse(null);

        // Refresh sits in the top-right corner, with its left edge 90 pixels in from the f_96543_
        // edge, so an 80-wide button leaves a 10-pixel margin.
        Button refreshButton = Button.m_253074_(
                Component.m_237115_("gui.beautiful_statistics_screen.refresh"),
                btn -> refresh()
        ).m_252987_(f_96543_ - 90, 10, 80, 20).m_253136_();
        m_142416_(refreshButton);

        // The four bottom buttons share a row 30 pixels above the f_96544_ edge, at offsets -205,
        // -100, +5 and +110 from the centre; each is 100 wide, which leaves 5-pixel gaps between
        // them.
        Button viewButton = Button.m_253074_(
                Component.m_237115_("gui.beautiful_statistics_screen.view"),
                btn -> viewSelected()
        ).m_252987_(f_96543_ / 2 - 205, f_96544_ - 30, 100, 20).m_253136_();
        m_142416_(viewButton);

        Button deleteButton = Button.m_253074_(
                Component.m_237115_("gui.beautiful_statistics_screen.delete"),
                btn -> deleteSelected()
        ).m_252987_(f_96543_ / 2 - 100, f_96544_ - 30, 100, 20).m_253136_();
        m_142416_(deleteButton);

        Button backButton = Button.m_253074_(
                Component.m_237115_("gui.done"),
                btn -> m_7379_()
        ).m_252987_(f_96543_ / 2 + 5, f_96544_ - 30, 100, 20).m_253136_();
        m_142416_(backButton);

        Button exportButton = Button.m_253074_(
                Component.m_237115_("gui.beautiful_statistics_screen.export_new"),
                btn -> exportNew()
        ).m_252987_(f_96543_ / 2 + 110, f_96544_ - 30, 100, 20).m_253136_();
        m_142416_(exportButton);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        graphics.m_280653_(this.f_96547_, this.f_96539_, f_96543_ / 2, 15, 0xFFFFFF);

        renderSnapshotList(graphics, mouseX, mouseY);

        // The superclass call comes last, so the added buttons are painted over the list panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderSnapshotList(GuiGraphics graphics, int mouseX, int mouseY) {
        int listX = PADDING;
        int listY = 40;
        int listWidth = f_96543_ - PADDING * 2;
        // The panel leaves 40 pixels for the title above and 40 for the button row below; m_6375_
        // repeats these numbers, so both places must change together.
        int listHeight = f_96544_ - 80;

        graphics.m_280509_(listX, listY, listX + listWidth, listY + listHeight, 0x80000000);

        if (snapshots.isEmpty()) {
            String text = "No snapshots found";
            int textWidth = f_96547_.m_92895_(text);
            graphics.m_280488_(f_96547_, text, listX + (listWidth - textWidth) / 2, listY + listHeight / 2, 0x888888);
            return;
        }

        // scrollOffset shifts every row upward, and the first row starts PADDING below the panel
        // top.
        int entryY = listY + PADDING - scrollOffset;

        for (SnapshotManager.SnapshotInfo snapshot : snapshots) {
            // No clipping is set here, so a row that straddles a panel edge is drawn whole; rows
            // fully outside are skipped but still advance entryY.
            if (entryY + ENTRY_HEIGHT >= listY && entryY <= listY + listHeight) {
                // Reference comparison, which is why m_7856_ remaps the selection onto the
                // reloaded list's objects.
                boolean selected = snapshot == selectedSnapshot;
                boolean hovered = mouseX >= listX + PADDING && mouseX < listX + listWidth - PADDING &&
                                  mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;

                renderSnapshotEntry(graphics, snapshot, listX + PADDING, entryY, listWidth - PADDING * 2, selected, hovered);
            }

            // Example: listY 40 and scrollOffset 0 give rows at 50..100 and 110..160, with a
            // 10-pixel gap between them.
            entryY += ENTRY_HEIGHT + 10;
        }
    }

    private void renderSnapshotEntry(GuiGraphics graphics, SnapshotManager.SnapshotInfo snapshot,
                                     int x, int y, int width, boolean selected, boolean hovered) {
        // The selected colour wins over the hovered one, so a selected row does not change colour
        // on hover.
        int bgColor = selected ? 0x80606060 : (hovered ? 0x60404040 : 0x40404040);
        graphics.m_280509_(x, y, x + width, y + ENTRY_HEIGHT, bgColor);

        if (selected) {
            graphics.m_280509_(x, y, x + width, y + 2, 0xFF00FFFF);
            graphics.m_280509_(x, y + ENTRY_HEIGHT - 2, x + width, y + ENTRY_HEIGHT, 0xFF00FFFF);
        }

        int textX = x + 5;
        int textY = y + 5;

        graphics.m_280488_(f_96547_, snapshot.filename, textX, textY, 0xFFFFFF);
        textY += 12;

        String playerText = "Player: " + snapshot.playerName;
        graphics.m_280488_(f_96547_, playerText, textX, textY, 0xCCCCCC);

        String timeText = snapshot.getFormattedTimestamp();
        int timeWidth = f_96547_.m_92895_(timeText);
        // The timestamp is right-aligned with a 5-pixel inset that mirrors textX on the left, and
        // it shares the player line.
        graphics.m_280488_(f_96547_, timeText, x + width - timeWidth - 5, textY, 0xCCCCCC);
        textY += 12;

        String statText = snapshot.statCount + " statistics";
        graphics.m_280488_(f_96547_, statText, textX, textY, 0x888888);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int listX = PADDING;
        int listY = 40;
        int listWidth = f_96543_ - PADDING * 2;
        int listHeight = f_96544_ - 80;

        // The clickable area is inset by PADDING at the top and bottom, unlike the drawn panel, so
        // clicks in those 10-pixel strips go to the superclass.
        if (mouseX >= listX + PADDING && mouseX < listX + listWidth - PADDING &&
            mouseY >= listY + PADDING && mouseY < listY + listHeight - PADDING) {

            int entryY = listY + PADDING - scrollOffset;

            for (SnapshotManager.SnapshotInfo snapshot : snapshots) {
                // Rows are not checked for visibility here, but the outer bounds already limit
                // mouseY to the panel; a click in the 10-pixel gap between rows matches nothing.
                if (mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT) {
                    // A left click only selects a row, and a right click opens it at once; other
                    // buttons fall through to the superclass.
                    if (button == 0) {
                        selectedSnapshot = snapshot;
                        return true;
                    } else if (button == 1) {
                        viewSnapshot(snapshot);
                        return true;
                    }
                }

                entryY += ENTRY_HEIGHT + 10;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Example: 5 snapshots need 300 pixels; with f_96544_ at 240, the visible height is 120,
        // so maxScroll is 180. One wheel unit moves 20 pixels, and a positive delta scrolls toward
        // the top.
        int maxScroll = Math.max(0, snapshots.size() * (ENTRY_HEIGHT + 10) - (f_96544_ - 120));
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(delta * 20)));
        return true;
    }

    private void refresh() {
        // Unlike m_7856_, this clears both the selection and the scroll position.
        this.snapshots = SnapshotManager.listSnapshots();
        this.selectedSnapshot = null;
        this.scrollOffset = 0;
    }

    private void viewSelected() {
        if (selectedSnapshot != null) {
            viewSnapshot(selectedSnapshot);
        }
    }

    private void viewSnapshot(SnapshotManager.SnapshotInfo snapshot) {
        try {
            // If the import throws anything, the stack trace is printed and a chat message is sent
            // to the player when one exists; the screen stays open.
            SnapshotManager.SnapshotData data = SnapshotManager.importSnapshot(snapshot.path);
            if (f_96541_ != null) {
                f_96541_.m_91152_(new SnapshotDetailScreen(this, snapshot, data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (f_96541_ != null && f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("Failed to load snapshot: " + e.getMessage())
                );
            }
        }
    }

    private void deleteSelected() {
        if (selectedSnapshot != null) {
            if (SnapshotManager.deleteSnapshot(selectedSnapshot.path)) {
                // Only after a successful delete is the entry removed from the local list by
                // equality, without a reload, so scrollOffset is left as it is.
                snapshots.remove(selectedSnapshot);
                selectedSnapshot = null;

                if (f_96541_ != null && f_96541_.f_91074_ != null) {
                    f_96541_.f_91074_.m_213846_(
                            Component.m_237113_("Snapshot deleted")
                    );
                }
            } else {
                if (f_96541_ != null && f_96541_.f_91074_ != null) {
                    f_96541_.f_91074_.m_213846_(
                            Component.m_237113_("Failed to delete snapshot")
                    );
                }
            }
        }
    }

    private void exportNew() {
        boolean success = SnapshotManager.exportSnapshot(null, true);
        if (success) {
            // A successful export calls refresh, which reloads the list, clears the selection and
            // scrolls back to the top.
            refresh();
        }
    }

    @Override
    public void m_7379_() {
        // The Done button also calls this, so both paths return to the screen passed in at
        // construction.
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
