// Stand-in for the game's integrated (singleplayer) server.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

import java.io.File;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(File worldDirectory) {
        super(worldDirectory);
    }
}
