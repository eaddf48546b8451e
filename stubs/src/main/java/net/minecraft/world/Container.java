// Stand-in for the game's Container: the crafting grid a crafted item came from; the mod only receives it.
package net.minecraft.world;

public interface Container {
}
