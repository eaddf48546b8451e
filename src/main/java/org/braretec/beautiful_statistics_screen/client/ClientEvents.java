package org.braretec.beautiful_statistics_screen.client;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.EventResult;
import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.braretec.beautiful_statistics_screen.Beautiful_statistics_screen;
import org.braretec.beautiful_statistics_screen.backup.StatBackupManager;
import org.braretec.beautiful_statistics_screen.client.gui.ImprovedStatsScreen;
import org.braretec.beautiful_statistics_screen.client.hud.StatHudRenderer;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.core.StatDataManager;
import org.braretec.beautiful_statistics_screen.custom.CustomStatManager;
import org.braretec.beautiful_statistics_screen.custom.CustomStatTracker;
import org.braretec.beautiful_statistics_screen.custom.StatNotificationManager;
import org.braretec.beautiful_statistics_screen.history.HistoryManager;
import org.braretec.beautiful_statistics_screen.snapshot.SnapshotManager;

/**
 * Handles all client-side event registrations using Architectury
 */
public class ClientEvents {
    
    // Ticks counter for periodic full refresh
    private static int tickCounter = 0;
    // Ticks counter for history logging
    private static int historyTickCounter = 0;
    // Ticks counter for periodic stat saving (autosave)
    private static int statSaveCounter = 0;
    // Ticks counter for periodic stat backups
    private static int backupCounter = 0;
    // Ticks counter for HUD pinned refresh (frequent but lightweight)
    private static int hudRefreshCounter = 0;
    
    // Full stat refresh interval in ticks
    // 100 ticks = 5 seconds (20 ticks = 1 second)
    private static final int STAT_REFRESH_INTERVAL = 100;
    // HUD pinned refresh (ticks). 5 ticks ~ 4 times per second
    private static final int HUD_REFRESH_INTERVAL = 5;
    
    // Track if we've checked for stat reset this session
    private static boolean hasCheckedForStatReset = false;
    // Delay counter before first full client stat refresh on join
    private static int initDelayCounter = -1;  // -1 = not set yet; set when player joins
    // Prevent multiple reset detection checks per session
    private static boolean hasShownStatResetThisSession = false;
    
