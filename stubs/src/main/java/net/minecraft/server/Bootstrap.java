// Stand-in for the game's Bootstrap: fills the built-in registries once, before anything reads them.
package net.minecraft.server;

import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Block.bootstrap();
        EntityType.bootstrap();
        Items.bootstrap();
        MobEffect.bootstrap();
        Biome.bootstrap();
        Stats.bootstrap();
    }
}
