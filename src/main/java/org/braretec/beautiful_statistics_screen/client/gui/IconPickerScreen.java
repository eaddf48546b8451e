/*
 * Lets the player pick an icon id from either the item registry or the entity registry, then hands
 * that id string to a callback and returns to the screen it was opened from. Typing in the search
 * box or pressing a type button rebuilds the entry list from the registry, keeping only ids that
 * contain the query, ignoring case. The nested grid widget splits those entries into rows. Each
 * row draws its icons, records the hovered icon for the screen's tooltip, and on click stores the
 * selection in the grid and updates the Select button. Search text and type are kept in fields, so
 * rebuilding the widgets restores them.
 */
package org.braretec.beautiful_statistics_screen.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

public class IconPickerScreen extends Screen {
    /**
     * Screen shown again after Select, Cancel or m_7379_.
     */
    private final Screen parent;
    /**
     * Receives the chosen entry's ResourceLocation.toString() id, namespace included.
     */
    private final Consumer<String> onIconSelected;
    private final String currentIcon;
    
    private EditBox searchBox;
    private IconGridWidget iconGrid;
    private Button selectItemsButton;
    private Button selectEntitiesButton;
    private Button selectButton;
    private Button cancelButton;
    
    /**
     * Both fields outlive the widgets: m_7856_ copies searchQuery back into a new search box, and
     * updateIconGrid filters by both.
     */
    private IconType currentType = IconType.ITEMS;
    private String searchQuery = "";
    
    /**
     * Only getDisplayName is read, for the "Showing:" label; the type button captions are separate
     * literals.
     */
    private enum IconType {
        ITEMS("Items"),
        ENTITIES("Entities");
        
        private final String displayName;
        
        IconType(String displayName) {
            this.displayName = displayName;
        }
        
        public String getDisplayName() {
            return displayName;
        }
    }
    
    public IconPickerScreen(Screen parent, String currentIcon, Consumer<String> onIconSelected) {
        super(Component.m_237113_("Select Icon"));
        this.parent = parent;
        this.currentIcon = currentIcon;
        this.onIconSelected = onIconSelected;
    }
    
    @Override
    protected void m_7856_() {
        // Widgets stack down from y 40: the search box, the type buttons 25 px lower, then the
        // grid from 10 px below those down to 40 px above the bottom edge.
        int topY = 40;
        int buttonHeight = 20;
        int buttonSpacing = 5;
        
        // Search box
        int searchBoxWidth = 200;
        this.searchBox = new EditBox(this.f_96547_, this.f_96543_ / 2 - searchBoxWidth / 2, topY, searchBoxWidth, buttonHeight, Component.m_237113_("Search"));
        this.searchBox.m_94199_(100);
        // The text is restored before the responder is attached, so this call cannot reach
        // onSearchChanged; the grid is filled explicitly further down.
        this.searchBox.m_94144_(this.searchQuery);
        this.searchBox.m_94151_(this::onSearchChanged);
        this.m_142416_(this.searchBox);
        
        // Type buttons
        int typeButtonY = topY + buttonHeight + buttonSpacing;
        int typeButtonWidth = 80;
        // Centers both type buttons plus the gap between them; a width of 320 gives 160 - 165 / 2
        // = 78.
        int typeButtonX = this.f_96543_ / 2 - (typeButtonWidth * 2 + buttonSpacing) / 2;
        
        this.selectItemsButton = Button.m_253074_(Component.m_237113_("\ud83d\udce6 Items"), btn -> switchToType(IconType.ITEMS))
            .m_252987_(typeButtonX, typeButtonY, typeButtonWidth, buttonHeight)
            .m_253136_();
        this.m_142416_(this.selectItemsButton);
        
        this.selectEntitiesButton = Button.m_253074_(Component.m_237113_("\ud83d\udc04 Entities"), btn -> switchToType(IconType.ENTITIES))
            .m_252987_(typeButtonX + typeButtonWidth + buttonSpacing, typeButtonY, typeButtonWidth, buttonHeight)
            .m_253136_();
        this.m_142416_(this.selectEntitiesButton);
        
        // Icon grid
        int gridY = typeButtonY + buttonHeight + 10;
        int gridBottom = this.f_96544_ - 40;
        // The grid must be assigned before updateIconGrid, which returns early while iconGrid is
        // null; the last argument, 50, is the row height given to the list.
        this.iconGrid = new IconGridWidget(this.f_96541_, this.f_96543_, this.f_96544_, gridY, gridBottom, 50);
        updateIconGrid();
        this.m_142416_(this.iconGrid);
        
        // Bottom buttons
        int bottomButtonY = this.f_96544_ - 30;
        int bottomButtonWidth = 100;
        
        this.selectButton = Button.m_253074_(Component.m_237113_("Select"), btn -> selectIcon())
            .m_252987_(this.f_96543_ / 2 - bottomButtonWidth - 5, bottomButtonY, bottomButtonWidth, buttonHeight)
            .m_253136_();
        // Select starts with f_93623_ false; onIconSelectedInGrid later sets it from whether the
        // grid holds a selected icon.
        this.selectButton.f_93623_ = false;
        this.m_142416_(this.selectButton);
        
        // Cancel goes back without calling onIconSelected.
        this.cancelButton = Button.m_253074_(Component.m_237113_("Cancel"), btn -> this.f_96541_.m_91152_(parent))
            .m_252987_(this.f_96543_ / 2 + 5, bottomButtonY, bottomButtonWidth, buttonHeight)
            .m_253136_();
        this.m_142416_(this.cancelButton);
        
        // Must run after both type buttons exist, because updateButtonStates dereferences them
        // without a null check.
        updateButtonStates();
    }
    
