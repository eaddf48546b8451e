/*
 * Carries player statistics between server and client using Architectury packets whose payloads
 * are written to a FriendlyByteBuf by encode and read back by decode in the same field order. A
 * client sends RequestStatsPacket with a player name, and the server handler, on the game thread,
 * runs StatsDataPacket.sendToPlayer. That method collects the target's positive stats into a map
 * keyed "namespace:category/path" and sends it back, and the client caches it and may open
 * SharedStatsScreen. StatUpdatePacket carries one key and value, which the client writes into its
 * StatEntry and its local stats counter.
 */
package org.braretec.beautiful_statistics_screen.network;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.braretec.beautiful_statistics_screen.Beautiful_statistics_screen;
import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.client.gui.SharedStatsScreen;
import org.braretec.beautiful_statistics_screen.command.StatsCommand;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;

public class NetworkHandler {
    public static final ResourceLocation REQUEST_STATS = new ResourceLocation(
        "beautiful_statistics_screen", "request_stats"
    );
    
    public static final ResourceLocation STATS_DATA = new ResourceLocation(
        "beautiful_statistics_screen", "stats_data"
    );
    
    // Packet for real-time stat updates
    public static final ResourceLocation STAT_UPDATE = new ResourceLocation(
        "beautiful_statistics_screen", "stat_update"
    );
    
    // Packet id for syncing pinned stats
    public static final ResourceLocation SYNC_PINNED = new ResourceLocation(
        "beautiful_statistics_screen", "sync_pinned"
    );
    
    /**
     * Ties each incoming packet id to a static handler that decodes the buffer and queues the
     * work; REQUEST_STATS is received on the server side, STATS_DATA and STAT_UPDATE on the client
     * side.
     */
    public static void register() {
        // Register C2S packet handler
        NetworkManager.registerReceiver(
            NetworkManager.Side.C2S,
            REQUEST_STATS,
            RequestStatsPacket::handle
        );
        
        // Register S2C packet handlers
        NetworkManager.registerReceiver(
            NetworkManager.Side.S2C,
            STATS_DATA,
            StatsDataPacket::handle
        );
        
        NetworkManager.registerReceiver(
            NetworkManager.Side.S2C,
            STAT_UPDATE,
            StatUpdatePacket::handle
        );
    }
    
    // Client → Server: Request stats for a player
    public static class RequestStatsPacket {
        /**
         * Name as typed by the requester; the server resolves it against online players by name,
         * not by UUID.
         */
        private final String targetPlayer;
        
        public RequestStatsPacket(String targetPlayer) {
            this.targetPlayer = targetPlayer;
        }
        
        public void encode(FriendlyByteBuf buf) {
            buf.m_130070_(targetPlayer);
        }
        
        public static RequestStatsPacket decode(FriendlyByteBuf buf) {
            return new RequestStatsPacket(buf.m_130277_());
        }
        
        /**
         * The buffer is decoded right away, so the queued task captures only the parsed packet and
         * never reads the buffer later.
         */
        public static void handle(FriendlyByteBuf buf, NetworkManager.PacketContext context) {
            RequestStatsPacket packet = decode(buf);
            
            context.queue(() -> {
                Player currentPlayer = context.getPlayer();
                // A sender that is not a ServerPlayer gets no reply at all, not even an error
                // message.
                if (currentPlayer instanceof ServerPlayer) {
                    ServerPlayer serverPlayer = (ServerPlayer) currentPlayer;
                    StatsDataPacket.sendToPlayer(
                        serverPlayer,
                        packet.targetPlayer
                    );
                }
            });
        }
        
        /**
         * Builds a fresh heap buffer for each call, so every request is written and sent once.
         */
        public void send() {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            encode(buf);
            NetworkManager.sendToServer(REQUEST_STATS, buf);
        }
    }
    
    // Server → Client: Send stats data
    public static class StatsDataPacket {
        private final String playerName;
        /**
         * Values are longs on the wire, although the server fills them from int counters.
         */
        private final Map<String, Long> stats;
        
        public StatsDataPacket(String playerName, Map<String, Long> stats) {
            this.playerName = playerName;
            this.stats = stats;
        }
        
        public void encode(FriendlyByteBuf buf) {
            buf.m_130070_(playerName);
            // The entry count goes before the pairs so decode knows how many to read; for example,
            // one entry "minecraft:custom/jump"→12 is written as name, 1, "minecraft:custom/jump",
            // 12.
            buf.writeInt(stats.size());
            
            for (Map.Entry<String, Long> entry : stats.entrySet()) {
                buf.m_130070_(entry.getKey());
                buf.writeLong(entry.getValue());
            }
        }
        
