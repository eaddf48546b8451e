// Stand-in for the game's KeyMapping: a named binding to a key code that counts its presses.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    /** Every mapping registered with the game, in registration order. */
    public static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }

    /** Binds every registered mapping of this name to a key code, as the player's options do (host side). */
    public static void bind(String name, int keyCode) {
        for (KeyMapping m : ALL) {
            if (m.name.equals(name)) m.key = keyCode;
        }
    }

    /** A press of this key code counts on every registered mapping bound to it. */
    public static boolean click(int keyCode) {
        boolean any = false;
        for (KeyMapping m : ALL) {
            if (m.key == keyCode && keyCode != -1) {
                m.clickCount++;
                any = true;
            }
        }
        return any;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
