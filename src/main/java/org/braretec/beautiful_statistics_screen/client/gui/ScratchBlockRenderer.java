package org.braretec.beautiful_statistics_screen.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.braretec.beautiful_statistics_screen.custom.conditions.ConditionalBlock;

/**
 * Scratch-like block renderer with notched graphics (puzzle piece style).
 * Renders blocks with visual connectors for top/bottom attachment and inner space for nesting.
 */
public class ScratchBlockRenderer {
    
    // Visual constants matching Scratch block style
    private static final int NOTCH_WIDTH = 20;
    private static final int NOTCH_HEIGHT = 4;
    private static final int CORNER_RADIUS = 4;
    /**
     * Both notches and the inner socket are placed from SOCKET_INDENT, so a block's bottom tab
     * lines up with the top tab of the next block; changing it moves all of them together.
     */
    private static final int SOCKET_INDENT = 15; // Inner indent for child blocks
    private static final int SOCKET_HEIGHT = 30;
    
    /**
     * Renders a Scratch-style block with notches for attachment.
     * 
     * @param graphics GuiGraphics for rendering
     * @param block The block data
     * @param font Font for text rendering
     * @param isHovered Whether the block is being hovered
     * @param isSelected Whether the block is selected
     * @param isDragging Whether the block is being dragged
     */
    public static void renderBlock(GuiGraphics graphics, ConditionalBlock block, Font font, 
                                   boolean isHovered, boolean isSelected, boolean isDragging) {
        int x = block.getX();
        int y = block.getY();
        int width = block.getWidth();
        int height = block.getHeight();
        
        // The alpha is always forced to 0xFF; a null, too short or non-hex colour string falls
        // back to opaque 0xFF4A90E2.
        int color = parseColor(block.getColor());
        
        // Apply hover/selection effects
        if (isDragging) {
            // Dragging wins over selection, which wins over hover. 0.7f gives alpha 178, and the
            // shadow below is skipped so it cannot show through the translucent body.
            color = applyAlpha(color, 0.7f);
        } else if (isSelected) {
            // lighten resets alpha to 0xFF, which is why it is never combined with the drag alpha.
            color = lighten(color, 0.3f);
        } else if (isHovered) {
            color = lighten(color, 0.15f);
        }
        
        // Draw shadow
        if (!isDragging) {
            // The shadow is drawn before the body and offset 2 px right and down, so only a 2 px
            // strip on the right and bottom stays visible.
            graphics.m_280509_(x + 2, y + 2, x + width + 2, y + height + 2, 0x88000000);
        }
        
        // Draw main block body
        renderBlockBody(graphics, x, y, width, height, color);
        
        // Draw top notch (except for IF blocks)
        if (block.getType() != ConditionalBlock.BlockType.IF) {
            renderTopNotch(graphics, x, y, color);
        }
        
        // Draw bottom notch (all blocks can have something after them)
        renderBottomNotch(graphics, x, y + height, color);
        
        // Draw inner socket for children (if block supports it)
        if (canHaveChildren(block)) {
            // The socket is drawn after the body and before the text so the labels stay on top of
            // it.
            renderInnerSocket(graphics, x, y, width, height, darken(color, 0.2f));
        }
        
        // Draw text content
        renderBlockText(graphics, block, font, x, y, width);
        
        // Draw selection border
        if (isHovered || isSelected) {
            int borderColor = isSelected ? 0xFFFFFFFF : 0xFFFFFFFF;
            // Both branches give white; at 0.3f the glow alpha is 76. The glow is drawn last and
            // sits just outside the block's bounds.
            renderGlow(graphics, x, y, width, height, applyAlpha(borderColor, 0.3f));
        }
    }
    
