/*
 * Edits a tree of ConditionalBlock objects on a canvas. Palette buttons create typed blocks once
 * their condition is configured, blocks are selected and dragged with the mouse, and dropping onto
 * a nestable block moves the dragged block into that block's children. layoutBlocks flattens the
 * tree into allBlocks and assigns each block's position, size and parent; rendering, hit testing
 * and drag targeting all read that list and those parent links, so each tree change is followed by
 * layoutBlocks and by handing rootBlock to the debugger panel again. Press, drag and release share
 * draggedBlock, its grab offset, dragTarget and dragDropType, and Done passes rootBlock to onSave
 * before returning to the parent screen.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionalBlock;
import org.braretec.beautiful_statistics_screen.custom.conditions.StatCondition;

/**
 * Simple Scratch-like block editor
 */
public class ScratchBlockEditorScreenV2 extends Screen {
    /**
     * Screen shown again by save and by m_7379_.
     */
    private final Screen parent;
    /**
     * Never null, since the constructor substitutes an empty ConditionalBlock. The root itself is
     * neither laid out nor drawn: only its children and their subtrees enter allBlocks, and it
     * cannot be deleted.
     */
    private final ConditionalBlock rootBlock;
    /**
     * Receives rootBlock only from save; m_7379_ leaves without calling it.
     */
    private final Consumer<ConditionalBlock> onSave;

    /**
     * Set between press and release, or to a palette block waiting to be placed; null when no drag
     * is active, which is also when m_88315_ allows hover highlighting.
     */
    private ConditionalBlock draggedBlock;
    /**
     * Distance from the block's top-left corner to the cursor, kept fixed while dragging so the
     * block does not jump under the cursor.
     */
    private int grabOffsetX;
    private int grabOffsetY;

    /**
     * Recomputed by m_7979_ on each move and cleared on release; m_88315_ outlines it while a drag
     * is active.
     */
    private ConditionalBlock dragTarget;
    private DropType dragDropType = DropType.NONE;
    /**
     * Target of the Edit, Delete, Else If and Else buttons; set by a left or right click on a
     * block, cleared by a click on empty canvas, by delete and by clear.
     */
    private ConditionalBlock selectedBlock;

    private ConditionDebuggerPanel debugger;
    private Button toggleDebuggerButton;

    /**
     * The canvas backdrop starts 30 above this, leaving room for the block count line.
     */
    private static final int CANVAS_START_Y = 110;
    private static final int PALETTE_HEIGHT = 50;
    /**
     * Subtracted, together with a 50 margin, from the canvas width while the debugger is visible.
     */
    private static final int DEBUGGER_WIDTH = 250;

    /**
     * Rebuilt by every layoutBlocks call in layout order; draw order and hit testing follow it, so
     * the first block in the list that contains a point takes a click.
     */
    private List<ConditionalBlock> allBlocks = new ArrayList<>();

    public ScratchBlockEditorScreenV2(Screen parent, ConditionalBlock rootBlock, Consumer<ConditionalBlock> onSave) {
        super(Component.m_237115_("screen.beautiful_statistics_screen.scratch_editor"));
        this.parent = parent;
        this.rootBlock = rootBlock != null ? rootBlock : new ConditionalBlock();
        this.onSave = onSave;
    }