    /**
     * The search box calls this on every text change, and each change rescans the whole registry
     * for the current type.
     */
    private void onSearchChanged(String query) {
        this.searchQuery = query;
        updateIconGrid();
    }
    
    /**
     * Rebuilds the list with the new type's entries under the same search text.
     */
    private void switchToType(IconType type) {
        this.currentType = type;
        updateIconGrid();
        updateButtonStates();
    }
    
    /**
     * Walks the chosen registry in its iteration order, builds an id string for each entry and
     * keeps those that pass matchesSearch. Item entries carry a new ItemStack; entity entries
     * carry the EntityType itself. If nothing matches, the grid is empty and the count shows 0.
     */
    private void updateIconGrid() {
        if (iconGrid == null) return;
        
        List<IconEntry> icons = new ArrayList<>();
        
        if (currentType == IconType.ITEMS) {
            for (Item item : BuiltInRegistries.f_257033_) {
                ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
                String iconStr = itemId.toString();
                
                if (matchesSearch(iconStr)) {
                    icons.add(new IconEntry(iconStr, new ItemStack(item), IconEntryType.ITEM));
                }
            }
        } else if (currentType == IconType.ENTITIES) {
            for (EntityType<?> entityType : BuiltInRegistries.f_256780_) {
                ResourceLocation entityId = BuiltInRegistries.f_256780_.m_7981_(entityType);
                String iconStr = entityId.toString();
                
                if (matchesSearch(iconStr)) {
                    icons.add(new IconEntry(iconStr, entityType, IconEntryType.ENTITY));
                }
            }
        }
        
        iconGrid.setIcons(icons);
    }
    
    /**
     * An empty query matches everything. Otherwise this is a case-insensitive substring test on
     * the full id with its namespace, so "MINE" matches "minecraft:egg".
     */
    private boolean matchesSearch(String iconStr) {
        if (searchQuery.isEmpty()) {
            return true;
        }
        
        return iconStr.toLowerCase().contains(searchQuery.toLowerCase());
    }
    
    /**
     * The button for the type already shown gets f_93623_ false, and the other gets true.
     */
    private void updateButtonStates() {
        this.selectItemsButton.f_93623_ = currentType != IconType.ITEMS;
        this.selectEntitiesButton.f_93623_ = currentType != IconType.ENTITIES;
    }
    
    /**
     * IconSlot calls this after a click; the null checks cover calls made before m_7856_ has built
     * the widgets.
     */
    public void onIconSelectedInGrid() {
        if (selectButton != null) {
            selectButton.f_93623_ = iconGrid != null && iconGrid.getSelectedIcon() != null;
        }
    }
    