    /**
     * Renders the main block body with rounded corners.
     */
    private static void renderBlockBody(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // Main fill
        graphics.m_280509_(x + CORNER_RADIUS, y, x + width - CORNER_RADIUS, y + height, color);
        // The side bands stop CORNER_RADIUS short of each end, leaving the four corner squares to
        // the next pass. That pass insets them by 1 px, so the outermost corner pixel stays empty.
        graphics.m_280509_(x, y + CORNER_RADIUS, x + CORNER_RADIUS, y + height - CORNER_RADIUS, color);
        graphics.m_280509_(x + width - CORNER_RADIUS, y + CORNER_RADIUS, x + width, y + height - CORNER_RADIUS, color);
        
        // Rounded corners (simplified)
        graphics.m_280509_(x + 1, y + 1, x + CORNER_RADIUS, y + CORNER_RADIUS, color);
        graphics.m_280509_(x + width - CORNER_RADIUS, y + 1, x + width - 1, y + CORNER_RADIUS, color);
        graphics.m_280509_(x + 1, y + height - CORNER_RADIUS, x + CORNER_RADIUS, y + height - 1, color);
        graphics.m_280509_(x + width - CORNER_RADIUS, y + height - CORNER_RADIUS, x + width - 1, y + height - 1, color);
        
        // Border
        int borderColor = darken(color, 0.3f);
        // The border covers only the straight edges, so the corners keep the fill colour.
        graphics.m_280509_(x + CORNER_RADIUS, y, x + width - CORNER_RADIUS, y + 1, borderColor); // Top
        graphics.m_280509_(x + CORNER_RADIUS, y + height - 1, x + width - CORNER_RADIUS, y + height, borderColor); // Bottom
        graphics.m_280509_(x, y + CORNER_RADIUS, x + 1, y + height - CORNER_RADIUS, borderColor); // Left
        graphics.m_280509_(x + width - 1, y + CORNER_RADIUS, x + width, y + height - CORNER_RADIUS, borderColor); // Right
    }
    
    /**
     * Renders the top notch (puzzle piece tab).
     */
    private static void renderTopNotch(GuiGraphics graphics, int x, int y, int color) {
        // This tab lies inside the body, from y to y + NOTCH_HEIGHT, so it paints over the top
        // border. The bottom tab instead hangs below the block.
        int notchX = x + SOCKET_INDENT;
        // Simple trapezoid notch shape
        // Draw the notch as a filled rectangle with angled edges
        graphics.m_280509_(notchX, y, notchX + NOTCH_WIDTH, y + NOTCH_HEIGHT, color);
        
        // Add slight angle on left and right edges for Scratch-like look
        graphics.m_280509_(notchX - 2, y + NOTCH_HEIGHT - 2, notchX, y + NOTCH_HEIGHT, color);
        // The side flaps cover only the lower 2 px of the tab.
        graphics.m_280509_(notchX + NOTCH_WIDTH, y + NOTCH_HEIGHT - 2, notchX + NOTCH_WIDTH + 2, y + NOTCH_HEIGHT, color);
    }
    
    /**
     * Renders the bottom notch (socket for next block).
     */
    private static void renderBottomNotch(GuiGraphics graphics, int x, int y, int color) {
        // Here y is the block's lower edge. The tab extends NOTCH_HEIGHT below it, and its flaps
        // cover the upper 2 px.
        int notchX = x + SOCKET_INDENT;
        // Simple trapezoid notch shape
        graphics.m_280509_(notchX, y, notchX + NOTCH_WIDTH, y + NOTCH_HEIGHT, color);
        
        // Add slight angle on left and right edges
        graphics.m_280509_(notchX - 2, y, notchX, y + NOTCH_HEIGHT - 2, color);
        graphics.m_280509_(notchX + NOTCH_WIDTH, y, notchX + NOTCH_WIDTH + 2, y + NOTCH_HEIGHT - 2, color);
    }
    
    /**
     * Renders inner socket for child blocks.
     */
    private static void renderInnerSocket(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // For example, height 100 gives a socket from y + 35 to y + 90. Because socketHeight must
        // be over 10, nothing is drawn unless height exceeds 55.
        int socketY = y + 35; // Below header
        int socketHeight = height - 45; // Leave room for footer
        
        if (socketHeight > 10) {
            // Draw indented socket area
            graphics.m_280509_(x + SOCKET_INDENT, socketY, x + width - 10, socketY + socketHeight, color);
            
            // Draw top notch of socket
            int socketNotchX = x + SOCKET_INDENT + 10;
            // The socket's own tab rises NOTCH_HEIGHT above the socket and sits 10 px right of the
            // outer tabs.
            graphics.m_280509_(socketNotchX, socketY - NOTCH_HEIGHT, 
                         socketNotchX + NOTCH_WIDTH, socketY, color);
        }
    }
    