    /**
     * Creates the debugger panel and all buttons, then runs layoutBlocks last, because layout
     * reads debugger.isVisible() to choose the canvas width.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // With f_96543_ 800 and f_96544_ 480 the panel sits at x 540, y 110 and is 480 - 110 - 50
        // = 320 high, to the right of the canvas.
        int debuggerX = this.f_96543_ - DEBUGGER_WIDTH - 10;
        int debuggerY = CANVAS_START_Y;
        int debuggerHeight = this.f_96544_ - CANVAS_START_Y - PALETTE_HEIGHT;

        debugger = new ConditionDebuggerPanel(this.f_96541_, debuggerX, debuggerY, DEBUGGER_WIDTH, debuggerHeight);
        // The panel gets the same rootBlock object; each later tree change calls setRootBlock
        // again.
        debugger.setRootBlock(rootBlock);

        toggleDebuggerButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.debugger"),
            btn -> {
                // Visibility decides the canvas width in layoutBlocks, so blocks are laid out
                // again at once.
                debugger.setVisible(!debugger.isVisible());
                layoutBlocks();
            }
        ).m_252987_(this.f_96543_ - 30, 10, 20, 20).m_253136_();
        this.m_142416_(toggleDebuggerButton);

        // Palette grid: columns at startX plus multiples of buttonWidth + spacing, giving x 20,
        // 95, 170, 245 and 320, with rows at y 50 and 75; the operator buttons fill columns 0 to 3
        // and Else If and Else share column 4.
        int paletteY = 50;
        int buttonWidth = 70;
        int spacing = 5;
        int startX = 20;

        // Each palette callback passes a point computed from the clicked button's own m_252754_,
        // m_5711_, m_252907_ and m_93694_ values, so the start point follows whichever button was
        // pressed.
        Button addIfButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_if"),
            btn -> createBlockFromPalette(ConditionalBlock.BlockType.IF, btn.m_252754_() + btn.m_5711_() / 2, btn.m_252907_() + btn.m_93694_())
        ).m_252987_(startX, paletteY, buttonWidth, 20).m_253136_();
        this.m_142416_(addIfButton);

        Button addAndButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_and"),
            btn -> createBlockFromPalette(ConditionalBlock.BlockType.AND, btn.m_252754_() + btn.m_5711_() / 2, btn.m_252907_() + btn.m_93694_())
        ).m_252987_(startX + (buttonWidth + spacing), paletteY, buttonWidth, 20).m_253136_();
        this.m_142416_(addAndButton);

        Button addOrButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_or"),
            btn -> createBlockFromPalette(ConditionalBlock.BlockType.OR, btn.m_252754_() + btn.m_5711_() / 2, btn.m_252907_() + btn.m_93694_())
        ).m_252987_(startX + (buttonWidth + spacing) * 2, paletteY, buttonWidth, 20).m_253136_();
        this.m_142416_(addOrButton);

        Button addNotButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_not"),
            btn -> createBlockFromPalette(ConditionalBlock.BlockType.NOT, btn.m_252754_() + btn.m_5711_() / 2, btn.m_252907_() + btn.m_93694_())
        ).m_252987_(startX + (buttonWidth + spacing) * 3, paletteY, buttonWidth, 20).m_253136_();
        this.m_142416_(addNotButton);

        int paletteY2 = paletteY + 25;
        Button addXorButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_xor"),
            btn -> createBlockFromPalette(ConditionalBlock.BlockType.XOR, btn.m_252754_() + btn.m_5711_() / 2, btn.m_252907_() + btn.m_93694_())
        ).m_252987_(startX, paletteY2, buttonWidth, 20).m_253136_();
        this.m_142416_(addXorButton);

        Button addNandButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_nand"),
            btn -> createBlockFromPalette(ConditionalBlock.BlockType.NAND, btn.m_252754_() + btn.m_5711_() / 2, btn.m_252907_() + btn.m_93694_())
        ).m_252987_(startX + (buttonWidth + spacing), paletteY2, buttonWidth, 20).m_253136_();
        this.m_142416_(addNandButton);

        Button addNorButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_nor"),
            btn -> createBlockFromPalette(ConditionalBlock.BlockType.NOR, btn.m_252754_() + btn.m_5711_() / 2, btn.m_252907_() + btn.m_93694_())
        ).m_252987_(startX + (buttonWidth + spacing) * 2, paletteY2, buttonWidth, 20).m_253136_();
        this.m_142416_(addNorButton);

        Button addImpliesButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_implies"),
            btn -> createBlockFromPalette(ConditionalBlock.BlockType.IMPLIES, btn.m_252754_() + btn.m_5711_() / 2, btn.m_252907_() + btn.m_93694_())
        ).m_252987_(startX + (buttonWidth + spacing) * 3, paletteY2, buttonWidth, 20).m_253136_();
        this.m_142416_(addImpliesButton);

        // Else If and Else act on selectedBlock instead of creating a floating block, so an IF
        // must be selected first.
        Button addElseIfButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_else_if"),
            btn -> addElseIf()
        ).m_252987_(startX + (buttonWidth + spacing) * 4, paletteY, buttonWidth, 20).m_253136_();
        this.m_142416_(addElseIfButton);

        Button addElseButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.scratch.add_else"),
            btn -> addElse()
        ).m_252987_(startX + (buttonWidth + spacing) * 4, paletteY2, buttonWidth, 20).m_253136_();
        this.m_142416_(addElseButton);

        // Bottom row: four 70-wide buttons spaced 80 apart around the midpoint; with f_96543_ 800
        // they start at x 240, 320, 400 and 480, leaving 10 between neighbours.
        int bottomY = this.f_96544_ - 30;
        Button editButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.edit"),
            btn -> editSelectedBlock()
        ).m_252987_(this.f_96543_ / 2 - 160, bottomY, 70, 20).m_253136_();
        this.m_142416_(editButton);

        Button deleteButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.delete"),
            btn -> deleteSelectedBlock()
        ).m_252987_(this.f_96543_ / 2 - 80, bottomY, 70, 20).m_253136_();
        this.m_142416_(deleteButton);

        Button clearButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.clear"),
            btn -> clearAll()
        ).m_252987_(this.f_96543_ / 2, bottomY, 70, 20).m_253136_();
        this.m_142416_(clearButton);

        Button doneButton = Button.m_253074_(
            Component.m_237115_("gui.beautiful_statistics_screen.done"),
            btn -> save()
        ).m_252987_(this.f_96543_ / 2 + 80, bottomY, 70, 20).m_253136_();
        this.m_142416_(doneButton);

        layoutBlocks();
    }

    /**
     * Clears the previous flat list and rebuilds it, with positions and parent links, from
     * rootBlock, whose own children are placed at depth 0.
     */
    private void layoutBlocks() {
        allBlocks.clear();
        int canvasX = 20;
        int canvasY = CANVAS_START_Y;
        // Must match the width m_88315_ uses for the canvas backdrop: with f_96543_ 800 it is 500
        // with the debugger shown and 760 without.
        int canvasWidth = debugger.isVisible() ? this.f_96543_ - DEBUGGER_WIDTH - 50 : this.f_96543_ - 40;
        layoutBlockRecursive(rootBlock, canvasX, canvasY, canvasWidth, 0);
    }

