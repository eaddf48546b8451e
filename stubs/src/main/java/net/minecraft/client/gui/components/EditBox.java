// Stand-in for the game's EditBox: a one-line text field with a cursor, a length limit, a hint and a change responder.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import java.util.function.Consumer;

/**
 * Only backspace, delete, left and right are handled in keyPressed; the game's EditBox also
 * handles keys such as Home and End, and the select-all, copy, cut and paste shortcuts.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue: cut to the length limit, cursor to the end. */
    public void m_94144_(String text) {
        String v = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = v.length();
        change(v);
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** setResponder: called with the new text on every change. */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setMaxLength */
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            cursor = Math.min(cursor, length);
            change(value.substring(0, length));
        }
    }

    /** setHint: grey text shown while the box is empty and unfocused. */
    public void m_257771_(Component hint) { this.hint = hint; }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean in = f_93624_ && inside(mouseX, mouseY);
        if (in) {
            cursor = Math.max(0, Math.min(value.length(), (int) (mouseX - textX() + 3) / Font.CHAR_WIDTH + scroll()));
        }
        return in;
    }

    @Override
    public boolean charTyped(char c) {
        if (!f_93623_ || !f_93624_ || c < ' ' || c == 127 || c == '\u00a7') return false;
        if (value.length() >= maxLength) return true;
        String v = value.substring(0, cursor) + c + value.substring(cursor);
        cursor++;
        change(v);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (!f_93623_ || !f_93624_) return false;
        switch (keyCode) {
            case 259 -> { // BACKSPACE
                if (cursor > 0) {
                    cursor--;
                    change(value.substring(0, cursor) + value.substring(cursor + 1));
                }
            }
            case 261 -> { // DELETE
                if (cursor < value.length()) change(value.substring(0, cursor) + value.substring(cursor + 1));
            }
            case 262 -> cursor = Math.min(value.length(), cursor + 1); // RIGHT
            case 263 -> cursor = Math.max(0, cursor - 1); // LEFT
            default -> { return false; }
        }
        return true;
    }

    /**
     * The responder runs only when the text really changes, and it gets the cut text. The game's
     * setValue calls it on every call, even when the text is the same.
     */
    private void change(String v) {
        if (v.equals(value)) return;
        value = v;
        if (responder != null) responder.accept(v);
    }

    private int textX() { return m_252754_() + 4; }

    /** How many characters are scrolled off the left so the cursor stays in view. */
    private int scroll() {
        int fits = Math.max(1, (f_93618_ - 8) / Font.CHAR_WIDTH);
        return Math.max(0, cursor - fits);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        graphics.m_280637_(x, y, f_93618_, f_93619_, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = y + (f_93619_ - 8) / 2;
        if (value.isEmpty() && !m_93696_() && hint != null) {
            graphics.m_280488_(font, font.m_92834_(hint.getString(), f_93618_ - 8), textX(), textY, 0x707070);
            return;
        }
        int start = scroll();
        String shown = font.m_92834_(value.substring(start), f_93618_ - 8);
        graphics.m_280488_(font, shown, textX(), textY, f_93623_ ? 0xE0E0E0 : 0x707070);
        if (m_93696_()) {
            int cx = textX() + (cursor - start) * Font.CHAR_WIDTH;
            graphics.m_280509_(cx, textY - 1, cx + 1, textY + 9, 0xFFD0D0D0);
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, getMessage());
    }
}
