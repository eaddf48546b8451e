/*
 * Shows how a custom stat will look by drawing its name, description, icon, formatted value and
 * settings inside a fixed box, and lets the player step through fixed sample values. The
 * constructor and cycleSampleValue call reset and increment on the stat object the screen was
 * given. As a result the value shown through getFormattedValue is that object's own state.
 * m_88315_ reads the stat fresh on every frame, and fields that are null or empty fall back to
 * placeholder text.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.braretec.beautiful_statistics_screen.custom.CustomStatDefinition;

/**
 * Preview screen to see how a custom stat will appear in the stats display
 */
public class StatPreviewScreen extends Screen {
    private final Screen parent;
    private final CustomStatDefinition stat;
    private Button closeButton;
    
    // Sample values to test with
    private static final long[] SAMPLE_VALUES = {0, 42, 1337, 99999, 1000000};
    private int currentSampleIndex = 0;
    
    public StatPreviewScreen(Screen parent, CustomStatDefinition stat) {
        super(Component.m_237113_("Stat Preview"));
        this.parent = parent;
        this.stat = stat;
        
        // Increment the stat to the first sample value
        stat.increment(SAMPLE_VALUES[currentSampleIndex]);
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        int bottomY = this.f_96544_ - 30;
        
        // Next value button
        Button nextValueButton = Button.m_253074_(
            Component.m_237113_("Next Value"),
            btn -> cycleSampleValue()
        ).m_252987_(centerX - 110, bottomY, 100, 20).m_253136_();
        this.m_142416_(nextValueButton);
        
        // Close button
        closeButton = Button.m_253074_(
            Component.m_237113_("Close"),
            btn -> this.f_96541_.m_91152_(parent)
        ).m_252987_(centerX + 10, bottomY, 100, 20).m_253136_();
        this.m_142416_(closeButton);
    }
    
    private void cycleSampleValue() {
        // Wraps by modulo: from index 4 (1000000) the next index is (4+1)%5 = 0. Here reset runs
        // before increment, so this code does not add samples on top of one another.
        currentSampleIndex = (currentSampleIndex + 1) % SAMPLE_VALUES.length;
        stat.reset();
        stat.increment(SAMPLE_VALUES[currentSampleIndex]);
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        int centerX = this.f_96543_ / 2;
        // The box is centred 60 pixels above the screen middle. At height 480 centerY is 180, and
        // the 400x200 box spans y 80 to 280; at width 854 it starts at x 227.
        int centerY = this.f_96544_ / 2 - 60;
        
        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, centerX, 20, 0xFFFFFF);
        
        // Subtitle
        graphics.m_280137_(this.f_96547_, "\u00a77How your stat will appear", centerX, 35, 0x888888);
        
        // Preview box
        int boxWidth = 400;
        int boxHeight = 200;
        int boxX = centerX - boxWidth / 2;
        int boxY = centerY - boxHeight / 2;
        
        // Background box
        graphics.m_280509_(boxX, boxY, boxX + boxWidth, boxY + boxHeight, 0xFF2A2A2A);
        graphics.m_280637_(boxX, boxY, boxWidth, boxHeight, 0xFF555555);
        
        // Icon area (left side)
        int iconX = boxX + 20;
        int iconY = boxY + 20;
        int iconSize = 48;
        
        // Draw icon background
        graphics.m_280509_(iconX, iconY, iconX + iconSize, iconY + iconSize, 0xFF1A1A1A);
        
