/*
 * Edits a tree of ConditionalBlock nodes that hangs under a root with no list entry of its own.
 * The add buttons attach a new block under the selected block, or under the root, and then open a
 * ConditionDetailScreen for its StatCondition. BlockListWidget rebuilds its entries from the tree
 * after each change. The selection lives in selectedBlock, which the screen and the list entries
 * share: entries set it on click and compare against it by reference when drawing.
 * updateButtonStates keeps Edit, Delete and Else in step with that selection. Done passes the root
 * object to onSave and then passes parent to f_96541_.m_91152_; fromConditionGroup wraps this so
 * its caller receives a ConditionGroup.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionalBlock;
import org.braretec.beautiful_statistics_screen.custom.conditions.StatCondition;

/**
 * Visual block editor for building condition structures.
 * Blocks are click-to-select, Done button to save.
 */
public class ScratchBlockEditorScreen extends Screen {

    /**
     * Screen that is passed to f_96541_.m_91152_ both on save and in m_7379_.
     */
    private final Screen parent;
    /**
     * Root of the edited tree. It never gets a list entry, and clearAll empties it rather than
     * replacing it, so onSave always receives this same object.
     */
    private final ConditionalBlock rootBlock;
    private final Consumer<ConditionalBlock> onSave;

    private BlockListWidget blockList;
    /**
     * Compared by reference with each entry's block, both to highlight it and in Delete's root
     * check. Only a click on an entry sets it; delete and clear reset it to null.
     */
    private ConditionalBlock selectedBlock;
    private ConditionalBlock draggedBlock;
    private int dragOffsetX, dragOffsetY;
    private boolean showDebugger = true; // Toggle for condition debugger panel
    private Button toggleDebuggerButton;

    // Buttons for adding blocks
    private Button addIfButton;
    private Button addAndButton;
    private Button addOrButton;
    private Button addNotButton;
    private Button addElseButton;
    private Button editButton;
    private Button deleteButton;
    private Button doneButton;

    // Scroll state
    private int scrollOffset = 0;

    /**
     * A null rootBlock is replaced by an empty ConditionalBlock, so later code never null-checks
     * the root. A block passed in by the caller is edited in place.
     */
    public ScratchBlockEditorScreen(Screen parent, ConditionalBlock rootBlock, Consumer<ConditionalBlock> onSave) {
        super(Component.m_237113_("Visual Condition Editor"));
        this.parent = parent;
        this.rootBlock = rootBlock != null ? rootBlock : new ConditionalBlock();
        this.onSave = onSave;
    }

