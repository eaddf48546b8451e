// Stand-in for the game's built-in registries (filled by Bootstrap).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

import java.util.List;

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.f_256747_);
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_);
    public static final Registry<MobEffect> f_256974_ = new Registry<>(Registries.f_256929_);
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<ResourceLocation> f_256771_ = new Registry<>(Registries.CUSTOM_STAT);
    public static final Registry<Biome> BIOME = new Registry<>(Registries.BIOME);

    private BuiltInRegistries() {}

    public static List<Registry<?>> all() {
        // Only six registries exist here, unlike the game; biomes are built in here, while the
        // game loads them from data packs.
        return List.of(f_256975_, f_257033_, f_256974_, f_256780_, f_256771_, BIOME);
    }
}
