// Stand-in for the game's Biome: the stand-in world's biome ids.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.BuiltInRegistries;

public class Biome {
    public static void bootstrap() {
        for (String id : new String[]{"plains", "forest", "desert", "ocean", "taiga", "jungle", "swamp",
                "nether_wastes", "the_end", "deep_dark", "lush_caves", "dripstone_caves"}) {
            BuiltInRegistries.BIOME.register(id, new Biome());
        }
    }
}