    /**
     * Create editor from existing ConditionGroup structure.
     */
    public static ScratchBlockEditorScreen fromConditionGroup(Screen parent, ConditionGroup group, Consumer<ConditionGroup> onSave) {
        // The save callback is adapted here: the edited block tree is turned back into a
        // ConditionGroup with toConditionGroup only when Done runs save.
        ConditionalBlock block = ConditionalBlock.fromConditionGroup(group);
        return new ScratchBlockEditorScreen(parent, block, (resultBlock) -> {
            onSave.accept(resultBlock.toConditionGroup());
        });
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int centerX = this.f_96543_ / 2;
        int topY = 40;

        // Info text
        String info = "Build your conditions like Scratch blocks!";

        // Top buttons (block creation)
        int buttonY = topY + 20;
        int buttonWidth = 60;
        int spacing = 5;
        // Centres five 60-pixel buttons with four 5-pixel gaps (320 pixels in total). For example,
        // at width 400, centerX is 200 and startX is 40, which puts the buttons at x = 40, 105,
        // 170, 235 and 300.
        int startX = centerX - ((buttonWidth * 5) + (spacing * 4)) / 2;

        addIfButton = Button.m_253074_(Component.m_237113_("§9+ If"), btn -> addBlock(ConditionalBlock.BlockType.IF))
            .m_252987_(startX, buttonY, buttonWidth, 20)
            .m_253136_();
        this.m_142416_(addIfButton);

        addAndButton = Button.m_253074_(Component.m_237113_("§a+ And"), btn -> addBlock(ConditionalBlock.BlockType.AND))
            .m_252987_(startX + (buttonWidth + spacing), buttonY, buttonWidth, 20)
            .m_253136_();
        this.m_142416_(addAndButton);

        addOrButton = Button.m_253074_(Component.m_237113_("§6+ Or"), btn -> addBlock(ConditionalBlock.BlockType.OR))
            .m_252987_(startX + (buttonWidth + spacing) * 2, buttonY, buttonWidth, 20)
            .m_253136_();
        this.m_142416_(addOrButton);

        addNotButton = Button.m_253074_(Component.m_237113_("§c+ Not"), btn -> addBlock(ConditionalBlock.BlockType.NOT))
            .m_252987_(startX + (buttonWidth + spacing) * 3, buttonY, buttonWidth, 20)
            .m_253136_();
        this.m_142416_(addNotButton);

        addElseButton = Button.m_253074_(Component.m_237113_("§7+ Else"), btn -> addElseBlock())
            .m_252987_(startX + (buttonWidth + spacing) * 4, buttonY, buttonWidth, 20)
            .m_253136_();
        this.m_142416_(addElseButton);

        // Block list widget (main area)
        int listTop = buttonY + 35;
        // The list starts 35 pixels below the add buttons, at y = 95, and stops 60 pixels above
        // the bottom edge. For example, at height 300 the list is 145 pixels tall and ends at y =
        // 240.
        int listHeight = this.f_96544_ - listTop - 60;
        blockList = new BlockListWidget(f_96541_, this.f_96543_ - 40, listHeight, listTop, this.f_96544_ - 60, 60);
        blockList.setRootBlock(rootBlock);
        this.m_142416_(blockList);

        // Bottom buttons
        int bottomY = this.f_96544_ - 30;
        int bottomButtonWidth = 70;

        // The four 70-pixel bottom buttons sit symmetrically about centerX with 10-pixel gaps. For
        // example, with centerX 200, Edit is at 45, Delete at 125, Clear All at 205 and Done at
        // 285.
        editButton = Button.m_253074_(Component.m_237113_("Edit"), btn -> editSelectedBlock())
            .m_252987_(centerX - bottomButtonWidth * 2 - 15, bottomY, bottomButtonWidth, 20)
            .m_253136_();
        this.m_142416_(editButton);

        deleteButton = Button.m_253074_(Component.m_237113_("Delete"), btn -> deleteSelectedBlock())
            .m_252987_(centerX - bottomButtonWidth - 5, bottomY, bottomButtonWidth, 20)
            .m_253136_();
        this.m_142416_(deleteButton);

        Button clearButton = Button.m_253074_(Component.m_237113_("Clear All"), btn -> clearAll())
            .m_252987_(centerX + 5, bottomY, bottomButtonWidth, 20)
            .m_253136_();
        this.m_142416_(clearButton);

        doneButton = Button.m_253074_(Component.m_237113_("Done"), btn -> save())
            .m_252987_(centerX + bottomButtonWidth + 15, bottomY, bottomButtonWidth, 20)
            .m_253136_();
        this.m_142416_(doneButton);

        // This call must come after every button above exists, because it writes their f_93623_
        // field.
        updateButtonStates();
    }

    private void addBlock(ConditionalBlock.BlockType type) {
        ConditionalBlock newBlock = new ConditionalBlock(type);

        // Any selected block can receive the new block as a child, an ELSE block included. With
        // nothing selected, the new block goes under the root and is listed at depth 0.
        if (selectedBlock != null) {
            // Add as child of selected block
            selectedBlock.addChild(newBlock);
        } else {
            // Add as child of root
            rootBlock.addChild(newBlock);
        }

        // Open detail screen to configure the block
        openDetailEditor(newBlock);
    }

    private void addElseBlock() {
        // The guard only requires that an IF block is selected.
        if (selectedBlock != null && selectedBlock.getType() == ConditionalBlock.BlockType.IF) {
            ConditionalBlock elseBlock = new ConditionalBlock(ConditionalBlock.BlockType.ELSE);
            selectedBlock.setElseBlock(elseBlock);
            refreshList();
            updateButtonStates();
        }
    }

    private void editSelectedBlock() {
        if (selectedBlock != null) {
            openDetailEditor(selectedBlock);
        }
    }