    /**
     * Lays children out depth first, each followed by its own subtree, then by its else chain
     * (ELSE IF, ELSE) at the same depth, each branch with its own subtree. It returns the next
     * free y. Each level indents by 30 and blocks are at most 200 wide, 60 high, with a 10 gap.
     * Example: starting at 110, a child at 110 with one nested child at 180 (x + 30) puts the next
     * sibling at 250.
     */
    private int layoutBlockRecursive(ConditionalBlock block, int x, int y, int width, int depth) {
        int currentY = y;

        for (ConditionalBlock first : block.getChildren()) {
            ConditionalBlock owner = block;
            // After each block, owner becomes that block, so its else branch gets it as parent;
            // the chain ends when getElseBlock() returns null.
            for (ConditionalBlock child = first; child != null; owner = child, child = child.getElseBlock()) {
                child.setX(x + depth * 30);
                child.setY(currentY);
                // With width 500 at depth 2 this is min(200, 440) = 200; with width 220 at depth 1
                // it is min(200, 190) = 190.
                child.setWidth(Math.min(200, width - depth * 30));
                child.setHeight(60);
                // Parent links are reset from the tree on every layout, so m_6348_ can rely on
                // getParent() for any laid-out block. An else branch's parent is the block whose
                // else it is.
                child.setParent(owner);
                allBlocks.add(child);

                // Skips this block's 60 plus the 10 gap, so a nested block starts 70 below its
                // owner.
                currentY += child.getHeight() + 10;

                if (child.hasChildren()) {
                    // The subtree returns the next free y, so the next else branch or sibling goes
                    // below everything nested here.
                    currentY = layoutBlockRecursive(child, x, currentY, width, depth + 1);
                }
            }
        }

        return currentY;
    }

