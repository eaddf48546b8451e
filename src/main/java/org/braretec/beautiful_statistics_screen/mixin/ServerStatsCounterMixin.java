package org.braretec.beautiful_statistics_screen.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.braretec.beautiful_statistics_screen.Beautiful_statistics_screen;
import org.braretec.beautiful_statistics_screen.custom.CustomStatTracker;
import org.braretec.beautiful_statistics_screen.network.StatUpdateTracker;

/**
 * Mixin to hook into ServerStatsCounter and auto-save when stats change
 */
@Mixin(ServerStatsCounter.class)
public abstract class ServerStatsCounterMixin {
    
    // Save when at least 5 seconds have passed since the last save
    private long lastAutoSaveTime = 0;
    /**
     * Starting lastAutoSaveTime at 0 means the first change after this counter is created always
     * passes the time check, because the current clock is far past 5000 ms.
     */
    private static final long AUTO_SAVE_INTERVAL_MS = 5000;
    
    // Also save if changes exceed threshold
    private int changesSinceLastSave = 0;
    private static final int CHANGES_THRESHOLD = 10;
    
    @Shadow
    public abstract void m_12818_(); // save
    
    // The stat's value before the change, for the distance just travelled
    private int previousValue = 0;
    
    @Inject(method = "setValue", at = @At("HEAD"))
    private void rememberPreviousValue(Player player, Stat<?> stat, int value, CallbackInfo ci) {
        previousValue = ((ServerStatsCounter) (Object) this).m_13015_(stat);
    }
    
    /**
     * Hook into setValue() to detect when stats change
     */
    @Inject(method = "setValue", at = @At("TAIL"))
    private void onStatChanged(Player player, Stat<?> stat, int value, CallbackInfo ci) {
        // The change goes to the player's client through the tracker's throttle
        if (player instanceof ServerPlayer) {
            StatUpdateTracker.checkAndSendUpdate((ServerPlayer) player, stat, value);
        }
        
        // This is counted before the checks, so the tenth change since the last save triggers a
        // save even inside the 5-second window.
        changesSinceLastSave++;
        
        long currentTime = System.currentTimeMillis();
        boolean timeBasedSave = (currentTime - lastAutoSaveTime) >= AUTO_SAVE_INTERVAL_MS;
        boolean changeBasedSave = changesSinceLastSave >= CHANGES_THRESHOLD;
        
        // Either condition is enough. With one change every 100 ms, a save happens about every
        // tenth change rather than every 5 seconds.
        if (timeBasedSave || changeBasedSave) {
            try {
                // Save stats to disk
                this.m_12818_();
                
                // Both values are reset only after m_12818_ returns. If it throws, they keep their
                // old values, so the very next change tries again.
                lastAutoSaveTime = currentTime;
                changesSinceLastSave = 0;
            } catch (Exception e) {
                // Only log at debug level to avoid disrupting gameplay
                Beautiful_statistics_screen.LOGGER.debug("Failed to auto-save statistics", e);
            }
        }
        
        // The game counts distance in the custom stats ending in _one_cm (walk_one_cm, ...); the
        // centimetres added go to the local player's custom stats under the name without _one_cm.
        if (stat.m_12859_() == Stats.f_12988_ && value > previousValue && CustomStatTracker.isLocalPlayer(player)) {
            String path = ((ResourceLocation) stat.m_12867_()).m_135815_();
            if (path.endsWith("_one_cm")) {
                String movementType = path.substring(0, path.length() - "_one_cm".length());
                CustomStatTracker.onDistanceTraveled(movementType, value - previousValue);
            }
        }
    }
}
