// The stand-in game: the client, a singleplayer world on an integrated server with the local player "Dev", and the console of HOST.md.
package standin;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class Game {
    public static final String LOCAL_NAME = "Dev";

    public final Minecraft minecraft;
    public final IntegratedServer server;
    public final ClientLevel level;

    private Game(File gameDirectory) {
        Bootstrap.bootStrap();
        minecraft = new Minecraft(gameDirectory);
        server = new IntegratedServer(new File(gameDirectory, "saves/world"));
        level = new ClientLevel(server);
    }

    /** Starts the game: loads the mod, opens the world and joins it as "Dev". */
    public static Game launch(File gameDirectory) throws Exception {
        gameDirectory.mkdirs();
        Game game = new Game(gameDirectory);
        ModLoader.load(Game.class.getClassLoader());
        readKeyBindings(new File(gameDirectory, "options.txt"));
        game.server.start(game.level);
        game.join();
        return game;
    }

    /** The player's key bindings, lines {@code key_<mapping name>:key.keyboard.<key>}, as the game reads its options. */
    private static void readKeyBindings(File options) throws IOException {
        if (!options.isFile()) return;
        for (String line : Files.readAllLines(options.toPath())) {
            int colon = line.indexOf(':');
            // Only keyboard keys are bound here; lines whose value is a mouse button, which the
            // game also reads from its options, are skipped.
            if (line.startsWith("key_") && line.startsWith("key.keyboard.", colon + 1)) {
                KeyMapping.bind(line.substring("key_".length(), colon), ScreenCommands.keyCode(line.substring(colon + 1 + "key.keyboard.".length())));
            }
        }
    }

    public ServerPlayer localServerPlayer() {
        return minecraft.f_91074_ == null ? null : server.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
    }

    public void join() {
        ServerPlayer player = new ServerPlayer(server, LOCAL_NAME, true, message -> {
            if (minecraft.f_91074_ != null) minecraft.f_91074_.m_213846_(message);
        });
        server.m_6846_().add(player);
        LocalPlayer local = new LocalPlayer(level, LOCAL_NAME, player.m_20148_());
        minecraft.joinWorld(server, local, level, new ClientPacketListener(minecraft, server));
    }

    public void leave() {
        ServerPlayer player = localServerPlayer();
        if (player == null) return;
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(minecraft.f_91074_);
        player.m_8951_().m_12818_();
        server.m_6846_().remove(player);
        minecraft.leaveWorld();
    }

    /**
     * The server tick and then the client's queued work and screen all run on the calling thread
     * in turn, whereas the game's integrated server ticks on a thread of its own.
     */
    public void tick() {
        server.tick();
        minecraft.runTasks();
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_86600_();
        ClientTickEvent.CLIENT_POST.invoker().tick(minecraft);
    }

    /** Runs one console line; false on quit. */
    public boolean run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return true;
        String[] parts = line.split("\\s+");
        try {
            if (ScreenCommands.handle(line)) return true;
            switch (parts[0]) {
                case "quit" -> {
                    leave();
                    server.m_129885_(false, true, true);
                    return false;
                }
                case "tick" -> {
                    int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
                    for (int i = 0; i < n; i++) tick();
                }
                case "key" -> KeyMapping.click(ScreenCommands.keyCode(parts[1]));
                case "sleep" -> {
                    try {
                        Thread.sleep(Long.parseLong(parts[1]));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                case "as" -> {
                    ServerPlayer player = server.m_6846_().m_11255_(parts[1]);
                    if (player == null) {
                        System.out.println("[ERROR] No player " + parts[1]);
                    } else if (!parts[2].startsWith("/")) {
                        if (!GameEvents.handle(this, player, Arrays.copyOfRange(parts, 2, parts.length))) {
                            System.out.println("[ERROR] Unknown console command: " + line);
                        }
                    } else {
                        command(player, line.substring(line.indexOf(parts[2], parts[0].length() + parts[1].length() + 1)));
                    }
                }
                case "suggest" -> {
                    ServerPlayer player = localServerPlayer();
                    List<String> suggestions = server.getCommands().suggest(server.createCommandSourceStack(player), line.substring(Math.min(line.length(), "suggest ".length())));
                    suggestions.forEach(s -> System.out.println("[SUGGEST] " + s));
                }
                case "player" -> {
                    String name = parts[1];
                    ServerPlayer player = new ServerPlayer(server, name, parts.length > 2 && parts[2].equals("op"),
                        message -> System.out.println("[CHAT to " + name + "] " + message.getString().replaceAll("§.", "")));
                    server.m_6846_().add(player);
                    System.out.println(name + " joined the game");
                }
                case "leave" -> leave();
                case "join" -> join();
                default -> {
                    if (line.startsWith("/") && localServerPlayer() != null) {
                        command(localServerPlayer(), line);
                    } else if (!GameEvents.handle(this, parts)) {
                        System.out.println("[ERROR] Unknown console command: " + line);
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[ERROR] " + e);
        }
        return true;
    }

    private void command(ServerPlayer player, String command) {
        server.getCommands().performCommand(server.createCommandSourceStack(player), command);
    }

    public void console(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            if (!run(line)) break;
        }
    }
}
