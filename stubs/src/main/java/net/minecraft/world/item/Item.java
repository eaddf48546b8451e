// Stand-in for the game's Item.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final FoodProperties food;

    /**
     * Takes only a food flag, where the game's Item takes a properties object.
     */
    public Item(boolean food) {
        this.food = food ? new FoodProperties() : null;
    }

    /** getFoodProperties: null for an item that is not food. */
    public FoodProperties m_41473_() { return food; }

    /** builtInRegistryHolder */
    public Holder.Reference<Item> m_204114_() { return BuiltInRegistries.f_257033_.holder(this); }

    /** getDescription: block items are named as their block. */
    public Component m_41466_() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        boolean block = BuiltInRegistries.f_256975_.m_7745_(id) != null;
        return Component.m_237115_((block ? "block." : "item.") + id.m_135827_() + "." + id.m_135815_());
    }

    @Override public Item asItem() { return this; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }
}
