// Stand-in for the game's NarrationElementOutput: where a widget puts its narration (the stand-in game narrates nothing).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /** add */
    void m_169146_(NarratedElementType type, Component text);
}