    // Dedicated single-threaded executor for non-blocking IO operations
    private static final ExecutorService IO_EXEC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BSS-IO-Worker");
        t.setDaemon(true);
        return t;
    });
    
    /**
     * Call once during client setup; registering again would add the same handlers a second time.
     */
    public static void register() {
        // Register HUD renderer
        ClientGuiEvent.RENDER_HUD.register(ClientEvents::onRenderHud);
        
        // Register client tick handler
        ClientTickEvent.CLIENT_POST.register(ClientEvents::onClientTick);
        
        // Register screen replacement handler
        ClientGuiEvent.SET_SCREEN.register(ClientEvents::onSetScreen);

        // Custom stat values not yet written are saved when the player leaves the world
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> CustomStatManager.saveCustomStats());

        // Game events feed the custom stat tracker, for the local player's own actions only
        BlockEvent.BREAK.register((level, pos, state, player, xp) -> {
            if (CustomStatTracker.isLocalPlayer(player)) CustomStatTracker.onBlockMined(state.m_60734_(), 1);
            return EventResult.pass();
        });
        BlockEvent.PLACE.register((level, pos, state, placer) -> {
            if (CustomStatTracker.isLocalPlayer(placer)) CustomStatTracker.onBlockPlaced(state.m_60734_(), 1);
            return EventResult.pass();
        });
        InteractionEvent.RIGHT_CLICK_ITEM.register((player, hand) -> {
            if (CustomStatTracker.isLocalPlayer(player)) {
                ItemStack stack = hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_();
                CustomStatTracker.onItemUsed(stack.m_41720_(), 1);
            }
            return CompoundEventResult.pass();
        });
        PlayerEvent.CRAFT_ITEM.register((player, constructed, inventory) -> {
            if (CustomStatTracker.isLocalPlayer(player)) CustomStatTracker.onItemCrafted(constructed.m_41720_(), constructed.m_41613_());
        });
        PlayerEvent.PICKUP_ITEM_POST.register((player, entity, stack) -> {
            if (CustomStatTracker.isLocalPlayer(player)) CustomStatTracker.onItemPickedUp(stack.m_41720_(), stack.m_41613_());
        });
        PlayerEvent.DROP_ITEM.register((player, entity) -> {
            if (CustomStatTracker.isLocalPlayer(player)) {
                CustomStatTracker.onItemDropped(entity.m_32055_().m_41720_(), entity.m_32055_().m_41613_());
            }
            return EventResult.pass();
        });
        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            if (CustomStatTracker.isLocalPlayer(source.m_7639_())) CustomStatTracker.onEntityKilled(entity);
            return EventResult.pass();
        });
        EntityEvent.LIVING_HURT.register((entity, source, amount) -> {
            if (CustomStatTracker.isLocalPlayer(source.m_7639_())) CustomStatTracker.onDamageDealt(amount, entity);
            if (CustomStatTracker.isLocalPlayer(entity)) CustomStatTracker.onDamageTaken(amount, source.m_7639_());
            return EventResult.pass();
        });
        // Architectury has no breeding event, so this one comes from Forge
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BabyEntitySpawnEvent.class, event -> {
            if (CustomStatTracker.isLocalPlayer(event.getCausedByPlayer())) CustomStatTracker.onEntityBred(event.getParentA());
        });
    }

    /**
     * Replaces Minecraft's StatsScreen with BSS/ImprovedStatsScreen if it's trying to open
     */
    private static CompoundEventResult<Screen> onSetScreen(Screen screen) {
        // Any attempt to open the stats screen, from any caller, is swapped here. interruptTrue
        // makes Architectury use the returned screen instead of the original.
        if (screen instanceof StatsScreen) {
            // Replace StatsScreen with our custom screen
            Minecraft mc = Minecraft.m_91087_();
            // The screen open at the time becomes the parent, so leaving the stats screen returns
            // to it.
            Screen parent = mc.f_91080_;
            return CompoundEventResult.interruptTrue(new ImprovedStatsScreen(parent));
        }
        return CompoundEventResult.pass();
    }
    
    private static void onRenderHud(GuiGraphics graphics, float tickDelta) {
        StatHudRenderer.render(graphics, tickDelta);

        // The current goal notification, centred at the top and fading in and out
        StatNotificationManager.StatNotification notification = StatNotificationManager.getCurrentNotification();
        if (notification != null) {
            Minecraft mc = Minecraft.m_91087_();
            List<String> lines = new ArrayList<>(List.of(notification.getTitle().getString()));
            lines.addAll(List.of(notification.getMessage().getString().split("\n")));
            String reward = notification.getRewardMessage().getString();
            if (!reward.isEmpty()) lines.add(reward);
            int width = 0;
            for (String line : lines) width = Math.max(width, mc.f_91062_.m_92895_(line));
            // An alpha below 4 would be drawn opaque, so the text fades no further than that
            int alpha = Math.max(4, (int) (StatNotificationManager.getNotificationFade() * 255));
            int x = (mc.m_91268_().m_85445_() - width) / 2;
            graphics.m_280509_(x - 6, 4, x + width + 6, 10 + lines.size() * 10, (alpha * 3 / 4) << 24);
            for (int i = 0; i < lines.size(); i++) {
                graphics.m_280488_(mc.f_91062_, lines.get(i), x, 8 + i * 10, (alpha << 24) | 0xFFFFFF);
            }
        }
    }
    
    private static void onClientTick(Minecraft minecraft) {
        // Check for key press to open stats screen (only in-game, not in menus)
        if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
            if (KeyBindings.OPEN_STATS.m_90859_()) {
                // Use BSS custom screen directly
                minecraft.m_91152_(new ImprovedStatsScreen(null));
            }
            
            // Check for HUD toggle
            if (KeyBindings.TOGGLE_HUD.m_90859_()) {
                StatHudRenderer.toggleVisibility();
                minecraft.f_91074_.m_213846_(
                    Component.m_237115_("message.beautiful_statistics_screen.hud_" + 
                        (StatHudRenderer.isVisible() ? "enabled" : "disabled"))
                );
            }
            
            // Quick export
            if (KeyBindings.QUICK_EXPORT.m_90859_()) {
                // Only success gets a chat message; a failed export stays silent.
                boolean success = SnapshotManager.exportSnapshot(null, true);
                if (success) {
                    minecraft.f_91074_.m_213846_(
                        Component.m_237115_("message.beautiful_statistics_screen.snapshot_exported")
                    );
                }
            }
        }
        
        // Initialize stats when player joins, after a one-time delay
        if (minecraft.f_91074_ != null && !StatDataManager.isInitialized()) {
            // Any negative value reloads the configured delay, including the Integer.MIN_VALUE set
            // below, if stats are still uninitialized. A negative config is clamped to 0, meaning
            // refresh on the first tick.
            if (initDelayCounter < 0) {
                // Start or set delay window
                initDelayCounter = Math.max(0, ModConfig.getClient().initialFullRefreshDelayTicks);
            }

            // Example: a delay of 40 counts down over 40 ticks and refreshes on the 41st.
            if (initDelayCounter > 0) {
                initDelayCounter--;
            } else {
                StatDataManager.refresh();
                statSaveCounter = 0; // Reset autosave counter
                backupCounter = 0;   // Reset backup counter
                hasCheckedForStatReset = false;  // Reset for new session
                initDelayCounter = Integer.MIN_VALUE; // Disable further attempts this session (will be reset on leave)
            }
        }
        
        // Check for stat reset ONCE per session when in a world
        if (minecraft.f_91074_ != null && StatDataManager.isInitialized() && !hasCheckedForStatReset) {
            // The flags are set only when a check is actually started. With autodetect off, this
            // test simply runs again each tick.
            if (!hasShownStatResetThisSession && ModConfig.getClient().autoDetectStatReset) {
                hasCheckedForStatReset = true;
                hasShownStatResetThisSession = true;
                
                // Run check in background after a short delay
                new Thread(() -> {
                    try {
                        Thread.sleep(5000);
                        StatBackupManager.detectAndRestoreIfNeeded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, "StatResetDetector").start();
            }
        }
        
        // Reset check flags when leaving world
        if (minecraft.f_91074_ == null && StatDataManager.isInitialized()) {
            statSaveCounter = 0; // Reset autosave counter when leaving
            backupCounter = 0;   // Reset backup counter when leaving
            hasCheckedForStatReset = false;
            hasShownStatResetThisSession = false;
            initDelayCounter = -1; // allow delay to be reapplied when joining again
            hudRefreshCounter = 0;
        }
        
        // Update client-side time-based stats
        if (minecraft.f_91074_ != null && StatHudRenderer.isVisible()) {
            StatDataManager.updateClientSideStats();
        }

        // --- HUD pinned refresh (lightweight) ---
        // Works even when the periodic full refresh is disabled by config
        if (minecraft.f_91074_ != null && StatHudRenderer.isVisible()) {
            // The counter restarts whenever the HUD is hidden or there is no player, so showing
            // the HUD again waits a full interval.
            hudRefreshCounter++;
            if (hudRefreshCounter >= HUD_REFRESH_INTERVAL) {
                hudRefreshCounter = 0;
                StatDataManager.refreshPinned();
            }
        } else {
            hudRefreshCounter = 0;
        }
        
        // Tick custom stat tracker
        if (minecraft.f_91074_ != null) {
            CustomStatTracker.onTick();
        }
        
        // Tick notification manager
        StatNotificationManager.tick();
        
        // Periodic full refresh (only while the HUD is hidden; HUD uses pinned-only refresh)
        tickCounter++;
        // The configured minimum overrides a shorter interval. For example, 40 and 100 gives a
        // full refresh at most every 100 ticks. This counter runs even without a player.
        int refreshInterval = Math.max(
            ModConfig.getClient().statRefreshInterval,
            ModConfig.getClient().minFullRefreshInterval
        );
        if (tickCounter >= refreshInterval) {
            tickCounter = 0;
            
            if (minecraft.f_91074_ != null && !StatHudRenderer.isVisible()) {
                // Only auto-refresh if enabled in config
                if (!ModConfig.getClient().enableSmoothStatUpdates &&
                    ModConfig.getClient().enablePeriodicFullRefreshWhenHudHidden) {
                    StatDataManager.refresh();
                }
            }
        }
        
        // History logging
        if (minecraft.f_91074_ != null && ModConfig.getClient().enableHistoryTracking) {
            historyTickCounter++;
            // Example: 60 seconds gives 1200 ticks. A value of 0 or less makes it fire every tick.
            int historyInterval = ModConfig.getClient().historyLogInterval * 20; // Convert seconds to ticks

            // Log stats at configured interval
            if (historyTickCounter >= historyInterval) {
                historyTickCounter = 0;
                // History writes go to the single IO thread, so they run one at a time and in
                // order with backups.
                IO_EXEC.submit(() -> {
                    try {
                        HistoryManager.logCurrentStats();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }

        // Periodic autosave of player stats
        if (minecraft.f_91074_ != null && ModConfig.getClient().enableStatsAutosave) {
            statSaveCounter++;
            // Seconds to ticks, as for history. 0 or less saves every tick.
            int autosaveInterval = ModConfig.getClient().statsAutosaveInterval * 20;
            if (statSaveCounter >= autosaveInterval) {
                statSaveCounter = 0;
                savePlayerStats(minecraft);
            }
        }
        
        // Periodic stats backup
        if (minecraft.f_91074_ != null && ModConfig.getClient().enableStatsBackups) {
            backupCounter++;
            int backupInterval = ModConfig.getClient().statsBackupInterval * 20;
            if (backupCounter >= backupInterval) {
                backupCounter = 0;
                // Backups share the IO thread with history logging, so the two never write at the
                // same time. The name is read here, as the player may be gone when the task runs.
                String playerName = minecraft.f_91074_.m_7755_().getString();
                IO_EXEC.submit(() -> {
                    try {
                        boolean success = StatBackupManager.createBackup();
                        if (success) {
                            Beautiful_statistics_screen.LOGGER.info("Created stat backup for player " + playerName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Only works when the client hosts the integrated server. On any other connection nothing is
     * saved.
     */
    private static void savePlayerStats(Minecraft minecraft) {
        try {
            // Ask the integrated server to flush the player's stats; the server writes to disk.
            if (minecraft.m_91091_() && minecraft.m_91092_() != null) {
                MinecraftServer server = minecraft.m_91092_();
                UUID playerId = minecraft.f_91074_.m_20148_();
                // The flush runs on the server's own thread, between its ticks, not alongside them.
                server.execute(() -> {
                    // Found by UUID. Null if the server does not list this player, and then nothing
                    // is flushed.
                    ServerPlayer serverPlayer = server.m_6846_().m_11259_(playerId);

                    if (serverPlayer != null) {
                        // Ask server to flush the stats file.
                        serverPlayer.m_8951_().m_12818_();

                        // Optional heavier flush
                        if (ModConfig.getClient().saveAllChunksOnAutosave) {
                            // Saves far more than stats, so it runs only when the config asks for it.
                            server.m_129885_(false, false, false);
                        }
                    }
                });
            }
        } catch (Exception ignored) {
            // Failures to queue the autosave are ignored
        }
    }
}
