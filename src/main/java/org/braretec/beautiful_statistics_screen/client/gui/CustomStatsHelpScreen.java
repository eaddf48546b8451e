/*
 * Shows a fixed array of help lines, one per 12-pixel row, shifted vertically by scrollOffset. The
 * mouse wheel changes that offset and clamps it with the same bound the render method uses to
 * decide whether to draw the scroll-down hint. The leading formatting code of each line picks its
 * x position and base color. The Close button and Escape both return to the parent screen, and the
 * game does not pause while this screen is open.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Scrollable help screen documenting custom statistics
 */
public class CustomStatsHelpScreen extends Screen {
    
    private final Screen parent;
    /**
     * Kept between minScroll and 0 by each wheel event; more negative values move the text further
     * up.
     */
    private int scrollOffset = 0;
    /**
     * Pixels moved per unit of wheel delta, so one notch of 1.0 moves 10 pixels.
     */
    private static final int SCROLL_SPEED = 10;
    
    /**
     * Array order is display order, and the first two characters of a line choose its layout in
     * the render method, so a new section header must start with "§e" to be drawn as one.
     */
    private static final String[] HELP_CONTENT = {
        "§lCustom Statistics Help",
        "",
        "§eWhat are Custom Stats?",
        "Custom statistics let you track anything in Minecraft. From basic",
        "block mining to complex conditions like 'mine diamonds in the Nether'.",
        "",
        "§eCreating a Custom Stat:",
        "1. Click §a'Create'§7 to start a new custom stat",
        "2. Give it a §aname§7 and §adescription",
        "3. Choose an §aicon§7 by clicking the '...' button",
        "4. Select what to §atrack§7 (blocks, items, entities, etc.)",
        "5. Add §atargets§7 (what specific things to track)",
        "6. Add §aconditions§7 (when to track)",
        "7. Click §aSave",
        "",
        "§eConditions:",
        "Control when your stat tracks. Examples:",
        "• Track only in specific biomes",
        "• Track only below Y level 0",
        "• Track only during night time",
        "• Track only while holding specific items",
        "",
        "You can combine multiple conditions with AND/OR logic!",
        "",
        "§eTracking Types:",
        "§aBlock Mined§7 - Tracks when blocks are broken",
        "§aBlock Placed§7 - Tracks when blocks are placed",
        "§aItem Used§7 - Tracks when items are used",
        "§aItem Crafted§7 - Tracks when items are crafted",
        "§aEntity Killed§7 - Tracks when entities are killed",
        "§aDistance Traveled§7 - Tracks movement",
        "§aTime Elapsed§7 - Tracks time spent (ticks)",
        "§aDamage Dealt§7 - Tracks damage dealt to entities",
        "",
        "§eAggregation Types:",
        "§aSum§7 - Add all values together",
        "§aIndividual§7 - Track each target separately",
        "§aAverage§7 - Calculate average of all targets",
        "§aMax§7 - Track only the highest value",
        "§aMin§7 - Track only the lowest value",
        "",
        "§eFormat Types:",
        "§aNumber§7 - Display as plain number (1,234)",
        "§aTime§7 - Display as time (1h 23m 45s)",
        "§aDistance§7 - Display as distance (123.4m)",
        "§aPercentage§7 - Display as percentage (12.3%)",
        "",
        "§eGoals:",
        "Set achievement milestones for your stats!",
        "When you reach a goal, you'll get a notification.",
        "",
        "§eTemplates:",
        "Use pre-made templates to quickly create common stats.",
        "Templates include popular tracking scenarios like:",
        "• Ore mining",
        "• Mob hunting",
        "• Underground exploration",
        "• Nether time",
        "",
        "§eTips:",
        "• Use wildcards (*) to track all items/blocks",
        "• Combine conditions for complex tracking",
        "• Set goals to make stats more rewarding",
        "• Use colors to organize your stats",
        "• Pin important stats to keep them visible",
        "",
        "§eModded Content:",
        "Custom stats work with ANY mod!",
        "Just use the mod's resource IDs:",
        "• Items: §acreate:wrench",
        "• Biomes: §abiomesoplenty:lavender_field",
        "• Dimensions: §atwilight forest:twilight_forest",
        "",
        "§7Press ESC or click Close to return"
    };
    
