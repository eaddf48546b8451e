// Stand-in for the game's ServerPlayer: a player on the server, with its stats counter; its chat reaches the client that plays it.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

public class ServerPlayer extends Player {
    private final ServerStatsCounter stats;
    private final boolean op;
    private final Consumer<Component> chat;

    /** chat: where this player's system messages go (the client's chat for the local player). */
    public ServerPlayer(MinecraftServer server, String name, boolean op, Consumer<Component> chat) {
        super(server.level(), name);
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.op = op;
        this.chat = chat;
        this.stats = new ServerStatsCounter(server.statsFile(m_20148_().toString()));
    }

    public boolean isOp() { return op; }

    /** getStats */
    public ServerStatsCounter m_8951_() { return stats; }

    @Override public void m_213846_(Component message) { chat.accept(message); }

    /** resetStat */
    @Override public void m_7166_(Stat<?> stat) { stats.m_6085_(this, stat, 0); }
}
