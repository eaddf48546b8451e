/*
 * Collects extension hooks in static lists: category registration goes straight to
 * StatCategoryRegistry, while click listeners, tooltip listeners and custom renderers are kept
 * here in registration order. The fire methods hand an entry to every listener of their kind,
 * printing and skipping any exception so one failing listener does not stop the rest.
 * getCustomRenderer scans renderers in the order they were added and returns the first whose
 * canRender accepts the id, so an earlier renderer wins over a later one for the same stat.
 */
package org.braretec.beautiful_statistics_screen.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.core.StatCategoryRegistry;

/**
 * Public API for extending the statistics screen with custom categories and listeners.
 */
public class StatExtensionAPI {

    private static final List<Consumer<StatEntry>> statClickListeners = new ArrayList<>();
    private static final List<Consumer<StatEntry>> statTooltipListeners = new ArrayList<>();
    private static final List<StatRenderer> customRenderers = new ArrayList<>();
    
    public static void registerCategory(StatCategory category) {
        StatCategoryRegistry.register(category);
    }

    public static void registerStatClickListener(Consumer<StatEntry> listener) {
        statClickListeners.add(listener);
    }

    public static void registerStatTooltipListener(Consumer<StatEntry> listener) {
        statTooltipListeners.add(listener);
    }

    public static void registerStatRenderer(StatRenderer renderer) {
        customRenderers.add(renderer);
    }

    public static void fireStatClickEvent(StatEntry entry) {
        for (Consumer<StatEntry> listener : statClickListeners) {
            try {
                listener.accept(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void fireStatTooltipEvent(StatEntry entry) {
        for (Consumer<StatEntry> listener : statTooltipListeners) {
            try {
                listener.accept(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static StatRenderer getCustomRenderer(ResourceLocation statId) {
        for (StatRenderer renderer : customRenderers) {
            if (renderer.canRender(statId)) {
                return renderer;
            }
        }
        // Null tells the caller that no registered renderer claims this id.
        return null;
    }

    public interface StatRenderer {
        boolean canRender(ResourceLocation statId);
        IconRenderer getIconRenderer(ResourceLocation statId);
    }
}
