// Stand-in for the game's ItemStack: an item and a count.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

import java.util.Map;
import java.util.Set;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    /** The stand-in game's item tags: tag path to the item paths it holds. */
    private static final Map<String, Set<String>> ITEM_TAGS = Map.of(
        "swords", Set.of("iron_sword", "diamond_sword"),
        "pickaxes", Set.of("wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "diamond_pickaxe"),
        "logs", Set.of("oak_log"),
        "planks", Set.of("oak_planks"));

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() { return item == null ? Items.f_41852_ : item; }
    /** getCount */
    public int m_41613_() { return isEmptyStack() ? 0 : count; }
    /** isEmpty */
    public boolean m_41619_() { return isEmptyStack(); }

    private boolean isEmptyStack() { return item == null || item == Items.f_41852_ || count <= 0; }

    /** is: whether the item is in the tag. */
    public boolean m_204117_(TagKey<Item> tag) {
        if (isEmptyStack() || !tag.location().m_135827_().equals("minecraft")) return false;
        Set<String> items = ITEM_TAGS.get(tag.location().m_135815_());
        return items != null && items.contains(BuiltInRegistries.f_257033_.m_7981_(item).m_135815_());
    }

    @Override public String toString() { return count + " " + m_41720_(); }
}
