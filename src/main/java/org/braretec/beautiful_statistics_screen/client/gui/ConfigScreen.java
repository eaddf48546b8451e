/*
 * Shows a client settings page: a column of toggles and action buttons that scrolls, with three
 * fixed footer buttons below it. Each toggle writes straight into the shared object from
 * ModConfig.getClient() and sets hasChanges. Nothing goes to disk until m_7379_ runs, and only
 * then if hasChanges is true. Scrolling changes scrollOffset, which the layout in m_7856_ adds to
 * every row's y, so rows move only when the widgets are rebuilt. Rendering clips the rows to a
 * band between the title and the footer, and clicks outside that band are dropped unless they land
 * on a footer button.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.awt.Desktop;
import java.awt.HeadlessException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.history.HistoryManager;
import org.braretec.beautiful_statistics_screen.snapshot.SnapshotManager;

/**
 * Scrollable configuration screen for the client settings.
 */
public class ConfigScreen extends Screen {
    /**
     * Screen that m_7379_ switches back to when this one closes.
     */
    private final Screen parent;
    /**
     * Set by every toggle, by resetDefaults and by clearPinned. It decides whether m_7379_ saves
     * and whether the yellow unsaved notice is drawn.
     */
    private boolean hasChanges = false;
    /**
     * Zero or negative: 0 shows the top of the column. After clamping in m_6050_ it never drops
     * below -(contentHeight - scrollableArea). It is kept across rebuilds, so each new layout
     * starts from the same position.
     */
    private double scrollOffset = 0;
    /**
     * Pixels moved per unit of wheel delta, so a delta of -1 moves the rows up 10 pixels.
     */
    private static final int SCROLL_SPEED = 10;
    /**
     * Height of the scrolled column plus a 50 pixel margin, recomputed on every layout. It stays 0
     * until the first layout, which keeps scrolling and the scroll bar off until then.
     */
    private int contentHeight = 0;
    /**
     * Starts empty so m_6375_ and render can use it before the first layout. Each layout replaces
     * the list instead of adding to it.
     */
    private List<Button> footerButtons = List.of();

    public ConfigScreen(Screen parent) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.config"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Two centred 150 pixel columns with a 10 pixel gap. On a 320 wide screen leftCol is 5 and
        // rightCol is 165, so a 310 wide heading spans both.
        int leftCol = this.f_96543_ / 2 - 155;
        int rightCol = this.f_96543_ / 2 + 5;
        int startY = 40;
        int spacing = 25;

        // ===== FOOTER BUTTONS =====
        // Added first and for input only, so they take a click before any scrolled row under
        // them; render draws them outside the clip of the scrolled rows.
        footerButtons = List.of(this.m_7787_(Button.m_253074_(
                Component.m_237115_("gui.done"),
                btn -> m_7379_()
        ).m_252987_(this.f_96543_ / 2 - 155, this.f_96544_ - 30, 100, 20).m_253136_()),

        this.m_7787_(Button.m_253074_(
                Component.m_237115_("config.beautiful_statistics_screen.reset_defaults"),
                btn -> resetDefaults()
        ).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_()),

        this.m_7787_(Button.m_253074_(
                Component.m_237115_("config.beautiful_statistics_screen.clear_pinned"),
                btn -> clearPinned()
        ).m_252987_(this.f_96543_ / 2 + 55, this.f_96544_ - 30, 100, 20).m_253136_()));

        // Every scrolled row is placed relative to this, so an offset of -25 lifts the whole
        // column by one row.
        int currentY = startY + (int)scrollOffset;

        // ===== HUD SETTINGS =====
        Button headingButton = this.m_142416_(Button.m_253074_(
            Component.m_237113_("HUD Settings").m_130938_(style -> style.m_131136_(true)),
            btn -> {}
        ).m_252987_(leftCol, currentY, 310, 20).m_253136_());
        // Headings are full-width buttons with an empty action, and f_93623_ is cleared on each
        // one.
        headingButton.f_93623_ = false;

