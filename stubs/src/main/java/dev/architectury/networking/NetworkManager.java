// Small working replacement for Architectury's NetworkManager: delivers packets in memory between the integrated server and the client.
package dev.architectury.networking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class NetworkManager {
    public enum Side { S2C, C2S }

    public interface NetworkReceiver {
        void receive(FriendlyByteBuf buf, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();
        void queue(Runnable runnable);
    }

    private static final Map<Side, Map<ResourceLocation, NetworkReceiver>> RECEIVERS = new EnumMap<>(Side.class);

    static {
        for (Side side : Side.values()) RECEIVERS.put(side, new ConcurrentHashMap<>());
    }

    private NetworkManager() {}

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.get(side).put(id, receiver);
    }

    /** From the client to the integrated server, received on the server thread as the client's player. */
    public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        if (server == null || mc.f_91074_ == null) {
            throw new IllegalStateException("Cannot send packet " + id + ": not connected");
        }
        ServerPlayer sender = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        // The packet is handed over in memory to the integrated server only, where Architectury
        // sends it over the client's network connection.
        deliver(Side.C2S, id, buf.copy(), sender, server::execute);
    }

    /** From the server to the client playing this player; a player with no client here receives nothing. */
    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.m_91087_();
        // Any player other than the local client receives nothing here, where Architectury sends
        // the packet over that player's own connection.
        if (mc == null || mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(player.m_20148_())) {
            return;
        }
        deliver(Side.S2C, id, buf.copy(), mc.f_91074_, mc::execute);
    }

    private static void deliver(Side side, ResourceLocation id, FriendlyByteBuf buf, Player player, Consumer<Runnable> thread) {
        NetworkReceiver receiver = RECEIVERS.get(side).get(id);
        if (receiver == null) {
            System.out.println("Unknown packet " + id + " (" + side + ")");
            return;
        }
        PacketContext context = new PacketContext() {
            @Override public Player getPlayer() { return player; }
            @Override public void queue(Runnable runnable) { thread.accept(runnable); }
        };
        thread.accept(() -> receiver.receive(buf, context));
    }
}
