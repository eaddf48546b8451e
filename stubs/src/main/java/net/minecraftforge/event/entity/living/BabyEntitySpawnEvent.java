// Stand-in for Forge's BabyEntitySpawnEvent: two parents bred, perhaps caused by a player.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BabyEntitySpawnEvent extends Event {
    private final Mob parentA;
    private final Player causedByPlayer;

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, Player causedByPlayer) {
        this.parentA = parentA;
        this.causedByPlayer = causedByPlayer;
    }

    public Mob getParentA() { return parentA; }
    /** Null when no player caused the breeding. */
    public Player getCausedByPlayer() { return causedByPlayer; }
}
