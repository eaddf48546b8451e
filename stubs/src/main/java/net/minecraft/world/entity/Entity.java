// Stand-in for the game's Entity: position, rotation, movement flags and the level it is in.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    /**
     * Starts at height 64; the game starts entities at the origin.
     */
    public double x, y = 64, z;
    private float yRot, xRot;
    /**
     * onGround starts true; in the game it starts false.
     */
    public boolean onGround = true, inWater, inLava, underWater, sprinting, crouching;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** level */
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /** getServer */
    public MinecraftServer m_20194_() { return level == null ? null : level.getServer(); }

    /** getName */
    public Component m_7755_() { return type.m_20676_(); }

    /** getUUID */
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** blockPosition */
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /**
     * These two sizes are fixed for every entity; the game sizes each by entity type.
     */
    public float m_20205_() { return 0.6f; }
    public float m_20206_() { return 1.8f; }

    public boolean m_20096_() { return onGround; }
    public boolean m_20069_() { return inWater; }
    public boolean m_20077_() { return inLava; }
    public boolean m_5842_() { return underWater; }
    public boolean m_20142_() { return sprinting; }
    public boolean m_6047_() { return crouching; }
}
