// Stand-in for the game's GuiEventListener: the mouse and keyboard input a screen passes to its children.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    /** mouseReleased */
    default boolean m_6348_(double mouseX, double mouseY, int button) { return false; }

    /** mouseDragged */
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    /** mouseScrolled */
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    /** isMouseOver */
    default boolean m_5953_(double mouseX, double mouseY) { return false; }

    /** A key press (GLFW key code), sent to the focused listener (host side). */
    default boolean keyPressed(int keyCode) { return false; }

    /** A typed character, sent to the focused listener (host side). */
    default boolean charTyped(char c) { return false; }

    /** Gains or loses the screen's focus (host side). */
    default void setFocused(boolean focused) {}
}