    private void openDetailEditor(ConditionalBlock block) {
        // ELSE blocks are skipped, so nothing opens for them. This matches Edit being inactive
        // while an ELSE block is selected.
        if (block.getType() != ConditionalBlock.BlockType.ELSE) {
            StatCondition condition = block.getCondition();
            if (condition == null) {
                // Create a new empty condition for this block
                condition = new StatCondition();
                // The condition is attached before the detail screen opens, so the block holds a
                // condition even if the callback never runs.
                block.setCondition(condition);
            }

            // Open detail screen for editing
            f_96541_.m_91152_(new ConditionDetailScreen(this, condition, updatedCondition -> {
                // Replaces the block's condition object and rebuilds the list so the preview text
                // shows the new values.
                block.setCondition(updatedCondition);
                refreshList();
            }));
        }
    }

    private void deleteSelectedBlock() {
        // The root cannot be deleted. Removing any other block drops its whole subtree, because
        // its children and else block hang off it.
        if (selectedBlock != null && selectedBlock != rootBlock) {
            // Find parent and remove
            removeBlockFromTree(rootBlock, selectedBlock);
            // Cleared because the block is no longer in the tree; updateButtonStates then turns
            // Edit and Delete off.
            selectedBlock = null;
            refreshList();
            updateButtonStates();
        }
    }

    /**
     * Search order is this node's direct children, then each child's subtree depth-first, then
     * this node's own else block and its subtree. It stops at the first match, so only one
     * occurrence is removed. The loop never resumes after a removal: the direct remove happens
     * before the loop, and a nested removal returns at once.
     */
    private boolean removeBlockFromTree(ConditionalBlock parent, ConditionalBlock toRemove) {
        if (parent.getChildren().remove(toRemove)) {
            return true;
        }
        for (ConditionalBlock child : parent.getChildren()) {
            if (removeBlockFromTree(child, toRemove)) {
                return true;
            }
        }
        // The else block is matched by reference and detached by setting it to null.
        if (parent.getElseBlock() == toRemove) {
            parent.setElseBlock(null);
            return true;
        }
        return parent.hasElse() && removeBlockFromTree(parent.getElseBlock(), toRemove);
    }

    private void clearAll() {
        // The same root object is kept, so the list and onSave still point at it.
        rootBlock.getChildren().clear();
        rootBlock.setElseBlock(null);
        selectedBlock = null;
        refreshList();
        updateButtonStates();
    }

    private void refreshList() {
        // Rebuilds every entry from scratch. Entries hold the blocks themselves, so a selection
        // kept as a block reference survives the rebuild.
        blockList.setRootBlock(rootBlock);
    }

    private void save() {
        // onSave runs before the screen switches back to parent.
        onSave.accept(rootBlock);
        f_96541_.m_91152_(parent);
    }

