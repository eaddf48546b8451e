package org.braretec.beautiful_statistics_screen.custom.conditions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Evaluates conditional blocks and their logical structures
 */
public class BlockEvaluator {

    /**
     * Evaluates a ConditionalBlock to determine if it should be rendered.
     * For IF blocks: evaluates whether children should be rendered
     * 
     * @param block The conditional block to evaluate
     * @param player The player to evaluate conditions against
     * @return true if the block should be rendered/shown, false otherwise
     */
    public static boolean evaluate(ConditionalBlock block, Player player) {
        // Either null input yields true, so a missing block or player shows content rather than
        // hiding it.
        if (block == null || player == null) {
            return true; // Default to showing if invalid
        }
        
        return evaluateBlock(block, player);
    }
    
    /**
     * Internal recursive method to evaluate blocks
     */
    private static boolean evaluateBlock(ConditionalBlock block, Player player) {
        // A null type throws from this switch and is not caught here. Types not listed fall to
        // default and are shown.
        switch (block.getType()) {
            case IF:
                return evaluateIf(block, player);
            case AND:
                return evaluateAnd(block, player);
            case OR:
                return evaluateOr(block, player);
            case NOT:
                return evaluateNot(block, player);
            case XOR:
                return evaluateXor(block, player);
            case NAND:
                return evaluateNand(block, player);
            case NOR:
                return evaluateNor(block, player);
            case IMPLIES:
                return evaluateImplies(block, player);
            case ELSE_IF:
                return evaluateElseIf(block, player);
            case ELSE:
                // ELSE blocks are always shown if their parent wants to use them
                return true;
            default:
                return true;
        }
    }
    
    /**
     * IF block: If condition is true, show children; otherwise evaluate else block
     */
    private static boolean evaluateIf(ConditionalBlock block, Player player) {
        boolean condition = evaluateCondition(block, player);
        
        if (condition) {
            // Condition is true - render children
            return evaluateChildren(block, player, true);
        } else {
            // Condition is false - check for else block
            ConditionalBlock elseBlock = block.getElseBlock();
            if (elseBlock != null) {
                // ELSE_IF re-enters evaluateIf and ELSE returns true. So a chain yields the
                // children result of the first branch whose condition holds, true at a trailing
                // ELSE, or false if no branch matches.
                return evaluateBlock(elseBlock, player);
            }
            // No else block - don't render
            return false;
        }
    }
    
    /**
     * AND block: All conditions must be true
     */
    private static boolean evaluateAnd(ConditionalBlock block, Player player) {
        // First check this block's condition
        if (!evaluateCondition(block, player)) {
            return false;
        }
        
        // All children must also be true
        return evaluateChildren(block, player, true);
    }
    
    /**
     * OR block: At least one condition must be true
     */
    private static boolean evaluateOr(ConditionalBlock block, Player player) {
        // Check this block's condition; a block without one has only its children to go by
        if (block.hasCondition() && evaluateCondition(block, player)) {
            return true;
        }
        
        // OR any child condition
        return evaluateChildren(block, player, false);
    }
    
    /**
     * NOT block: Inverts the combined result of the condition and children
     */
    private static boolean evaluateNot(ConditionalBlock block, Player player) {
        // Both parts are computed before combining, and the result is !(condition && children),
        // the same as NAND. A block with no condition and no children is therefore false.
        boolean condition = evaluateCondition(block, player);
        boolean childrenResult = evaluateChildren(block, player, true);
        // NOT the combined result
        return !(condition && childrenResult);
    }
    
    /**
     * XOR block: Exactly one condition must be true
     */
    private static boolean evaluateXor(ConditionalBlock block, Player player) {
        // The block's own condition, if it has one, counts toward the total, and every child is
        // evaluated with no short-circuit. A true condition plus one true child gives 2, so the
        // result is false. A block without a condition counts only its children.
        boolean thisCondition = evaluateCondition(block, player);
        int trueCount = 0;
        
        if (thisCondition && block.hasCondition()) trueCount++;
        
        // Count true children
        for (ConditionalBlock child : block.getChildren()) {
            if (evaluateBlock(child, player)) {
                trueCount++;
            }
        }
        
        // Exactly one must be true
        return trueCount == 1;
    }
    
    /**
     * NAND block: NOT AND - at least one condition is false
     */
    private static boolean evaluateNand(ConditionalBlock block, Player player) {
        // A false condition skips the children. With no children the result is just the inverse of
        // the condition.
        boolean allTrue = evaluateCondition(block, player) && evaluateChildren(block, player, true);
        return !allTrue;
    }
    
