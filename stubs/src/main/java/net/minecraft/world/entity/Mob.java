// Stand-in for the game's Mob: a living entity with a mind of its own (here, a breeding parent).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }
}
