/*
 * Lists the custom stat definitions taken from CustomStatManager, filtered by a search box. A row
 * of buttons lets the user create, edit, delete, toggle and share stats, and most of the buttons
 * open other screens with this one as parent. A click on a list row reports its position through
 * setSelectedIndex. That index into customStats enables the Edit, Delete and Toggle buttons and
 * picks the stat shown in the details block drawn at the end of the render method. refreshList
 * ties these together: it rebuilds customStats and the row widgets from the same list, so row
 * positions match list indices, and then reapplies the button states.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.custom.CustomStatDefinition;
import org.braretec.beautiful_statistics_screen.custom.CustomStatManager;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup;

/**
 * GUI screen for managing custom statistics
 */
public class CustomStatScreen extends Screen {
    
    private final Screen parent;
    /**
     * Holds only the stats that passed the current search; every index from selectedIndex or from
     * a row refers to this list, not to the manager's full list.
     */
    private List<CustomStatDefinition> customStats;
    
    private CustomStatListWidget statList;
    private Button createButton;
    private Button deleteButton;
    private Button editButton;
    private Button toggleButton;
    private Button templatesButton;
    private Button backButton;
    private EditBox searchBox;
    
    /**
     * -1 means nothing is selected. Every reader checks the index against customStats.size(), and
     * refreshList moves it to the selected stat's row in the refiltered list.
     */
    private int selectedIndex = -1;

