// Stand-in for the game's Stats: the stat types and the custom statistics of the stand-in game.
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import java.util.List;

public final class Stats {
    public static final StatType<Block> f_12949_ = new StatType<>("mined", BuiltInRegistries.f_256975_);
    public static final StatType<Item> f_12981_ = new StatType<>("crafted", BuiltInRegistries.f_257033_);
    public static final StatType<Item> f_12982_ = new StatType<>("used", BuiltInRegistries.f_257033_);
    public static final StatType<Item> f_12983_ = new StatType<>("broken", BuiltInRegistries.f_257033_);
    public static final StatType<Item> f_12984_ = new StatType<>("picked_up", BuiltInRegistries.f_257033_);
    public static final StatType<Item> f_12985_ = new StatType<>("dropped", BuiltInRegistries.f_257033_);
    public static final StatType<EntityType<?>> f_12986_ = new StatType<>("killed", BuiltInRegistries.f_256780_);
    public static final StatType<EntityType<?>> f_12987_ = new StatType<>("killed_by", BuiltInRegistries.f_256780_);
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("custom", BuiltInRegistries.f_256771_);

    public static final ResourceLocation f_144255_ = custom("play_time");
    public static final ResourceLocation f_12926_ = custom("jump");
    public static final ResourceLocation f_12928_ = custom("damage_dealt");
    public static final ResourceLocation f_12931_ = custom("damage_taken");
    public static final ResourceLocation f_12935_ = custom("deaths");

    public static final List<StatType<?>> TYPES = List.of(f_12949_, f_12981_, f_12982_, f_12983_, f_12984_, f_12985_,
        f_12986_, f_12987_, f_12988_);

    private Stats() {}

    /**
     * Registers the id only; the game also creates the stat with its formatter at this point.
     */
    private static ResourceLocation custom(String id) {
        return BuiltInRegistries.f_256771_.register(id, new ResourceLocation(id));
    }

    public static ResourceLocation customStat(String id) {
        return BuiltInRegistries.f_256771_.m_7745_(new ResourceLocation(id));
    }

    public static void bootstrap() {
        // These are a subset of the game's custom ids, registered by bootstrap rather than when
        // the class loads.
        for (String id : new String[]{"leave_game", "total_world_time", "time_since_death", "time_since_rest",
                "sneak_time", "walk_one_cm", "crouch_one_cm", "sprint_one_cm", "walk_on_water_one_cm", "fall_one_cm",
                "climb_one_cm", "fly_one_cm", "walk_under_water_one_cm", "boat_one_cm", "horse_one_cm",
                "aviate_one_cm", "swim_one_cm", "drop", "mob_kills", "animals_bred", "player_kills", "fish_caught",
                "eat_cake_slice", "open_chest", "sleep_in_bed", "interact_with_crafting_table"}) {
            custom(id);
        }
    }
}