    /**
     * NOR block: NOT OR - all conditions are false
     */
    private static boolean evaluateNor(ConditionalBlock block, Player player) {
        // With no children, evaluateChildren returns false in OR mode, so a NOR block without
        // children is just the inverse of its condition. A missing condition counts as false.
        boolean anyTrue = (block.hasCondition() && evaluateCondition(block, player)) || evaluateChildren(block, player, false);
        return !anyTrue;
    }
    
    /**
     * IMPLIES block: If this condition is true, then children must be true
     */
    private static boolean evaluateImplies(ConditionalBlock block, Player player) {
        // Children are evaluated even when the antecedent is false. With no children the
        // consequent is true, so the block is always true.
        boolean antecedent = evaluateCondition(block, player);
        boolean consequent = evaluateChildren(block, player, true);
        
        // If antecedent is false, implication is vacuously true
        // If antecedent is true, consequent must be true
        return !antecedent || consequent;
    }
    
    /**
     * ELSE_IF block: Used within an IF parent's else chain
     */
    private static boolean evaluateElseIf(ConditionalBlock block, Player player) {
        // ELSE_IF blocks act like nested IF blocks
        return evaluateIf(block, player);
    }
    
    /**
     * Evaluates all children of a block
     * @param useAnd If true, all children must be true; if false, any child must be true
     */
    private static boolean evaluateChildren(ConditionalBlock block, Player player, boolean useAnd) {
        // An empty child list counts as true under AND (nothing excludes the block) and false
        // under OR (no child is true).
        if (!block.hasChildren()) {
            return useAnd;
        }
        
        if (useAnd) {
            // AND logic: all children must be true
            for (ConditionalBlock child : block.getChildren()) {
                if (!evaluateBlock(child, player)) {
                    return false;
                }
            }
            return true;
        } else {
            // OR logic: at least one child must be true
            for (ConditionalBlock child : block.getChildren()) {
                if (evaluateBlock(child, player)) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Evaluates the condition of a block using StatConditionEvaluator
     */
    private static boolean evaluateCondition(ConditionalBlock block, Player player) {
        if (!block.hasCondition()) {
            return true;
        }
        
        // Any other Player subtype passes every condition.
        if (!(player instanceof LocalPlayer)) {
            return true; // Conditions are only checked against a LocalPlayer
        }
        
        StatCondition condition = block.getCondition();
        
        // Create a temporary ConditionGroup for this single condition
        ConditionGroup tempGroup = new ConditionGroup();
        // A group holding one condition gives the same result under AND or OR, so the group's
        // default logic mode does not matter here.
        tempGroup.addCondition(condition);
        
        // Use StatConditionEvaluator to check if the condition is met
        return StatConditionEvaluator.evaluate(tempGroup, (LocalPlayer) player);
    }
    
    /**
     * Helper class to track evaluation state for debugging
     */
    public static class EvaluationTrace {
        private final List<TraceStep> steps = new ArrayList<>();
        
        public void addStep(String description, boolean result, int depth) {
            steps.add(new TraceStep(description, result, depth));
        }
        
        /**
         * This returns the internal list itself, so callers share and can modify the recorded
         * steps.
         */
        public List<TraceStep> getSteps() {
            return steps;
        }
        
        /**
         * Steps are recorded parent before children, so index 0 is the root. An empty trace
         * reports true.
         */
        public boolean getFinalResult() {
            // The root block is recorded first
            return steps.isEmpty() ? true : steps.get(0).result;
        }
    }
    
    public static class TraceStep {
        public final String description;
        public final boolean result;
        public final int depth;
        
        public TraceStep(String description, boolean result, int depth) {
            this.description = description;
            this.result = result;
            this.depth = depth;
        }
    }
    
    /**
     * Evaluates a block with detailed tracing for debugging
     */
    public static EvaluationTrace evaluateWithTrace(ConditionalBlock block, Player player) {
        // Unlike evaluate, there is no null default here: a null block throws.
        EvaluationTrace trace = new EvaluationTrace();
        evaluateBlockWithTrace(block, player, trace, 0);
        return trace;
    }
    
    private static boolean evaluateBlockWithTrace(ConditionalBlock block, Player player, EvaluationTrace trace, int depth) {
        // evaluateBlock already walks the subtree, and this method then recurses into every child
        // and walks it again. A node at depth d may therefore be evaluated up to d+1 times.
        boolean result = evaluateBlock(block, player);
        
        String description = block.getType().getDisplayName();
        if (block.hasCondition()) {
            description += ": " + block.getCondition().toString();
        }
        
        trace.addStep(description, result, depth);
        
        // Evaluate children with tracing
        for (ConditionalBlock child : block.getChildren()) {
            // Only getChildren is traced. An IF's else block gets no step of its own, though it
            // feeds the parent's result.
            evaluateBlockWithTrace(child, player, trace, depth + 1);
        }
        
        return result;
    }
}
