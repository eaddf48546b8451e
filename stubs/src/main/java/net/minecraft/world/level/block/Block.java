// Stand-in for the game's Block: the stand-in world's block kinds.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Block implements ItemLike {
    private static final String[] IDS = {
        "air", "stone", "granite", "diorite", "andesite", "deepslate", "cobblestone", "dirt", "grass_block", "sand",
        "gravel", "oak_log", "oak_planks", "oak_leaves", "coal_ore", "iron_ore", "gold_ore", "diamond_ore",
        "emerald_ore", "redstone_ore", "lapis_ore", "deepslate_diamond_ore", "deepslate_iron_ore", "netherrack",
        "nether_quartz_ore", "ancient_debris", "obsidian", "water", "lava", "torch", "glass", "end_stone",
        "crafting_table", "furnace", "chest"
    };

    private final BlockState defaultState = new BlockState(this);

    public static void bootstrap() {
        for (String id : IDS) {
            BuiltInRegistries.f_256975_.register(id, new Block());
        }
    }

    public static Block byId(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation(id));
    }

    public BlockState defaultBlockState() { return defaultState; }

    /** getName */
    public MutableComponent m_49954_() {
        return Component.m_237115_("block.minecraft." + BuiltInRegistries.f_256975_.m_7981_(this).m_135815_());
    }

    /**
     * Looks the item up by the block's id; the game uses the item that places the block, giving
     * air for blocks such as water that have none.
     */
    @Override public Item asItem() {
        Item item = BuiltInRegistries.f_257033_.m_7745_(BuiltInRegistries.f_256975_.m_7981_(this));
        return item != null ? item : net.minecraft.world.item.Items.f_41852_;
    }
}
