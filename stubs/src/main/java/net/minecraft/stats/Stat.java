// Stand-in for the game's Stat: one statistic, a stat type applied to a value.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    /** getType */
    public StatType<T> m_12859_() { return type; }
    /** getValue */
    public T m_12867_() { return value; }

    /** getName (as a scoreboard criterion): e.g. minecraft.custom:minecraft.jump */
    public String m_83620_() {
        return type.id().toString().replace(':', '.') + ":" + type.keyOf(value).toString().replace(':', '.');
    }

    @Override public String toString() { return m_83620_(); }
}
