/*
 * Converts the user-defined statistics held by CustomStatManager into StatEntry objects in the
 * custom category. Each entry gets an id in the beautiful_statistics_screen namespace whose path
 * is custom_stat/ followed by the definition's id. isCustomStat and extractCustomStatId read that
 * encoding back. Icons come from createIconRenderer, which resolves an item id string and falls
 * back to IconRenderer.EMPTY for anything it cannot use.
 */
package org.braretec.beautiful_statistics_screen.custom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.braretec.beautiful_statistics_screen.api.IconRenderer;
import org.braretec.beautiful_statistics_screen.api.StatCategory;
import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.core.StatCategoryRegistry;

public class CustomStatAdapter {
    
    /**
     * Builds one entry per enabled definition, in the order the manager's collection iterates; an
     * empty collection gives an empty list. The value is copied from currentValue at call time, so
     * later increments need a fresh call.
     */
    public static List<StatEntry> getCustomStatEntries() {
        List<StatEntry> entries = new ArrayList<>();
        Collection<CustomStatDefinition> customStats = CustomStatManager.getAllCustomStats();

        for (CustomStatDefinition customStat : customStats) {
            if (!customStat.isEnabled()) continue;

            // For definition id abc this gives beautiful_statistics_screen:custom_stat/abc, which
            // isCustomStat accepts.
            ResourceLocation statId = new ResourceLocation("beautiful_statistics_screen", "custom_stat/" + customStat.getId());

            StatCategory category = StatCategoryRegistry.getCategory(StatCategoryRegistry.CUSTOM_ID);

            IconRenderer iconRenderer = createIconRenderer(customStat.getIcon());

            // A null description is passed on as an empty string rather than null.
            StatEntry entry = new StatEntry(
                statId,
                category,
                customStat.getCurrentValue(),
                Component.m_237113_(customStat.getName()),
                Component.m_237113_(customStat.getDescription() != null ? customStat.getDescription() : ""),
                iconRenderer
            );

            entries.add(entry);
        }

        return entries;
    }

    /**
     * Returns null for an unknown id, and unlike getCustomStatEntries it does not skip disabled
     * definitions.
     */
    public static StatEntry getCustomStatEntry(String customStatId) {
        CustomStatDefinition customStat = CustomStatManager.getCustomStat(customStatId);
        if (customStat == null) return null;

        ResourceLocation statId = new ResourceLocation("beautiful_statistics_screen", "custom_stat/" + customStat.getId());
        StatCategory category = StatCategoryRegistry.getCategory(StatCategoryRegistry.CUSTOM_ID);
        IconRenderer iconRenderer = createIconRenderer(customStat.getIcon());

        return new StatEntry(
            statId,
            category,
            customStat.getCurrentValue(),
            Component.m_237113_(customStat.getName()),
            Component.m_237113_(customStat.getDescription() != null ? customStat.getDescription() : ""),
            iconRenderer
        );
    }

    public static boolean isCustomStat(ResourceLocation statId) {
        return statId.m_135827_().equals("beautiful_statistics_screen") && 
               statId.m_135815_().startsWith("custom_stat/");
    }

    /**
     * Strips the prefix, so beautiful_statistics_screen:custom_stat/abc yields abc; ids that
     * isCustomStat rejects give null.
     */
    public static String extractCustomStatId(ResourceLocation statId) {
        if (!isCustomStat(statId)) return null;
        return statId.m_135815_().substring("custom_stat/".length());
    }

    /**
     * Null or empty input, a string that throws while being parsed or looked up, a null item and
     * Items.f_41852_ all yield IconRenderer.EMPTY.
     */
    private static IconRenderer createIconRenderer(String iconString) {
        if (iconString == null || iconString.isEmpty()) {
            return IconRenderer.EMPTY;
        }

        try {
            ResourceLocation iconId = new ResourceLocation(iconString);
            Item item = BuiltInRegistries.f_257033_.m_7745_(iconId);
            
            if (item == null || item == Items.f_41852_) {
                return IconRenderer.EMPTY;
            }

            return (graphics, x, y, size) -> {
                ItemStack stack = new ItemStack(item);
                // Centres a 16-pixel icon in the requested square: size 32 gives offset 8, while
                // any size up to 17 gives 0 (size 10 computes -3 and is clamped).
                int offsetX = Math.max(0, (size - 16) / 2);
                int offsetY = Math.max(0, (size - 16) / 2);
                graphics.m_280480_(stack, x + offsetX, y + offsetY);
            };
        } catch (Exception e) {
            return IconRenderer.EMPTY;
        }
    }
}
