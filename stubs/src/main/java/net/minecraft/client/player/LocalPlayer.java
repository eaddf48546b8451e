// Stand-in for the game's LocalPlayer: the client's player, with the client-side stats copy; chat prints as [CHAT].
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.player.Player;

import java.util.UUID;

public class LocalPlayer extends Player {
    private final StatsCounter stats = new StatsCounter();

    public LocalPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name);
        setUUID(uuid);
    }

    /** getStats */
    public StatsCounter m_108630_() { return stats; }

    @Override public void m_213846_(Component message) {
        System.out.println("[CHAT] " + message.getString().replaceAll("§.", ""));  // colour codes are shown, not printed
    }
}
