// Stand-in for the game's Player: abilities, food, experience level, and chat messages.
package net.minecraft.world.entity.player;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public int f_36078_;
    private final String name;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    /**
     * The game's Player has no such field and leaves isSpectator to its subclasses; here it is
     * whatever was last set.
     */
    public boolean spectator;

    protected Player(Level level, String name) {
        super(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("player")), level);
        this.name = name;
    }

    @Override public Component m_7755_() { return Component.m_237113_(name); }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }
    /** getFoodData */
    public FoodData m_36324_() { return foodData; }
    /** isSpectator */
    public boolean m_5833_() { return spectator; }

    /** sendSystemMessage */
    public abstract void m_213846_(Component message);

    /** resetStat: nothing on a plain player. */
    public void m_7166_(Stat<?> stat) {
    }
}
