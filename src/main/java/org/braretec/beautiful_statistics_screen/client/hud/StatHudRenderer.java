/*
 * Draws a box of pinned statistics on the HUD whenever render is called, each line reading "name:
 * value", optionally with an icon. render resolves each pinned id through StatDataManager, drops
 * ids with no entry, and passes the rest to renderStatEntries. That method sizes and places the
 * box from config and a static layout cache. ensureLayoutComputed rebuilds the cached texts and
 * widest width when the cache is empty, when the entry count or scale changes, or when 250 ms have
 * passed and the values hash differs. invalidateLayoutCache forces a rebuild on the next call. All
 * state is static, and the visible flag works alongside config.enableHUD; both must allow drawing.
 */
package org.braretec.beautiful_statistics_screen.client.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.braretec.beautiful_statistics_screen.util.StatFormatter;

public class StatHudRenderer {
    private static final int ENTRY_HEIGHT = 20;
    private static final int ENTRY_SPACING = 2;
    private static final int PADDING = 5;
    private static final int ICON_SIZE = 16;
    private static boolean visible = true;
    
    // Layout cache to avoid per-frame string formatting and width measurement
    private static final long LAYOUT_CACHE_WINDOW_MS = 250; // small throttle window
    private static long lastLayoutBuildMs = 0L;
    private static long lastValuesSignature = 0L;
    /**
     * Starts at -1, so the first scale comparison counts as a change.
     */
    private static double lastScale = -1.0;
    private static int cachedMaxTextWidth = 0;
    private static int cachedEntryCount = 0;
    /**
     * Holds one text per entry, in the order of the entries at the last rebuild.
     */
    private static final List<String> cachedTexts = new ArrayList<>();
    
    public static void render(GuiGraphics graphics, float partialTick) {
        ModConfig.Client config = ModConfig.getClient();
        
        if (!config.enableHUD || !visible) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        
        // Nothing is drawn without a player or while the options flag f_92063_ is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92063_) {
            return;
        }
        
        // Get pinned stats
        List<ResourceLocation> pinnedStats = ModConfig.getPinnedStats();
        
        if (pinnedStats.isEmpty()) {
            return;
        }
        
        // Convert to stat entries
        List<StatEntry> entries = new ArrayList<>();
        // Order follows the pinned list. Ids with no entry are skipped, so the box can hold fewer
        // lines than there are pins.
        for (ResourceLocation statId : pinnedStats) {
            StatEntry entry = StatDataManager.getStatEntry(statId);
            if (entry != null) {
                entries.add(entry);
            }
        }
        
        if (entries.isEmpty()) {
            return;
        }
        
