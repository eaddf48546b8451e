// Stand-in for the game's client (Minecraft): the one instance, its player, level, screen and server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.events.client.ClientGuiEvent;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.server.IntegratedServer;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stub of the game's client: one instance holding player, level, screen and server, plus host-side
 * world joining and a queue of tasks.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final File f_91069_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;

    private final Window window = new Window(480, 270);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private ClientPacketListener connection;
    private IntegratedServer server;
    /** Tasks queued for the client thread (network handlers), run on the next tick. */
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public boolean m_91091_() { return server != null; }
    public IntegratedServer m_91092_() { return server; }
    public ClientPacketListener m_91403_() { return connection; }
    public Window m_91268_() { return window; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    /**
     * Always "release" in this stub, whereas the game returns the version type it was launched
     * with.
     */
    public String m_91389_() { return "release"; }

    /** setScreen: the SET_SCREEN event may swap the screen; the new one is initialised at the GUI size. */
    public void m_91152_(Screen screen) {
        CompoundEventResult<Screen> result = ClientGuiEvent.SET_SCREEN.invoker().modifyScreen(screen);
        if (result.isPresent()) {
            screen = result.object();
        }
        if (f_91080_ != null && f_91080_ != screen) {
            f_91080_.removed();
        }
        f_91080_ = screen;
        // A null screen here just clears the current one; the game instead opens its title screen
        // when there is no level.
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    // --- host side ---

    public void joinWorld(IntegratedServer server, LocalPlayer player, ClientLevel level, ClientPacketListener connection) {
        this.server = server;
        this.f_91074_ = player;
        this.f_91073_ = level;
        this.connection = connection;
    }

    public void leaveWorld() {
        m_91152_(null);
        this.f_91074_ = null;
        this.f_91073_ = null;
        this.connection = null;
        this.server = null;
    }

    public synchronized void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        Runnable task;
        while ((task = nextTask()) != null) {
            task.run();
        }
    }

    private synchronized Runnable nextTask() { return tasks.poll(); }
}
