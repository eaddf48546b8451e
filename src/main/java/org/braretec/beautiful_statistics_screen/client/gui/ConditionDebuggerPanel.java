/*
 * Draws a panel that shows the live outcome of a condition block tree for the local player,
 * together with facts about the player's surroundings. setRootBlock stores the tree and evaluates
 * it once, and render evaluates it again on each frame while the panel is visible, so the rows and
 * the result match the world as of the last drawn frame. Each step of the evaluator's trace is
 * copied into an EvaluationResult row. render lays these rows out top to bottom, indented by
 * depth, until the panel's height runs out. Position and size may change at any time and take
 * effect on the next render.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.braretec.beautiful_statistics_screen.custom.conditions.BlockEvaluator;
import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionalBlock;

public class ConditionDebuggerPanel {
    private final Minecraft minecraft;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Starts true, so the panel draws as soon as it exists. A hidden panel skips both drawing and
     * re-evaluation.
     */
    private boolean visible = true;
    /**
     * May be null. Evaluation then reports false and produces no rows, and render shows the
     * no-blocks message.
     */
    private ConditionalBlock rootBlock;
    private boolean lastResult = false;
    /**
     * Rebuilt in place by evaluateBlocks, which clears it first, so its contents hold only until
     * the next evaluation.
     */
    private List<EvaluationResult> blockResults = new ArrayList<>();

    public ConditionDebuggerPanel(Minecraft minecraft, int x, int y, int width, int height) {
        this.minecraft = minecraft;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Evaluates immediately so results exist before the first render. A null block is accepted and
     * simply yields false with no rows.
     */
    public void setRootBlock(ConditionalBlock block) {
        this.rootBlock = block;
        evaluateBlocks();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Clearing first ensures rows from an earlier tree never remain. Without a root block or
     * without a player there is nothing to trace, so the result falls back to false and the list
     * stays empty.
     */
    private void evaluateBlocks() {
        blockResults.clear();
        if (rootBlock != null && minecraft.f_91074_ != null) {
            var trace = BlockEvaluator.evaluateWithTrace(rootBlock, minecraft.f_91074_);
            lastResult = trace.getFinalResult();

            // Convert trace steps to our display format
            for (var step : trace.getSteps()) {
                // Produces one row per trace step, in trace order. The depth is kept so render can
                // indent nested blocks.
                blockResults.add(new EvaluationResult(
                    extractBlockType(step.description),
                    step.description,
                    step.result,
                    step.depth
                ));
            }
        } else {
            lastResult = false;
        }
    }

    /**
     * Returns the text before the first colon, so "Biome: plains" gives "Biome". A colon at index
     * 0, as in ":x", or no colon at all returns the whole description unchanged.
     */
    private String extractBlockType(String description) {
        int colonIndex = description.indexOf(':');
        if (colonIndex > 0) {
            return description.substring(0, colonIndex);
        }
        return description;
    }

    public void render(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        if (!visible) {
            return;
        }

        // Re-evaluate blocks every frame for live updates
        evaluateBlocks();

        // Background
        graphics.m_280509_(x, y, x + width, y + height, 0xEE1A1A1A);
        graphics.m_280637_(x, y, width, height, 0xFF555555);

        // Vertical cursor for the next line of text. Each line advances it by 11 to 15 pixels,
        // depending on spacing.
        int currentY = y + 10;
        int padding = 10;

        // Title
        String title = Component.m_237115_("gui.beautiful_statistics_screen.debugger.title").getString();
        graphics.m_280488_(font, title, x + padding, currentY, 0x55FF55);
        currentY += 15;

        // Current state section
        LocalPlayer player = minecraft.f_91074_;
        // The state section is drawn only when both a player and its level exist. Otherwise the
        // result section starts right under the title.
        if (player != null && player.m_9236_() != null) {
            graphics.m_280488_(font, Component.m_237115_("gui.beautiful_statistics_screen.debugger.current_state").getString(), x + padding, currentY, 0xFFFFFF);
            currentY += 12;

            // Biome
            String biome = getCurrentBiome(player);
            graphics.m_280488_(font, Component.m_237110_("gui.beautiful_statistics_screen.debugger.biome", biome).getString(), x + padding + 5, currentY, 0xAAAAAA);
            currentY += 11;

            // Dimension
            String dimension = getCurrentDimension(player);
            graphics.m_280488_(font, Component.m_237110_("gui.beautiful_statistics_screen.debugger.dimension", dimension).getString(), x + padding + 5, currentY, 0xAAAAAA);
            currentY += 11;

            // Y-Level
            int yLevel = player.m_20183_().m_123342_();
            graphics.m_280488_(font, Component.m_237110_("gui.beautiful_statistics_screen.debugger.y_level", yLevel).getString(), x + padding + 5, currentY, 0xAAAAAA);
            currentY += 11;

            // Light level
            int light = player.m_9236_().m_46803_(player.m_20183_());
            graphics.m_280488_(font, Component.m_237110_("gui.beautiful_statistics_screen.debugger.light", light).getString(), x + padding + 5, currentY, 0xAAAAAA);
            currentY += 11;

            // Time of day
            String time = getCurrentTime(player.m_9236_());
            graphics.m_280488_(font, Component.m_237110_("gui.beautiful_statistics_screen.debugger.time", time).getString(), x + padding + 5, currentY, 0xAAAAAA);
            currentY += 11;

            // Weather
            String weather = getCurrentWeather(player.m_9236_());
            graphics.m_280488_(font, Component.m_237110_("gui.beautiful_statistics_screen.debugger.weather", weather).getString(), x + padding + 5, currentY, 0xAAAAAA);
            currentY += 15;
        }

        // Final result
        String resultText = lastResult ? Component.m_237115_("gui.beautiful_statistics_screen.debugger.true_track").getString() : Component.m_237115_("gui.beautiful_statistics_screen.debugger.false_no_track").getString();
        int resultColor = lastResult ? 0x55FF55 : 0xFF5555;
        graphics.m_280488_(font, Component.m_237115_("gui.beautiful_statistics_screen.debugger.result").getString(), x + padding, currentY, 0xFFFFFF);
        currentY += 12;
        graphics.m_280488_(font, resultText, x + padding + 5, currentY, resultColor);
        currentY += 15;

        // Block-by-block evaluation
        if (!blockResults.isEmpty()) {
            graphics.m_280488_(font, Component.m_237115_("gui.beautiful_statistics_screen.debugger.block_by_block").getString(), x + padding, currentY, 0xFFFFFF);
            currentY += 12;

            // Rows are drawn in trace order. Their depth only shifts each one right and never
            // changes the order.
            for (EvaluationResult result : blockResults) {
                // Stops once the next 11-pixel row would cross 10 pixels above the bottom edge,
                // and draws a "..." marker instead. With y 0 and height 200 the limit is 190, so a
                // row starting at 180 (180 + 11 = 191) is replaced by the marker.
                if (currentY + 11 > y + height - 10) {
                    graphics.m_280488_(font, "§7...", x + padding + 5, currentY, 0x888888);
                    break;
                }

                String icon = result.result ? "✓" : "✗";
                int color = result.result ? 0x55FF55 : 0xFF5555;

                // Indent based on depth
                int indent = x + padding + 5 + (result.depth * 10);

                String text = icon + " " + result.blockType + ": " + result.conditionText;
                // When the text is wider than the panel less 30 pixels (170 for a width of 200),
                // it is cut to its first 30 characters plus "...". The cut counts characters, not
                // pixels, so the kept length is the same for every panel width.
                if (font.m_92895_(text) > width - padding * 2 - 10) {
                    text = text.substring(0, Math.min(text.length(), 30)) + "...";
                }

                graphics.m_280488_(font, text, indent, currentY, color);
                currentY += 11;
            }
        }

        // If no root block or no children, show message
        if (rootBlock == null || rootBlock.getChildren().isEmpty()) {
            graphics.m_280488_(font, Component.m_237115_("gui.beautiful_statistics_screen.debugger.no_blocks").getString(), x + padding + 5, currentY, 0x888888);
        }
    }

    /**
     * Looks up the biome at the player's block position and returns its registry location as text.
     * If the holder yields no key, the result is "minecraft:unknown"; any exception gives plain
     * "unknown".
     */
    private String getCurrentBiome(LocalPlayer player) {
        try {
            BlockPos pos = player.m_20183_();
            Holder<Biome> biomeHolder = player.m_9236_().m_204166_(pos);

            ResourceLocation biomeId = biomeHolder.m_203543_()
                .map(key -> key.m_135782_())
                .orElse(new ResourceLocation("minecraft", "unknown"));

            return biomeId.toString();
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Returns the dimension's location as text, or "unknown" if any step throws.
     */
    private String getCurrentDimension(LocalPlayer player) {
        try {
            ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
            return dimension.toString();
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Buckets the day time after taking it modulo 24000: 0–5999 is morning, 6000–11999 day,
     * 12000–17999 evening, and the rest night. For example 30000 becomes 6000, which is "day". A
     * negative time keeps its sign under Java's %, fails every range check and ends up as "night".
     */
    private String getCurrentTime(Level level) {
        long time = level.m_46468_() % 24000;

        if (time >= 0 && time < 6000) {
            return "morning";
        } else if (time >= 6000 && time < 12000) {
            return "day";
        } else if (time >= 12000 && time < 18000) {
            return "evening";
        } else {
            return "night";
        }
    }

    /**
     * Thunder is checked before rain, so the first matching check decides the label.
     */
    private String getCurrentWeather(Level level) {
        if (level.m_46470_()) {
            return "thunder";
        } else if (level.m_46471_()) {
            return "rain";
        } else {
            return "clear";
        }
    }

    /**
     * Both edges are inclusive, so a point exactly at x + width or y + height counts as over the
     * panel.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + width &&
               mouseY >= y && mouseY <= y + height;
    }

    /**
     * Helper class to store evaluation results for display.
     */
    private static class EvaluationResult {
        /**
         * Holds the prefix that extractBlockType takes from the description, while conditionText
         * keeps the full description. The two are joined with ": " when drawn.
         */
        final String blockType;
        final String conditionText;
        final boolean result;
        final int depth;  // Nesting depth for visualization

        EvaluationResult(String blockType, String conditionText, boolean result, int depth) {
            this.blockType = blockType;
            this.conditionText = conditionText;
            this.result = result;
            this.depth = depth;
        }
    }
}