        currentY += spacing;

        this.m_142416_(CycleButton.m_168916_(ModConfig.getClient().enableHUD)
                .m_168936_(leftCol, currentY, 150, 20,
                        Component.m_237115_("config.beautiful_statistics_screen.enable_hud"),
                        (button, value) -> {
                            // The change is live in the shared config at once; only writing it to
                            // disk waits for m_7379_.
                            ModConfig.getClient().enableHUD = value;
                            hasChanges = true;
                        }));

        // Cycles through every HUDPosition constant in the order values() returns them, labelled
        // with the raw enum name and starting from the current setting.
        this.m_142416_(CycleButton.<ModConfig.HUDPosition>m_168894_(
                pos -> Component.m_237113_(pos.name()))
                .m_168961_(ModConfig.HUDPosition.values())
                .m_168948_(ModConfig.getClient().hudPosition)
                .m_168936_(rightCol, currentY, 150, 20,
                        Component.m_237115_("config.beautiful_statistics_screen.hud_position"),
                        (button, value) -> {
                            ModConfig.getClient().hudPosition = value;
                            hasChanges = true;
                        }));

        currentY += spacing;

        this.m_142416_(CycleButton.m_168916_(ModConfig.getClient().hudShowIcons)
                .m_168936_(leftCol, currentY, 150, 20,
                        Component.m_237115_("config.beautiful_statistics_screen.show_icons"),
                        (button, value) -> {
                            ModConfig.getClient().hudShowIcons = value;
                            hasChanges = true;
                        }));

        currentY += spacing;
        // Each group ends with an extra 10 pixel gap on top of the normal 25 pixel row step.
        currentY += 10;

        // ===== UI SETTINGS =====
        Button uiHeading = this.m_142416_(Button.m_253074_(
            Component.m_237113_("UI Settings").m_130938_(style -> style.m_131136_(true)),
            btn -> {}
        ).m_252987_(leftCol, currentY, 310, 20).m_253136_());
        uiHeading.f_93623_ = false;

        currentY += spacing;

        this.m_142416_(CycleButton.m_168916_(ModConfig.getClient().hideZeroByDefault)
                .m_168936_(leftCol, currentY, 150, 20,
                        Component.m_237115_("config.beautiful_statistics_screen.hide_zero_default"),
                        (button, value) -> {
                            ModConfig.getClient().hideZeroByDefault = value;
                            hasChanges = true;
                        }));

        this.m_142416_(CycleButton.m_168916_(ModConfig.getClient().rememberLastTab)
                .m_168936_(rightCol, currentY, 150, 20,
                        Component.m_237115_("config.beautiful_statistics_screen.remember_tab"),
                        (button, value) -> {
                            ModConfig.getClient().rememberLastTab = value;
                            hasChanges = true;
                        }));

        currentY += spacing;

        // Same pattern as the HUD position: all Theme constants, labelled with the raw enum name,
        // starting from the current theme.
        this.m_142416_(CycleButton.<ModConfig.Theme>m_168894_(
                theme -> Component.m_237113_(theme.name()))
                .m_168961_(ModConfig.Theme.values())
                .m_168948_(ModConfig.getClient().theme)
                .m_168936_(leftCol, currentY, 150, 20,
                        Component.m_237115_("config.beautiful_statistics_screen.theme"),
                        (button, value) -> {
                            ModConfig.getClient().theme = value;
                            hasChanges = true;
                        }));

        this.m_142416_(CycleButton.m_168916_(ModConfig.getClient().enableAnimations)
                .m_168936_(rightCol, currentY, 150, 20,
                        Component.m_237115_("config.beautiful_statistics_screen.animations"),
                        (button, value) -> {
                            ModConfig.getClient().enableAnimations = value;
                            hasChanges = true;
                        }));

        currentY += spacing;
        currentY += 10;

