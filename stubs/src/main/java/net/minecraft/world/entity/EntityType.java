// Stand-in for the game's EntityType: the stand-in world's entity kinds.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.Level;

import java.util.function.BiFunction;

public class EntityType<T extends Entity> {
    private final MobCategory category;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(MobCategory category, BiFunction<EntityType<T>, Level, T> factory) {
        this.category = category;
        this.factory = factory;
    }

    public static void bootstrap() {
        for (String id : new String[]{"zombie", "skeleton", "creeper", "spider", "enderman", "witch", "slime", "blaze",
                "ghast", "drowned", "husk", "stray", "phantom", "cave_spider", "silverfish", "wither", "ender_dragon",
                "piglin", "hoglin", "guardian", "warden"}) {
            living(id, MobCategory.MONSTER);
        }
        for (String id : new String[]{"cow", "pig", "sheep", "chicken", "horse", "wolf", "cat", "rabbit", "fox", "bee",
                "villager", "iron_golem"}) {
            living(id, id.equals("villager") || id.equals("iron_golem") ? MobCategory.MISC : MobCategory.CREATURE);
        }
        living("squid", MobCategory.WATER_CREATURE);
        living("cod", MobCategory.WATER_AMBIENT);
        living("bat", MobCategory.AMBIENT);
        living("player", MobCategory.MISC);
        BuiltInRegistries.f_256780_.register("lightning_bolt", new EntityType<LightningBolt>(MobCategory.MISC, LightningBolt::new));
        BuiltInRegistries.f_256780_.register("end_crystal", new EntityType<EndCrystal>(MobCategory.MISC, EndCrystal::new));
    }

    /**
     * Every kind listed is created as a plain LivingEntity, never as the game's own class for that
     * mob, such as Zombie.
     */
    private static void living(String id, MobCategory category) {
        BuiltInRegistries.f_256780_.register(id, new EntityType<LivingEntity>(category, LivingEntity::new));
    }

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }

    /** create: a new entity of this type in the level. */
    public T m_20615_(Level level) { return factory.apply(this, level); }

    /** getCategory */
    public MobCategory m_20674_() { return category; }

    /** getDescription */
    public Component m_20676_() {
        ResourceLocation id = m_20613_(this);
        return Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }
}