    public CustomStatScreen(Screen parent) {
        super(Component.m_237113_("Custom Statistics"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Set here so customStats is non-null from the start; refreshList at the end of this
        // method replaces it with the filtered list. On a re-init the shown list is kept, so
        // refreshList still finds the selected stat in it.
        if (this.customStats == null) {
            this.customStats = new ArrayList<>(CustomStatManager.getAllCustomStats());
        }
        
        // Create list widget
        this.statList = new CustomStatListWidget(
                this.f_96541_, 
                this.f_96543_, 
                this.f_96544_ - 96, 
                56, 
                this.f_96544_ - 64, 
                36
        );
        // Rows are 36 pixels tall to fit the entry's three text lines at offsets 2, 13 and 24; the
        // list is drawn explicitly at the start of the render method, ahead of the title and
        // buttons.
        this.m_7787_(this.statList);

        // Search box at the top
        this.searchBox = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, 32, 200, 20, Component.m_237113_("Search"));
        this.searchBox.m_257771_(Component.m_237113_("Search stats..."));
        // Each keystroke refilters; the passed text is ignored because refreshList reads the box
        // itself, and on first init the box is empty so every stat is shown.
        this.searchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(this.searchBox);

        // Buttons at the bottom
        int buttonY = this.f_96544_ - 52;
        int buttonWidth = 75;
        int spacing = 5;
        // Seven buttons in one row
        int totalWidth = buttonWidth * 7 + spacing * 6;
        // Centers the row: 7 buttons of 75 plus 6 gaps of 5 make 555 pixels, so on an 854-wide
        // screen startX is (854 - 555) / 2 = 149 and the last button starts at 149 + 80 * 6 = 629.
        int startX = (this.f_96543_ - totalWidth) / 2;
        
        // Create button
        this.createButton = Button.m_253074_(
                Component.m_237113_("Create"), 
                button -> openCreateStatScreen())
                .m_252987_(startX, buttonY, buttonWidth, 20)
                .m_253136_();
        this.m_142416_(this.createButton);
        
        // Templates button
        this.templatesButton = Button.m_253074_(
                Component.m_237113_("Templates"), 
                button -> openTemplatesScreen())
                .m_252987_(startX + buttonWidth + spacing, buttonY, buttonWidth, 20)
                .m_253136_();
        this.m_142416_(this.templatesButton);
        
        // Edit button
        this.editButton = Button.m_253074_(
                Component.m_237113_("Edit"), 
                button -> openEditStatScreen())
                .m_252987_(startX + (buttonWidth + spacing) * 2, buttonY, buttonWidth, 20)
                .m_253136_();
        // Edit, Delete and Toggle start inactive; the refreshList call at the end of this method
        // switches them on if a selection is still in the shown list, for example after coming
        // back from the editor.
        this.editButton.f_93623_ = false;
        this.m_142416_(this.editButton);
        
        // Delete button
        this.deleteButton = Button.m_253074_(
                Component.m_237113_("Delete"), 
                button -> deleteStat())
                .m_252987_(startX + (buttonWidth + spacing) * 3, buttonY, buttonWidth, 20)
                .m_253136_();
        this.deleteButton.f_93623_ = false;
        this.m_142416_(this.deleteButton);
        
        // Toggle button
        this.toggleButton = Button.m_253074_(
                Component.m_237113_("Toggle"), 
                button -> toggleStat())
                .m_252987_(startX + (buttonWidth + spacing) * 4, buttonY, buttonWidth, 20)
                .m_253136_();
        this.toggleButton.f_93623_ = false;
        this.m_142416_(this.toggleButton);
        
        // Import/Export button
        Button importExportButton = Button.m_253074_(
                Component.m_237113_("§6Import/Export"), 
                button -> openImportExportScreen())
                .m_252987_(startX + (buttonWidth + spacing) * 5, buttonY, buttonWidth, 20)
                .m_253136_();
        this.m_142416_(importExportButton);
        
        // Back button
        this.backButton = Button.m_253074_(
                Component.m_237113_("Back"), 
                button -> this.f_96541_.m_91152_(this.parent))
                .m_252987_(startX + (buttonWidth + spacing) * 6, buttonY, buttonWidth, 20)
                .m_253136_();
        this.m_142416_(this.backButton);
        
        // Help button in top-right
        Button helpButton = Button.m_253074_(
                Component.m_237113_("?"), 
                button -> openHelpScreen())
                .m_252987_(this.f_96543_ - 30, 8, 20, 20)
                .m_253136_();
        this.m_142416_(helpButton);
        
        // Must run last: it reads searchBox and, through updateButtonStates, writes to the Edit,
        // Delete and Toggle buttons, all of which are created above.
        this.refreshList();
    }
    
    /**
     * The text argument is not used, since refreshList reads the box's current text itself.
     */
    private void onSearchChanged(String search) {
        this.refreshList();
    }
    
    /**
     * Filters from the manager each time, not from customStats, so clearing the search brings
     * every stat back. The match is case-insensitive on name, description or category, and an
     * empty search keeps all. selectedIndex follows the selected stat into the new list, or is -1
     * when that stat is no longer shown.
     */
    private void refreshList() {
        // Captured before customStats is replaced below, because the old index only means
        // something in the old list.
        CustomStatDefinition selected = selectedIndex >= 0 && selectedIndex < customStats.size() ? customStats.get(selectedIndex) : null;
        String search = searchBox.m_94155_().toLowerCase();
        List<CustomStatDefinition> filtered = new ArrayList<>();
        
        for (CustomStatDefinition stat : CustomStatManager.getAllCustomStats()) {
            // Example: the search "dia" keeps a stat named "Diamonds Mined", or one whose category
            // contains "dia", whatever the case of either.
            if (search.isEmpty() || 
                stat.getName().toLowerCase().contains(search) ||
                (stat.getDescription() != null && stat.getDescription().toLowerCase().contains(search)) ||
                stat.getCategory().toLowerCase().contains(search)) {
                filtered.add(stat);
            }
        }
        
        this.customStats = filtered;
        this.selectedIndex = filtered.indexOf(selected);
        updateButtonStates();
        // Rows are built from the same list just stored in customStats, so each row's stored
        // position is a valid index into it.
        this.statList.setStats(filtered);
    }
    
    private void openCreateStatScreen() {
        this.f_96541_.m_91152_(new CustomStatEditorScreen(this, null));
    }
    
    private void openEditStatScreen() {
        if (selectedIndex >= 0 && selectedIndex < customStats.size()) {
            CustomStatDefinition stat = customStats.get(selectedIndex);
            this.f_96541_.m_91152_(new CustomStatEditorScreen(this, stat));
        }
    }
    
    private void deleteStat() {
        if (selectedIndex >= 0 && selectedIndex < customStats.size()) {
            CustomStatDefinition stat = customStats.get(selectedIndex);
            // The manager deletes by id, so the removed stat is the one behind the selected row
            // even while a search is active.
            CustomStatManager.deleteCustomStat(stat.getId());
            // Cleared before refreshing so refreshList does not try to follow the removed stat,
            // which leaves Edit, Delete and Toggle inactive.
            selectedIndex = -1;
            updateButtonStates();
            refreshList();
        }
    }
    
    private void toggleStat() {
        if (selectedIndex >= 0 && selectedIndex < customStats.size()) {
            CustomStatDefinition stat = customStats.get(selectedIndex);
            // Flips the flag on the selected object and hands it back to the manager; refreshList
            // then rebuilds the rows so their colors show the new state.
            stat.setEnabled(!stat.isEnabled());
            CustomStatManager.updateCustomStat(stat);
            refreshList();
        }
    }
    
    private void openTemplatesScreen() {
        this.f_96541_.m_91152_(new StatTemplatesScreen(this));
    }
    
    private void openImportExportScreen() {
        this.f_96541_.m_91152_(new StatImportExportScreen(this));
    }
    
    private void openHelpScreen() {
        this.f_96541_.m_91152_(new CustomStatsHelpScreen(this));
    }
    
    /**
     * Called from a row click with that row's position in customStats; an out-of-range value
     * leaves the three selection buttons inactive.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        updateButtonStates();
    }
    
    private void updateButtonStates() {
        // Uses the same range test as every other reader of selectedIndex; Create, Templates,
        // Import/Export, Back and the help button do not depend on it.
        boolean hasSelection = selectedIndex >= 0 && selectedIndex < customStats.size();
        editButton.f_93623_ = hasSelection;
        deleteButton.f_93623_ = hasSelection;
        toggleButton.f_93623_ = hasSelection;
    }

    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // Drawing order decides what lies on top: first the background, the list, the title and
        // the count, then the registered widgets through super, and last the details block, which
        // covers the bottom of the list.
        this.m_280273_(context);
        
        // Render list
        this.statList.m_88315_(context, mouseX, mouseY, delta);
        
        // Title
        context.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, 0xFFFFFF);
        
        // Stats count at bottom left
        String countText = customStats.size() + " custom stat" + (customStats.size() == 1 ? "" : "s");
        context.m_280488_(this.f_96547_, countText, 10, this.f_96544_ - 26, 0xAAAAAA);
        
        super.m_88315_(context, mouseX, mouseY, delta);
        
        // Render details for selected stat
        if (selectedIndex >= 0 && selectedIndex < customStats.size()) {
            CustomStatDefinition stat = customStats.get(selectedIndex);
            int detailsX = 10;
            // The four detail lines at 12-pixel steps span height - 90 to height - 54, just above
            // the button row at height - 52.
            int detailsY = this.f_96544_ - 90;
            
            context.m_280488_(this.f_96547_, "Selected: " + stat.getName(), detailsX, detailsY, 0xFFFFFF);
            context.m_280488_(this.f_96547_, "Type: " + stat.getTrackingType().getDisplayName(), detailsX, detailsY + 12, 0xAAAAAA);
            context.m_280488_(this.f_96547_, "Value: " + stat.getFormattedValue(), detailsX, detailsY + 24, 0xAAAAAA);
            context.m_280488_(this.f_96547_, "Status: " + (stat.isEnabled() ? "§aEnabled" : "§cDisabled"), detailsX, detailsY + 36, 0xAAAAAA);
        }
    }

    @Override
    public void m_7379_() {
        // Leaving with Escape goes to the parent, the same as the Back button.
        this.f_96541_.m_91152_(this.parent);
    }

    @Override
    public boolean m_7043_() {
        // Whether the game pauses behind this screen follows the client config.
        return ModConfig.getClient().pauseOnStatsScreens;
    }
    
    // ========== STAT LIST WIDGET ==========
    
    private class CustomStatListWidget extends ObjectSelectionList<CustomStatListWidget.Entry> {
        private List<CustomStatDefinition> stats = new ArrayList<>();
        
        public CustomStatListWidget(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
        }
        
        /**
         * Drops all existing rows and adds one per stat, each remembering its position so a click
         * can be mapped back to customStats.
         */
        public void setStats(List<CustomStatDefinition> stats) {
            this.m_93516_();
            this.stats = stats;
            
            for (int i = 0; i < stats.size(); i++) {
                this.m_7085_(new Entry(stats.get(i), i));
            }
        }
        
        @Override
        public int m_5759_() {
            return this.f_93388_ - 20;
        }
        
        @Override
        protected int m_5756_() {
            return this.f_93388_ - 6;
        }
        
        /**
         * A row for one stat; index stays valid until the next setStats, which refreshList runs
         * right after replacing customStats.
         */
        class Entry extends ObjectSelectionList.Entry<Entry> {
            private final CustomStatDefinition stat;
            private final int index;
            
            public Entry(CustomStatDefinition stat, int index) {
                this.stat = stat;
                this.index = index;
            }
            
            @Override
            public void m_6311_(GuiGraphics context, int index, int top, int left, int width, int height, 
                             int mouseX, int mouseY, boolean hovering, float delta) {
                
                // Background - brighter when hovered, dimmer when disabled
                int bgColor = hovering ? 0x40FFFFFF : (stat.isEnabled() ? 0x20FFFFFF : 0x10808080);
                context.m_280509_(left, top, left + width, top + height, bgColor);
                
                // Stat name
                String name = stat.getName();
                // Long names are cut to 30 characters: a 35-character name keeps its first 27 and
                // gains "...", while one of exactly 30 is drawn whole.
                if (name.length() > 30) {
                    name = name.substring(0, 27) + "...";
                }
                int nameColor = stat.isEnabled() ? 0xFFFFFF : 0x808080;
                context.m_280488_(CustomStatListWidget.this.f_93386_.f_91062_, name, left + 5, top + 2, nameColor);
                
                // Type and category
                String info = stat.getTrackingType().getDisplayName() + " | " + stat.getCategory();
                context.m_280488_(CustomStatListWidget.this.f_93386_.f_91062_, info, left + 5, top + 13, 0xAAAAAA);
                
                // Current value
                String value = stat.getFormattedValue();
                // Right-aligned with a 5-pixel margin: in a 200-wide row, a value 30 pixels wide
                // starts at left + 165.
                int valueWidth = CustomStatListWidget.this.f_93386_.f_91062_.m_92895_(value);
                context.m_280488_(CustomStatListWidget.this.f_93386_.f_91062_, value, left + width - valueWidth - 5, top + 8, 0x55FF55);
                
                // Targets count
                int targetCount = stat.getTargets().size();
                // The third text line holds the target count on the left and, when the stat has a
                // non-empty condition group, that group's condition count on the right; either one
                // may be absent.
                if (targetCount > 0) {
                    String targetsText = targetCount + " target" + (targetCount == 1 ? "" : "s");
                    context.m_280488_(CustomStatListWidget.this.f_93386_.f_91062_, targetsText, left + 5, top + 24, 0x888888);
                }
                
                // Conditions indicator
                ConditionGroup group = stat.getConditionGroup();
                if (group != null && !group.isEmpty()) {
                    int condCount = group.getConditions().size();
                    String condText = condCount + " condition" + (condCount == 1 ? "" : "s");
                    int condWidth = CustomStatListWidget.this.f_93386_.f_91062_.m_92895_(condText);
                    context.m_280488_(CustomStatListWidget.this.f_93386_.f_91062_, condText, left + width - condWidth - 5, top + 24, 0x888888);
                }
            }
            
            @Override
            public Component m_142172_() {
                return Component.m_237113_(stat.getName());
            }
            
            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Selects by the stored position and returns true so the click counts as handled.
                CustomStatScreen.this.setSelectedIndex(index);
                return true;
            }
        }
    }
}
