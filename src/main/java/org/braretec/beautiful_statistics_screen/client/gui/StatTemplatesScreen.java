/*
 * Lists the stat templates from CustomStatManager and lets the user pick one and apply it. m_7856_
 * copies the templates into a list and fills TemplateListWidget with one entry per template, each
 * holding its position in that list. It also adds a use button and a back button. Clicking an
 * entry calls setSelectedIndex on the outer screen, which enables or disables the use button.
 * Entries read the same selectedIndex to draw their highlight. createFromTemplate re-checks the
 * index, creates the stat by template id, posts a message when f_91074_ is present, and hands
 * parent back to m_91152_.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.custom.CustomStatManager;
import org.braretec.beautiful_statistics_screen.custom.StatTemplate;

/**
 * Browse and apply available stat templates.
 */
public class StatTemplatesScreen extends Screen {
    /**
     * The back button, m_7379_ and a successful apply all pass this screen to m_91152_.
     */
    private final Screen parent;
    private TemplateListWidget templateList;
    private Button createFromTemplateButton;
    private Button backButton;
    /**
     * -1 means nothing is selected. Otherwise it is a position in templates, written only through
     * setSelectedIndex.
     */
    private int selectedIndex = -1;
    /**
     * Entry indices refer to positions in this list, so it must be the same list that is handed to
     * the widget.
     */
    private List<StatTemplate> templates;

    public StatTemplatesScreen(Screen parent) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.templates"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Load templates
        Collection<StatTemplate> allTemplates = CustomStatManager.getAllTemplates();
        // Copying gives fixed positions to index. A re-run of m_7856_ replaces the copy but leaves
        // selectedIndex as it was, so every use of the index checks it against size again.
        templates = new ArrayList<>(allTemplates);

        // Create template list widget
        templateList = new TemplateListWidget(f_96541_, f_96543_, f_96544_ - 96, 32, f_96544_ - 64, 60);
        templateList.setTemplates(templates);
        m_142416_(templateList);

        // Bottom buttons
        int buttonY = f_96544_ - 52;
        int buttonWidth = 120;
        int spacing = 10;
        // Centres the two buttons, which take 250 pixels together. For example, a width of 400
        // gives startX 75, and the back button starts at 75 + 120 + 10 = 205.
        int startX = (f_96543_ - (buttonWidth * 2 + spacing)) / 2;

