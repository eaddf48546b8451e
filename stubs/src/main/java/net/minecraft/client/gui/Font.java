// Stand-in for the game's Font: a monospace measure, 6 px a character and 9 px a line; "§x" colour codes have no width.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    /** lineHeight */
    public final int f_92710_ = LINE_HEIGHT;

    /** width */
    public int m_92895_(String text) {
        if (text == null) return 0;
        String plain = strip(text);
        return plain.codePointCount(0, plain.length()) * CHAR_WIDTH;
    }

    /** plainSubstrByWidth: the longest start of the text that fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            if (width + CHAR_WIDTH > maxWidth) break;
            width += CHAR_WIDTH;
            i += Character.charCount(text.codePointAt(i));
        }
        return text.substring(0, i);
    }

    /** The text without its "§x" formatting codes (host side). */
    public static String strip(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
