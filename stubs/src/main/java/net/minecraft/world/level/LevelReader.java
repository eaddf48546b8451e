// Stand-in for the game's LevelReader: biome and brightness at a position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface LevelReader {
    /** getBiome */
    Holder<Biome> m_204166_(BlockPos pos);

    /** getMaxLocalRawBrightness */
    int m_46803_(BlockPos pos);
}
