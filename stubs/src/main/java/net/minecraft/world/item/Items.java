// Stand-in for the game's Items: the items the mod names (under their SRG names) and the stand-in world's other items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

import java.util.Set;

public final class Items {
    /**
     * Cake counts as food here, so its item gets food properties; in the game cake is eaten as a
     * placed block and its item has no food properties.
     */
    private static final Set<String> FOOD = Set.of(
        "apple", "bread", "cooked_beef", "beef", "carrot", "potato", "baked_potato", "golden_apple", "cake", "cookie",
        "melon_slice", "cooked_porkchop", "cooked_chicken", "pumpkin_pie", "rotten_flesh");
    private static final String[] OTHERS = {
        "diamond", "iron_ingot", "gold_ingot", "coal", "stick", "diamond_pickaxe", "iron_pickaxe", "wooden_pickaxe",
        "stone_pickaxe", "diamond_axe", "diamond_shovel", "bow", "arrow", "torch", "bucket", "ender_pearl",
        "bone", "string", "gunpowder", "apple", "bread", "cooked_beef", "beef", "carrot", "potato", "baked_potato",
        "cookie", "melon_slice", "cooked_porkchop", "cooked_chicken", "pumpkin_pie", "rotten_flesh", "oak_sapling"
    };

    public static final Item f_151041_ = item("lightning_rod");
    public static final Item f_151060_ = item("axolotl_spawn_egg");
    public static final Item f_151061_ = item("glow_squid_spawn_egg");
    public static final Item f_151062_ = item("goat_spawn_egg");
    public static final Item f_151063_ = item("glow_item_frame");
    public static final Item f_220195_ = item("sculk_shrieker");
    public static final Item f_220212_ = item("allay_spawn_egg");
    public static final Item f_220213_ = item("frog_spawn_egg");
    public static final Item f_41852_ = item("air");
    public static final Item f_41855_ = item("dispenser");
    public static final Item f_41859_ = item("note_block");
    public static final Item f_41913_ = item("iron_block");
    public static final Item f_41960_ = item("crafting_table");
    public static final Item f_41962_ = item("furnace");
    public static final Item f_41963_ = item("ladder");
    public static final Item f_42009_ = item("chest");
    public static final Item f_42047_ = item("carved_pumpkin");
    public static final Item f_42065_ = item("beacon");
    public static final Item f_42100_ = item("enchanting_table");
    public static final Item f_42108_ = item("ender_chest");
    public static final Item f_42127_ = item("barrier");
    public static final Item f_42146_ = item("anvil");
    public static final Item f_42149_ = item("trapped_chest");
    public static final Item f_42155_ = item("hopper");
    public static final Item f_42162_ = item("dropper");
    public static final Item f_42265_ = item("shulker_box");
    public static final Item f_42354_ = item("turtle_helmet");
    public static final Item f_42383_ = item("iron_sword");
    public static final Item f_42388_ = item("diamond_sword");
    public static final Item f_42402_ = item("feather");
    public static final Item f_42405_ = item("wheat");
    public static final Item f_42436_ = item("golden_apple");
    public static final Item f_42447_ = item("water_bucket");
    public static final Item f_42449_ = item("minecart");
    public static final Item f_42450_ = item("saddle");
    public static final Item f_42453_ = item("oak_boat");
    public static final Item f_42463_ = item("leather_boots");
    public static final Item f_42471_ = item("iron_boots");
    public static final Item f_42479_ = item("golden_boots");
    public static final Item f_42481_ = item("netherite_chestplate");
    public static final Item f_42487_ = item("painting");
    public static final Item f_42502_ = item("cake");
    public static final Item f_42516_ = item("paper");
    public static final Item f_42523_ = item("fishing_rod");
    public static final Item f_42524_ = item("clock");
    public static final Item f_42543_ = item("brewing_stand");
    public static final Item f_42544_ = item("cauldron");
    public static final Item f_42548_ = item("bee_spawn_egg");
    public static final Item f_42549_ = item("blaze_spawn_egg");
    public static final Item f_42550_ = item("cat_spawn_egg");
    public static final Item f_42551_ = item("cave_spider_spawn_egg");
    public static final Item f_42552_ = item("chicken_spawn_egg");
    public static final Item f_42553_ = item("cod_spawn_egg");
    public static final Item f_42554_ = item("cow_spawn_egg");
    public static final Item f_42555_ = item("creeper_spawn_egg");
    public static final Item f_42556_ = item("dolphin_spawn_egg");
    public static final Item f_42557_ = item("donkey_spawn_egg");
    public static final Item f_42558_ = item("drowned_spawn_egg");
    public static final Item f_42560_ = item("enderman_spawn_egg");
    public static final Item f_42561_ = item("endermite_spawn_egg");
    public static final Item f_42562_ = item("evoker_spawn_egg");
    public static final Item f_42563_ = item("fox_spawn_egg");
    public static final Item f_42564_ = item("ghast_spawn_egg");
    public static final Item f_42565_ = item("guardian_spawn_egg");
    public static final Item f_42566_ = item("hoglin_spawn_egg");
    public static final Item f_42567_ = item("horse_spawn_egg");
    public static final Item f_42570_ = item("red_bed");
    public static final Item f_42595_ = item("stray_spawn_egg");
    public static final Item f_42596_ = item("strider_spawn_egg");
    public static final Item f_42598_ = item("tropical_fish_spawn_egg");
    public static final Item f_42599_ = item("turtle_spawn_egg");
    public static final Item f_42600_ = item("vex_spawn_egg");
    public static final Item f_42601_ = item("villager_spawn_egg");
    public static final Item f_42602_ = item("vindicator_spawn_egg");
    public static final Item f_42603_ = item("wandering_trader_spawn_egg");
    public static final Item f_42604_ = item("witch_spawn_egg");
    public static final Item f_42606_ = item("wolf_spawn_egg");
    public static final Item f_42607_ = item("zoglin_spawn_egg");
    public static final Item f_42608_ = item("zombie_spawn_egg");
    public static final Item f_42610_ = item("zombie_villager_spawn_egg");
    public static final Item f_42611_ = item("zombified_piglin_spawn_egg");
    public static final Item f_42616_ = item("emerald");
    public static final Item f_42617_ = item("item_frame");
    public static final Item f_42618_ = item("flower_pot");
    public static final Item f_42621_ = item("husk_spawn_egg");
    public static final Item f_42622_ = item("llama_spawn_egg");
    public static final Item f_42623_ = item("magma_cube_spawn_egg");
    public static final Item f_42625_ = item("mule_spawn_egg");
    public static final Item f_42627_ = item("panda_spawn_egg");
    public static final Item f_42628_ = item("parrot_spawn_egg");
    public static final Item f_42629_ = item("phantom_spawn_egg");
    public static final Item f_42630_ = item("pig_spawn_egg");
    public static final Item f_42631_ = item("piglin_spawn_egg");
    public static final Item f_42632_ = item("piglin_brute_spawn_egg");
    public static final Item f_42633_ = item("pillager_spawn_egg");
    public static final Item f_42634_ = item("polar_bear_spawn_egg");
    public static final Item f_42635_ = item("pufferfish_spawn_egg");
    public static final Item f_42636_ = item("rabbit_spawn_egg");
    public static final Item f_42637_ = item("ravager_spawn_egg");
    public static final Item f_42638_ = item("salmon_spawn_egg");
    public static final Item f_42639_ = item("sheep_spawn_egg");
    public static final Item f_42640_ = item("shulker_spawn_egg");
    public static final Item f_42641_ = item("silverfish_spawn_egg");
    public static final Item f_42642_ = item("skeleton_spawn_egg");
    public static final Item f_42644_ = item("slime_spawn_egg");
    public static final Item f_42645_ = item("spider_spawn_egg");
    public static final Item f_42646_ = item("squid_spawn_egg");
    public static final Item f_42648_ = item("rabbit_foot");
    public static final Item f_42650_ = item("armor_stand");
    public static final Item f_42660_ = item("white_banner");
    public static final Item f_42678_ = item("skeleton_skull");
    public static final Item f_42680_ = item("player_head");
    public static final Item f_42683_ = item("dragon_head");
    public static final Item f_42684_ = item("carrot_on_a_stick");
    public static final Item f_42685_ = item("warped_fungus_on_a_stick");
    public static final Item f_42686_ = item("nether_star");
    public static final Item f_42695_ = item("prismarine_shard");
    public static final Item f_42701_ = item("music_disc_cat");
    public static final Item f_42719_ = item("loom");
    public static final Item f_42729_ = item("end_crystal");
    public static final Item f_42740_ = item("shield");
    public static final Item f_42741_ = item("elytra");
    public static final Item f_42747_ = item("totem_of_undying");
    public static final Item f_42768_ = item("barrel");
    public static final Item f_42769_ = item("smoker");
    public static final Item f_42770_ = item("blast_furnace");
    public static final Item f_42771_ = item("cartography_table");
    public static final Item f_42773_ = item("grindstone");
    public static final Item f_42774_ = item("lectern");
    public static final Item f_42775_ = item("smithing_table");
    public static final Item f_42776_ = item("stonecutter");
    public static final Item f_42777_ = item("bell");
    public static final Item f_42781_ = item("campfire");
    public static final Item f_42793_ = item("target");

    private Items() {}

    private static Item item(String id) {
        // Each item is a plain Item unless its id ends in _spawn_egg; the game uses specialised
        // classes such as BlockItem and SwordItem. An egg's entity kind is its id minus the
        // suffix, e.g. goat_spawn_egg gives goat, which EntityType.bootstrap does not register,
        // whereas each egg in the game is bound to an existing entity type.
        Item item = id.endsWith("_spawn_egg")
            ? new SpawnEggItem(id.substring(0, id.length() - "_spawn_egg".length()))
            : new Item(FOOD.contains(id));
        return BuiltInRegistries.f_257033_.register(id, item);
    }

    /** Registers the block items and the remaining items after the named ones. */
    public static void bootstrap() {
        // Every registered block without an item gets a plain non-food Item under the block's
        // path, including water and lava, which have no item in the game.
        for (Block block : BuiltInRegistries.f_256975_) {
            String id = BuiltInRegistries.f_256975_.m_7981_(block).m_135815_();
            if (BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation(id)) == null) {
                BuiltInRegistries.f_257033_.register(id, new Item(false));
            }
        }
        for (String id : OTHERS) {
            if (BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation(id)) == null) {
                item(id);
            }
        }
    }
}