        // Draw stat icon if specified
        if (stat.getIcon() != null && !stat.getIcon().isEmpty()) {
            // A malformed id makes the ResourceLocation constructor throw, which lands in the
            // catch and draws "?". An id that yields null or Items.f_41852_ draws nothing.
            try {
                ResourceLocation iconRes = new ResourceLocation(stat.getIcon());
                Item item = BuiltInRegistries.f_257033_.m_7745_(iconRes);
                
                if (item != null && item != Items.f_41852_) {
                    ItemStack stack = new ItemStack(item);
                    // A 16-pixel item is centred in the 48-pixel square: (48-16)/2 = 16 pixels in
                    // on each axis.
                    int itemX = iconX + (iconSize - 16) / 2;
                    int itemY = iconY + (iconSize - 16) / 2;
                    graphics.m_280480_(stack, itemX, itemY);
                }
            } catch (Exception e) {
                // Invalid icon, show placeholder
                graphics.m_280488_(this.f_96547_, "?", iconX + 20, iconY + 20, 0x888888);
            }
        }
        
        // Stat info (right side)
        int textX = iconX + iconSize + 15;
        int textY = iconY;
        
        // Stat name
        String name = stat.getName() != null && !stat.getName().isEmpty() ? stat.getName() : "\u00a77Unnamed Stat";
        graphics.m_280488_(this.f_96547_, "\u00a7l" + name, textX, textY, 0xFFFFFF);
        
        // Description
        String description = stat.getDescription() != null && !stat.getDescription().isEmpty() 
            ? stat.getDescription() : "\u00a77No description";
        graphics.m_280488_(this.f_96547_, "\u00a77" + description, textX, textY + 15, 0xAAAAAA);
        
        // Current value
        String formattedValue = stat.getFormattedValue();
        graphics.m_280488_(this.f_96547_, "\u00a7eValue: \u00a7f" + formattedValue, textX, textY + 35, 0xFFFFFF);
        
        // Category
        String category = stat.getCategory() != null ? stat.getCategory() : "custom";
        // These rows sit at fixed offsets from the box bottom, at 90, 70, 50 and 30, which is 110,
        // 130, 150 and 170 below its top.
        graphics.m_280488_(this.f_96547_, "\u00a77Category: \u00a7f" + category, boxX + 20, boxY + boxHeight - 90, 0xAAAAAA);
        
        // Tracking type
        String trackingTypeName = stat.getTrackingType() != null ? stat.getTrackingType().getDisplayName() : "Unknown";
        graphics.m_280488_(this.f_96547_, "\u00a77Tracks: \u00a7f" + trackingTypeName, 
            boxX + 20, boxY + boxHeight - 70, 0xAAAAAA);
        
        // Aggregation type
        String aggregationTypeName = stat.getAggregationType() != null ? stat.getAggregationType().getDisplayName() : "Unknown";
        graphics.m_280488_(this.f_96547_, "\u00a77Aggregation: \u00a7f" + aggregationTypeName, 
            boxX + 20, boxY + boxHeight - 50, 0xAAAAAA);
        
        // Format type
        String formatTypeName = stat.getFormatType() != null ? stat.getFormatType().getDisplayName() : "Unknown";
        graphics.m_280488_(this.f_96547_, "\u00a77Format: \u00a7f" + formatTypeName, 
            boxX + 20, boxY + boxHeight - 30, 0xAAAAAA);
        
        // Condition indicator (if applicable)
        if (stat.getConditionGroup() != null && !stat.getConditionGroup().isEmpty()) {
            // Right-aligned on the format row by measuring its width, 20 pixels in from the box's
            // right edge. The singular "condition" is used only for a count of exactly 1.
            int conditionCount = stat.getConditionGroup().getConditions().size();
            String condText = "\u00a7e\u2713 " + conditionCount + " condition" + (conditionCount == 1 ? "" : "s");
            graphics.m_280488_(this.f_96547_, condText, 
                boxX + boxWidth - this.f_96547_.m_92895_(condText) - 20, boxY + boxHeight - 30, 0xFFAA00);
        }
        
        // Sample value indicator
        graphics.m_280137_(this.f_96547_, "\u00a77Sample value: " + SAMPLE_VALUES[currentSampleIndex], 
            centerX, boxY + boxHeight + 15, 0x888888);
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public void m_7379_() {
        // Returns to the parent screen, the same target as the close button.
        this.f_96541_.m_91152_(parent);
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
}
