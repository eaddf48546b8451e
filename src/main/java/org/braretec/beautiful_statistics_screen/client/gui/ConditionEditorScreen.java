/*
 * Edits a ConditionGroup. The logic mode button writes straight into the group, and a scrolling
 * list shows its conditions with type, operator, value and description. Add opens
 * ConditionDetailScreen on a fresh biome condition, which joins the group only if that screen
 * saves. Edit opens the same screen on the selected condition and changes it in place. Remove
 * deletes the selected condition by its position. After each change the list is rebuilt from the
 * group. Done passes the group to onSave and returns to the parent; Cancel returns without calling
 * onSave, though changes already made to the group stay on it.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.custom.conditions.ComparisonOperator;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionType;
import org.braretec.beautiful_statistics_screen.custom.conditions.LogicMode;
import org.braretec.beautiful_statistics_screen.custom.conditions.StatCondition;

public class ConditionEditorScreen extends Screen {
    private final Screen parent;
    private final ConditionGroup conditionGroup;
    private final Consumer<ConditionGroup> onSave;

    private ConditionListWidget conditionList;
    private CycleButton<LogicMode> logicModeButton;
    private Button addButton;
    private Button doneButton;
    private Button cancelButton;

    private StatCondition selectedCondition;

    public ConditionEditorScreen(Screen parent, ConditionGroup conditionGroup, Consumer<ConditionGroup> onSave) {
        super(Component.m_237113_("Edit Conditions"));
        this.parent = parent;
        // A null group is replaced by a new empty one, so later calls need no null checks. onSave
        // then receives that new group.
        this.conditionGroup = conditionGroup != null ? conditionGroup : new ConditionGroup();
        this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int topY = 40;
        int centerX = this.f_96543_ / 2;

        // Logic mode button (AND/OR)
        this.logicModeButton = CycleButton.m_168894_((LogicMode mode) ->
                Component.m_237113_(mode.getDisplayName()))
                .m_168961_(LogicMode.values())
                .m_168948_(conditionGroup.getLogicMode())
                .m_168936_(centerX - 100, topY, 200, 20, Component.m_237113_("Logic Mode"),
                        (btn, value) -> conditionGroup.setLogicMode(value));
        m_142416_(logicModeButton);

        // Condition list
        int listTop = topY + 30;
        // The list runs from 30 pixels below the logic button down to 70 pixels above the bottom
        // edge. On a 240-pixel-high screen that gives 240 − 70 − 70 = 100 pixels.
        int listHeight = this.f_96544_ - listTop - 70;
        // Rows are 35 pixels high, which fits the two text lines an entry draws at offsets 5 and
        // 18.
        this.conditionList = new ConditionListWidget(this.f_96541_, this.f_96543_ - 40,
                listHeight, listTop, this.f_96544_ - 70, 35);
        this.conditionList.setConditions(conditionGroup.getConditions());
        m_142416_(conditionList);

        // Bottom buttons
        int bottomY = this.f_96544_ - 35;
        int buttonWidth = 100;

        // Four 100-pixel buttons sit side by side around the centre: Add at centre − 210, Edit at
        // centre − 105, Remove at centre + 5 and Done at centre + 110, with gaps of 5 to 10
        // pixels.
        this.addButton = Button.m_253074_(Component.m_237113_("Add Condition"), btn -> addNewCondition())
                .m_252987_(centerX - buttonWidth * 2 - 10, bottomY, buttonWidth, 20)
                .m_253136_();
        m_142416_(addButton);

        Button editButton = Button.m_253074_(Component.m_237113_("Edit"), btn -> editSelectedCondition())
                .m_252987_(centerX - buttonWidth - 5, bottomY, buttonWidth, 20)
                .m_253136_();
        m_142416_(editButton);

        Button removeButton = Button.m_253074_(Component.m_237113_("Remove"), btn -> removeSelectedCondition())
                .m_252987_(centerX + 5, bottomY, buttonWidth, 20)
                .m_253136_();
        m_142416_(removeButton);

        this.doneButton = Button.m_253074_(Component.m_237113_("Done"), btn -> save())
                .m_252987_(centerX + buttonWidth + 10, bottomY, buttonWidth, 20)
                .m_253136_();
        m_142416_(doneButton);

        // Cancel button
        this.cancelButton = Button.m_253074_(Component.m_237113_("Cancel"), btn -> f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ - 110, 10, 100, 20)
                .m_253136_();
        m_142416_(cancelButton);
    }

    private void addNewCondition() {
        // The default condition is not in the group yet. It is added only from the detail screen's
        // save callback, so cancelling there discards it.
        StatCondition newCondition = new StatCondition(
                ConditionType.BIOME,
                ComparisonOperator.EQUALS,
                "minecraft:plains"
        );

        // Open detail screen for this condition
        f_96541_.m_91152_(new ConditionDetailScreen(this, newCondition, condition -> {
            conditionGroup.addCondition(condition);
            refreshList();
        }));
    }

    private void editSelectedCondition() {
        StatCondition selected = conditionList.getSelectedCondition();
        if (selected != null) {
            // The selected object is already in the group and is edited in place, so the callback
            // only needs to rebuild the list.
            f_96541_.m_91152_(new ConditionDetailScreen(this, selected, condition -> {
                refreshList();
            }));
        }
    }

    private void removeSelectedCondition() {
        StatCondition selected = conditionList.getSelectedCondition();
        if (selected != null) {
            // indexOf finds the first element equal to the selected condition, and that position
            // is then removed from the group.
            int index = conditionGroup.getConditions().indexOf(selected);
            if (index >= 0) {
                conditionGroup.removeCondition(index);
                refreshList();
            }
        }
    }

    /**
     * Replaces every entry so the list matches the group after any add, edit or remove.
     */
    private void refreshList() {
        conditionList.setConditions(conditionGroup.getConditions());
    }

    private void save() {
        onSave.accept(conditionGroup);
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // Description
        String instructions = "Configure when this stat should track";
        graphics.m_280137_(this.f_96547_, instructions, this.f_96543_ / 2, 65, 0x888888);

        // Condition count
        int count = conditionGroup.getConditions().size();
        // Gives "1 condition" for one and adds an "s" otherwise, as in "0 conditions".
        String countText = count + " condition" + (count == 1 ? "" : "s");
        graphics.m_280488_(this.f_96547_, countText, 20, 75, 0xAAAAAA);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // List widget for conditions
    private class ConditionListWidget extends ObjectSelectionList<ConditionListWidget.ConditionEntry> {
        /**
         * Tracks the selection by object, set when a row is clicked and read by Edit, Remove and
         * the row highlight.
         */
        private StatCondition selectedCondition;

        public ConditionListWidget(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
        }

        /**
         * Clears all entries and then adds one per condition, keeping the group's order.
         */
        public void setConditions(List<StatCondition> conditions) {
            this.m_93516_();
            for (StatCondition condition : conditions) {
                this.m_7085_(new ConditionEntry(condition));
            }
        }

        public StatCondition getSelectedCondition() {
            return selectedCondition;
        }

        public class ConditionEntry extends ObjectSelectionList.Entry<ConditionEntry> {
            private final StatCondition condition;

            public ConditionEntry(StatCondition condition) {
                this.condition = condition;
            }

            @Override
            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                             int mouseX, int mouseY, boolean isHovering, float partialTick) {
                // Compares by identity, so only the very object that was clicked is highlighted.
                boolean selected = condition == ConditionListWidget.this.selectedCondition;
                // A selected row wins over a hovered one, and a hovered row over the plain
                // background.
                int bgColor = selected ? 0x80555555 : (isHovering ? 0x40FFFFFF : 0x20000000);
                graphics.m_280509_(left, top, left + width, top + height, bgColor);

                // Draw condition text
                int textX = left + 5;

                // NOT prefix if negated
                if (condition.isNegated()) {
                    graphics.m_280488_(ConditionListWidget.this.f_93386_.f_91062_, "§cNOT", textX, top + 5, 0xFFFFFF);
                    // Shifts the type and value text 30 pixels right to make room for the NOT
                    // marker.
                    textX += 30;
                }

                // Condition type
                String typeText = condition.getType().getDisplayName();
                graphics.m_280488_(ConditionListWidget.this.f_93386_.f_91062_, typeText, textX, top + 5, 0xFFFF55);

                // Operator and value
                String opText = condition.getOperator().getSymbol() + " " + condition.getValue();
                graphics.m_280488_(ConditionListWidget.this.f_93386_.f_91062_, opText, textX, top + 18, 0xAAAAAA);

                // Description on the right
                String desc = condition.getType().getDescription();
                // Descriptions longer than 60 characters are cut to 57 plus "...", so a
                // 75-character description shows as 60.
                if (desc.length() > 60) {
                    desc = desc.substring(0, 57) + "...";
                }
                // Right-aligns the text 5 pixels from the row's right edge, using the width of the
                // description measured without its colour prefix.
                graphics.m_280488_(ConditionListWidget.this.f_93386_.f_91062_, "§7" + desc,
                        left + width - ConditionListWidget.this.f_93386_.f_91062_.m_92895_(desc) - 5, top + 5, 0xAAAAAA);
            }

            @Override
            public Component m_142172_() {
                return Component.m_237113_(condition.toString());
            }

            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Any mouse button on the row selects this condition and reports the click as
                // handled.
                ConditionListWidget.this.selectedCondition = condition;
                return true;
            }
        }
    }
}
