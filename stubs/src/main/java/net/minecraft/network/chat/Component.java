// Stand-in for the game's chat Component: literal or translatable text, with siblings and a style.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    Style style();

    /** copy */
    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent m_237119_() { return m_237113_(""); }
}
