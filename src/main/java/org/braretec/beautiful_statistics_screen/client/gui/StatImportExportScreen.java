/*
 * Lets the player write custom stat definitions to files or read them back, in one screen that
 * switches between an export mode and an import mode. The exportMode flag decides in m_7856_ which
 * widgets are placed. In export mode these are a filename field, a checkbox list of every stat
 * from CustomStatManager and export buttons. In import mode they are a list of file names from
 * StatImportExport and one import button. Each button handler calls StatImportExport, and its
 * outcome becomes a timed status message that m_88315_ draws every frame.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.custom.CustomStatDefinition;
import org.braretec.beautiful_statistics_screen.custom.CustomStatManager;
import org.braretec.beautiful_statistics_screen.custom.StatImportExport;

/**
 * Screen for exporting/importing custom stats
 */
public class StatImportExportScreen extends Screen {
    private final Screen parent;
    /**
     * Set only by the two-argument constructor. When non-null it changes the default filename and
     * the instruction text, and the export row then holds a single button instead of the selected
     * and all buttons.
     */
    private final CustomStatDefinition singleStat; // null if exporting all
    /**
     * Recreated on every m_7856_ call, so entries and checkbox states from a previous build are
     * dropped, and the import list is re-read from StatImportExport.
     */
    private ImportExportListWidget listWidget;
    
    /**
     * Created only in export mode. After switching to import it keeps whatever an earlier export
     * build left, or null if there was none, which is why m_88315_ checks both exportMode and null
     * before drawing its label.
     */
    private EditBox filenameField;
    /**
     * Shared by showSuccess, showError and m_88315_: the text, the millisecond time it was set,
     * and whether the error or the success color is used. An empty text means nothing is drawn.
     */
    private String statusMessage = "";
    private long statusMessageTime = 0;
    private boolean statusIsError = false;
    
    /**
     * Its default opens the screen in export mode. The two mode buttons set it and then call
     * m_232761_, and m_7856_ and m_88315_ both branch on it.
     */
    private boolean exportMode = true; // true = export, false = import
    
