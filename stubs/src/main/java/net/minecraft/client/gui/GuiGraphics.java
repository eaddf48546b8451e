// Stand-in for the game's GuiGraphics: paints fills, outlines, text and icons onto a BufferedImage and records each string drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

public class GuiGraphics {
    /** The colours of the "§0".."§f" codes. */
    private static final int[] FORMAT_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    private static GuiGraphics frame;

    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> drawnText = new ArrayList<>();

    /** A frame drawn onto the image, one GUI pixel an image pixel (host side). */
    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setFont(GLYPHS);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        frame = this;
    }

    /** The frame being drawn now (host side). */
    public static GuiGraphics frame() { return frame; }

    /** Every visible string drawn so far, as "x,y: text" (host side). */
    public List<String> drawnText() { return drawnText; }

    /** Ends the frame (host side). */
    public void close() {
        g.dispose();
        if (frame == this) frame = null;
    }

    /** An icon's opaque colour, from its id (host side). */
    public static int iconColor(String id) {
        return 0xFF000000 | 0x404040 | (id.hashCode() & 0xFFFFFF);
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** fill: ARGB, alpha-blended. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        apply(true);
        g.setColor(new Color(argb, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** renderOutline: a 1 px frame inside x, y, width, height. */
    public void m_280637_(int x, int y, int width, int height, int argb) {
        m_280509_(x, y, x + width, y + 1, argb);
        m_280509_(x, y + height - 1, x + width, y + height, argb);
        m_280509_(x, y + 1, x + 1, y + height - 1, argb);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    /** drawString: returns the x after the text. A colour with no alpha is opaque. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        if (text == null) return x;
        int base = (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
        int current = base;
        int cx = x;
        apply(true);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                char code = Character.toLowerCase(text.charAt(++i));
                int idx = "0123456789abcdef".indexOf(code);
                if (idx >= 0) current = (base & 0xFF000000) | FORMAT_COLORS[idx];
                else if (code == 'r') current = base;
                continue;
            }
            int cp = text.codePointAt(i);
            i += Character.charCount(cp) - 1;
            g.setColor(new Color(current, true));
            g.drawString(new String(Character.toChars(cp)), cx, y + 8);
            cx += Font.CHAR_WIDTH;
        }
        record(x, y, cx - x, Font.strip(text));
        return cx;
    }

    /** drawString for a component: its style's colour, if any, wins. */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        Integer styled = text.style() != null ? text.style().getColor() : null;
        return m_280488_(font, text.getString(), x, y, styled != null ? (color & 0xFF000000) | styled : color);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    /** drawCenteredString for a component */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280430_(font, text, centerX - font.m_92895_(text.getString()) / 2, y, color);
    }

    /** renderItem: a 16 px slot with a square coloured from the item's id. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        m_280509_(x + 2, y + 2, x + 14, y + 14, iconColor(String.valueOf(id)));
        m_280637_(x + 1, y + 1, 14, 14, 0xFF000000);
    }

    /** enableScissor: later drawing is clipped to the rectangle (and any enclosing one). */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r.isEmpty() ? new Rectangle(r.x, r.y, 0, 0) : r);
    }

    /** disableScissor: back to the enclosing clip. */
    public void m_280618_() {
        if (!scissors.isEmpty()) scissors.pop();
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        tooltip(font, lines, x, y);
    }

    /** renderTooltip */
    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        tooltip(font, lines, x, y);
    }

    /** Fills a rectangle in image coordinates, clipped but not posed (host side). */
    public void fillDevice(int x1, int y1, int x2, int y2, int argb) {
        apply(false);
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    private void tooltip(Font font, List<Component> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.m_92895_(line.getString()));
        int h = lines.size() * (Font.LINE_HEIGHT + 1) - 1;
        int tx = x + 12;
        int ty = y - 12;
        if (tx + w + 4 > image.getWidth()) tx = Math.max(4, x - 16 - w);
        ty = Math.max(4, Math.min(ty, image.getHeight() - h - 4));
        m_280509_(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0xF0100010);
        m_280637_(tx - 3, ty - 3, w + 6, h + 6, 0xFF5000FF);
        for (int i = 0; i < lines.size(); i++) {
            m_280430_(font, lines.get(i), tx, ty + i * (Font.LINE_HEIGHT + 1), 0xFFFFFF);
        }
    }

    private void apply(boolean posed) {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
        if (posed) {
            Matrix4f m = pose.matrix();
            g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        }
    }

    private void record(int x, int y, int width, String text) {
        Matrix4f m = pose.matrix();
        Vector3f a = m.transformPosition(new Vector3f(x, y, 0));
        Vector3f b = m.transformPosition(new Vector3f(x + width, y + Font.LINE_HEIGHT, 0));
        Rectangle box = new Rectangle(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.max(1, Math.round(Math.abs(b.x - a.x))), Math.max(1, Math.round(Math.abs(b.y - a.y))));
        Rectangle visible = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        if (!scissors.isEmpty()) visible = visible.intersection(scissors.peek());
        if (text.isEmpty() || !box.intersects(visible)) return;
        drawnText.add(Math.round(a.x) + "," + Math.round(a.y) + ": " + text);
    }
}
