// Stand-in for the game's MobEffectInstance: an effect on an entity.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;

    public MobEffectInstance(MobEffect effect) {
        this.effect = effect;
    }

    /** getEffect */
    public MobEffect m_19544_() { return effect; }
}
