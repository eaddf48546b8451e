// Stand-in for the game's ItemLike: anything an ItemStack can be made of.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
