/*
 * Checks a player's current surroundings and state against configured conditions and returns true
 * or false. evaluate folds a group's conditions with AND or OR, calling evaluateSingle for each
 * one. evaluateSingle sends the condition to a checker by its type, and then applies negation.
 * Most checkers read one value from the player or level and pass it, with the condition's value
 * and operator, to compareString or compareNumeric. Any exception thrown along the way is caught
 * in evaluateSingle and turns into false.
 */
package org.braretec.beautiful_statistics_screen.custom.conditions;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/**
 * Evaluates StatCondition and ConditionGroup instances against client-side player state
 */
public class StatConditionEvaluator {
    
    /**
     * Evaluates a condition group against the current player state
     * @param group The condition group to evaluate
     * @param player The player to check conditions against
     * @return true if all conditions are met (for AND) or at least one is met (for OR)
     */
    public static boolean evaluate(ConditionGroup group, LocalPlayer player) {
        // A null group and a group with no conditions both pass, so no condition is ever read.
        if (group == null || group.getConditions().isEmpty()) {
            return true; // No conditions means always show
        }
        
        // The seed is the identity of the chosen fold: true for AND and false for OR. Any mode
        // other than AND takes the OR branch below.
        boolean result = group.getLogicMode() == LogicMode.AND;
        
        for (StatCondition condition : group.getConditions()) {
            boolean conditionResult = evaluateSingle(condition, player);
            
            if (group.getLogicMode() == LogicMode.AND) {
                result = result && conditionResult;
                // Short-circuit: if any condition fails in AND mode, return false
                if (!result) return false;
            } else {
                result = result || conditionResult;
                // Short-circuit: if any condition passes in OR mode, return true
                if (result) return true;
            }
        }
        
        // This line is reached only when the loop ends without returning early. That means true
        // for AND, where every condition passed, and false for OR, where none passed.
        return result;
    }
    
    /**
     * Evaluates a single condition
     */
    public static boolean evaluateSingle(StatCondition condition, LocalPlayer player) {
        // This early false is returned before negation is applied, so a negated condition also
        // fails when the level is missing.
        if (player == null || player.m_9236_() == null) {
            return false;
        }
        
        try {
            // The checker's raw result is negated afterwards. So a checker that returns false for
            // a value it cannot read makes a negated condition pass. The catch below returns false
            // without negating.
            boolean result = switch (condition.getType()) {
                case BIOME -> checkBiome(condition, player);
                case DIMENSION -> checkDimension(condition, player);
                case Y_LEVEL -> checkYLevel(condition, player);
                case LIGHT_LEVEL -> checkLightLevel(condition, player);
                case WEATHER -> checkWeather(condition, player);
                case TIME_OF_DAY -> checkTimeOfDay(condition, player);
                case GAME_MODE -> checkGameMode(condition, player);
                case EFFECT -> checkEffect(condition, player);
                case ITEM_IN_HAND -> checkItemInHand(condition, player);
                case ITEM_TAG -> checkItemTag(condition, player);
                case BLOCK_BELOW -> checkBlockBelow(condition, player);
                case ON_GROUND -> checkOnGround(condition, player);
                case IN_WATER -> checkInWater(condition, player);
                case IN_LAVA -> checkInLava(condition, player);
                case HEALTH -> checkHealth(condition, player);
                case HUNGER -> checkHunger(condition, player);
                case EXPERIENCE_LEVEL -> checkExperienceLevel(condition, player);
                case CUSTOM_TAG -> checkCustomTag(condition, player);
            };
            
            // Apply negation if needed
            return condition.isNegated() ? !result : result;
            
        } catch (Exception e) {
            // If any error occurs during evaluation, treat as condition not met
            return false;
        }
    }
    
    // ===== Condition Checkers =====
    
