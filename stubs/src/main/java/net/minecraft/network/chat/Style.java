// Stand-in for the game's text Style: bold, colour and click event.
package net.minecraft.network.chat;

public final class Style {
    public static final Style f_131099_ = new Style(false, null, null);

    private final boolean bold;
    private final Integer color;
    private final ClickEvent clickEvent;

    private Style(boolean bold, Integer color, ClickEvent clickEvent) {
        this.bold = bold;
        this.color = color;
        this.clickEvent = clickEvent;
    }

    public boolean isBold() { return bold; }
    public Integer getColor() { return color; }
    public ClickEvent getClickEvent() { return clickEvent; }

    /**
     * A null argument throws here on unboxing, unlike the game, where null leaves bold unset.
     */
    public Style m_131136_(Boolean b) { return new Style(b, color, clickEvent); }
    public Style m_178520_(int rgb) { return new Style(bold, rgb, clickEvent); }
    public Style m_131142_(ClickEvent e) { return new Style(bold, color, e); }
}
