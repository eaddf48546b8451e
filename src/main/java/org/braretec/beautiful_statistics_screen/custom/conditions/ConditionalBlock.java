package org.braretec.beautiful_statistics_screen.custom.conditions;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of the scratch-style condition editor: a type, an optional condition, nested children
 * and, for IF blocks, an else branch. BlockEvaluator gives each type its meaning. Saved by Gson
 * inside custom_stats.json; the parent link and the editor layout are transient, so they are
 * neither written nor read, and a loaded block has no parent until the editor lays it out.
 */
public class ConditionalBlock {

    public enum BlockType {
        IF("IF", "#4A90E2"),
        AND("AND", "#5CB85C"),
        OR("OR", "#F0AD4E"),
        NOT("NOT", "#D9534F"),
        XOR("XOR", "#9B59B6"),
        NAND("NAND", "#E67E22"),
        NOR("NOR", "#C0392B"),
        IMPLIES("IMPLIES", "#1ABC9C"),
        ELSE_IF("ELSE IF", "#5DADE2"),
        ELSE("ELSE", "#7F8C8D");

        private final String displayName;
        private final String color;

        BlockType(String displayName, String color) {
            this.displayName = displayName;
            this.color = color;
        }

        public String getDisplayName() { return displayName; }

        /**
         * "#RRGGBB", the form the block renderers parse.
         */
        public String getColor() { return color; }
    }

    @SerializedName("type")
    private BlockType type;

    @SerializedName("condition")
    private StatCondition condition;

    @SerializedName("children")
    private List<ConditionalBlock> children;

    @SerializedName("elseBlock")
    private ConditionalBlock elseBlock;

    private transient ConditionalBlock parent;

    // Editor layout, in screen pixels
    private transient int x;
    private transient int y;
    private transient int width = 200;
    private transient int height = 60;
    private transient boolean dragging;

    /**
     * An IF block with no condition: it passes whenever all its children pass. This is the
     * invisible root the editors start from; Gson also uses this constructor when loading.
     */
    public ConditionalBlock() {
        this(BlockType.IF);
    }

    public ConditionalBlock(BlockType type) {
        this.type = type;
        this.children = new ArrayList<>();
    }

    public BlockType getType() { return type; }

    public StatCondition getCondition() { return condition; }
    public void setCondition(StatCondition condition) { this.condition = condition; }
    public boolean hasCondition() { return condition != null; }

    /**
     * The live list: the editors add, remove and clear children through it.
     */
    public List<ConditionalBlock> getChildren() { return children; }
    public boolean hasChildren() { return !children.isEmpty(); }

    public void addChild(ConditionalBlock child) {
        children.add(child);
        child.parent = this;
    }

    public void removeChild(ConditionalBlock child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public ConditionalBlock getElseBlock() { return elseBlock; }
    public void setElseBlock(ConditionalBlock elseBlock) { this.elseBlock = elseBlock; }
    public boolean hasElse() { return elseBlock != null; }

    public ConditionalBlock getParent() { return parent; }
    public void setParent(ConditionalBlock parent) { this.parent = parent; }

    /**
     * The type's colour, or null for a block without a type (the renderers then use their default).
     */
    public String getColor() {
        return type != null ? type.getColor() : null;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean isDragging() { return dragging; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setDragging(boolean dragging) { this.dragging = dragging; }

    /**
     * Left and top edges are inside, right and bottom edges are not.
     */
    public boolean containsPoint(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /**
     * This block, all its descendants and their else blocks. The root counts too, so the editors
     * subtract one to count the visible blocks.
     */
    public int getTotalBlockCount() {
        int count = 1;
        for (ConditionalBlock child : children) {
            count += child.getTotalBlockCount();
        }
        if (elseBlock != null) {
            count += elseBlock.getTotalBlockCount();
        }
        return count;
    }

    /**
     * Builds a root that evaluates like the group. Under AND each condition becomes an IF child of
     * the root. Under OR the root holds one OR block whose own condition is the first one and
     * whose IF children hold the rest: an OR block passes when its condition or any child passes.
     * The conditions are shared with the group, not copied. A null or empty group gives an empty
     * root.
     */
    public static ConditionalBlock fromConditionGroup(ConditionGroup group) {
        ConditionalBlock root = new ConditionalBlock();
        if (group == null || group.isEmpty()) {
            return root;
        }

        List<StatCondition> conditions = group.getConditions();
        if (group.getLogicMode() == LogicMode.OR) {
            ConditionalBlock orBlock = new ConditionalBlock(BlockType.OR);
            orBlock.setCondition(conditions.get(0));
            for (int i = 1; i < conditions.size(); i++) {
                orBlock.addChild(conditionBlock(conditions.get(i)));
            }
            root.addChild(orBlock);
        } else {
            for (StatCondition condition : conditions) {
                root.addChild(conditionBlock(condition));
            }
        }
        return root;
    }

    private static ConditionalBlock conditionBlock(StatCondition condition) {
        ConditionalBlock block = new ConditionalBlock(BlockType.IF);
        block.setCondition(condition);
        return block;
    }

    /**
     * Flattens the tree into one group: every condition of this block and its descendants, depth
     * first, own condition before the children's. Else branches are left out. The group is OR when
     * this block, or its only child under a condition-less root, is an OR block, as
     * fromConditionGroup builds it; otherwise AND. Other nesting (NOT, XOR, ...) cannot be
     * expressed in a group and is lost.
     */
    public ConditionGroup toConditionGroup() {
        ConditionGroup group = new ConditionGroup();
        boolean onlyChildIsOr = !hasCondition() && children.size() == 1
                && children.get(0).type == BlockType.OR;
        if (type == BlockType.OR || onlyChildIsOr) {
            group.setLogicMode(LogicMode.OR);
        }
        collectConditions(group);
        return group;
    }

    private void collectConditions(ConditionGroup group) {
        if (condition != null) {
            group.addCondition(condition);
        }
        for (ConditionalBlock child : children) {
            child.collectConditions(group);
        }
    }

    @Override
    public String toString() {
        return type.getDisplayName() + (condition != null ? ": " + condition : "")
                + (children.isEmpty() ? "" : " [" + children.size() + " nested]");
    }
}
