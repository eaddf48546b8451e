// Stand-in for the game's Level: the one world of the stand-in game, with the state the mod's conditions read.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;

import java.util.HashMap;
import java.util.Map;

public class Level implements LevelReader {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final LevelLightEngine lightEngine = new LevelLightEngine(this);
    public long dayTime = 1000;
    public boolean raining, thundering;
    public ResourceKey<Level> dimension = dimension("overworld");
    public String biome = "plains";
    public int light = 15;

    public Level(MinecraftServer server) {
        this.server = server;
    }

    public static ResourceKey<Level> dimension(String id) {
        return ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation(id));
    }

    public MinecraftServer getServer() { return server; }

    public long m_46468_() { return dayTime; }
    public boolean m_46470_() { return thundering; }
    public boolean m_46471_() { return raining; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public LevelLightEngine m_5518_() { return lightEngine; }
    public RegistryAccess m_9598_() { return RegistryAccess.BUILTIN; }

    /** getBlockState: what was set there, else stone underground (deepslate below 0) and air above 63. */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        // Fixed layers whatever the dimension, so even the nether reads stone; the game reads the
        // loaded chunk.
        String id = pos.m_123342_() < 0 ? "deepslate" : pos.m_123342_() < 64 ? "stone" : "air";
        return Block.byId(id).defaultBlockState();
    }

    public void setBlock(BlockPos pos, Block block) { blocks.put(pos, block.defaultBlockState()); }

    @Override public Holder<Biome> m_204166_(BlockPos pos) {
        // Ignores the position: one biome for the whole level.
        return BuiltInRegistries.BIOME.holder(BuiltInRegistries.BIOME.m_7745_(new ResourceLocation(biome)));
    }

    /**
     * Ignores position and sky darkening, unlike the game.
     */
    @Override public int m_46803_(BlockPos pos) { return light; }

    /** playLocalSound: the stand-in plays nothing; it prints the sound. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        System.out.println("[SOUND] " + sound.location());
    }
}
