// Stand-in for the game's EndCrystal entity.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    /**
     * Unlike the game's constructor, this one sets up no crystal state.
     */
    public EndCrystal(EntityType<?> type, Level level) {
        super(type, level);
    }
}
