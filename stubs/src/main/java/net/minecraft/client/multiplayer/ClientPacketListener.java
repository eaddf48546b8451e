// Stand-in for the game's client connection: sends the client's packets to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final IntegratedServer server;

    public ClientPacketListener(Minecraft minecraft, IntegratedServer server) {
        this.minecraft = minecraft;
        this.server = server;
    }

    /** send: a stats request is answered with all of the player's stats, as the game does. */
    public void m_104955_(ServerboundClientCommandPacket packet) {
        if (packet.getAction() != ServerboundClientCommandPacket.Action.REQUEST_STATS) return;
        server.execute(() -> {
            ServerPlayer player = server.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
            if (player == null) return;
            var stats = player.m_8951_().snapshot();
            minecraft.execute(() -> {
                if (minecraft.f_91074_ != null) minecraft.f_91074_.m_108630_().replaceAll(stats);
            });
        });
    }
}
