// Stand-in for the game's MobEffect: the stand-in world's effect ids.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffect {
    public static void bootstrap() {
        for (String id : new String[]{"speed", "slowness", "haste", "strength", "jump_boost", "regeneration",
                "resistance", "fire_resistance", "water_breathing", "invisibility", "night_vision", "poison",
                "wither", "absorption", "saturation", "glowing", "luck"}) {
            // Registers bare instances under a subset of the game's effect ids.
            BuiltInRegistries.f_256974_.register(id, new MobEffect());
        }
    }
}
