package org.braretec.beautiful_statistics_screen.api;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * A tab of the statistics screen. StatCategoryRegistry sorts categories by priority, lowest first,
 * and gives each stat to the first category whose filter accepts the stat id.
 */
public class StatCategory {
    private final ResourceLocation id;
    private final Component displayName;
    private final int priority;
    private final Predicate<ResourceLocation> filter;

    public StatCategory(ResourceLocation id, Component displayName, int priority, Predicate<ResourceLocation> filter) {
        this.id = id;
        this.displayName = displayName;
        this.priority = priority;
        this.filter = filter;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public int getPriority() {
        return priority;
    }

    public Predicate<ResourceLocation> getFilter() {
        return filter;
    }
}