    private void updateButtonStates() {
        boolean hasSelection = selectedBlock != null;
        // Edit needs a selected block that is not an ELSE. Since the root never has an entry, any
        // selection made by a click passes Delete's root check. Else is offered only for an IF
        // block that has no else yet. The four add buttons are never changed here.
        editButton.f_93623_ = hasSelection && selectedBlock.getType() != ConditionalBlock.BlockType.ELSE;
        deleteButton.f_93623_ = hasSelection && selectedBlock != rootBlock;
        addElseButton.f_93623_ = hasSelection && selectedBlock.getType() == ConditionalBlock.BlockType.IF && !selectedBlock.hasElse();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Render background
        this.m_280273_(graphics);

        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // Instructions
        String instructions = "§7Click blocks to select • Use buttons to add blocks • Nest blocks for AND/OR logic";
        graphics.m_280137_(f_96547_, instructions, this.f_96543_ / 2, 30, 0x888888);

        // Block count info (subtract 1 for the invisible root)
        int totalBlocks = rootBlock.getTotalBlockCount() - 1;
        // Uses the singular only for exactly one block, so 0 and 2 both read "blocks".
        String countText = totalBlocks + " block" + (totalBlocks == 1 ? "" : "s");
        graphics.m_280488_(this.f_96547_, countText, 20, 80, 0xAAAAAA);

        // Selected block info
        if (selectedBlock != null) {
            String selectedInfo = "§eSelected: §f" + selectedBlock.getType().getDisplayName();
            // Right-aligned 20 pixels from the right edge: the x position is the screen width
            // minus the text width minus 20.
            graphics.m_280488_(this.f_96547_, selectedInfo, this.f_96543_ - this.f_96547_.m_92895_(selectedInfo) - 20, 80, 0xFFFFFF);

            if (selectedBlock.hasCondition()) {
                String condPreview = "§7" + selectedBlock.getCondition().toString();
                // The limit counts the two-character "§7" prefix. A 51-character string is cut to
                // its first 47 characters plus "...", which makes 50.
                if (condPreview.length() > 50) {
                    condPreview = condPreview.substring(0, 47) + "...";
                }
                int previewX = this.f_96543_ - this.f_96547_.m_92895_(condPreview) - 20;
                graphics.m_280488_(this.f_96547_, condPreview, previewX, 95, 0xAAAAAA);
            }
        }

        // Render widgets
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Tooltips for buttons
        if (addIfButton.m_5953_(mouseX, mouseY)) {
            // The else-if chain shows at most one tooltip, for the first add button the mouse is
            // over.
            graphics.m_280666_(f_96547_, java.util.List.of(
                Component.m_237113_("§9IF Block"),
                Component.m_237113_("§7Main condition block"),
                Component.m_237113_("§7Can have children and ELSE")
            ), mouseX, mouseY);
        } else if (addAndButton.m_5953_(mouseX, mouseY)) {
            graphics.m_280666_(f_96547_, java.util.List.of(
                Component.m_237113_("§aAND Block"),
                Component.m_237113_("§7All conditions must be true")
            ), mouseX, mouseY);
        } else if (addOrButton.m_5953_(mouseX, mouseY)) {
            graphics.m_280666_(f_96547_, java.util.List.of(
                Component.m_237113_("§6OR Block"),
                Component.m_237113_("§7At least one must be true")
            ), mouseX, mouseY);
        } else if (addNotButton.m_5953_(mouseX, mouseY)) {
            graphics.m_280666_(f_96547_, java.util.List.of(
                Component.m_237113_("§cNOT Block"),
                Component.m_237113_("§7Inverts the condition")
            ), mouseX, mouseY);
        } else if (addElseButton.m_5953_(mouseX, mouseY)) {
            graphics.m_280666_(f_96547_, java.util.List.of(
                Component.m_237113_("§7ELSE Block"),
                Component.m_237113_("§7Default when IF is false")
            ), mouseX, mouseY);
        }
    }