    public StatImportExportScreen(Screen parent) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.import_export"));
        this.parent = parent;
        this.singleStat = null;
    }
    
    public StatImportExportScreen(Screen parent, CustomStatDefinition stat) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.import_export_single"));
        this.parent = parent;
        this.singleStat = stat;
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Mode toggle buttons
        int toggleY = 40;
        int toggleWidth = 100;
        int centerX = this.f_96543_ / 2;
        
        // The active mode's button shows a copy of its label with extra style applied, while the
        // inactive one keeps the plain label, so the current mode stands out. The two buttons sit
        // 10 pixels apart around the centre: at width 400 they span 95 to 195 and 205 to 305.
        Button exportModeButton = Button.m_253074_(
            exportMode ? Component.m_237115_("gui.beautiful_statistics_screen.export.mode")
                .m_6881_().m_130938_(style -> style.m_131136_(true).m_178520_(0x55FF55))
                : Component.m_237115_("gui.beautiful_statistics_screen.export.mode"),
            btn -> {
                exportMode = true;
                this.m_232761_();
            }
        ).m_252987_(centerX - toggleWidth - 5, toggleY, toggleWidth, 20).m_253136_();
        this.m_142416_(exportModeButton);
        
        Button importModeButton = Button.m_253074_(
            !exportMode ? Component.m_237115_("gui.beautiful_statistics_screen.import.mode")
                .m_6881_().m_130938_(style -> style.m_131136_(true).m_178520_(0x55FF55))
                : Component.m_237115_("gui.beautiful_statistics_screen.import.mode"),
            btn -> {
                exportMode = false;
                this.m_232761_();
            }
        ).m_252987_(centerX + 5, toggleY, toggleWidth, 20).m_253136_();
        this.m_142416_(importModeButton);
        
        // Filename field (export mode only)
        if (exportMode) {
            this.filenameField = new EditBox(
                this.f_96547_,
                centerX - 150, 70, 300, 20,
                Component.m_237115_("gui.beautiful_statistics_screen.export.filename")
            );
            
            // Generate default filename
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // For a single stat, every character other than letters, digits, underscore and hyphen
            // becomes an underscore, so "Mob Kills!" becomes "Mob_Kills_". Otherwise the name is
            // "all_stats_" followed by the current time in the pattern above.
            String defaultName = singleStat != null 
                ? singleStat.getDisplayName().getString().replaceAll("[^a-zA-Z0-9_-]", "_")
                : "all_stats_" + sdf.format(new Date());
            this.filenameField.m_94144_(defaultName);
            this.filenameField.m_94199_(50);
            this.m_142416_(this.filenameField);
        }
        
        // List widget
        int listTop = exportMode ? 100 : 70;
        int listBottom = this.f_96544_ - 70;
        this.listWidget = new ImportExportListWidget(
            this.f_96541_, this.f_96543_ - 40, listBottom - listTop, listTop, listBottom, 25
        );
        
        if (exportMode) {
            // Add all custom stats for export
            List<CustomStatDefinition> allStats = new ArrayList<>(CustomStatManager.getAllCustomStats());
            for (CustomStatDefinition stat : allStats) {
                listWidget.addExportEntry(stat);
            }
        } else {
            // Show available imports
            List<String> imports = StatImportExport.getAvailableImports();
            for (String importFile : imports) {
                listWidget.addImportEntry(importFile);
            }
        }
        
        this.m_142416_(listWidget);
        
        // Action buttons
        int bottomY = this.f_96544_ - 35;
        
        if (exportMode) {
            if (singleStat != null) {
                Button exportButton = Button.m_253074_(
                    Component.m_237115_("gui.beautiful_statistics_screen.export.this_stat"),
                    btn -> exportSingleStat()
                ).m_252987_(centerX - 160, bottomY, 150, 20).m_253136_();
                this.m_142416_(exportButton);
            } else {
                // Selected spans centerX-160 to centerX-10 and all spans centerX-5 to centerX+145.
                // The import button instead is centred at centerX-75 with the same 150 width.
                Button exportSelectedButton = Button.m_253074_(
                    Component.m_237115_("gui.beautiful_statistics_screen.export.selected"),
                    btn -> exportSelected()
                ).m_252987_(centerX - 160, bottomY, 150, 20).m_253136_();
                this.m_142416_(exportSelectedButton);
                
                Button exportAllButton = Button.m_253074_(
                    Component.m_237115_("gui.beautiful_statistics_screen.export.all"),
                    btn -> exportAll()
                ).m_252987_(centerX - 5, bottomY, 150, 20).m_253136_();
                this.m_142416_(exportAllButton);
            }
        } else {
            Button importButton = Button.m_253074_(
                Component.m_237115_("gui.beautiful_statistics_screen.import.selected"),
                btn -> importSelected()
            ).m_252987_(centerX - 75, bottomY, 150, 20).m_253136_();
            this.m_142416_(importButton);
        }
        
        // Close button
        Button closeButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.close"),
            btn -> this.f_96541_.m_91152_(parent)
        ).m_252987_(this.f_96543_ - 80, bottomY, 70, 20).m_253136_();
        this.m_142416_(closeButton);
    }
    
    /**
     * Reached only from the button placed in export mode, so filenameField exists here. The
     * success text only appends ".customstat" to the entered name, e.g. "Mob_Kills" gives
     * "Exported: Mob_Kills.customstat".
     */
    private void exportSingleStat() {
        String filename = filenameField.m_94155_().trim();
        if (filename.isEmpty()) {
            showError("Please enter a filename");
            return;
        }
        
        boolean success = StatImportExport.exportStat(singleStat, filename);
        if (success) {
            showSuccess("Exported: " + filename + ".customstat");
        } else {
            showError("Failed to export stat");
        }
    }
    
    /**
     * The selection is checked before the filename, so with nothing checked the selection error
     * shows even if the field is blank. Stats come back in the order they were added to the list.
     */
    private void exportSelected() {
        List<CustomStatDefinition> selected = listWidget.getSelectedStats();
        if (selected.isEmpty()) {
            showError("No stats selected");
            return;
        }
        
        String filename = filenameField.m_94155_().trim();
        if (filename.isEmpty()) {
            showError("Please enter a filename");
            return;
        }
        
        boolean success = StatImportExport.exportStats(selected, filename);
        if (success) {
            showSuccess("Exported " + selected.size() + " stat(s)");
        } else {
            showError("Failed to export stats");
        }
    }
    
    /**
     * Ignores the list's checkboxes and hands only the filename to exportAllStats. A false result
     * shows a message naming an empty stat set as one possible cause.
     */
    private void exportAll() {
        String filename = filenameField.m_94155_().trim();
        if (filename.isEmpty()) {
            showError("Please enter a filename");
            return;
        }
        
        boolean success = StatImportExport.exportAllStats(filename);
        if (success) {
            showSuccess("Exported all stats");
        } else {
            showError("Failed to export (no stats found?)");
        }
    }
    
    /**
     * Uses the list's single selection, not checkboxes, and gets null when nothing or a non-file
     * entry is selected. On success each imported stat goes to CustomStatManager.updateCustomStat
     * before the message is shown. On failure nothing is registered and the result's own message
     * is shown.
     */
    private void importSelected() {
        String selected = listWidget.getSelectedFile();
        if (selected == null) {
            showError("No file selected");
            return;
        }
        
        StatImportExport.ImportResult result = StatImportExport.importStat(selected);
        if (result.success) {
            // Register imported stats with the manager
            for (CustomStatDefinition stat : result.importedStats) {
                CustomStatManager.updateCustomStat(stat);
            }
            showSuccess(result.message);
        } else {
            showError(result.message);
        }
    }
    
    /**
     * Both helpers overwrite any earlier message and restart its display window from the current
     * time.
     */
    private void showSuccess(String message) {
        this.statusMessage = message;
        this.statusMessageTime = System.currentTimeMillis();
        this.statusIsError = false;
    }
    
    private void showError(String message) {
        this.statusMessage = message;
        this.statusMessageTime = System.currentTimeMillis();
        this.statusIsError = true;
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background and texts are drawn first, and the super call at the end draws the widgets
        // over them.
        this.m_280273_(graphics);
        
        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
        
        // Instructions
        String instruction;
        if (exportMode) {
            instruction = singleStat != null 
                ? Component.m_237115_("gui.beautiful_statistics_screen.export.single_instruction").getString()
                : Component.m_237115_("gui.beautiful_statistics_screen.export.instruction").getString();
        } else {
            instruction = Component.m_237115_("gui.beautiful_statistics_screen.import.instruction").getString();
        }
        // Between the title and the mode buttons at y 40, above the list in both modes.
        graphics.m_280137_(this.f_96547_, instruction, this.f_96543_ / 2, 28, 0x888888);
        
        // Status message (shown for 5 seconds)
        if (!statusMessage.isEmpty() && System.currentTimeMillis() - statusMessageTime < 5000) {
            int color = statusIsError ? 0xFF5555 : 0x55FF55;
            graphics.m_280137_(this.f_96547_, statusMessage, this.f_96543_ / 2, this.f_96544_ - 55, color);
        }
        
        // Filename label
        if (exportMode && filenameField != null) {
            // Drawn at y 60, ten pixels above the field at y 70, with the same left x of centre
            // minus 150.
            graphics.m_280488_(this.f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.export.filename").getString(), 
                this.f_96543_ / 2 - 150, 60, 0xFFFFFF);
        }
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public void m_7379_() {
        // Returns to the parent screen, the same target as the close button.
        this.f_96541_.m_91152_(parent);
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
    
    /**
     * List widget for import/export
     */
    private class ImportExportListWidget extends ObjectSelectionList<ImportExportListWidget.Entry> {
        /**
         * Typed side lists kept next to the widget's own entries, so each selection query walks
         * only entries of one kind.
         */
        private List<StatEntry> statEntries = new ArrayList<>();
        private List<FileEntry> fileEntries = new ArrayList<>();
        
        public ImportExportListWidget(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
        }
        
        public void addExportEntry(CustomStatDefinition stat) {
            StatEntry entry = new StatEntry(stat);
            statEntries.add(entry);
            this.m_7085_(entry);
        }
        
        public void addImportEntry(String filename) {
            FileEntry entry = new FileEntry(filename);
            fileEntries.add(entry);
            this.m_7085_(entry);
        }
        
        /**
         * Builds a new list on each call. It is empty when nothing is checked or when the widget
         * holds only file entries, as in import mode.
         */
        public List<CustomStatDefinition> getSelectedStats() {
            List<CustomStatDefinition> selected = new ArrayList<>();
            for (StatEntry entry : statEntries) {
                if (entry.isSelected()) {
                    selected.add(entry.stat);
                }
            }
            return selected;
        }
        
        /**
         * Identity comparison against m_93511_. It returns null when nothing is selected or the
         * selected entry is not a FileEntry.
         */
        public String getSelectedFile() {
            for (FileEntry entry : fileEntries) {
                if (entry == this.m_93511_()) {
                    return entry.filename;
                }
            }
            return null;
        }
        
        /**
         * Common base that lets stat rows and file rows share one list type.
         */
        public abstract class Entry extends ObjectSelectionList.Entry<ImportExportListWidget.Entry> {
        }
        
        public class StatEntry extends ImportExportListWidget.Entry {
            private final CustomStatDefinition stat;
            /**
             * Checkbox state kept on each entry, apart from the list's single selection, so any
             * number of stats can be checked at once.
             */
            private boolean selected = false;
            
            public StatEntry(CustomStatDefinition stat) {
                this.stat = stat;
            }
            
            public boolean isSelected() {
                return selected;
            }
            
            @Override
            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                             int mouseX, int mouseY, boolean isHovering, float partialTick) {
                // Background
                if (selected) {
                    // A checked row gets the darker fill. The hover fill applies only to unchecked
                    // rows.
                    graphics.m_280509_(left, top, left + width, top + height, 0x88555555);
                } else if (isHovering) {
                    graphics.m_280509_(left, top, left + width, top + height, 0x44FFFFFF);
                }
                
                // Stat name
                graphics.m_280488_(f_96547_, "\u00a7f" + stat.getName(), left + 25, top + 2, 0xFFFFFF);
                
                // Category
                String category = stat.getCategory() != null ? stat.getCategory() : "None";
                graphics.m_280488_(f_96547_, "\u00a77" + category, left + 25, top + 13, 0xAAAAAA);
                
                // Block indicator
                if (stat.getConditionalBlock() != null) {
                    // Shows the total block count minus one, so a total of 4 reads "3 blocks". The
                    // text is right-aligned by measuring its width, ten pixels in from the row's
                    // right edge.
                    int blockCount = stat.getConditionalBlock().getTotalBlockCount() - 1;
                    String blocks = "\u00a76\u2726 " + blockCount + " blocks";
                    graphics.m_280488_(f_96547_, blocks, left + width - f_96547_.m_92895_(blocks) - 10, top + 8, 0xFFAA00);
                }
                
                // Checkbox
                int checkX = left + 5;
                int checkY = top + 7;
                graphics.m_280509_(checkX, checkY, checkX + 10, checkY + 10, 0xFFFFFFFF);
                if (selected) {
                    graphics.m_280509_(checkX + 2, checkY + 2, checkX + 8, checkY + 8, 0xFF55FF55);
                }
            }
            
            @Override
            public Component m_142172_() {
                return Component.m_237113_(stat.getName());
            }
            
            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Any mouse button flips the checkbox, and returning true reports the click as
                // handled.
                selected = !selected;
                return true;
            }
        }
        
        public class FileEntry extends ImportExportListWidget.Entry {
            private final String filename;
            
            public FileEntry(String filename) {
                this.filename = filename;
            }
            
            @Override
            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                             int mouseX, int mouseY, boolean isHovering, float partialTick) {
                // Background
                boolean selected = (this == ImportExportListWidget.this.m_93511_());
                if (selected) {
                    graphics.m_280509_(left, top, left + width, top + height, 0x88555555);
                } else if (isHovering) {
                    graphics.m_280509_(left, top, left + width, top + height, 0x44FFFFFF);
                }
                
                // Filename
                graphics.m_280488_(f_96547_, "\u00a7f" + filename, left + 10, top + 8, 0xFFFFFF);
                
                // Icon
                graphics.m_280488_(f_96547_, "\ud83d\udcc4", left + width - 30, top + 8, 0xFFFFFF);
            }
            
            @Override
            public Component m_142172_() {
                return Component.m_237113_(filename);
            }
            
            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Passes this entry to m_6987_. Both the highlight above and getSelectedFile
                // compare against m_93511_.
                ImportExportListWidget.this.m_6987_(this);
                return true;
            }
        }
    }
}
