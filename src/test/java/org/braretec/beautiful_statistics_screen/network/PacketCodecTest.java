/*
 * Round-trips each network packet through its encode and decode. After decoding, no bytes may be
 * left, and encoding the decoded packet must give the same bytes again. The cases cover a
 * non-ASCII name, values beyond int range and an empty stats map.
 */
package org.braretec.beautiful_statistics_screen.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** Each packet's decode reads back exactly what its encode wrote, long values and non-ASCII names included. */
class PacketCodecTest {
    /** Encodes, decodes and encodes again: the decode must use up the bytes and the two encodings must agree. */
    private static <P> void roundTrip(P packet, BiConsumer<P, FriendlyByteBuf> encode, Function<FriendlyByteBuf, P> decode) {
        // An unpooled heap buffer that grows as the encoder writes.
        ByteBuf first = Unpooled.buffer();
        encode.accept(packet, new FriendlyByteBuf(first));
        // hexDump does not move the reader index, so decode still reads from the first byte.
        String written = ByteBufUtil.hexDump(first);
        P back = decode.apply(new FriendlyByteBuf(first));
        // Any byte left over means decode read less than encode wrote.
        assertEquals(0, first.readableBytes());
        ByteBuf second = Unpooled.buffer();
        encode.accept(back, new FriendlyByteBuf(second));
        assertEquals(written, ByteBufUtil.hexDump(second));
    }

    @Test
    void decodeReadsWhatEncodeWrote() {
        roundTrip(new NetworkHandler.RequestStatsPacket("Zoë"), NetworkHandler.RequestStatsPacket::encode,
            NetworkHandler.RequestStatsPacket::decode);
        // 5,000,000,000 is beyond int range, so a 32-bit write could not carry it.
        roundTrip(new NetworkHandler.StatUpdatePacket("minecraft:custom/jump", 5_000_000_000L), NetworkHandler.StatUpdatePacket::encode,
            NetworkHandler.StatUpdatePacket::decode);
        Map<String, Long> stats = new HashMap<>(Map.of("minecraft:custom/jump", 3_000_000_000L, "minecraft:mined/stone", 1L));
        roundTrip(new NetworkHandler.StatsDataPacket("Zoë", stats), NetworkHandler.StatsDataPacket::encode,
            NetworkHandler.StatsDataPacket::decode);
        // Covers an empty map, where only the player name and the entry count are written.
        roundTrip(new NetworkHandler.StatsDataPacket("Alex", Map.of()), NetworkHandler.StatsDataPacket::encode,
            NetworkHandler.StatsDataPacket::decode);
    }
}
