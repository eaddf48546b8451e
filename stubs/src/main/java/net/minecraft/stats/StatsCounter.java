// Stand-in for the game's StatsCounter: statistic values of one player.
package net.minecraft.stats;

import net.minecraft.world.entity.player.Player;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatsCounter {
    protected final Map<Stat<?>, Integer> values = new LinkedHashMap<>();

    /** getValue */
    public synchronized int m_13015_(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    /** setValue */
    public synchronized void m_6085_(Player player, Stat<?> stat, int value) { values.put(stat, value); }

    public void increment(Player player, Stat<?> stat, int amount) {
        m_6085_(player, stat, (int) Math.min(Integer.MAX_VALUE, (long) m_13015_(stat) + amount));
    }

    /**
     * snapshot and replaceAll exist only in this stub; the game's StatsCounter has no such
     * methods.
     */
    public synchronized Map<Stat<?>, Integer> snapshot() { return new LinkedHashMap<>(values); }

    public synchronized void replaceAll(Map<Stat<?>, Integer> from) {
        values.clear();
        values.putAll(from);
    }
}
