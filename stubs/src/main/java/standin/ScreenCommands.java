// The stand-in game's console commands for screens: mouse, keys, typing, opening the stats screen and frame shots.
package standin;

import com.mojang.blaze3d.platform.Window;
import dev.architectury.event.events.client.ClientGuiEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Reads one console line as a command word plus space-separated arguments and feeds it to the open
 * screen as mouse, key or typing input, or opens the stats screen, resizes the GUI or writes a PNG
 * of the HUD and screen. The mouse position and the last pressed button live in static fields that
 * persist between lines, so a release or drag given no button reuses the click's button. Each
 * click, release, drag or scroll first moves the mouse and draws an unseen frame, so the screen
 * has seen the pointer there before the input arrives. A bad number prints a message and still
 * counts as handled.
 */
public final class ScreenCommands {
    private static final Map<String, Integer> NAMED_KEYS = Map.of(
            "ESCAPE", 256, "ENTER", 257, "TAB", 258, "BACKSPACE", 259, "DELETE", 261,
            "RIGHT", 262, "LEFT", 263, "DOWN", 264, "UP", 265, "SPACE", 32);

    private static double mouseX;
    private static double mouseY;
    private static int heldButton = -1;

    private ScreenCommands() {}

    /** GLFW key code of a key name, a letter or digit, or a number given as itself; -1 if unknown. */
    public static int keyCode(String nameOrCode) {
        String s = nameOrCode.trim().toUpperCase(Locale.ROOT);
        if (s.length() == 1 && (Character.isLetterOrDigit(s.charAt(0)) && s.charAt(0) < 128)) return s.charAt(0);
        Integer named = NAMED_KEYS.get(s);
        if (named != null) return named;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Runs one console line if it is a screen command; false if it is not one. */
    public static boolean handle(String line) {
        String trimmed = line.strip();
        int space = trimmed.indexOf(' ');
        String cmd = space < 0 ? trimmed : trimmed.substring(0, space);
        String rest = space < 0 ? "" : trimmed.substring(space + 1);
        String[] args = rest.isBlank() ? new String[0] : rest.strip().split("\\s+");
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc.f_91080_;
        try {
            switch (cmd) {
                case "click" -> {
                    if (!move(args, 2, 3)) return true;
                    int button = args.length > 2 ? Integer.parseInt(args[2]) : 0;
                    heldButton = button;
                    if (screen != null) screen.m_6375_(mouseX, mouseY, button);
                    else noScreen();
                }
                case "release" -> {
                    if (!move(args, 2, 3)) return true;
                    int button = args.length > 2 ? Integer.parseInt(args[2]) : Math.max(0, heldButton);
                    heldButton = -1;
                    if (screen != null) screen.m_6348_(mouseX, mouseY, button);
                    else noScreen();
                }
                case "drag" -> {
                    double fromX = mouseX, fromY = mouseY;
                    if (!move(args, 2, 2)) return true;
                    if (screen != null) screen.m_7979_(mouseX, mouseY, Math.max(0, heldButton), mouseX - fromX, mouseY - fromY);
                    else noScreen();
                }
                case "scroll" -> {
                    if (args.length != 3) return usage("scroll X Y AMOUNT");
                    move(args, 3, 3);
                    if (screen != null) screen.m_6050_(mouseX, mouseY, Double.parseDouble(args[2]));
                    else noScreen();
                }
                case "type" -> {
                    if (screen == null) noScreen();
                    else for (char c : rest.toCharArray()) screen.charTyped(c);
                }
                case "key" -> {
                    if (screen == null) return false;
                    int code = keyCode(rest);
                    if (code < 0) return usage("key NAME|CODE");
                    screen.keyPressed(code);
                }
                case "open" -> {
                    if (!rest.strip().equals("stats")) return false;
                    if (mc.f_91074_ == null) {
                        System.out.println("[SCREEN] not in a world");
                        return true;
                    }
                    mc.m_91152_(new StatsScreen(mc.f_91080_, mc.f_91074_.m_108630_()));
                }
                case "gui" -> {
                    if (args.length != 2) return usage("gui WIDTH HEIGHT");
                    mc.m_91268_().setGuiSize(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                    if (screen != null) screen.m_6575_(mc, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
                }
                case "shot" -> {
                    if (rest.isBlank()) return usage("shot FILE.png");
                    shot(mc, rest.strip());
                }
                default -> {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            System.out.println("[SCREEN] not a number: " + e.getMessage());
        }
        return true;
    }

    /** Sets the mouse position from the first two arguments; false (after a usage line) if the count is wrong. */
    private static boolean move(String[] args, int min, int max) {
        if (args.length < min || args.length > max) {
            usage("click|release X Y [BUTTON], drag X Y");
            return false;
        }
        mouseX = Double.parseDouble(args[0]);
        mouseY = Double.parseDouble(args[1]);
        frame(Minecraft.m_91087_());
        return true;
    }

    /** Draws one unseen frame of the open screen with the mouse where it now is, as the game does between inputs. */
    private static void frame(Minecraft mc) {
        if (mc.f_91080_ == null) return;
        Window window = mc.m_91268_();
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB));
        try {
            mc.f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 0f);
        } finally {
            graphics.close();
        }
    }

    private static boolean usage(String text) {
        System.out.println("[SCREEN] usage: " + text);
        return true;
    }

    private static void noScreen() {
        System.out.println("[SCREEN] no screen open");
    }

    /** Draws the HUD, then the open screen, into a PNG at the GUI size and prints the strings drawn. */
    private static void shot(Minecraft mc, String file) {
        Window window = mc.m_91268_();
        BufferedImage image = new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        try {
            graphics.fillDevice(0, 0, image.getWidth(), image.getHeight(), 0xFF405060);
            ClientGuiEvent.RENDER_HUD.invoker().renderHud(graphics, 0f);
            if (mc.f_91080_ != null) mc.f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 0f);
        } finally {
            graphics.close();
        }
        File out = new File(file);
        try {
            if (out.getAbsoluteFile().getParentFile() != null) out.getAbsoluteFile().getParentFile().mkdirs();
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            System.out.println("[SCREEN] cannot write " + file + ": " + e.getMessage());
            return;
        }
        System.out.println("[SHOT] " + file);
        for (String s : graphics.drawnText()) System.out.println("  " + s);
    }
}
