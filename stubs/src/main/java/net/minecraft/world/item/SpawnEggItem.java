// Stand-in for the game's SpawnEggItem: an item tied to the entity type it spawns.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private final String entityId;

    public SpawnEggItem(String entityId) {
        super(false);
        this.entityId = entityId;
    }

    /** getType */
    public EntityType<?> m_43228_(CompoundTag tag) {
        return BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(entityId));
    }
}