    public CustomStatsHelpScreen(Screen parent) {
        super(Component.m_237113_("Custom Stats Help"));
        this.parent = parent;
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Close button
        Button closeButton = Button.m_253074_(
            Component.m_237113_("Close"),
            btn -> this.f_96541_.m_91152_(parent)
        ).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        
        this.m_142416_(closeButton);
    }
    
    @Override
    public void m_88315_(GuiGraphics context, int mouseX, int mouseY, float delta) {
        this.m_280273_(context);
        
        int centerX = this.f_96543_ / 2;
        int startY = 20 + scrollOffset;
        int lineHeight = 12;
        
        // Render help content
        for (int i = 0; i < HELP_CONTENT.length; i++) {
            // With 74 lines at 12 pixels the content is 888 pixels tall; at offset 0, line i sits
            // at y = 20 + 12 * i.
            int y = startY + (i * lineHeight);
            
            // Skip if out of view
            if (y < 10 || y > this.f_96544_ - 50) {
                continue;
            }
            
            String line = HELP_CONTENT[i];
            // Lines starting with "§l" are centered, "§e" lines sit at x 20 in yellow, and "§a"
            // lines and all others sit at x 40; codes later in a string still recolor the text
            // after them.
            if (line.startsWith("§l")) {
                // Bold header
                context.m_280137_(this.f_96547_, line, centerX, y, 0xFFFFFF);
            } else if (line.startsWith("§e")) {
                // Section header
                context.m_280488_(this.f_96547_, line, 20, y, 0xFFFF55);
            } else if (line.startsWith("§a")) {
                // Highlighted item
                context.m_280488_(this.f_96547_, line, 40, y, 0x55FF55);
            } else {
                // Normal text
                context.m_280488_(this.f_96547_, line, 40, y, 0xAAAAAA);
            }
        }
        
        // Scroll indicators
        if (scrollOffset < 0) {
            context.m_280137_(this.f_96547_, "§7▲ Scroll up for more", centerX, 10, 0xFFFFFF);
        }
        
        int contentHeight = HELP_CONTENT.length * lineHeight;
        // Shown while the offset is above the lowest reachable value. Example: on a 480-high
        // screen the bound is -(888 - 480 + 100) = -508, while on a screen 988 or more pixels high
        // it is 0 and the hint never appears.
        if (scrollOffset > Math.min(0, -(contentHeight - this.f_96544_ + 100))) {
            context.m_280137_(this.f_96547_, "§7▼ Scroll down for more", centerX, this.f_96544_ - 45, 0xFFFFFF);
        }
        
        // Drawn after the text so the Close button sits on top of it.
        super.m_88315_(context, mouseX, mouseY, delta);
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel up (positive delta) raises the offset toward 0 and wheel down lowers it; the cast
        // truncates toward zero, so a delta of 0.05 moves nothing.
        scrollOffset += (int)(delta * SCROLL_SPEED);
        
        // Clamp scroll offset
        int contentHeight = HELP_CONTENT.length * 12;
        int maxScroll = 0;
        int minScroll = Math.min(0, -(contentHeight - this.f_96544_ + 100));
        
        // In the 480-high example the offset stays within -508 to 0, and at -508 the last line
        // lands at y = 20 - 508 + 876 = 388, inside the drawn band that ends at 430.
        scrollOffset = Math.max(minScroll, Math.min(maxScroll, scrollOffset));
        
        // Always reports the scroll as handled.
        return true;
    }
    
    @Override
    public void m_7379_() {
        // Escape returns to the parent, the same as the Close button.
        this.f_96541_.m_91152_(parent);
    }
    
    @Override
    public boolean m_7043_() {
        // The game keeps running behind this screen, unlike the stats list, which follows the
        // config.
        return false;
    }
}