        public static StatsDataPacket decode(FriendlyByteBuf buf) {
            String playerName = buf.m_130277_();
            int size = buf.readInt();
            // A HashMap keeps no order, and a repeated key read later overwrites the earlier
            // value.
            Map<String, Long> stats = new HashMap<>();
            
            for (int i = 0; i < size; i++) {
                String key = buf.m_130277_();
                long value = buf.readLong();
                stats.put(key, value);
            }
            
            return new StatsDataPacket(playerName, stats);
        }
        
        public static void handle(FriendlyByteBuf buf, NetworkManager.PacketContext context) {
            StatsDataPacket packet = decode(buf);
            
            context.queue(() -> {
                // Client receives data and updates cache
                Minecraft mc = Minecraft.m_91087_();
                // When f_91074_ is null the packet is dropped entirely: it is not cached, no
                // message is shown and no screen opens.
                if (mc.f_91074_ != null) {
                    // Store in client-side cache
                    SharedStatsCache.setSharedStats(packet.playerName, packet.stats);
                    
                    // Send chat message
                    mc.f_91074_.m_213846_(
                        Component.m_237113_("§aReceived stats for " + packet.playerName)
                    );
                    
                    // Open shared stats screen
                    if (mc.f_91080_ == null) {
                        // Opened only when f_91080_ is null; otherwise the stats reach only the
                        // cache and the chat message.
                        mc.m_91152_(
                            new SharedStatsScreen(null, packet.playerName, packet.stats)
                        );
                    }
                }
            });
        }
        
        // Server-side: gather stats and send to requesting client
        public static void sendToPlayer(ServerPlayer requestingPlayer, String targetPlayerName) {
            // Check if stat sharing is enabled
            if (!ModConfig.getServer().allowStatSharing) {
                // A refusal sends only the message: no packet goes out and nothing is logged.
                requestingPlayer.m_213846_(Component.m_237113_("§cStat sharing is disabled on this server"));
                return;
            }
            
            // Find target player
            ServerPlayer targetPlayer = requestingPlayer.m_20194_()
                .m_6846_()
                .m_11255_(targetPlayerName);
            
            // A null lookup means no online player matched the name, so the requester is told and
            // no data is gathered.
            if (targetPlayer == null) {
                requestingPlayer.m_213846_(
                    Component.m_237113_("§cPlayer not found: " + targetPlayerName)
                );
                return;
            }
            
            // Gather all stats from target player
            Map<String, Long> stats = new HashMap<>();
            // The counter of the target, not of the requester, is read for every stat below.
            ServerStatsCounter statsCounter = targetPlayer.m_8951_();
            
            // Custom stats
            for (ResourceLocation statId : BuiltInRegistries.f_256771_) {
                // Custom stat keys are the id's namespace, ":custom/" and the id's path, as on the client.
                Stat<ResourceLocation> stat = 
                    Stats.f_12988_.m_12902_(statId);
                int value = statsCounter.m_13015_(stat);
                // Stats at zero or below are left out, so the map holds only counted stats and a
                // missing key means nothing was recorded.
                if (value > 0) {
                    stats.put(statId.m_135827_() + ":custom/" + statId.m_135815_(), (long) value);
                }
            }
            
            // Items
            addItemStats(stats, statsCounter, Stats.f_12982_, "used");
            // Each call adds keys with its own category, so three crafted diamond pickaxes become
            // "minecraft:crafted/diamond_pickaxe"→3, separate from the used and broken entries for
            // the same item.
            addItemStats(stats, statsCounter, Stats.f_12981_, "crafted");
            addItemStats(stats, statsCounter, Stats.f_12983_, "broken");
            
            // Entities
            addEntityStats(stats, statsCounter, Stats.f_12986_, "killed");
            // Uses the same entity walk as "killed" with a different category, e.g.
            // "minecraft:killed_by/zombie".
            addEntityStats(stats, statsCounter, Stats.f_12987_, "killed_by");
            
            // Blocks
            addBlockStats(stats, statsCounter, Stats.f_12949_, "mined");
            
            // Send packet
            StatsDataPacket packet = new StatsDataPacket(targetPlayerName, stats);
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            packet.encode(buf);
            // The data goes to the requester, while the stats themselves belong to the target
            // player.
            NetworkManager.sendToPlayer(requestingPlayer, STATS_DATA, buf);
            
            // Log if enabled
            if (ModConfig.getServer().logStatChanges) {
                // Logged only after the packet has been handed to the network, so refused or
                // failed lookups never reach this log.
                Beautiful_statistics_screen.LOGGER.info(
                    "Player {} requested stats for {}", 
                    requestingPlayer.m_7755_().getString(), 
                    targetPlayerName
                );
            }
        }
        