        // ===== SNAPSHOT SETTINGS =====
        Button snapshotHeading = this.m_142416_(Button.m_253074_(
            Component.m_237113_("Snapshot Settings").m_130938_(style -> style.m_131136_(true)),
            btn -> {}
        ).m_252987_(leftCol, currentY, 310, 20).m_253136_());
        snapshotHeading.f_93623_ = false;

        currentY += spacing;

        // The snapshot buttons have no config field behind them, so they leave hasChanges alone.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("config.beautiful_statistics_screen.open_snapshots"),
                btn -> openSnapshotsFolder()
        ).m_252987_(leftCol, currentY, 150, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("config.beautiful_statistics_screen.view_snapshots"),
                btn -> viewSnapshots()
        ).m_252987_(rightCol, currentY, 150, 20).m_253136_());

        currentY += spacing;
        currentY += 10;

        // ===== HISTORY SETTINGS =====
        Button historyHeading = this.m_142416_(Button.m_253074_(
            Component.m_237113_("History Settings").m_130938_(style -> style.m_131136_(true)),
            btn -> {}
        ).m_252987_(leftCol, currentY, 310, 20).m_253136_());
        historyHeading.f_93623_ = false;

        currentY += spacing;

        // These labels are literal text rather than translation keys, like the headings.
        this.m_142416_(CycleButton.m_168916_(ModConfig.getClient().enableHistoryTracking)
                .m_168936_(leftCol, currentY, 150, 20,
                        Component.m_237113_("History Tracking"),
                        (button, value) -> {
                            ModConfig.getClient().enableHistoryTracking = value;
                            hasChanges = true;
                        }));

        this.m_142416_(CycleButton.m_168916_(ModConfig.getClient().compressHistoryFiles)
                .m_168936_(rightCol, currentY, 150, 20,
                        Component.m_237113_("Compress Files"),
                        (button, value) -> {
                            ModConfig.getClient().compressHistoryFiles = value;
                            hasChanges = true;
                        }));

        currentY += spacing;

        this.m_142416_(Button.m_253074_(
                Component.m_237113_("History Statistics"),
                btn -> showHistoryStats()
        ).m_252987_(leftCol, currentY, 150, 20).m_253136_());

        // Opens a confirmation screen instead of clearing at once; the §c prefix colours the label
        // red.
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("§cClear All History"),
                btn -> confirmClearHistory()
        ).m_252987_(rightCol, currentY, 150, 20).m_253136_());

        // With the current groups the column spans 85 + 85 + 60 + 75 = 305 pixels from startY, so
        // contentHeight comes out at 355 whatever the scroll position.
        currentY += spacing;

        // Calculate total content height for scrolling, without the scroll offset that currentY
        // started from
        contentHeight = currentY - (int)scrollOffset - startY + 50;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // On a 240 high screen this is 170, which is less than the 355 pixel column, so scrolling
        // is on.
        int scrollableArea = this.f_96544_ - 70;

        if (contentHeight > scrollableArea) {
            // A positive delta raises the offset toward 0, and a negative delta lowers it.
            scrollOffset += delta * SCROLL_SPEED;

            double maxScroll = 0;
            double minScroll = -(contentHeight - scrollableArea);
            // Clamp to [minScroll, 0]. With contentHeight 355 and area 170, minScroll is -185, so
            // repeated steps down stop at -185.
            scrollOffset = Math.max(minScroll, Math.min(maxScroll, scrollOffset));

            // Rebuild the widgets at the new offset
            this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
            // Returning true ends handling here. When the column fits, the event goes to the
            // superclass instead.
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Outside the clip region of render the scrolled rows are not drawn, so there a click
        // reaches only the footer buttons, which are the first children.
        if ((mouseY < 35 || mouseY >= this.f_96544_ - 55) && footerButtons.stream().noneMatch(b -> b.m_5953_(mouseX, mouseY))) {
            // The bands above y 35 and from height - 55 down match the scissor in render, so a
            // click there must miss any scrolled row placed under it. The footer buttons sit at
            // height - 30, inside the lower band, which is why they are tested before giving up.
            return false;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then the title, so later drawing covers both.
        this.m_280273_(graphics);

        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // Scrollable content area
        int scissorTop = 35;
        int scissorBottom = this.f_96544_ - 55;
        // Rows drawn by the superclass call below are cut to y 35 through height - 55. Rows pushed
        // out by scrollOffset vanish instead of overlapping the title or footer.
        graphics.m_280588_(0, scissorTop, this.f_96543_, scissorBottom);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Clipping has to end before the footer buttons are drawn, since they lie below
        // scissorBottom and would otherwise be cut away.
        graphics.m_280618_();
        footerButtons.forEach(button -> button.m_88315_(graphics, mouseX, mouseY, partialTick));

        // Unsaved changes notification
        if (hasChanges) {
            // Drawn at height - 45, between the clip bottom and the footer buttons at height - 30.
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("config.beautiful_statistics_screen.unsaved_changes"),
                    this.f_96543_ / 2, this.f_96544_ - 45, 0xFFFF00);
        }

        // Scroll bar
        int scrollableArea = this.f_96544_ - 70;
        if (contentHeight > scrollableArea) {
            // The thumb is the visible share of the track, at least 20 pixels high: 170 * 170 /
            // 355 = 81 after integer division.
            int barHeight = Math.max(20, (scrollableArea * scrollableArea) / contentHeight);
            int barMaxY = scissorBottom - barHeight;
            // Goes from 0 at the top to 1 at the bottom because scrollOffset stays within
            // [-(contentHeight - scrollableArea), 0], so the thumb runs from the top of the track
            // to barMaxY. At 0.5 with the numbers above (track 35 to 185), barY = 35 +
            // (int)(69 * 0.5) = 69.
            double scrollProgress = -scrollOffset / (contentHeight - scrollableArea);
            int barY = scissorTop + (int)((barMaxY - scissorTop) * scrollProgress);

            // Track and thumb share a 6 pixel strip 2 to 8 pixels from the right edge; the track
            // is half-transparent black.
            graphics.m_280509_(this.f_96543_ - 8, scissorTop, this.f_96543_ - 2, scissorBottom, 0x80000000);
            graphics.m_280509_(this.f_96543_ - 8, barY, this.f_96543_ - 2, barY + barHeight, 0xFFAAAAAA);

            // The hint shows while the offset is above its minimum and disappears once the bottom
            // is reached, for example at -185 with the numbers above.
            if (scrollOffset > -(contentHeight - scrollableArea)) {
                graphics.m_280137_(this.f_96547_, "§7Scroll for more options ▼",
                        this.f_96543_ / 2, this.f_96544_ - 58, 0xFFFFFF);
            }
        }
    }

    /**
     * Resolves and creates the snapshot directory, then tries to open it in a file browser. If a
     * chat target exists, the path is printed either way.
     */
    private void openSnapshotsFolder() {
        try {
            Path snapshotDir = SnapshotManager.getSnapshotDirectory();

            // Initialize if not set
            if (snapshotDir == null) {
                // Initialises from f_91069_ when no directory is set yet, then asks again. If it
                // is still null, the else branch reports the failure.
                SnapshotManager.initialize(this.f_96541_.f_91069_.toPath());
                snapshotDir = SnapshotManager.getSnapshotDirectory();
            }

            if (snapshotDir != null) {
                // Create directory if it doesn't exist
                Files.createDirectories(snapshotDir);

                // An effectively final copy is needed because the click event lambda below
                // captures it.
                final Path finalSnapshotDir = snapshotDir;
                boolean opened = false;

                // Try Java Desktop API first
                if (Desktop.isDesktopSupported()) {
                    try {
                        Desktop desktop = Desktop.getDesktop();
                        if (desktop.isSupported(Desktop.Action.OPEN)) {
                            // An IOException from open is not caught by the inner block. It skips
                            // the command fallback and goes to the outer catch.
                            desktop.open(finalSnapshotDir.toFile());
                            opened = true;
                        }
                    } catch (HeadlessException e) {
                        // Desktop not available, will try fallback
                    }
                }

                // Fallback: Try platform-specific commands
                if (!opened) {
                    // Reached only when the desktop route was unsupported or headless.
                    opened = tryOpenWithSystemCommand(finalSnapshotDir);
                }

                // Send status message
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    if (opened) {
                        this.f_96541_.f_91074_.m_213846_(
                                Component.m_237113_("§aOpened snapshots folder"));
                    }
                    // Always show the path
                    this.f_96541_.f_91074_.m_213846_(
                            Component.m_237113_("§7Path: " + finalSnapshotDir.toAbsolutePath()));
                    // The click event carries the absolute path, so the path can be copied even
                    // when no window opened.
                    this.f_96541_.f_91074_.m_213846_(
                            Component.m_237113_("§7(Click to copy)").m_130938_(style ->
                                    style.m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD,
                                            finalSnapshotDir.toAbsolutePath().toString()))));
                }
            } else {
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_213846_(
                            Component.m_237113_("§cFailed to initialize snapshots folder"));
                }
            }
        } catch (Exception e) {
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("§cFailed to open snapshots folder: " + e.getClass().getSimpleName()));
                this.f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("§7Error: " + e.getMessage()));
            }
            // Chat gets the exception type and message; the full trace goes to standard error.
            e.printStackTrace();
        }
    }

    /**
     * Try to open the directory using platform-specific commands
     */
    private boolean tryOpenWithSystemCommand(Path directory) {
        // True means only that the process started; the command's exit status is never checked.
        try {
            // The lower-cased OS name picks the command: a name containing win uses explorer, mac
            // uses open, and any other uses xdg-open.
            String os = System.getProperty("os.name").toLowerCase();
            ProcessBuilder pb;

            if (os.contains("win")) {
                // Windows
                pb = new ProcessBuilder("explorer", directory.toAbsolutePath().toString());
            } else if (os.contains("mac")) {
                // macOS
                pb = new ProcessBuilder("open", directory.toAbsolutePath().toString());
            } else {
                // Linux and others
                pb = new ProcessBuilder("xdg-open", directory.toAbsolutePath().toString());
            }

            pb.start();
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing command, becomes false, and the caller still prints
            // the path.
            return false;
        }
    }

    private void viewSnapshots() {
        if (this.f_96541_ != null) {
            Path snapshotDir = SnapshotManager.getSnapshotDirectory();
            // Same initialisation as the folder button, but the viewer opens even if the directory
            // is still null afterwards.
            if (snapshotDir == null) {
                SnapshotManager.initialize(this.f_96541_.f_91069_.toPath());
            }
            this.f_96541_.m_91152_(new SnapshotViewerScreen(this));
        }
    }

    /**
     * Covers only the seven HUD and UI fields; history tracking, compression and pinned stats keep
     * their values.
     */
    private void resetDefaults() {
        ModConfig.getClient().enableHUD = true;
        ModConfig.getClient().hudPosition = ModConfig.HUDPosition.TOP_RIGHT;
        ModConfig.getClient().hudShowIcons = true;
        ModConfig.getClient().hideZeroByDefault = false;
        ModConfig.getClient().rememberLastTab = true;
        ModConfig.getClient().theme = ModConfig.Theme.DARK;
        ModConfig.getClient().enableAnimations = true;

        hasChanges = true;
        // Resets to the top before rebuilding. The toggles read their start values from the config
        // during layout, so the new values show at once.
        scrollOffset = 0;
        this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
    }

    private void clearPinned() {
        // The list is cleared in memory now and, like the toggles, reaches disk only through the
        // save in m_7379_.
        ModConfig.getClient().pinnedStats.clear();
        hasChanges = true;
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(
                    Component.m_237115_("config.beautiful_statistics_screen.cleared_pinned"));
        }
    }

    private void showHistoryStats() {
        // The figures are gathered before the null check below, so HistoryManager is queried even
        // when nothing can be printed.
        HistoryManager.CompressionStats stats = HistoryManager.getCompressionStats();
        long lastLogTime = HistoryManager.getLastLogTime();
        int statsWithHistory = HistoryManager.getStatsWithHistory().size();

        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§6=== History Statistics ==="));
            this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§eStats tracked: §f" + statsWithHistory));
            this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§eTotal files: §f" + stats.getTotalFileCount()));
            this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§eCompressed: §a" + stats.compressedFileCount));
            this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§eUncompressed: §7" + stats.uncompressedFileCount));
            this.f_96541_.f_91074_.m_213846_(
                    Component.m_237113_("§eTotal size: §f" + stats.getFormattedSize()));

            // A last log time of 0 or less is shown as Never.
            if (lastLogTime > 0) {
                // Integer division truncates, so a log 5999 ms ago shows as 5s ago.
                long secondsSinceLog = (System.currentTimeMillis() - lastLogTime) / 1000;
                this.f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("§eLast log: §f" + secondsSinceLog + "s ago"));
            } else {
                this.f_96541_.f_91074_.m_213846_(
                        Component.m_237113_("§eLast log: §7Never"));
            }
        }
    }

    private void confirmClearHistory() {
        if (this.f_96541_ != null) {
            // Passes this screen as parent, so the confirm screen returns to it with its scroll
            // position and unsaved flag intact.
            this.f_96541_.m_91152_(new ConfirmClearHistoryScreen(this));
        }
    }

    @Override
    public void m_7379_() {
        if (hasChanges) {
            // Saves only when something changed. Either way, the edits already made in memory
            // stay.
            ModConfig.saveClientConfig();
        }
        if (this.f_96541_ != null) {
            // Goes back to the screen that was passed to the constructor.
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return true;
    }

    /**
     * Confirmation screen for clearing history
     */
    private static class ConfirmClearHistoryScreen extends Screen {
        /**
         * Screen that both buttons return to; the only construction shown passes the ConfigScreen
         * that opened it.
         */
        private final Screen parent;

        public ConfirmClearHistoryScreen(Screen parent) {
            super(Component.m_237113_("Confirm Clear History"));
            this.parent = parent;
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();

            int centerX = this.f_96543_ / 2;
            int centerY = this.f_96544_ / 2;

            // The buttons stack below the centre at +20 and +45, under the warning lines drawn at
            // -40, -20 and -5 in render.
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("§cYes, Clear All History"),
                    btn -> {
                        // History is cleared before the chat note and the screen switch, so the
                        // note appears only after clearAllHistory has returned.
                        HistoryManager.clearAllHistory();
                        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                            this.f_96541_.f_91074_.m_213846_(
                                    Component.m_237113_("§aAll history has been cleared!"));
                        }
                        // Goes back to the config screen after clearing, as Cancel does.
                        this.f_96541_.m_91152_(parent);
                    }
            ).m_252987_(centerX - 100, centerY + 20, 200, 20).m_253136_());

            // Cancel leaves history untouched.
            this.m_142416_(Button.m_253074_(
                    Component.m_237113_("Cancel"),
                    btn -> this.f_96541_.m_91152_(parent)
            ).m_252987_(centerX - 100, centerY + 45, 200, 20).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(graphics);

            int centerX = this.f_96543_ / 2;
            int centerY = this.f_96544_ / 2;

            graphics.m_280137_(this.f_96547_, "§c§lWarning!",
                    centerX, centerY - 40, 0xFFFFFF);
            graphics.m_280137_(this.f_96547_, "This will permanently delete all",
                    centerX, centerY - 20, 0xFFFFFF);
            graphics.m_280137_(this.f_96547_, "history data for all statistics.",
                    centerX, centerY - 5, 0xFFFFFF);

            // Buttons are drawn last, on top of the background and the warning text.
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean m_7043_() {
            return true;
        }
    }
}
