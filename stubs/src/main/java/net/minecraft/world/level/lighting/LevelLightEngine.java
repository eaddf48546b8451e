// Stand-in for the game's LevelLightEngine: the level's one light value.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelLightEngine {
    private final Level level;

    public LevelLightEngine(Level level) {
        this.level = level;
    }

    /** getRawBrightness */
    public int m_75831_(BlockPos pos, int skyDarken) {
        return Math.max(0, level.light - skyDarken);
    }
}