    /**
     * The callback runs before the switch back to parent, so the parent already holds the new id
     * when it is shown.
     */
    private void selectIcon() {
        IconEntry selected = iconGrid.getSelectedIcon();
        if (selected != null) {
            String iconId = selected.iconString;
            System.out.println("IconPickerScreen: Selected icon = " + iconId);
            onIconSelected.accept(iconId);
            this.f_96541_.m_91152_(parent);
        } else {
            System.out.println("IconPickerScreen: No icon selected");
        }
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Labels are drawn before super.m_88315_ draws the widgets, and the tooltip after it. The
        // tooltip therefore sits on top and reads the hoveredIcon the grid recorded in this same
        // frame.
        this.m_280273_(graphics);
        
        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
        
        // Type label
        String typeText = "Showing: " + currentType.getDisplayName();
        graphics.m_280488_(this.f_96547_, typeText, 10, 75, 0xAAAAAA);
        
        // Count label
        if (iconGrid != null) {
            String countText = iconGrid.getIconCount() + " icons";
            graphics.m_280488_(this.f_96547_, countText, this.f_96543_ - this.f_96547_.m_92895_(countText) - 10, 75, 0xAAAAAA);
        }
        
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        
        // Render tooltips for hovered icons
        if (iconGrid != null && iconGrid.getHoveredIcon() != null) {
            IconEntry hovered = iconGrid.getHoveredIcon();
            List<Component> tooltip = new ArrayList<>();
            
            // Builds a readable name by stripping the namespace, turning underscores into spaces
            // and capitalizing the first letter, so "minecraft:iron_golem" becomes "Iron golem";
            // the second tooltip line shows the raw id.
            String displayName = hovered.iconString;
            if (displayName.contains(":")) {
                displayName = displayName.substring(displayName.indexOf(':') + 1);
            }
            displayName = displayName.replace("_", " ");
            if (displayName.length() > 0) {
                displayName = Character.toUpperCase(displayName.charAt(0)) + displayName.substring(1);
            }
            
            tooltip.add(Component.m_237113_(displayName));
            tooltip.add(Component.m_237113_("\u00a78" + hovered.iconString));
            
            graphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
        }
    }
    
    @Override
    public void m_7379_() {
        // Leaves the same way as Cancel, without calling onIconSelected.
        this.f_96541_.m_91152_(parent);
    }
    
    @Override
    public boolean m_7043_() {
        return false;
    }
    
    /**
     * displayObject is an ItemStack for ITEM entries and an EntityType for ENTITY entries; the row
     * renderer checks both type and instanceof before casting.
     */
    private static class IconEntry {
        final String iconString;
        final Object displayObject;
        final IconEntryType type;
        
        IconEntry(String iconString, Object displayObject, IconEntryType type) {
            this.iconString = iconString;
            this.displayObject = displayObject;
            this.type = type;
        }
    }
    
    private enum IconEntryType {
        ITEM, ENTITY
    }
    
    /**
     * Scans every registered item for a SpawnEggItem whose m_43228_(null) result equals
     * entityType, and returns a stack of the first match. Otherwise it returns ItemStack.f_41583_,
     * which the renderer tests with m_41619_. It runs once for each entity icon drawn, on every
     * frame.
     */
    private static ItemStack findSpawnEgg(EntityType<?> entityType) {
        // Search for spawn egg that matches this entity
        for (Item item : BuiltInRegistries.f_257033_) {
            if (item instanceof SpawnEggItem) {
                SpawnEggItem egg = (SpawnEggItem) item;
                if (egg.m_43228_(null) == entityType) {
                    return new ItemStack(egg);
                }
            }
        }
        return ItemStack.f_41583_;
    }
    
    /**
     * Holds the full filtered list along with the current selection and hover; each list entry is
     * one row of icons, not a single icon.
     */
    private class IconGridWidget extends ObjectSelectionList<IconGridWidget.IconSlot> {
        private List<IconEntry> icons = new ArrayList<>();
        private IconEntry selectedIcon = null;
        private IconEntry hoveredIcon = null;
        
        public IconGridWidget(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
        }
        
        public void setIcons(List<IconEntry> icons) {
            // Old rows are cleared first, so repeated calls replace the list instead of appending
            // to it.
            this.m_93516_();
            this.icons = icons;
            
            // Group icons into rows as wide as the list allows
            int iconSize = 48;
            int spacing = 4;
            // Row capacity is f_93388_ less 80, divided by 52 px per icon, so 400 gives 320 / 52 =
            // 6. The minimum of 1 keeps the loop advancing when the list is narrow.
            int iconsPerRow = Math.max(1, (this.f_93388_ - 80) / (iconSize + spacing));
            
            for (int i = 0; i < icons.size(); i += iconsPerRow) {
                int endIndex = Math.min(i + iconsPerRow, icons.size());
                // The last row takes the remainder: 14 icons at 6 per row give rows of 6, 6 and 2.
                List<IconEntry> rowIcons = icons.subList(i, endIndex);
                this.m_7085_(new IconSlot(rowIcons, iconsPerRow));
            }
        }
        
        public IconEntry getSelectedIcon() {
            return selectedIcon;
        }
        
        public IconEntry getHoveredIcon() {
            return hoveredIcon;
        }
        
        public int getIconCount() {
            return icons.size();
        }
        
        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Cleared before drawing, so only an icon under the cursor in this frame's rows is
            // reported to the tooltip code.
            hoveredIcon = null;
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
        
        // Suppress the default row selection highlight - slots draw their own
        @Override
        protected void m_240140_(GuiGraphics graphics, int top, int width, int height, int outerColor, int innerColor) {
        }
        
        public class IconSlot extends ObjectSelectionList.Entry<IconSlot> {
            private final List<IconEntry> rowIcons;
            private final int iconsPerRow;
            
