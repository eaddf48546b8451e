/*
 * Starts one game session for the whole class, puts its local player at y = -5, and evaluates
 * hand-built conditions against that position, through StatConditionEvaluator for groups and
 * BlockEvaluator for block trees. No test moves the player, so a condition below 0 always holds
 * and one above 100 never does; the tests use these two as known true and false operands.
 */
package org.braretec.beautiful_statistics_screen.custom;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.player.LocalPlayer;

import org.braretec.beautiful_statistics_screen.Session;
import org.braretec.beautiful_statistics_screen.custom.conditions.BlockEvaluator;
import org.braretec.beautiful_statistics_screen.custom.conditions.ComparisonOperator;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionGroup;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionType;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionalBlock;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionalBlock.BlockType;
import org.braretec.beautiful_statistics_screen.custom.conditions.LogicMode;
import org.braretec.beautiful_statistics_screen.custom.conditions.StatCondition;
import org.braretec.beautiful_statistics_screen.custom.conditions.StatConditionEvaluator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that decide whether a custom stat counts: condition operators, groups and blocks. */
class ConditionsTest {
    @TempDir
    static Path dir;
    static LocalPlayer player;

    @BeforeAll
    static void startUnderground() throws Exception {
        player = Session.start(dir).game.minecraft.f_91074_;
        // At y = -5, LESS_THAN 0 is true and GREATER_OR_EQUAL 0 is false; changing this changes
        // every expected result below.
        player.setPos(0, -5, 0);
    }

    /**
     * The threshold is passed as text, so a test can also give a value that is not a number.
     */
    private static StatCondition yLevel(ComparisonOperator operator, String value) {
        return new StatCondition(ConditionType.Y_LEVEL, operator, value);
    }

    /**
     * Wraps one condition in a new group, whose default mode acts as AND in
     * groupsCombineWithAndOrOr.
     */
    private static boolean holds(StatCondition condition) {
        ConditionGroup group = new ConditionGroup();
        group.addCondition(condition);
        return StatConditionEvaluator.evaluate(group, player);
    }

    @Test
    void numericAndStringOperators() {
        assertTrue(holds(yLevel(ComparisonOperator.LESS_THAN, "0")));
        assertFalse(holds(yLevel(ComparisonOperator.GREATER_OR_EQUAL, "0")));
        // -5.0004 still counts as equal to -5, so EQUALS compares numbers with a tolerance rather
        // than exactly.
        assertTrue(holds(yLevel(ComparisonOperator.EQUALS, "-5.0004")));
        // A value that is not a number makes the numeric comparison give false rather than throw.
        assertFalse(holds(yLevel(ComparisonOperator.EQUALS, "deep")));
        // CONTAINS gives false on a numeric condition, even though the text of -5 would contain
        // -5.
        assertFalse(holds(yLevel(ComparisonOperator.CONTAINS, "-5")));

        StatCondition dimension = new StatCondition(ConditionType.DIMENSION, ComparisonOperator.MATCHES_REGEX, ".*overworld");
        assertTrue(holds(dimension));
        // Plain overworld no longer matches, so the regex has to cover the whole dimension text,
        // not just a part of it.
        dimension.setValue("overworld");
        assertFalse(holds(dimension));
        // A numeric operator on the text-valued dimension condition gives false.
        dimension.setOperator(ComparisonOperator.GREATER_THAN);
        assertFalse(holds(dimension));
    }

    @Test
    void negationFlipsAResultButNotAnError() {
        StatCondition below = yLevel(ComparisonOperator.LESS_THAN, "0");
        below.setNegated(true);
        assertFalse(holds(below));

        // A null value makes the check fail, and negation leaves that failure false instead of
        // turning it true.
        StatCondition broken = new StatCondition(ConditionType.DIMENSION, ComparisonOperator.CONTAINS, null);
        broken.setNegated(true);
        assertFalse(holds(broken));
    }

    @Test
    void groupsCombineWithAndOrOr() {
        ConditionGroup group = new ConditionGroup();
        // An empty group holds.
        assertTrue(StatConditionEvaluator.evaluate(group, player));
        group.addCondition(yLevel(ComparisonOperator.LESS_THAN, "0"));
        group.addCondition(yLevel(ComparisonOperator.GREATER_THAN, "100"));
        // In the default mode one true and one false condition give false; in OR they give true.
        assertFalse(StatConditionEvaluator.evaluate(group, player));
        group.setLogicMode(LogicMode.OR);
        assertTrue(StatConditionEvaluator.evaluate(group, player));
    }

