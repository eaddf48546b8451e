// Stand-in for the game's player Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_;
    public boolean f_35937_;
    public boolean f_35938_ = true;
}
