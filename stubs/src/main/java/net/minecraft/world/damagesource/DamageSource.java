// Stand-in for the game's DamageSource: what caused damage, with the entity responsible (if any).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity entity;

    /** entity: the one responsible, or null (host side). */
    public DamageSource(Entity entity) {
        this.entity = entity;
    }

    /** getEntity */
    public Entity m_7639_() { return entity; }
}
