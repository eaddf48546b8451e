/*
 * Edits one custom statistic definition on a Minecraft screen, using a scrolled column of text
 * fields and cycle buttons with fixed Save/Cancel buttons at the bottom and Import/Export and
 * Preview buttons at the top. The widget-building method can run again on the same instance: it
 * reads each old widget's value before replacing it, and scrolling re-runs it to shift every
 * widget by scrollOffset. The condition list editor, the block editor and the icon picker are
 * opened with this screen as parent, and each reports back through a callback. The first two write
 * straight onto stat, and the picker writes into the icon field. Save copies the field values onto
 * stat, passes it to CustomStatManager.updateCustomStat and returns to the parent. Render draws
 * the labels on the same 30-pixel row grid as the widgets, then a summary of the conditions, a
 * hover tooltip and a timed error popup.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.custom.CustomStatDefinition;
import org.braretec.beautiful_statistics_screen.custom.CustomStatManager;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionalBlock;
import org.braretec.beautiful_statistics_screen.custom.conditions.StatCondition;

/**
 * Scrollable screen for creating and editing custom statistics
 */
public class CustomStatEditorScreen extends Screen {

    /**
     * Screen shown again after save, cancel or close; sub-screens get this editor as their parent
     * instead.
     */
    private final Screen parent;
    /**
     * Definition being edited. Save writes the field values onto it, but the condition and block
     * callbacks change it as soon as they run.
     */
    private final CustomStatDefinition stat;
    /**
     * True only when the constructor received null.
     */
    private final boolean isNew;
    /**
     * Set by onIconSelected and cleared by save, cancel and close. The build method uses it only
     * when there is no previous iconField to read, since typed text takes precedence.
     */
    private String pendingIconValue = null; // Store icon value across screen refreshes

    // Basic fields
    private EditBox nameField;
    private EditBox descriptionField;
    private EditBox iconField;
    private EditBox categoryField;

    // Tracking configuration
    private CycleButton<CustomStatDefinition.TrackingType> trackingTypeButton;
    private EditBox targetsField;
    private CycleButton<CustomStatDefinition.AggregationType> aggregationTypeButton;
    private CycleButton<CustomStatDefinition.FormatType> formatTypeButton;

    // Buttons
    private Button saveButton;
    private Button cancelButton;
    private Button addConditionButton;
    private Button previewButton;

    // Scrolling support
    private int scrollOffset = 0;
    /**
     * Fixed height of the scrolled column, used only to clamp scrolling. With a screen height of
     * 400, the visible part is 320 and the offset caps at 550 - 320 = 230.
     */
    private static final int CONTENT_HEIGHT = 550;
    /**
     * Pixels moved per unit of scroll delta.
     */
    private static final int SCROLL_SPEED = 10;

    // Error message handling
    private String errorMessage = null;
    /**
     * Wall-clock milliseconds at the last showError, compared against ERROR_DISPLAY_DURATION
     * during render.
     */
    private long errorMessageTime = 0;
    private static final long ERROR_DISPLAY_DURATION = 3000; // 3 seconds