    /**
     * The new block is not added to rootBlock or allBlocks here. It becomes draggedBlock only when
     * its condition is saved (Cancel drops it), and joins the tree through the next release
     * handled by m_6348_.
     */
    private void createBlockFromPalette(ConditionalBlock.BlockType type, int x, int y) {
        ConditionalBlock newBlock = new ConditionalBlock(type);
        // A grab offset, as m_7979_ reads it: the cursor holds the new block at its top centre.
        this.grabOffsetX = newBlock.getWidth() / 2;
        this.grabOffsetY = 0;
        newBlock.setX(x - this.grabOffsetX);
        newBlock.setY(y);
        newBlock.setDragging(true);

        // Open condition detail screen to configure it
        this.f_96541_.m_91152_(new ConditionDetailScreen(
            this,
            newBlock.getCondition() != null ? newBlock.getCondition() : new StatCondition(),
            condition -> {
                newBlock.setCondition(condition);
                // Because the block is not in allBlocks, m_88315_ draws it separately, and with
                // its null parent the m_7979_ ancestor walk treats every laid-out block as a
                // possible target.
                this.draggedBlock = newBlock;
            }
        ));
    }

    private void editSelectedBlock() {
        // ELSE blocks are never edited. A missing condition is created and attached before the
        // editor opens, so the editor and the block start from the same object.
        if (selectedBlock != null && selectedBlock.getType() != ConditionalBlock.BlockType.ELSE) {
            StatCondition condition = selectedBlock.getCondition();
            if (condition == null) {
                condition = new StatCondition();
                selectedBlock.setCondition(condition);
            }
            this.f_96541_.m_91152_(new ConditionDetailScreen(
                this,
                condition,
                updatedCondition -> {
                    // Only the condition changes, not the layout, so just the debugger is
                    // refreshed. selectedBlock is read when the callback runs, not when the editor
                    // opened.
                    selectedBlock.setCondition(updatedCondition);
                    debugger.setRootBlock(rootBlock);
                }
            ));
        }
    }

    private void deleteSelectedBlock() {
        // Removing a block also takes its children and else chain, since they hang off the removed
        // object.
        if (selectedBlock != null && selectedBlock != rootBlock) {
            removeBlockFromTree(rootBlock, selectedBlock);
            // Cleared before layout because the removed block no longer appears in allBlocks.
            selectedBlock = null;
            layoutBlocks();
            debugger.setRootBlock(rootBlock);
        }
    }

    /**
     * Checks direct children and the else branch before descending into children, then into the
     * else chain, and stops at the first match. It returns false when the block is not in the tree.
     */
    private boolean removeBlockFromTree(ConditionalBlock parent, ConditionalBlock toRemove) {
        if (parent.getChildren().remove(toRemove)) {
            return true;
        }
        if (parent.getElseBlock() == toRemove) {
            parent.setElseBlock(null);
            return true;
        }
        for (ConditionalBlock child : parent.getChildren()) {
            if (removeBlockFromTree(child, toRemove)) {
                return true;
            }
        }
        // Short-circuits on hasElse, so a block with no else branch ends this path with false.
        return parent.hasElse() && removeBlockFromTree(parent.getElseBlock(), toRemove);
    }

    private void addElseIf() {
        // Only an IF without an else branch can take one, so an existing branch is never
        // replaced. The ELSE_IF editor starts from a fresh condition.
        if (selectedBlock != null && selectedBlock.getType() == ConditionalBlock.BlockType.IF && !selectedBlock.hasElse()) {
            // The branch is attached and laid out before its editor opens, so it stays in the tree
            // whether or not a condition is saved.
            ConditionalBlock elseIfBlock = new ConditionalBlock(ConditionalBlock.BlockType.ELSE_IF);
            selectedBlock.setElseBlock(elseIfBlock);
            layoutBlocks();
            debugger.setRootBlock(rootBlock);

            // Open editor for the new else-if
            this.f_96541_.m_91152_(new ConditionDetailScreen(
                this,
                new StatCondition(),
                condition -> elseIfBlock.setCondition(condition)
            ));
        }
    }

