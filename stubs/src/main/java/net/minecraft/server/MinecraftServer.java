// Stand-in for the game's server: its players, its world, its commands and the tasks queued for its thread.
package net.minecraft.server;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.Level;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

public class MinecraftServer {
    private final File worldDirectory;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Level level;

    public MinecraftServer(File worldDirectory) {
        this.worldDirectory = worldDirectory;
    }

    /** Fires the command registration, as the server does when it starts. */
    public void start(Level level) {
        this.level = level;
        CommandRegistrationEvent.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(),
            Commands.CommandSelection.INTEGRATED);
    }

    public Level level() { return level; }
    public Commands getCommands() { return commands; }
    public File statsFile(String uuid) { return new File(worldDirectory, "stats/" + uuid + ".json"); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** saveAllChunks: in the stand-in, the players' stats are what the world saves. */
    public boolean m_129885_(boolean suppressLog, boolean flush, boolean force) {
        for (ServerPlayer player : playerList.getPlayers()) {
            player.m_8951_().m_12818_();
        }
        return true;
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(player, this, player.isOp() ? 4 : 0);
    }

    public synchronized void execute(Runnable task) { tasks.add(task); }

    private synchronized Runnable nextTask() { return tasks.poll(); }

    /** One server tick: queued tasks, then the players' time statistics. */
    public void tick() {
        Runnable task;
        while ((task = nextTask()) != null) {
            task.run();
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            player.m_8951_().increment(player, Stats.f_12988_.m_12902_(Stats.f_144255_), 1);
        }
    }
}