    /**
     * A null stat means a new one is being created; an existing definition is edited in place
     * rather than copied.
     */
    public CustomStatEditorScreen(Screen parent, CustomStatDefinition stat) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.custom_stat_editor"));
        this.parent = parent;
        this.isNew = stat == null;
        this.stat = stat != null ? stat : new CustomStatDefinition();
    }

    /**
     * Builds all widgets, top to bottom, in rows 30 pixels apart, starting at y 40 minus
     * scrollOffset. For a width of 320 the field column starts at x 170. With no scroll the rows
     * are name 40, description 70, category 100, icon 130, tracking 160, targets 190, aggregation
     * 220, format 250 and condition buttons 290. Render repeats this row sequence for the labels,
     * so adding or reordering a row here needs the same change there.
     */
    @Override
    protected void m_7856_() {
        int rightX = this.f_96543_ / 2 + 10;
        int fieldWidth = 140;
        int currentY = 40 - scrollOffset;
        int lineHeight = 30;
        // On a re-init (back from a sub-screen, or a scroll) each field keeps what the player
        // entered: the old widget's value is read before the widget is replaced.

        // Name field
        String name = nameField != null ? nameField.m_94155_() : (stat.getName() != null ? stat.getName() : "");
        nameField = new EditBox(f_96547_, rightX, currentY, fieldWidth, 20,
                Component.m_237115_("gui.beautiful_statistics_screen.name"));
        // Text limits per field: name 50, description 200, category 30, icon 100, targets 500
        // characters.
        nameField.m_94199_(50);
        nameField.m_94144_(name);
        m_142416_(nameField);
        currentY += lineHeight;

        // Description field
        String description = descriptionField != null ? descriptionField.m_94155_() :
                (stat.getDescription() != null ? stat.getDescription() : "");
        descriptionField = new EditBox(f_96547_, rightX, currentY, fieldWidth, 20,
                Component.m_237115_("gui.beautiful_statistics_screen.description"));
        descriptionField.m_94199_(200);
        descriptionField.m_94144_(description);
        m_142416_(descriptionField);
        currentY += lineHeight;

        // Category field
        String category = categoryField != null ? categoryField.m_94155_() : stat.getCategory() != null ? stat.getCategory() :
                Component.m_237115_("gui.beautiful_statistics_screen.default_category").getString();
        categoryField = new EditBox(f_96547_, rightX, currentY, fieldWidth, 20,
                Component.m_237115_("gui.beautiful_statistics_screen.category"));
        categoryField.m_94199_(30);
        categoryField.m_94144_(category);
        m_142416_(categoryField);
        currentY += lineHeight;

        // Icon field with "..." button
        int iconFieldWidth = fieldWidth - 25;
        String typedIcon = iconField != null ? iconField.m_94155_() : null;
        iconField = new EditBox(f_96547_, rightX, currentY, iconFieldWidth, 20,
                Component.m_237115_("gui.beautiful_statistics_screen.icon"));
        iconField.m_94199_(100);
        // Use the field's text, else the pending value if exists, otherwise use stat value or empty
        // (the hint is only shown as the empty field's placeholder)
        String iconValue = typedIcon != null ? typedIcon : pendingIconValue != null ? pendingIconValue :
                (stat.getIcon() != null ? stat.getIcon() : "");
        iconField.m_94144_(iconValue);
        iconField.m_257771_(Component.m_237115_("gui.beautiful_statistics_screen.icon_hint"));
        m_142416_(iconField);
        System.out.println("CustomStatEditorScreen.init(): Icon field set to: " + iconValue);

        // "..." button to open IconPickerScreen
        Button iconPickerButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.ellipsis"), button -> {
            openIconPicker();
        }).m_252987_(rightX + iconFieldWidth + 5, currentY, 20, 20).m_253136_();
        // The icon field is 25 pixels narrower. The picker button sits at rightX + 120 and is 20
        // wide, so the row ends at rightX + 140 like the other fields.
        m_142416_(iconPickerButton);
        currentY += lineHeight;

        // Tracking Type dropdown
        trackingTypeButton = CycleButton.<CustomStatDefinition.TrackingType>m_168894_(type -> Component.m_237113_(type.getDisplayName()))
                .m_168961_(CustomStatDefinition.TrackingType.values())
                .m_168948_(trackingTypeButton != null ? trackingTypeButton.m_168883_() :
                        stat.getTrackingType() != null ? stat.getTrackingType() : CustomStatDefinition.TrackingType.BLOCK_MINED)
                .m_168930_(rightX, currentY, fieldWidth, 20, Component.m_237113_("Tracking Type"));
        // The selected value comes from the previous button when one exists, then from stat, then
        // BLOCK_MINED. It is read before the field is reassigned.
        m_142416_(trackingTypeButton);
        currentY += lineHeight;

        // Targets field
        String targets = targetsField != null ? targetsField.m_94155_() : String.join(", ", stat.getTargets());
        // Targets are joined with a comma and a space so that saveStat's split returns the same
        // list. For example, [minecraft:stone, minecraft:dirt] shows as "minecraft:stone,
        // minecraft:dirt".
        targetsField = new EditBox(f_96547_, rightX, currentY, fieldWidth, 20,
                Component.m_237113_("Targets"));
        targetsField.m_94199_(500);
        targetsField.m_94144_(targets);
        targetsField.m_257771_(Component.m_237113_("minecraft:stone, minecraft:dirt"));
        m_142416_(targetsField);
        currentY += lineHeight;

        // Aggregation Type dropdown
        aggregationTypeButton = CycleButton.<CustomStatDefinition.AggregationType>m_168894_(type -> Component.m_237113_(type.getDisplayName()))
                .m_168961_(CustomStatDefinition.AggregationType.values())
                .m_168948_(aggregationTypeButton != null ? aggregationTypeButton.m_168883_() :
                        stat.getAggregationType() != null ? stat.getAggregationType() : CustomStatDefinition.AggregationType.SUM)
                .m_168930_(rightX, currentY, fieldWidth, 20, Component.m_237113_("Aggregation"));
        // Same carry-over order as tracking type, defaulting to SUM.
        m_142416_(aggregationTypeButton);
        currentY += lineHeight;

        // Format Type dropdown
        formatTypeButton = CycleButton.<CustomStatDefinition.FormatType>m_168894_(type -> Component.m_237113_(type.getDisplayName()))
                .m_168961_(CustomStatDefinition.FormatType.values())
                .m_168948_(formatTypeButton != null ? formatTypeButton.m_168883_() :
                        stat.getFormatType() != null ? stat.getFormatType() : CustomStatDefinition.FormatType.NUMBER)
                .m_168930_(rightX, currentY, fieldWidth, 20, Component.m_237113_("Format"));
        // Same carry-over order, defaulting to NUMBER. The extra 10 pixels after this row are
        // matched by the same extra step in render.
        m_142416_(formatTypeButton);
        currentY += lineHeight + 10;

        // Conditions buttons
        int condButtonWidth = (fieldWidth - 5) / 2;

        // Two condition buttons share the 140-pixel width: (140 - 5) / 2 = 67 each, with the
        // second one at rightX + 72.
        addConditionButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.conditions"), button -> {
            addCondition();
        }).m_252987_(rightX, currentY, condButtonWidth, 20).m_253136_();
        m_142416_(addConditionButton);

        Button scratchButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.scratch_blocks"), button -> {
            openScratchEditor();
        }).m_252987_(rightX + condButtonWidth + 5, currentY, condButtonWidth, 20).m_253136_();
        m_142416_(scratchButton);
        currentY += lineHeight;

        // Bottom buttons (fixed position, not scrolling)
        int buttonY = this.f_96544_ - 40;
        int buttonWidth = 100;

        // Save and Cancel are 100 wide and placed at width/2 - 105 and width/2 + 5, centered with
        // a 10-pixel gap. Their y ignores scrollOffset.
        saveButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.save"), button -> {
            saveStat();
        }).m_252987_(this.f_96543_ / 2 - buttonWidth - 5, buttonY, buttonWidth, 20).m_253136_();
        m_142416_(saveButton);

        cancelButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.cancel"), button -> {
            cancel();
        }).m_252987_(this.f_96543_ / 2 + 5, buttonY, buttonWidth, 20).m_253136_();
        m_142416_(cancelButton);

        // Export/Import button at top
        Button exportButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.import_export"), button -> {
            exportStat();
        }).m_252987_(this.f_96543_ - 220, 10, 100, 20).m_253136_();
        // Import/Export at width - 220 and Preview at width - 110, both 100 wide at y 10. Preview
        // ends 10 pixels from the right edge.
        m_142416_(exportButton);

        // Preview button at top
        previewButton = Button.m_253074_(Component.m_237115_("gui.beautiful_statistics_screen.preview"), button -> {
            previewStat();
        }).m_252987_(this.f_96543_ - 110, 10, 100, 20).m_253136_();
        m_142416_(previewButton);
    }

    /**
     * The callback assigns the edited group directly to stat, so a result accepted there stays on
     * stat even if this editor is later cancelled.
     */
    private void addCondition() {
        // The editor gets a new group when stat has none. Only the Done callback sets the group on
        // stat, since setConditionGroup clears the block logic: Cancel leaves stat as it was.
        ConditionGroup conditionGroup = stat.getConditionGroup() != null ? stat.getConditionGroup() : new ConditionGroup();

        f_96541_.m_91152_(new ConditionEditorScreen(this, conditionGroup, group -> {
            // Callback after conditions are edited
            stat.setConditionGroup(group);
        }));
    }

    /**
     * Starting block for the block editor, in order: the block already on stat, then one converted
     * from stat's condition group, then an empty block. stat only changes when the callback runs.
     */
    private void openScratchEditor() {
        // Get or create ConditionalBlock
        ConditionalBlock block = stat.getConditionalBlock();
        if (block == null) {
            // Try to convert from ConditionGroup
            if (stat.getConditionGroup() != null) {
                block = ConditionalBlock.fromConditionGroup(stat.getConditionGroup());
            } else {
                block = new ConditionalBlock();
            }
        }

        f_96541_.m_91152_(new ScratchBlockEditorScreenV2(this, block, resultBlock -> {
            // Save the new ConditionalBlock
            stat.setConditionalBlock(resultBlock);
        }));
    }

    /**
     * Only the name is validated. A blank name shows the error popup and returns before anything
     * is written to stat, so the screen stays open.
     */
    private void saveStat() {
        // Validate and set values
        String name = nameField.m_94155_().trim();
        if (name.isEmpty()) {
            showError("Stat name cannot be empty!");
            return;
        }

        stat.setName(name);
        // Text values are stored trimmed. A category the player cleared is stored as an empty
        // string, because the default category text is only placed into the field when the field
        // is built.
        stat.setDescription(descriptionField.m_94155_().trim());
        stat.setIcon(iconField.m_94155_().trim());
        stat.setCategory(categoryField.m_94155_().trim());
        stat.setTrackingType(trackingTypeButton.m_168883_());
        stat.setAggregationType(aggregationTypeButton.m_168883_());
        stat.setFormatType(formatTypeButton.m_168883_());

        // Parse targets
        String targetsStr = targetsField.m_94155_().trim();
        // An empty targets field skips the setter, so stat keeps whatever targets it already had.
        if (!targetsStr.isEmpty()) {
            // The regex also strips spaces around the commas: "a , b,c" gives [a, b, c], and a
            // trailing comma adds nothing because split drops trailing empty strings. The
            // ArrayList wrapper makes the fixed-size Arrays.asList result resizable.
            List<String> targets = new ArrayList<>(Arrays.asList(targetsStr.split("\\s*,\\s*")));
            stat.setTargets(targets);
        }

        // Save to manager
        if (isNew) {
            CustomStatManager.updateCustomStat(stat);
        } else {
            CustomStatManager.updateCustomStat(stat);
        }

        pendingIconValue = null; // Clear pending icon value on save
        f_96541_.m_91152_(parent);
    }

    /**
     * Field edits are dropped, but changes already written onto stat by the condition or block
     * callbacks remain.
     */
    private void cancel() {
        pendingIconValue = null; // Clear pending icon value on cancel
        f_96541_.m_91152_(parent);
    }

    /**
     * The import/export screen gets stat itself, so field edits that have not been saved are not
     * in it.
     */
    private void exportStat() {
        f_96541_.m_91152_(new StatImportExportScreen(this, stat));
    }

    /**
     * Builds a separate definition from the seven field-backed values, untrimmed and without
     * targets or conditions. stat is not touched, so previewing commits nothing.
     */
    private void previewStat() {
        // Create a temporary stat definition from current field values
        CustomStatDefinition previewStat = new CustomStatDefinition();
        previewStat.setName(nameField.m_94155_());
        previewStat.setDescription(descriptionField.m_94155_());
        previewStat.setIcon(iconField.m_94155_());
        previewStat.setCategory(categoryField.m_94155_());
        previewStat.setTrackingType(trackingTypeButton.m_168883_());
        previewStat.setAggregationType(aggregationTypeButton.m_168883_());
        previewStat.setFormatType(formatTypeButton.m_168883_());

        // Show preview screen
        f_96541_.m_91152_(new StatPreviewScreen(this, previewStat));
    }

    private void openIconPicker() {
        // The current field text is handed to the picker as its starting value, and the choice
        // comes back through onIconSelected.
        f_96541_.m_91152_(new IconPickerScreen(this, iconField.m_94155_(), this::onIconSelected));
    }

    /**
     * Writes the choice to both pendingIconValue and the field, so a rebuild that reads either one
     * shows the picked icon.
     */
    private void onIconSelected(String icon) {
        System.out.println("CustomStatEditorScreen: onIconSelected called with: " + icon);

        // Store the icon value in case the screen is re-initialized
        pendingIconValue = icon;

        // The field may not exist yet if the callback runs before this screen's widgets are built.
        if (iconField != null) {
            iconField.m_94144_(icon);
            System.out.println("CustomStatEditorScreen: Set iconField to: " + icon);
        }
    }

    /**
     * Draws the background and title, then, inside a clip from y 30 to height - 50, the labels,
     * the condition summary and the tracking help. It then lifts the clip, lets super draw the
     * widgets, and finally draws the tooltip and the error popup on top.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        // Title (fixed position)
        guiGraphics.m_280653_(f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // Scrollable content area
        guiGraphics.m_280588_(0, 30, this.f_96543_, this.f_96544_ - 50);

        // Labels sit 160 pixels left of the field column; with a width of 320 that is x 10 against
        // x 170.
        int leftX = this.f_96543_ / 2 - 150;
        int rightX = this.f_96543_ / 2 + 10;
        // Starts from the same y as the build method. The +6 on each label centers the text
        // vertically in a 20-pixel-high widget row.
        int currentY = 40 - scrollOffset;
        int lineHeight = 30;

        // Labels (scrollable)
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.name").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        currentY += lineHeight;
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.description").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        currentY += lineHeight;
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.category").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        currentY += lineHeight;
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.icon").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        currentY += lineHeight;
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.tracking_type").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        currentY += lineHeight;
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.targets").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        currentY += lineHeight;
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.aggregation").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        currentY += lineHeight;
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.format").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        // The same extra 10 pixels as after the format row in the build method, keeping the
        // conditions label level with the condition buttons.
        currentY += lineHeight + 10;

        // Conditions section (scrollable)
        guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.conditions").getString(),
                leftX, currentY + 6, 0xFFFFFF);
        currentY += lineHeight;

        // Display active conditions (scrollable)
        int conditionY = currentY;
        // Block mode takes precedence: when stat has both a block and a condition group, only the
        // block summary is drawn.
        if (stat.getConditionalBlock() != null) {
            // Visual block mode
            ConditionalBlock block = stat.getConditionalBlock();
            guiGraphics.m_280488_(f_96547_, Component.m_237115_("gui.beautiful_statistics_screen.visual_mode").getString(),
                    leftX + 10, conditionY, 0xFFAA00);
            conditionY += 12;
            int totalBlocks = block.getTotalBlockCount() - 1;
            // The singular key is used only when the adjusted count is exactly 1; 0 and 2 or more
            // use the plural key.
            String blockKey = totalBlocks == 1 ? "gui.beautiful_statistics_screen.block_count_singular" : "gui.beautiful_statistics_screen.block_count_plural";
            guiGraphics.m_280488_(f_96547_,
                    Component.m_237110_(blockKey, totalBlocks).getString(),
                    leftX + 10, conditionY, 0xAAAAAA);
            conditionY += 12;
        } else if (stat.getConditionGroup() != null && !stat.getConditionGroup().isEmpty()) {
            // List mode
            ConditionGroup group = stat.getConditionGroup();
            guiGraphics.m_280488_(f_96547_, "§aMode: List", leftX + 10, conditionY, 0x55FF55);
            conditionY += 12;
            guiGraphics.m_280488_(f_96547_, "Logic: " + group.getLogicMode().getDisplayName(), leftX + 10, conditionY, 0x88FF88);
            conditionY += 12;

            // Each condition takes one 12-pixel line, such as "• NOT <type> <symbol> <value>" when
            // negated. There is no line limit, so a long list runs down into the clip edge at
            // height - 50.
            for (StatCondition condition : group.getConditions()) {
                String prefix = condition.isNegated() ? "NOT " : "";
                String condText = prefix + condition.getType().getDisplayName() + " " +
                        condition.getOperator().getSymbol() + " " + condition.getValue();
                guiGraphics.m_280488_(f_96547_, "• " + condText, leftX + 10, conditionY, 0xAAAAAA);
                conditionY += 12;
            }
        } else {
            // Reached when stat has no block and its group is null or empty.
            guiGraphics.m_280488_(f_96547_,
                    Component.m_237115_("gui.beautiful_statistics_screen.no_conditions").getString(),
                    leftX + 10, conditionY, 0x888888);
        }

        // Help text for tracking type
        if (trackingTypeButton.m_93696_()) {
            // Shown only while trackingTypeButton reports m_93696_ as true. It is drawn at height
            // - 60, which does not scroll with the content.
            String helpText = trackingTypeButton.m_168883_().getDescription();
            guiGraphics.m_280488_(f_96547_, helpText, leftX, this.f_96544_ - 60, 0x888888);
        }

        // The clip is lifted before super draws the widgets, so the widgets, including the fixed
        // top and bottom buttons, are not cut off by it.
        guiGraphics.m_280618_();

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Render tooltips (outside scissor, always visible)
        if (targetsField.m_5953_(mouseX, mouseY)) {
            // Drawn after the widgets so the three-line tooltip appears above them whenever the
            // mouse is over the targets field.
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.m_237115_("gui.beautiful_statistics_screen.tooltip.targets"));
            tooltip.add(Component.m_237115_("gui.beautiful_statistics_screen.tooltip.targets_example"));
            tooltip.add(Component.m_237115_("gui.beautiful_statistics_screen.tooltip.targets_wildcard"));
            guiGraphics.m_280666_(f_96547_, tooltip, mouseX, mouseY);
        }

        // Error message popup
        if (errorMessage != null) {
            long currentTime = System.currentTimeMillis();
            // Visible while fewer than 3000 ms have passed since showError. For example, an error
            // set at t = 10000 shows until t = 12999, and the first frame at or after 13000 clears
            // it.
            if (currentTime - errorMessageTime < ERROR_DISPLAY_DURATION) {
                int errorX = this.f_96543_ / 2;
                int errorY = this.f_96544_ - 60;
                // The box is the text width plus 10 pixels on each side and 20 pixels tall. For a
                // 120-pixel text it spans errorX - 70 to errorX + 70, from errorY - 5 to errorY +
                // 15.
                int textWidth = f_96547_.m_92895_(errorMessage);

                // Draw error box
                guiGraphics.m_280509_(errorX - textWidth / 2 - 10, errorY - 5,
                        errorX + textWidth / 2 + 10, errorY + 15, 0xDD000000);
                // The outline traces the same rectangle as the fill: textWidth + 20 wide and 20
                // tall.
                guiGraphics.m_280637_(errorX - textWidth / 2 - 10, errorY - 5,
                        textWidth + 20, 20, 0xFFFF0000);
                guiGraphics.m_280137_(f_96547_, "§c" + errorMessage, errorX, errorY, 0xFFFFFF);
            } else {
                errorMessage = null; // Clear expired error
            }
        }
    }

    /**
     * Overwrites any message already showing and restarts its 3-second timer.
     */
    private void showError(String message) {
        this.errorMessage = message;
        this.errorMessageTime = System.currentTimeMillis();
    }

    /**
     * Clamps the offset to 0 through CONTENT_HEIGHT minus (height - 80), then rebuilds the widgets
     * at their new positions. The event is reported as handled.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Calculate max scroll
        int visibleHeight = this.f_96544_ - 80;
        int maxScroll = Math.max(0, CONTENT_HEIGHT - visibleHeight);

        // A positive delta lowers the offset and moves content down. From 100 with delta 1 the
        // offset becomes 90, and with delta -1 it becomes 110. The int cast truncates fractional
        // results, which are never negative after the clamp.
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - delta * SCROLL_SPEED));

        // Reposition all widgets
        this.m_232761_();

        return true;
    }

    /**
     * Behaves like cancel: field edits are discarded and the parent is shown again.
     */
    @Override
    public void m_7379_() {
        pendingIconValue = null; // Clear pending icon value on close
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
