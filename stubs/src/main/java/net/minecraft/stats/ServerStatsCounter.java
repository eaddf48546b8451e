// Stand-in for the game's ServerStatsCounter: a player's stats on the server, saved as JSON when asked to save.
package net.minecraft.stats;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class ServerStatsCounter extends StatsCounter {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final File file;

    public ServerStatsCounter(File file) {
        this.file = file;
        if (file.isFile()) {
            load();
        }
    }

    public File file() { return file; }

    @Override
    public void m_6085_(Player player, Stat<?> stat, int value) {
        // Only stores the value; the game's counter also marks the stat as changed so that it is
        // sent to the client.
        super.m_6085_(player, stat, value);
    }

    /** save */
    public void m_12818_() {
        JsonObject stats = new JsonObject();
        for (Map.Entry<Stat<?>, Integer> e : snapshot().entrySet()) {
            String type = e.getKey().m_12859_().id().toString();
            if (!stats.has(type)) stats.add(type, new JsonObject());
            stats.getAsJsonObject(type).addProperty(key(e.getKey()).toString(), e.getValue());
        }
        // No DataVersion is written here, unlike the game's stats file.
        JsonObject root = new JsonObject();
        root.add("stats", stats);
        try {
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't save stats to " + file, e);
        }
    }

    private static <T> ResourceLocation key(Stat<T> stat) {
        return stat.m_12859_().getRegistry().m_7981_(stat.m_12867_());
    }

    private void load() {
        try {
            JsonObject stats = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject().getAsJsonObject("stats");
            for (StatType<?> type : Stats.TYPES) {
                JsonObject values = stats == null ? null : stats.getAsJsonObject(type.id().toString());
                if (values != null) read(type, values);
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("Couldn't read statistics file " + file + ": " + e);
        }
    }

    private <T> void read(StatType<T> type, JsonObject values) {
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            // An ill-formed key throws here and ends the load, keeping the stats already read; the
            // game skips such a key with a warning.
            T value = type.getRegistry().m_7745_(new ResourceLocation(e.getKey()));
            if (value != null) this.values.put(type.m_12902_(value), e.getValue().getAsInt());
        }
    }
}