    private void addElse() {
        // Same guard as addElseIf; no condition editor follows, matching editSelectedBlock, which
        // never edits ELSE.
        if (selectedBlock != null && selectedBlock.getType() == ConditionalBlock.BlockType.IF && !selectedBlock.hasElse()) {
            ConditionalBlock elseBlock = new ConditionalBlock(ConditionalBlock.BlockType.ELSE);
            selectedBlock.setElseBlock(elseBlock);
            layoutBlocks();
            debugger.setRootBlock(rootBlock);
        }
    }

    private void clearAll() {
        // Only the root's children are dropped; the root object stays, so onSave still receives
        // the same instance.
        rootBlock.getChildren().clear();
        selectedBlock = null;
        layoutBlocks();
        debugger.setRootBlock(rootBlock);
    }

    /**
     * Hands over the live rootBlock object with all in-place edits, then returns to parent.
     */
    private void save() {
        onSave.accept(rootBlock);
        this.f_96541_.m_91152_(parent);
    }

    /**
     * Draws in layers: background, title and instruction text, canvas backdrop, laid-out blocks,
     * the dragged block and drop outline over them, the debugger, the block count, and super's
     * pass last so buttons stay on top.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        String instructions = Component.m_237115_("gui.beautiful_statistics_screen.scratch.instruction").getString();
        graphics.m_280137_(this.f_96547_, instructions, this.f_96543_ / 2, 30, 0x888888);

        int canvasWidth = debugger.isVisible() ? this.f_96543_ - DEBUGGER_WIDTH - 50 : this.f_96543_ - 40;
        // The backdrop spans x 20 to 20 + canvasWidth and y 80 to f_96544_ - 40; 0x33000000 is a
        // translucent black in ARGB.
        graphics.m_280509_(20, CANVAS_START_Y - 30, 20 + canvasWidth, this.f_96544_ - 40, 0x33000000);

        for (ConditionalBlock block : allBlocks) {
            boolean isHovered = block.containsPoint(mouseX, mouseY) && draggedBlock == null;
            boolean isSelected = block == selectedBlock;
            // An existing block being dragged is drawn here with the dragged look and drawn again
            // on top below.
            boolean isDragging = block == draggedBlock;

            ScratchBlockRenderer.renderBlock(graphics, block, this.f_96547_, isHovered, isSelected, isDragging);
        }

        if (draggedBlock != null) {
            ScratchBlockRenderer.renderBlock(graphics, draggedBlock, this.f_96547_, false, false, true);
            if (dragTarget != null) {
                // Green (0x8855FF55) marks a block that can nest the dragged one, red (0x88FF5555)
                // one that cannot; the outline extends 2 beyond each edge.
                int targetColor = (dragDropType != DropType.NONE) ? 0x8855FF55 : 0x88FF5555;
                graphics.m_280509_(
                    dragTarget.getX() - 2, dragTarget.getY() - 2,
                    dragTarget.getX() + dragTarget.getWidth() + 2,
                    dragTarget.getY() + dragTarget.getHeight() + 2,
                    targetColor
                );
            }
        }

        if (debugger.isVisible()) {
            debugger.render(graphics, this.f_96547_, mouseX, mouseY);
        }

        // Counts laid-out blocks including else branches, but not a palette block waiting to be
        // placed; 1 gives "1 block", any other count the plural.
        int blockCount = allBlocks.size();
        String countText = blockCount + " block" + (blockCount == 1 ? "" : "s");
        graphics.m_280488_(this.f_96547_, countText, 25, CANVAS_START_Y - 25, 0xAAAAAA);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a button wins over a block beneath it.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }

        // Left click starts a drag and selects; right click only selects. Any other button on a
        // block falls through the loop and clears the selection.
        for (ConditionalBlock block : allBlocks) {
            if (block.containsPoint((int) mouseX, (int) mouseY)) {
                if (button == 0) {
                    draggedBlock = block;
                    // Pressing at (150, 130) on a block at (120, 110) stores an offset of (30,
                    // 20).
                    grabOffsetX = (int) mouseX - block.getX();
                    grabOffsetY = (int) mouseY - block.getY();
                    block.setDragging(true);
                    selectedBlock = block;
                    return true;
                } else if (button == 1) {
                    selectedBlock = block;
                    return true;
                }
            }
        }

        // A click that hits no block and no widget clears the selection and is still reported as
        // handled.
        selectedBlock = null;
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggedBlock != null) {
            // With the offset (30, 20), moving the cursor to (200, 300) puts the block's corner at
            // (170, 280).
            draggedBlock.setX((int) mouseX - grabOffsetX);
            draggedBlock.setY((int) mouseY - grabOffsetY);

            dragTarget = null;
            dragDropType = DropType.NONE;

            // The target is recomputed on every move as the first block under the cursor outside
            // the dragged block and its subtree (found through the parent links set by layout), so
            // a block is never nested under itself. Only NEST_INSIDE or NONE is assigned here.
            for (ConditionalBlock block : allBlocks) {
                ConditionalBlock ancestor = block;
                while (ancestor != null && ancestor != draggedBlock) ancestor = ancestor.getParent();
                if (ancestor == null && block.containsPoint((int) mouseX, (int) mouseY)) {
                    dragTarget = block;
                    if (canNestInside(dragTarget)) {
                        dragDropType = DropType.NEST_INSIDE;
                    }
                    break;
                }
            }

            // The event is consumed during a drag, so super never sees these moves.
            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (draggedBlock != null) {
            draggedBlock.setDragging(false);

            // Detaching from the old parent (its child list, or its else for an else branch), or
            // from rootBlock when there is none, before addChild keeps the block out of two places.
            if (dragTarget != null && dragDropType == DropType.NEST_INSIDE) {
                if (draggedBlock.getParent() != null) {
                    removeBlockFromTree(draggedBlock.getParent(), draggedBlock);
                } else {
                    rootBlock.removeChild(draggedBlock);
                }
                dragTarget.addChild(draggedBlock);
                draggedBlock.setParent(dragTarget);
            } else if (dragTarget == null && draggedBlock.getParent() == null) {
                if (!rootBlock.getChildren().contains(draggedBlock)) {
                    rootBlock.addChild(draggedBlock);
                }
            }

            // Any other release changes nothing in the tree: an existing block dropped on empty
            // canvas or onto a block that cannot nest is moved back by the layout below, and a
            // palette block released over such a block is not added anywhere.
            draggedBlock = null;
            dragTarget = null;
            dragDropType = DropType.NONE;
            layoutBlocks();
            debugger.setRootBlock(rootBlock);

            return true;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * IF and the listed operator types can take children; ELSE_IF, ELSE and any other type cannot,
     * so hovering them during a drag shows the red outline.
     */
    private boolean canNestInside(ConditionalBlock block) {
        return block.getType() == ConditionalBlock.BlockType.IF ||
               block.getType() == ConditionalBlock.BlockType.AND ||
               block.getType() == ConditionalBlock.BlockType.OR ||
               block.getType() == ConditionalBlock.BlockType.XOR ||
               block.getType() == ConditionalBlock.BlockType.NAND ||
               block.getType() == ConditionalBlock.BlockType.NOR ||
               block.getType() == ConditionalBlock.BlockType.IMPLIES ||
               block.getType() == ConditionalBlock.BlockType.NOT;
    }

    /**
     * Leaves without calling onSave. Edits already made to rootBlock remain on that object, but
     * with fromConditionGroup the caller's ConditionGroup changes only through save.
     */
    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Kind of drop the current drag would make; m_88315_ colours the target green for any value
     * but NONE, and m_6348_ changes the tree only for NEST_INSIDE.
     */
    private enum DropType {
        NONE,
        NEST_INSIDE,
        INSERT_BEFORE,
        INSERT_AFTER
    }

    /**
     * Converts the group into a block tree for editing and wraps onSave, so the edited tree goes
     * back through toConditionGroup when Done is pressed; the editor itself handles only
     * ConditionalBlock.
     */
    public static ScratchBlockEditorScreenV2 fromConditionGroup(Screen parent, ConditionGroup group, Consumer<ConditionGroup> onSave) {
        ConditionalBlock block = ConditionalBlock.fromConditionGroup(group);
        return new ScratchBlockEditorScreenV2(parent, block, resultBlock -> onSave.accept(resultBlock.toConditionGroup()));
    }
}