    /**
     * The block's own condition is the first operand and its children, in order, supply the rest,
     * as the logic tests below rely on.
     */
    private static ConditionalBlock block(BlockType type, StatCondition condition, ConditionalBlock... children) {
        ConditionalBlock block = new ConditionalBlock(type);
        block.setCondition(condition);
        for (ConditionalBlock child : children) {
            block.addChild(child);
        }
        return block;
    }

    @Test
    void ifElseChainsTakeTheFirstBranchThatHolds() {
        StatCondition high = yLevel(ComparisonOperator.GREATER_THAN, "100");
        StatCondition low = yLevel(ComparisonOperator.LESS_THAN, "0");
        ConditionalBlock chain = block(BlockType.IF, high);
        assertFalse(BlockEvaluator.evaluate(chain, player));

        // The else-if's condition holds but its child does not, so the chain is false: a branch
        // that is taken still needs its children to hold.
        ConditionalBlock elseIf = block(BlockType.ELSE_IF, low, block(BlockType.IF, high));
        chain.setElseBlock(elseIf);
        assertFalse(BlockEvaluator.evaluate(chain, player));
        // Clearing the returned list in place leaves the else-if to its condition alone, and the
        // chain turns true.
        elseIf.getChildren().clear();
        assertTrue(BlockEvaluator.evaluate(chain, player));
        // A plain ELSE with no condition and no children holds, so the false IF falls through to
        // true.
        chain.setElseBlock(new ConditionalBlock(BlockType.ELSE));
        assertTrue(BlockEvaluator.evaluate(chain, player));
    }

    @Test
    void logicBlocks() {
        StatCondition yes = yLevel(ComparisonOperator.LESS_THAN, "0");
        StatCondition no = yLevel(ComparisonOperator.GREATER_THAN, "100");
        // yes is y below 0 and no is y above 100; the block's condition is the left operand and
        // its child the right, e.g. IMPLIES gives false for true then false and true for false
        // then false.
        assertTrue(BlockEvaluator.evaluate(block(BlockType.OR, no, block(BlockType.IF, yes)), player));
        assertFalse(BlockEvaluator.evaluate(block(BlockType.AND, yes, block(BlockType.IF, no)), player));
        assertFalse(BlockEvaluator.evaluate(block(BlockType.XOR, yes, block(BlockType.IF, yes)), player));
        assertTrue(BlockEvaluator.evaluate(block(BlockType.XOR, no, block(BlockType.IF, yes)), player));
        assertTrue(BlockEvaluator.evaluate(block(BlockType.NAND, yes, block(BlockType.IF, no)), player));
        assertFalse(BlockEvaluator.evaluate(block(BlockType.NOR, no, block(BlockType.IF, yes)), player));
        assertFalse(BlockEvaluator.evaluate(block(BlockType.IMPLIES, yes, block(BlockType.IF, no)), player));
        assertTrue(BlockEvaluator.evaluate(block(BlockType.IMPLIES, no, block(BlockType.IF, no)), player));
        assertFalse(BlockEvaluator.evaluate(block(BlockType.NOT, yes), player));
        // a childless OR is its own condition; a condition-less OR or XOR goes by its children only
        assertFalse(BlockEvaluator.evaluate(block(BlockType.OR, no), player));
        // With no condition, the OR goes by its one false child alone, and the XOR below by its
        // true and false children, exactly one of them true.
        assertFalse(BlockEvaluator.evaluate(block(BlockType.OR, null, block(BlockType.IF, no)), player));
        assertTrue(BlockEvaluator.evaluate(block(BlockType.XOR, null, block(BlockType.IF, yes), block(BlockType.IF, no)), player));
    }

    @Test
    void groupsAndBlocksConvertBothWays() {
        ConditionGroup group = new ConditionGroup();
        group.setLogicMode(LogicMode.OR);
        group.addCondition(yLevel(ComparisonOperator.GREATER_THAN, "100"));
        group.addCondition(yLevel(ComparisonOperator.LESS_THAN, "0"));
        // The OR group becomes a block tree that still evaluates true at y = -5, one of its two
        // conditions holding.
        ConditionalBlock root = ConditionalBlock.fromConditionGroup(group);
        assertTrue(BlockEvaluator.evaluate(root, player));
        ConditionGroup back = root.toConditionGroup();
        // List.equals checks that the round trip brings back the same conditions in the same
        // order, along with the OR mode.
        assertTrue(back.getLogicMode() == LogicMode.OR && back.getConditions().equals(group.getConditions()));
    }
}
