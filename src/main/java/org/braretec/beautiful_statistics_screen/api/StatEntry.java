/*
 * Holds one statistic's id, category, current count, display text and icon renderer, and answers
 * text searches against it. The count is the only mutable field; the lowercase search name is
 * computed once from the display name at construction, so it does not follow later changes to what
 * that component would render.
 */
package org.braretec.beautiful_statistics_screen.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Represents a single statistic with its metadata
 */
public class StatEntry {
    private final ResourceLocation statId;
    private final StatCategory category;
    private long value;
    private final Component displayName;
    private final Component description;
    private final IconRenderer iconRenderer;
    private final String searchableName;
    
    public StatEntry(ResourceLocation statId, StatCategory category, long value,
                    Component displayName, Component description, IconRenderer iconRenderer) {
        this.statId = statId;
        this.category = category;
        this.value = value;
        this.displayName = displayName;
        this.description = description;
        this.iconRenderer = iconRenderer;
        this.searchableName = displayName.getString().toLowerCase();
    }
    
    public ResourceLocation getStatId() {
        return statId;
    }
    
    public StatCategory getCategory() {
        return category;
    }
    
    public long getValue() {
        return value;
    }
    
    public void setValue(long value) {
        this.value = value;
    }
    
    public Component getDisplayName() {
        return displayName;
    }
    
    public Component getDescription() {
        return description;
    }
    
    public IconRenderer getIconRenderer() {
        return iconRenderer;
    }
    
    public String getSearchableName() {
        return searchableName;
    }
    
    public boolean isZero() {
        return value == 0;
    }
    
    /**
     * A null or empty query matches everything; otherwise this is a case-insensitive substring
     * test on the display name or the full id string, so "craft" matches any id in the minecraft
     * namespace.
     */
    public boolean matchesSearch(String query) {
        if (query == null || query.isEmpty()) {
            return true;
        }
        String lowerQuery = query.toLowerCase();
        return searchableName.contains(lowerQuery) ||
               statId.toString().toLowerCase().contains(lowerQuery);
    }
}