        // Create from template button
        createFromTemplateButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.template.use"),
                button -> createFromTemplate())
                .m_252987_(startX, buttonY, buttonWidth, 20)
                .m_253136_();
        // selectedIndex starts at -1, so there is nothing to apply until a row is clicked. A
        // selection kept through a re-init keeps the button enabled.
        updateButtonStates();
        m_142416_(createFromTemplateButton);

        // Back button
        backButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.back"),
                button -> f_96541_.m_91152_(parent))
                .m_252987_(startX + buttonWidth + spacing, buttonY, buttonWidth, 20)
                .m_253136_();
        m_142416_(backButton);
    }

    private void createFromTemplate() {
        // A -1 or stale index makes the click do nothing, and the screen stays open.
        if (selectedIndex >= 0 && selectedIndex < templates.size()) {
            StatTemplate template = templates.get(selectedIndex);
            CustomStatManager.createFromTemplate(template.getId());
            
            // Show notification
            if (f_96541_.f_91074_ != null) {
                f_96541_.f_91074_.m_213846_(
                    Component.m_237110_("message.beautiful_statistics_screen.template_created", template.getName())
                );
            }
            
            // Return to parent screen
            f_96541_.m_91152_(parent);
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        updateButtonStates();
    }

    /**
     * This relies on templates and createFromTemplateButton already being set. It is reached from
     * setup, after both are set, and through an entry click.
     */
    private void updateButtonStates() {
        // Both bounds are needed: -1 fails the first test, and an index kept from a longer list
        // fails the second.
        boolean hasSelection = selectedIndex >= 0 && selectedIndex < templates.size();
        createFromTemplateButton.f_93623_ = hasSelection;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);

        // Template count info
        String infoText = Component.m_237110_("gui.beautiful_statistics_screen.templates_count", 
                templates.size()).getString();
        graphics.m_280488_(this.f_96547_, infoText, 10, this.f_96544_ - 76, 0xAAAAAA);

        // The children are drawn last, so the list and buttons paint over the background and text
        // drawn above.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Behaves the same as the back button.
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        // This is a constant false, whereas TextStatsScreen reads its answer from config.
        return false;
    }

    /**
     * Template list widget for selection.
     */
    private class TemplateListWidget extends net.minecraft.client.gui.components.ObjectSelectionList<TemplateListWidget.TemplateEntry> {
        /**
         * Entries do not read this field. They use the outer screen's selectedIndex and their own
         * stored index.
         */
        private List<StatTemplate> templates = new ArrayList<>();

        public TemplateListWidget(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
        }

        public void setTemplates(List<StatTemplate> templates) {
            // Clearing the list first means a repeated call replaces rows instead of appending
            // duplicates.
            this.m_93516_();
            this.templates = templates;
            for (int i = 0; i < templates.size(); i++) {
                // i is the value that a click on this entry will later write into selectedIndex.
                this.m_7085_(new TemplateEntry(templates.get(i), i));
            }
        }

        public class TemplateEntry extends net.minecraft.client.gui.components.ObjectSelectionList.Entry<TemplateEntry> {
            private final StatTemplate template;
            private final int index;

            public TemplateEntry(StatTemplate template, int index) {
                this.template = template;
                this.index = index;
            }

            @Override
            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                              int mouseX, int mouseY, boolean isHovering, float partialTick) {
                // Highlight if selected
                boolean selected = selectedIndex == this.index;
                // A selected row takes precedence over hover. The overlays are white at 0x80 alpha
                // and at 0x40 alpha respectively.
                if (selected) {
                    graphics.m_280509_(left, top, left + width, top + height, 0x80FFFFFF);
                } else if (isHovering) {
                    graphics.m_280509_(left, top, left + width, top + height, 0x40FFFFFF);
                }

                // Template name
                String nameText = template.getName();
                if (template.isBuiltin()) {
                    // The § prefix is a text formatting code placed before the star and the name.
                    nameText = "§e⭐ " + nameText; // Star for built-in
                }
                graphics.m_280488_(StatTemplatesScreen.this.f_96547_, nameText, left + 5, top + 5, 0xFFFFFF);

                // Description
                String desc = template.getDescription();
                if (desc != null && !desc.isEmpty()) {
                    // Text lines step 13 pixels from top + 5: name at 5, description at 18, type
                    // at 31, icon at 44, all inside the 60-pixel row. An empty or null description
                    // or icon leaves its slot blank.
                    graphics.m_280488_(StatTemplatesScreen.this.f_96547_, "§7" + desc, left + 5, top + 18, 0xAAAAAA);
                }

                // Stat type and category
                String typeInfo = "§8" + template.getCategory() + " • " + template.getTrackingType().getDisplayName();
                graphics.m_280488_(StatTemplatesScreen.this.f_96547_, typeInfo, left + 5, top + 31, 0x888888);

                // Icon (if specified)
                String icon = template.getIcon();
                if (icon != null && !icon.isEmpty()) {
                    graphics.m_280488_(StatTemplatesScreen.this.f_96547_, "Icon: " + icon, left + 5, top + 44, 0x666666);
                }
            }

            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Any mouse button selects the entry, and returning true reports the click as
                // handled.
                setSelectedIndex(index);
                return true;
            }

            @Override
            public net.minecraft.network.chat.Component m_142172_() {
                // Builds a literal component from the name, not a translation key.
                return Component.m_237113_(template.getName());
            }
        }
    }
}
