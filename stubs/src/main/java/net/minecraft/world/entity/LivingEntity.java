// Stand-in for the game's LivingEntity: health, effects, held items and body rotation.
package net.minecraft.world.entity;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20885_;
    /**
     * Always 20 at start, not the kind's maximum as in the game.
     */
    private float health = 20;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    public boolean onClimbable;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** getHealth */
    public float m_21223_() { return health; }
    /**
     * Not clamped, unlike the game's zero-to-maximum clamp.
     */
    public void setHealth(float health) { this.health = health; }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() { return effects; }

    public ItemStack m_21205_() { return mainHand; }
    public ItemStack m_21206_() { return offHand; }
    public void setMainHand(ItemStack stack) { this.mainHand = stack; }
    public void setOffHand(ItemStack stack) { this.offHand = stack; }

    /** onClimbable */
    public boolean m_6147_() { return onClimbable; }
}
