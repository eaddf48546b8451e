// Stand-in for the game's NarratedElementType: the kind of a narrated part of a widget.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