    @Override
    public void m_7379_() {
        // Leaves without calling onSave, but any changes already made to rootBlock stay on that
        // object.
        f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // Block list widget
    private class BlockListWidget extends ObjectSelectionList<BlockListWidget.BlockEntry> {

        public BlockListWidget(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
        }

        public void setRootBlock(ConditionalBlock root) {
            // All old entries are cleared first, so entries are never duplicated across rebuilds.
            this.m_93516_();
            addBlocksRecursively(root, 0);
        }

        /**
         * The root itself never gets an entry, so it cannot be clicked or selected. An else block
         * is listed right after its owner's nested children, at the owner's depth, so it lines up
         * with its IF; its own children follow one level deeper.
         */
        private void addBlocksRecursively(ConditionalBlock block, int depth) {
            for (ConditionalBlock child : block.getChildren()) {
                // Direct children of the root are listed at depth 0, their children at depth 1,
                // and so on.
                this.m_7085_(new BlockEntry(child, depth));

                if (child.hasChildren()) {
                    addBlocksRecursively(child, depth + 1);
                }

                if (child.hasElse()) {
                    this.m_7085_(new BlockEntry(child.getElseBlock(), depth));
                    addBlocksRecursively(child.getElseBlock(), depth + 1);
                }
            }
        }

        public class BlockEntry extends ObjectSelectionList.Entry<BlockEntry> {
            private final ConditionalBlock block;
            private final int depth;

            public BlockEntry(ConditionalBlock block, int depth) {
                this.block = block;
                this.depth = depth;
            }

            @Override
            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovering, float partialTick) {
                // Selection is checked by reference against the shared selectedBlock field, not
                // against the list's own selection.
                boolean selected = block == selectedBlock;

                // Indent based on depth
                int indent = depth * 30;
                // Each depth level indents the block by 30 pixels and narrows it by the same
                // amount, so its right edge stays at left + width - 20. For example, at depth 2,
                // blockLeft is left + 80 and blockWidth is width - 100.
                int blockLeft = left + indent + 20;
                int blockWidth = width - indent - 40;
                // The list was given 60 as its last argument, so a 50-pixel block leaves a
                // 10-pixel gap before the next entry.
                int blockHeight = 50;

                // Block background
                int bgColor = parseColor(block.getColor());
                if (selected) {
                    bgColor = lightenColor(bgColor);
                }
                // Hover lightening, at 0.2, applies only to blocks that are not selected; a
                // selected block keeps its 0.3 lightening.
                if (isHovering && !selected) {
                    bgColor = lightenColor(bgColor, 0.2f);
                }

                // Draw block with rounded corners (simulated with rect)
                graphics.m_280509_(blockLeft, top, blockLeft + blockWidth, top + blockHeight, bgColor);

                // Border
                graphics.m_280637_(blockLeft, top, blockWidth, blockHeight, 0xFF000000);

                // Block type name
                String typeText = block.getType().getDisplayName();
                graphics.m_280488_(f_93386_.f_91062_, "§l" + typeText, blockLeft + 10, top + 5, 0xFFFFFF);

                // Condition preview
                if (block.hasCondition()) {
                    StatCondition condition = block.getCondition();
                    String condText = condition.getType().getDisplayName() +
                        " " + condition.getOperator().getSymbol() + " " +
                        condition.getValue();

                    // Cut to 37 characters plus "..." for 40 in total. The "§7" prefix is added
                    // afterwards, so it does not count toward the limit.
                    if (condText.length() > 40) {
                        condText = condText.substring(0, 37) + "...";
                    }

                    graphics.m_280488_(f_93386_.f_91062_, "§7" + condText, blockLeft + 10, top + 20, 0xFFFFFF);
                }

                // Children count
                if (block.hasChildren()) {
                    // Counts only direct children, not the whole subtree.
                    String childText = "[" + block.getChildren().size() + " nested]";
                    graphics.m_280488_(f_93386_.f_91062_, "§e" + childText, blockLeft + 10, top + 35, 0xFFFFFF);
                }

                // Else indicator
                if (block.hasElse()) {
                    String elseText = "[has else]";
                    // Right-aligned 10 pixels inside the block's right edge, on the same row as
                    // the nested count.
                    int elseX = blockLeft + blockWidth - f_93386_.f_91062_.m_92895_(elseText) - 10;
                    graphics.m_280488_(f_93386_.f_91062_, "§7" + elseText, elseX, top + 35, 0xFFFFFF);
                }
            }

            @Override
            public Component m_142172_() {
                return Component.m_237113_(block.toString());
            }

            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Sets the shared selection instead of the list's own selection, and returns true
                // to claim the click. The highlight follows on the next draw.
                selectedBlock = block;
                updateButtonStates();
                return true;
            }

            private int parseColor(String hex) {
                try {
                    // Drops the first character and parses the rest as hex, then forces full
                    // alpha. For example, "#4A90E2" gives 0xFF4A90E2. Parsing as a long lets eight
                    // hex digits above 0x7FFFFFFF parse without overflow before the cast.
                    return (int) Long.parseLong(hex.substring(1), 16) | 0xFF000000;
                } catch (Exception e) {
                    // Any parse failure, including a null string, falls back to this fixed colour.
                    return 0xFF4A90E2;
                }
            }

            private int lightenColor(int color) {
                return lightenColor(color, 0.3f);
            }

            private int lightenColor(int color, float amount) {
                // Alpha is discarded here and forced back to 0xFF at the end. For example, red
                // 0x4A (74) with amount 0.3 becomes 74 + 181 × 0.3, truncated to 128.
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;

                // Each channel moves the given fraction of the way toward 255. The cap only
                // matters for amounts above 1.
                r = Math.min(255, (int)(r + (255 - r) * amount));
                g = Math.min(255, (int)(g + (255 - g) * amount));
                b = Math.min(255, (int)(b + (255 - b) * amount));

                return 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
    }
}
