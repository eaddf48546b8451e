// Stand-in for the game's FoodProperties: present on food items only.
package net.minecraft.world.food;

public class FoodProperties {
}
