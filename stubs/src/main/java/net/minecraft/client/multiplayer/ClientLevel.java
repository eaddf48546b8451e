// Stand-in for the game's ClientLevel: the client's view of the stand-in world.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(MinecraftServer server) {
        super(server);
    }
}
