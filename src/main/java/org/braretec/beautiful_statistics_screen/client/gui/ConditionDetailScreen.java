/*
 * Lets the player edit one StatCondition in place. The type, operator and negation buttons write
 * into the condition object as soon as they change, so the preview in render follows those edits
 * live. Picking a new type rebuilds the operator button with that type's valid operators and
 * refreshes the value field's hint. Save trims the typed value and stores it. Only when the value
 * is non-empty does it pass the condition to onSave and return to the parent. Cancel and closing
 * return without calling onSave, but edits made through the buttons are already on the object.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.custom.conditions.ComparisonOperator;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionType;
import org.braretec.beautiful_statistics_screen.custom.conditions.StatCondition;

public class ConditionDetailScreen extends Screen {
    private final Screen parent;
    /**
     * Shared with the caller and changed directly by the widget callbacks, not copied.
     */
    private final StatCondition condition;
    private final Consumer<StatCondition> onSave;

    private CycleButton<ConditionType> typeButton;
    private CycleButton<ComparisonOperator> operatorButton;
    private EditBox valueField;
    private CycleButton<Boolean> negatedButton;
    private Button saveButton;
    private Button cancelButton;

    public ConditionDetailScreen(Screen parent, StatCondition condition, Consumer<StatCondition> onSave) {
        super(Component.m_237113_("Edit Condition"));
        this.parent = parent;
        this.condition = condition;
        this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Rows start at y 60 and are 30 apart: type 60, operator 90, value 120, negation 150, then
        // Save and Cancel at 230, below the description and preview lines (175 to 219). The
        // labels in render sit 10 pixels above each row.
        int centerX = this.f_96543_ / 2;
        int fieldWidth = 300;
        int currentY = 60;
        int lineHeight = 30;

        // Condition type
        this.typeButton = CycleButton.m_168894_((ConditionType type) ->
                Component.m_237113_(type.getDisplayName()))
                .m_168961_(ConditionType.values())
                .m_168948_(condition.getType())
                .m_168936_(centerX - fieldWidth / 2, currentY, fieldWidth, 20,
                        Component.m_237113_("Condition Type"), (btn, value) -> {
                    // The type must be set first, because updateOperatorOptions and
                    // updateValueHint both read the condition's current type.
                    condition.setType(value);
                    updateOperatorOptions();
                    updateValueHint();
                });
        // The type button is built from every ConditionType and starts on the condition's current
        // type.
        m_142416_(typeButton);
        currentY += lineHeight;

        // Operator
        this.operatorButton = CycleButton.m_168894_((ComparisonOperator op) ->
                Component.m_237113_(op.getDisplayName()))
                .m_168961_(condition.getType().getValidOperators())
                .m_168948_(condition.getOperator())
                .m_168936_(centerX - fieldWidth / 2, currentY, fieldWidth, 20,
                        Component.m_237113_("Operator"), (btn, value) -> condition.setOperator(value));
        // Starts with only the operators valid for the current type. A type change replaces this
        // button rather than updating it.
        m_142416_(operatorButton);
        currentY += lineHeight;

        // Value field
        this.valueField = new EditBox(this.f_96547_, centerX - fieldWidth / 2, currentY,
                fieldWidth, 20, Component.m_237113_("Value"));
        // Limits the field to 200 characters.
        this.valueField.m_94199_(200);
        // Unlike the buttons, the field's text is copied back into the condition only in save.
        this.valueField.m_94144_(condition.getValue());
        this.valueField.m_257771_(Component.m_237113_(condition.getType().getExampleValue()));
        m_142416_(valueField);
        currentY += lineHeight;

        // Negated toggle
        this.negatedButton = CycleButton.m_168896_(Component.m_237113_("NOT"), Component.m_237113_("Normal"))
                .m_168948_(condition.isNegated())
                .m_168936_(centerX - fieldWidth / 2, currentY, fieldWidth, 20,
                        Component.m_237113_("Negation"), (btn, value) -> condition.setNegated(value));
        m_142416_(negatedButton);
        // The extra 50 pixels leave room for the description and preview lines that render draws
        // between the negation row and the buttons.
        currentY += lineHeight + 50;

        // Save and Cancel buttons
        int buttonWidth = 100;
        this.saveButton = Button.m_253074_(Component.m_237113_("Save"), btn -> save())
                .m_252987_(centerX - buttonWidth - 5, currentY, buttonWidth, 20)
                .m_253136_();
        m_142416_(saveButton);

        // Returns to the parent without calling onSave.
        this.cancelButton = Button.m_253074_(Component.m_237113_("Cancel"), btn -> f_96541_.m_91152_(parent))
                .m_252987_(centerX + 5, currentY, buttonWidth, 20)
                .m_253136_();
        m_142416_(cancelButton);
    }

    /**
     * Removes the old widget before adding the new one, so only one operator button is ever
     * registered. If the current operator is not valid for the new type, the first valid one is
     * chosen. With an empty list, the operator is left unchanged.
     */
    private void updateOperatorOptions() {
        // Remove old operator button
        this.m_169411_(operatorButton);

        // Get new valid operators
        ComparisonOperator[] validOps = condition.getType().getValidOperators();
        ComparisonOperator currentOp = condition.getOperator();

        // Check if current operator is still valid
        boolean isValid = false;
        for (ComparisonOperator op : validOps) {
            if (op == currentOp) {
                isValid = true;
                break;
            }
        }

        if (!isValid && validOps.length > 0) {
            condition.setOperator(validOps[0]);
        }

        // Create new operator button
        int centerX = this.f_96543_ / 2;
        int fieldWidth = 300;
        // Must match the operator row in the layout (60 + 30), or the rebuilt button would move.
        int currentY = 90;

        this.operatorButton = CycleButton.m_168894_((ComparisonOperator op) ->
                Component.m_237113_(op.getDisplayName()))
                .m_168961_(validOps)
                .m_168948_(condition.getOperator())
                .m_168936_(centerX - fieldWidth / 2, currentY, fieldWidth, 20,
                        Component.m_237113_("Operator"), (btn, value) -> condition.setOperator(value));

        m_142416_(operatorButton);
    }

    private void updateValueHint() {
        valueField.m_257771_(Component.m_237113_(condition.getType().getExampleValue()));
    }

    /**
     * The trimmed value is stored before the emptiness check, so "  plains " becomes "plains". A
     * blank value is still written to the condition, but the screen stays open and onSave is not
     * called.
     */
    private void save() {
        String value = valueField.m_94155_().trim();
        condition.setValue(value);

        if (condition.getValue().isEmpty()) {
            // Empty values are not saved
            return;
        }

        onSave.accept(condition);
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);

        // Section labels
        int centerX = this.f_96543_ / 2;
        int fieldWidth = 300;
        int labelX = centerX - fieldWidth / 2;

        graphics.m_280488_(this.f_96547_, "Type:", labelX, 50, 0xFFFFFF);
        graphics.m_280488_(this.f_96547_, "Operator:", labelX, 80, 0xFFFFFF);
        graphics.m_280488_(this.f_96547_, "Value:", labelX, 110, 0xFFFFFF);
        graphics.m_280488_(this.f_96547_, "Negation:", labelX, 140, 0xFFFFFF);

        // Description
        String description = condition.getType().getDescription();
        // Redrawn every frame from the current type, so it changes as soon as the type button
        // cycles.
        graphics.m_280488_(this.f_96547_, "§7" + description, labelX, 175, 0xAAAAAA);

        // Preview
        graphics.m_280488_(this.f_96547_, "Preview:", labelX, 195, 0xFFFFFF);
        // Built from the condition's toString. The value part changes only after save stores the
        // field's text.
        String preview = condition.toString();
        graphics.m_280488_(this.f_96547_, "§e" + preview, labelX + 10, 210, 0xFFFFFF);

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
}