    private static boolean checkBiome(StatCondition condition, LocalPlayer player) {
        BlockPos pos = player.m_20183_();
        Holder<Biome> biomeHolder = player.m_9236_().m_204166_(pos);
        
        // When the biome holder has no key, the id stays null and the check returns false.
        ResourceLocation biomeId = biomeHolder.m_203543_()
            .map(ResourceKey::m_135782_)
            .orElse(null);
        
        if (biomeId == null) return false;
        
        return compareString(biomeId.toString(), condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkDimension(StatCondition condition, LocalPlayer player) {
        ResourceLocation dimensionId = player.m_9236_().m_46472_().m_135782_();
        return compareString(dimensionId.toString(), condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkYLevel(StatCondition condition, LocalPlayer player) {
        int yLevel = player.m_20183_().m_123342_();
        return compareNumeric(yLevel, condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkLightLevel(StatCondition condition, LocalPlayer player) {
        BlockPos pos = player.m_20183_();
        int lightLevel = player.m_9236_().m_46803_(pos);
        return compareNumeric(lightLevel, condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkWeather(StatCondition condition, LocalPlayer player) {
        Level level = player.m_9236_();
        // The outer flag chooses between "clear" and a wet state, and the inner flag chooses
        // "thunder" over "rain".
        String weather = level.m_46471_() ? (level.m_46470_() ? "thunder" : "rain") : "clear";
        return compareString(weather, condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkTimeOfDay(StatCondition condition, LocalPlayer player) {
        // The time is reduced modulo 24000, so 30000 becomes 6000, which is "day". A negative time
        // gives a negative remainder, which fails every range below and ends as "night".
        long time = player.m_9236_().m_46468_() % 24000L;
        String timeOfDay;
        
        if (time >= 0 && time < 6000) {
            timeOfDay = "morning";
        } else if (time >= 6000 && time < 12000) {
            timeOfDay = "day";
        } else if (time >= 12000 && time < 18000) {
            timeOfDay = "evening";
        } else {
            timeOfDay = "night";
        }
        
        return compareString(timeOfDay, condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkGameMode(StatCondition condition, LocalPlayer player) {
        // Only "creative", "spectator", "survival" or "adventure" (a player who may not build) is
        // produced, and the first flag checked wins. Any other mode name never matches EQUALS.
        String gameMode = player.m_150110_().f_35937_ ? "creative" : 
                         player.m_5833_() ? "spectator" : player.m_150110_().f_35938_ ? "survival" : "adventure";
        
        return compareString(gameMode, condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkEffect(StatCondition condition, LocalPlayer player) {
        String effectId = condition.getValue();
        // If parsing gives null, the condition fails. The operator is never consulted; the check
        // passes when the registry id of any active effect equals this id.
        ResourceLocation effectLoc = ResourceLocation.m_135820_(effectId);
        if (effectLoc == null) return false;
        
        return player.m_21220_().stream()
            .anyMatch(effect -> {
                ResourceLocation id = player.m_9236_().m_9598_()
                    .m_175515_(Registries.f_256929_)
                    .m_7981_(effect.m_19544_());
                return id != null && id.equals(effectLoc);
            });
    }
    
    private static boolean checkItemInHand(StatCondition condition, LocalPlayer player) {
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        
        String itemId = condition.getValue();
        
        // Each hand is checked separately and the results are OR-ed. An empty hand never matches.
        // NOT_EQUALS passes only when neither hand holds the item.
        if (condition.getOperator() == ComparisonOperator.NOT_EQUALS) {
            // NOT_EQUALS cannot be OR-ed hand by hand. With the item in the main hand and another
            // item in the off hand, the off hand would pass NOT_EQUALS on its own and give true.
            // Requiring both hands to fail EQUALS avoids this.
            return !checkItemMatch(mainHand, itemId, ComparisonOperator.EQUALS)
                && !checkItemMatch(offHand, itemId, ComparisonOperator.EQUALS);
        }
        // These are string operators applied to each hand's item id. A numeric operator such as
        // GREATER_THAN falls to the default in compareString and never matches.
        boolean mainHandMatch = checkItemMatch(mainHand, itemId, condition.getOperator());
        boolean offHandMatch = checkItemMatch(offHand, itemId, condition.getOperator());
        
        return mainHandMatch || offHandMatch;
    }
    
    private static boolean checkItemTag(StatCondition condition, LocalPlayer player) {
        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        
        String tagId = condition.getValue();
        ResourceLocation tagLoc = ResourceLocation.m_135820_(tagId);
        if (tagLoc == null) return false;
        
        // The condition's operator is ignored here; only membership of either stack in the tag
        // counts.
        TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, tagLoc);
        
        return mainHand.m_204117_(tag) || offHand.m_204117_(tag);
    }
    
    private static boolean checkBlockBelow(StatCondition condition, LocalPlayer player) {
        BlockPos belowPos = player.m_20183_().m_7495_();
        // The block id comes from the block registry in the level's registry access, looked up for
        // the block state at that position.
        ResourceLocation blockId = player.m_9236_().m_9598_().m_175515_(Registries.f_256747_)
            .m_7981_(player.m_9236_().m_8055_(belowPos).m_60734_());
        
        if (blockId == null) return false;
        
        return compareString(blockId.toString(), condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkOnGround(StatCondition condition, LocalPlayer player) {
        boolean onGround = player.m_20096_();
        // Boolean.parseBoolean returns true only for "true" in any letter case. Any other value,
        // null included, expects false, so "yes" means not on the ground.
        boolean expectedOnGround = Boolean.parseBoolean(condition.getValue());
        return onGround == expectedOnGround;
    }
    
    private static boolean checkInWater(StatCondition condition, LocalPlayer player) {
        boolean inWater = player.m_20069_();
        boolean expectedInWater = Boolean.parseBoolean(condition.getValue());
        return inWater == expectedInWater;
    }
    
    private static boolean checkInLava(StatCondition condition, LocalPlayer player) {
        boolean inLava = player.m_20077_();
        boolean expectedInLava = Boolean.parseBoolean(condition.getValue());
        return inLava == expectedInLava;
    }
    
    private static boolean checkHealth(StatCondition condition, LocalPlayer player) {
        float health = player.m_21223_();
        return compareNumeric(health, condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkHunger(StatCondition condition, LocalPlayer player) {
        int hunger = player.m_36324_().m_38702_();
        return compareNumeric(hunger, condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkExperienceLevel(StatCondition condition, LocalPlayer player) {
        int level = player.f_36078_;
        return compareNumeric(level, condition.getValue(), condition.getOperator());
    }
    
    private static boolean checkCustomTag(StatCondition condition, LocalPlayer player) {
        // Custom tags are not supported; never matches
        return false;
    }
    
    // ===== Helper Methods =====
    
    private static boolean checkItemMatch(ItemStack stack, String itemId, ComparisonOperator operator) {
        // An empty stack fails under every operator, NOT_EQUALS included, which is why
        // checkItemInHand handles NOT_EQUALS with EQUALS.
        if (stack.m_41619_()) return false;
        
        ResourceLocation stackId = stack.m_41720_().m_204114_()
            .m_205785_().m_135782_();
        
        return compareString(stackId.toString(), itemId, operator);
    }
    
    /**
     * Only the string operators are handled, and numeric ones reach the default false. matches
     * needs the whole id to match, so "minecraft:.*stone" matches "minecraft:cobblestone" but
     * "stone" alone does not. An invalid regex, or a null expected value with CONTAINS, throws.
     * That exception is caught in evaluateSingle and becomes false.
     */
    private static boolean compareString(String actual, String expected, ComparisonOperator operator) {
        return switch (operator) {
            case EQUALS -> actual.equals(expected);
            case NOT_EQUALS -> !actual.equals(expected);
            case CONTAINS -> actual.contains(expected);
            case STARTS_WITH -> actual.startsWith(expected);
            case ENDS_WITH -> actual.endsWith(expected);
            case MATCHES_REGEX -> actual.matches(expected);
            default -> false;
        };
    }
    
    /**
     * Integers, such as Y level and hunger, are widened to double so one comparison serves every
     * numeric checker.
     */
    private static boolean compareNumeric(double actual, String expectedStr, ComparisonOperator operator) {
        try {
            // A null string makes parseDouble throw NullPointerException, which this catch does
            // not handle. It reaches the catch in evaluateSingle and still ends as false.
            double expected = Double.parseDouble(expectedStr);
            return switch (operator) {
                // Equality uses a tolerance of 0.001. With health 19.9995 and expected "20", the
                // difference is 0.0005, so EQUALS is true and NOT_EQUALS is false.
                case EQUALS -> Math.abs(actual - expected) < 0.001; // Float comparison tolerance
                case NOT_EQUALS -> Math.abs(actual - expected) >= 0.001;
                case GREATER_THAN -> actual > expected;
                case LESS_THAN -> actual < expected;
                case GREATER_OR_EQUAL -> actual >= expected;
                case LESS_OR_EQUAL -> actual <= expected;
                // String operators such as CONTAINS end here as false.
                default -> false;
            };
        } catch (NumberFormatException e) {
            return false; // Can't parse as number
        }
    }
}