    /**
     * Renders block text content.
     */
    private static void renderBlockText(GuiGraphics graphics, ConditionalBlock block, Font font, 
                                       int x, int y, int width) {
        int textColor = 0xFFFFFF;
        
        // Block type label (top-left)
        String typeText = block.getType().getDisplayName();
        graphics.m_280488_(font, typeText, x + 10, y + 8, textColor);
        
        // Condition summary (if has condition) - below type
        if (block.hasCondition()) {
            String condText = block.getCondition().getType().getDisplayName() + " " +
                            block.getCondition().getOperator().getSymbol() + " " +
                            block.getCondition().getValue();
            // Truncation counts characters, not pixels. Text of 26 or more characters becomes 22
            // characters plus "...", and text of exactly 25 is kept.
            if (condText.length() > 25) {
                condText = condText.substring(0, 22) + "...";
            }
            graphics.m_280488_(font, condText, x + 10, y + 22, 0xEEEEEE);
        }
        
        // Child count (for blocks with children)
        if (block.hasChildren()) {
            String childText = "[" + block.getChildren().size() + " nested]";
            // Right-aligned by measured pixel width with a 10 px margin, on the same row as the
            // type label.
            graphics.m_280488_(font, childText, x + width - font.m_92895_(childText) - 10,
                              y + 8, 0xCCCCCC);
        }
    }
    
    /**
     * Renders a glow effect around the block.
     */
    private static void renderGlow(GuiGraphics graphics, int x, int y, int width, int height, int glowColor) {
        int glowSize = 2;
        graphics.m_280509_(x - glowSize, y - glowSize, x + width + glowSize, y, glowColor); // Top
        graphics.m_280509_(x - glowSize, y + height, x + width + glowSize, y + height + glowSize, glowColor); // Bottom
        graphics.m_280509_(x - glowSize, y, x, y + height, glowColor); // Left
        graphics.m_280509_(x + width, y, x + width + glowSize, y + height, glowColor); // Right
    }
    
    private static boolean canHaveChildren(ConditionalBlock block) {
        // Only these types get an inner socket; the nested-count label depends on hasChildren, not
        // on type.
        return block.getType() == ConditionalBlock.BlockType.IF ||
               block.getType() == ConditionalBlock.BlockType.AND ||
               block.getType() == ConditionalBlock.BlockType.OR ||
               block.getType() == ConditionalBlock.BlockType.NOT ||
               block.getType() == ConditionalBlock.BlockType.XOR ||
               block.getType() == ConditionalBlock.BlockType.NAND ||
               block.getType() == ConditionalBlock.BlockType.NOR ||
               block.getType() == ConditionalBlock.BlockType.IMPLIES;
    }
    
    private static int parseColor(String hex) {
        try {
            // Skips the first character, normally '#'. Parsing as long lets 8-digit values with
            // the high bit set parse without overflow, e.g. "#FF0000" becomes 0xFFFF0000.
            return (int) Long.parseLong(hex.substring(1), 16) | 0xFF000000;
        } catch (Exception e) {
            return 0xFF4A90E2;
        }
    }
    
    private static int lighten(int color, float amount) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        
        // Moves each channel toward 255 by the fraction: r = 100 at 0.3 gives 100 + 155 * 0.3 =
        // 146.
        r = Math.min(255, (int)(r + (255 - r) * amount));
        g = Math.min(255, (int)(g + (255 - g) * amount));
        b = Math.min(255, (int)(b + (255 - b) * amount));
        
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
    
    private static int darken(int color, float amount) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        
        // Scales each channel toward 0: 200 at 0.3 gives 140. Alpha is forced to 0xFF.
        r = (int)(r * (1.0f - amount));
        g = (int)(g * (1.0f - amount));
        b = (int)(b * (1.0f - amount));
        
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
    
    private static int applyAlpha(int color, float alpha) {
        // Any alpha already on the colour is replaced, e.g. 0.3f gives 76.
        int a = (int)(alpha * 255);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
