// Stand-in for the game's CompoundTag: only named as a parameter type by the mod.
package net.minecraft.nbt;

public class CompoundTag {
}
