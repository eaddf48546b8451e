// Stand-in for the game's Window: only its GUI-scaled size.
package com.mojang.blaze3d.platform;

public class Window {
    private int guiWidth;
    private int guiHeight;

    public Window(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** getGuiScaledWidth */
    public int m_85445_() { return guiWidth; }

    /** getGuiScaledHeight */
    public int m_85446_() { return guiHeight; }

    /** Sets the GUI-scaled size, as a window resize or a GUI scale change does (host side). */
    public void setGuiSize(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }
}
