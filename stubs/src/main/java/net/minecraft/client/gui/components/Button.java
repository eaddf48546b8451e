// Stand-in for the game's Button: a labelled box that runs its OnPress on a left click, ENTER or SPACE.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Stub button whose click and key handlers both go through onPress, drawn by the shared renderBox
 * that CycleButton also uses.
 */
public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** Presses the button (host side). */
    public void onPress() { onPress.onPress(this); }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    public boolean keyPressed(int keyCode) {
        // Only ENTER (257) and SPACE (32) press it here; the game also accepts keypad ENTER.
        if (!f_93623_ || !f_93624_ || (keyCode != 257 && keyCode != 32)) return false;
        onPress();
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBox(graphics, this);
    }

    /** The button look: a grey box with the message centred (host side). */
    static void renderBox(GuiGraphics graphics, AbstractWidget w) {
        int x = w.m_252754_(), y = w.m_252907_();
        boolean lit = w.f_93623_ && (w.hovered || w.m_93696_());
        int fill = !w.f_93623_ ? 0xFF303030 : lit ? 0xFF7080A0 : 0xFF606060;
        graphics.m_280509_(x, y, x + w.f_93618_, y + w.f_93619_, fill);
        graphics.m_280637_(x, y, w.f_93618_, w.f_93619_, lit ? 0xFFFFFFFF : 0xFF000000);
        Font font = Minecraft.m_91087_().f_91062_;
        int textY = y + (w.f_93619_ - 8) / 2;
        int color = w.f_93623_ ? 0xFFFFFF : 0xA0A0A0;
        // An overlong message is drawn still and clipped, while the game scrolls it back and
        // forth.
        if (font.m_92895_(w.getMessage().getString()) <= w.f_93618_ - 4) {
            graphics.m_280653_(font, w.getMessage(), x + w.f_93618_ / 2, textY, color);
            return;
        }
        // A message wider than the box starts at its left edge and is cut off at its right edge.
        graphics.m_280588_(x + 2, y, x + w.f_93618_ - 2, y + w.f_93619_);
        graphics.m_280430_(font, w.getMessage(), x + 2, textY, color);
        graphics.m_280618_();
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, getMessage());
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