            // Store rendering parameters
            private int lastStartX = 0;
            private int lastTop = 0;
            private int lastIconSize = 44;
            private int lastSpacing = 4;
            
            public IconSlot(List<IconEntry> rowIcons, int iconsPerRow) {
                this.rowIcons = rowIcons;
                this.iconsPerRow = iconsPerRow;
            }
            
            @Override
            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovering, float partialTick) {
                int iconSize = 44;
                int spacing = 4;

                // Store for click detection
                this.lastIconSize = iconSize;
                this.lastSpacing = spacing;
                this.lastTop = top;
                
                // Calculate start X so the row is centered in the entry
                int totalIconsWidth = rowIcons.size() * iconSize + (rowIcons.size() - 1) * spacing;
                int startX = left + (width - totalIconsWidth) / 2;
                this.lastStartX = startX;
                
                for (int i = 0; i < rowIcons.size(); i++) {
                    IconEntry icon = rowIcons.get(i);
                    int x = startX + i * (iconSize + spacing);
                    
                    boolean selected = icon == selectedIcon;
                    // Bounds are half-open, so a pixel on the shared edge of two icons belongs to
                    // only one of them.
                    boolean hovering = mouseX >= x && mouseX < x + iconSize && 
                                    mouseY >= top && mouseY < top + iconSize;
                    
                    if (hovering) {
                        hoveredIcon = icon;
                    }
                    
                    // Background
                    int bgColor = selected ? 0xFF005600 : (hovering ? 0xFF444444 : 0xFF222222);
                    graphics.m_280509_(x, top, x + iconSize, top + iconSize, bgColor);
                    
                    // Render icon
                    if (icon.type == IconEntryType.ITEM && icon.displayObject instanceof ItemStack) {
                        ItemStack stack = (ItemStack) icon.displayObject;
                        graphics.m_280480_(stack, x + 14, top + 14);
                    } else if (icon.type == IconEntryType.ENTITY && icon.displayObject instanceof EntityType) {
                        EntityType<?> entityType = (EntityType<?>) icon.displayObject;
                        
                        // Try to find a spawn egg, otherwise show placeholder
                        ItemStack eggStack = findSpawnEgg(entityType);
                        // Without a matching egg, a fixed placeholder item is drawn with a short
                        // name beneath it.
                        if (eggStack != null && !eggStack.m_41619_()) {
                            graphics.m_280480_(eggStack, x + 14, top + 14);
                        } else {
                            // Show generic entity icon (use a generic item)
                            ItemStack placeholderStack = new ItemStack(Items.f_42680_);
                            graphics.m_280480_(placeholderStack, x + 14, top + 14);
                            
                            // Draw entity name
                            String entityName = icon.iconString.substring(icon.iconString.indexOf(':') + 1);
                            entityName = entityName.replace("_", " ");
                            if (entityName.length() > 0) {
                                entityName = Character.toUpperCase(entityName.charAt(0)) + entityName.substring(1);
                            }
                            if (entityName.length() > 8) {
                                entityName = entityName.substring(0, 7) + ".";
                            }
                            
                            int textWidth = IconPickerScreen.this.f_96547_.m_92895_(entityName);
                            graphics.m_280488_(IconPickerScreen.this.f_96547_, entityName, 
                                x + (iconSize - textWidth) / 2, top + iconSize - 10, 0xCCCCCC);
                        }
                    }
                    
                    // Border
                    int borderColor = selected ? 0xFF00FF00 : (hovering ? 0xFFAAAAAA : 0xFF666666);
                    graphics.m_280637_(x, top, iconSize, iconSize, borderColor);
                }
            }
            
            @Override
            public Component m_142172_() {
                return Component.m_237113_("Icon row");
            }
            
            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Check which icon was clicked, if any
                for (int i = 0; i < rowIcons.size(); i++) {
                    // Uses the positions stored by the last m_6311_ call, so a click only lands
                    // correctly when it matches what was drawn most recently.
                    int x = lastStartX + i * (lastIconSize + lastSpacing);

                    if (mouseX >= x && mouseX < x + lastIconSize && 
                        mouseY >= lastTop && mouseY < lastTop + lastIconSize) {

                        IconEntry clickedIcon = rowIcons.get(i);
                        // Writes the grid's shared selection, so the previously selected icon in
                        // any other row loses its highlight on the next frame.
                        selectedIcon = clickedIcon; // Access from outer class
                        System.out.println("IconSlot: Selected " + clickedIcon.iconString);
                        onIconSelectedInGrid();
                        // Returning true reports the click as handled; a click between icons
                        // returns false and leaves the selection unchanged.
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