        /**
         * Walks the whole item registry on every request and asks the counter once per item, so
         * the cost grows with the number of registered items, including mod items.
         */
        private static void addItemStats(Map<String, Long> stats, ServerStatsCounter counter, 
                                         StatType<Item> statType, String prefix) {
            for (Item item : BuiltInRegistries.f_257033_) {
                Stat<Item> stat = statType.m_12902_(item);
                int value = counter.m_13015_(stat);
                if (value > 0) {
                    ResourceLocation itemId = 
                        BuiltInRegistries.f_257033_.m_7981_(item);
                    // The key comes from the registry id of the item, so items from other mods
                    // keep their own namespace, e.g. "othermod:used/widget".
                    stats.put(itemId.m_135827_() + ":" + prefix + "/" + itemId.m_135815_(), (long) value);
                }
            }
        }
        
        /**
         * Same walk as addItemStats, over the entity type registry.
         */
        private static void addEntityStats(Map<String, Long> stats, ServerStatsCounter counter,
                                          StatType<EntityType<?>> statType, String prefix) {
            for (EntityType<?> entityType : 
                    BuiltInRegistries.f_256780_) {
                Stat<EntityType<?>> stat = 
                    statType.m_12902_(entityType);
                int value = counter.m_13015_(stat);
                if (value > 0) {
                    ResourceLocation entityId = 
                        BuiltInRegistries.f_256780_.m_7981_(entityType);
                    stats.put(entityId.m_135827_() + ":" + prefix + "/" + entityId.m_135815_(), (long) value);
                }
            }
        }
        
        /**
         * Same walk as addItemStats, over the block registry.
         */
        private static void addBlockStats(Map<String, Long> stats, ServerStatsCounter counter,
                                         StatType<Block> statType, String prefix) {
            for (Block block : 
                    BuiltInRegistries.f_256975_) {
                Stat<Block> stat = 
                    statType.m_12902_(block);
                int value = counter.m_13015_(stat);
                if (value > 0) {
                    ResourceLocation blockId = 
                        BuiltInRegistries.f_256975_.m_7981_(block);
                    stats.put(blockId.m_135827_() + ":" + prefix + "/" + blockId.m_135815_(), (long) value);
                }
            }
        }
    }
    
    // Server → Client: Real-time stat update
    public static class StatUpdatePacket {
        /**
         * Key in the same "namespace:category/path" form as the shared stats map, so one string
         * names a stat in both packets.
         */
        private final String statId;
        private final long value;
        
        public StatUpdatePacket(String statId, long value) {
            this.statId = statId;
            this.value = value;
        }
        
        public void encode(FriendlyByteBuf buf) {
            buf.m_130070_(statId);
            buf.writeLong(value);
        }
        
        public static StatUpdatePacket decode(FriendlyByteBuf buf) {
            return new StatUpdatePacket(
                buf.m_130277_(),
                buf.readLong()
            );
        }
        
        public static void handle(FriendlyByteBuf buf, NetworkManager.PacketContext context) {
            StatUpdatePacket packet = decode(buf);
            
            context.queue(() -> {
                // A key such as "minecraft:custom/jump" parses as namespace "minecraft" and path
                // "custom/jump"; when the manager has no entry for it, only the counter update
                // below is attempted.
                StatEntry entry = StatDataManager.getStatEntry(new ResourceLocation(packet.statId));
                if (entry != null) {
                    entry.setValue(packet.value);
                }
                // The client's stats counter too, so a full refresh reads the same value
                Minecraft mc = Minecraft.m_91087_();
                // When parseStat gives null, or f_91074_ is null, the counter is left unchanged
                // even if the StatEntry was updated above.
                Stat<?> stat = StatsCommand.parseStat(packet.statId);
                if (mc.f_91074_ != null && stat != null) {
                    // The long is narrowed back to int; values from the tracker start as ints, so
                    // they survive the round trip unchanged.
                    mc.f_91074_.m_108630_().m_6085_(mc.f_91074_, stat, (int) packet.value);
                }
            });
        }
        
        /**
         * Sends to the player whose stat changed, each call building and encoding its own buffer.
         */
        public static void sendToPlayer(ServerPlayer player, String statId, long value) {
            StatUpdatePacket packet = new StatUpdatePacket(statId, value);
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            packet.encode(buf);
            NetworkManager.sendToPlayer(player, STAT_UPDATE, buf);
        }
    }

}