        // Render stat entries
        renderStatEntries(graphics, mc, entries, config);
    }
    
    private static void renderStatEntries(GuiGraphics graphics, Minecraft mc, 
                                          List<StatEntry> entries, ModConfig.Client config) {
        int windowWidth = mc.m_91268_().m_85445_();
        int windowHeight = mc.m_91268_().m_85446_();
        
        // Ensure layout cache is up to date
        ensureLayoutComputed(mc, entries, config);
        
        // Calculate HUD dimensions using cached max text width
        int hudWidth = cachedMaxTextWidth + PADDING * 2;
        // The icon column adds the icon size plus a gap to the widest text and its two paddings.
        if (config.hudShowIcons) {
            hudWidth += ICON_SIZE + PADDING;
        }
        
        // Entry heights plus the gaps between them, plus top and bottom padding. For 3 entries:
        // 3*22 - 2 + 10 = 74.
        int hudHeight = (entries.size() * (ENTRY_HEIGHT + ENTRY_SPACING)) 
                       - ENTRY_SPACING + PADDING * 2;
        
        // Apply scale
        double scale = config.hudScale;
        // The scaled size is used only to position the box against the window edges.
        hudWidth = (int)(hudWidth * scale);
        hudHeight = (int)(hudHeight * scale);
        
        // Calculate position
        int x = calculateX(windowWidth, hudWidth, config);
        int y = calculateY(windowHeight, hudHeight, config);
        
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_((float)scale, (float)scale, 1.0f);
        
        // Converts back to unscaled units, because drawing below starts at 0,0 after the x, y and
        // scale values are passed above.
        int scaledWidth = (int)(hudWidth / scale);
        int scaledHeight = (int)(hudHeight / scale);
        
        // Translucent background behind text
        graphics.m_280509_(0, 0, scaledWidth, scaledHeight, 0xC0000000);

        // Draw border if enabled
        if (config.enableBorders) {
            drawBorder(graphics, 0, 0, scaledWidth, scaledHeight, config);
        }
        
        // Render entries
        int entryY = PADDING;
        for (int i = 0; i < entries.size(); i++) {
            StatEntry entry = entries.get(i);
            // Falls back to building the text directly if the cache holds fewer texts than there
            // are entries.
            String text = i < cachedTexts.size() ? cachedTexts.get(i) : buildEntryText(entry);
            renderEntry(graphics, mc, entry, PADDING, entryY, config, text);
            entryY += ENTRY_HEIGHT + ENTRY_SPACING;
        }
        
        graphics.m_280168_().m_85849_();
    }
    
    private static void renderEntry(GuiGraphics graphics, Minecraft mc, 
                                   StatEntry entry, int x, int y, ModConfig.Client config,
                                   String precomputedText) {
        int currentX = x;
        
        // Render icon if enabled
        if (config.hudShowIcons && entry.getIconRenderer() != null) {
            entry.getIconRenderer().render(graphics, currentX, y, ICON_SIZE);
            currentX += ICON_SIZE + PADDING;
        }
        
        // Render text, vertically centred on the 9px font line height
        graphics.m_280488_(mc.f_91062_, precomputedText, currentX, y + (ENTRY_HEIGHT - 9) / 2, 0xFFFFFF);
    }

    private static String buildEntryText(StatEntry entry) {
        String valueStr = StatFormatter.formatStatValue(entry.getStatId(), entry.getValue());
        return entry.getDisplayName().getString() + ": " + valueStr;
    }

    /**
     * An order-sensitive hash of each entry's id string and value, compared only to see whether
     * anything shown has changed since the last rebuild.
     */
    private static long computeSignature(List<StatEntry> entries) {
        long sig = 1469598103934665603L;
        for (StatEntry e : entries) {
            sig ^= (e.getStatId().toString().hashCode());
            sig *= 0x100000001b3L;
            sig ^= Long.hashCode(e.getValue());
            sig *= 0x100000001b3L;
        }
        return sig;
    }

    private static void ensureLayoutComputed(Minecraft mc, List<StatEntry> entries, ModConfig.Client config) {
        long now = System.currentTimeMillis();
        long sig = computeSignature(entries);
        // Only the count is compared, so a same-size list with different contents waits for the
        // signature check once the window expires.
        boolean listChanged = entries.size() != cachedEntryCount;
        boolean scaleChanged = config.hudScale != lastScale;
        boolean expired = now - lastLayoutBuildMs > LAYOUT_CACHE_WINDOW_MS;
        
        // If a value changes 100 ms after a rebuild, the old text is kept. On the first call past
        // 250 ms, the signature differs and the cache is rebuilt.
        if (cachedTexts.isEmpty() || listChanged || scaleChanged || (expired && sig != lastValuesSignature)) {
            cachedTexts.clear();
            int maxWidth = 0;
            for (StatEntry entry : entries) {
                String text = buildEntryText(entry);
                cachedTexts.add(text);
                int w = mc.f_91062_.m_92895_(text);
                if (w > maxWidth) maxWidth = w;
            }
            cachedMaxTextWidth = maxWidth;
            cachedEntryCount = entries.size();
            lastValuesSignature = sig;
            lastScale = config.hudScale;
            // The window is timed from the last rebuild, not from the last check.
            lastLayoutBuildMs = now;
        }
    }
    
    private static void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, ModConfig.Client config) {
        int color = getBorderColor(config);
        
        // Four one-pixel edges, all inside the given bounds.
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }
    
    private static int getBorderColor(ModConfig.Client config) {
        // Opacity is clamped to 0..1, scaled to 0..255 and placed in the top byte; 0.5 gives 127.
        double opacity = Math.max(0.0, Math.min(1.0, config.borderOpacity));
        int alpha = (int)(opacity * 255);
        
        return switch (config.theme) {
            case VANILLA -> (alpha << 24) | 0xC6C6C6;
            case LIGHT -> (alpha << 24) | 0x404040;
            case DARK -> (alpha << 24) | 0x4080FF;
        };
    }
    
    private static int calculateX(int windowWidth, int hudWidth, ModConfig.Client config) {
        return switch (config.hudPosition) {
            // Left positions use hudOffsetX from the left edge, right positions mirror it from the
            // right edge, and any other position centres horizontally and ignores the offset.
            case TOP_LEFT, CENTER_LEFT, BOTTOM_LEFT -> config.hudOffsetX;
            case TOP_RIGHT, CENTER_RIGHT, BOTTOM_RIGHT -> windowWidth - hudWidth - config.hudOffsetX;
            default -> (windowWidth - hudWidth) / 2;
        };
    }
    
    private static int calculateY(int windowHeight, int hudHeight, ModConfig.Client config) {
        return switch (config.hudPosition) {
            case TOP_LEFT, TOP_RIGHT -> config.hudOffsetY;
            // Centre rows ignore hudOffsetY, bottom rows mirror it from the bottom edge, and any
            // other position uses it from the top.
            case CENTER_LEFT, CENTER_RIGHT -> (windowHeight - hudHeight) / 2;
            case BOTTOM_LEFT, BOTTOM_RIGHT -> windowHeight - hudHeight - config.hudOffsetY;
            default -> config.hudOffsetY;
        };
    }
    
    public static void toggleVisibility() {
        visible = !visible;
    }
    
    public static void setVisible(boolean visible) {
        StatHudRenderer.visible = visible;
    }
    
    public static boolean isVisible() {
        return visible;
    }

    /**
     * Emptying the texts triggers a rebuild on the next ensureLayoutComputed call. lastScale is
     * not reset here.
     */
    public static void invalidateLayoutCache() {
        cachedTexts.clear();
        cachedEntryCount = 0;
        cachedMaxTextWidth = 0;
        lastValuesSignature = 0L;
        lastLayoutBuildMs = 0L;
    }
}
