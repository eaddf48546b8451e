/*
 * Keeps one client-side table of statistic entries, keyed by a composed id
 * "<namespace>:<prefix>/<path>", and a parallel ordered list that the query methods filter.
 * loadStats builds every entry at zero through initializeMetadata and then fills values through
 * refreshValues, which writes only into entries already present, so a full load has to come first;
 * refresh chooses between the two depending on whether the cache is empty. Pinned stats get two
 * lighter paths: refreshPinned re-reads them from the player's statistics and merges them with
 * local values, while updateClientSideStats adds predicted movement and time increments between
 * server replies. Server stat requests pass through one rate limiter whose timestamp is shared by
 * the normal and fast variants.
 */
package org.braretec.beautiful_statistics_screen.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.braretec.beautiful_statistics_screen.api.IconRenderer;
import org.braretec.beautiful_statistics_screen.api.StatCategory;
import org.braretec.beautiful_statistics_screen.api.StatEntry;
import org.braretec.beautiful_statistics_screen.client.hud.StatHudRenderer;
import org.braretec.beautiful_statistics_screen.client.render.EntityIconRenderer;
import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.custom.CustomStatAdapter;

/**
 * Manages stat data loading, caching, and retrieval.
 */
public class StatDataManager {
    
    /**
     * Lookup by composed id. It holds the same entry objects as ALL_STATS, so a setValue made
     * through either one shows in both.
     */
    private static final Map<ResourceLocation, StatEntry> STAT_CACHE = new ConcurrentHashMap<>();
    /**
     * List order is insertion order: custom registry stats first, then used, crafted, broken,
     * picked_up, dropped, killed, killed_by and mined, with adapter stats last. The query methods
     * stream over this list, not over the map.
     */
    private static final List<StatEntry> ALL_STATS = new ArrayList<>();
    /**
     * Set at the end of loadStats and never cleared. refreshPinned and updateClientSideStats
     * return at once until it is set.
     */
    private static boolean initialized = false;
    /**
     * The server value each pinned stat had at the last pinned refresh, so that refreshPinned can
     * tell a server value that went down (a reset) from one that has not caught up yet.
     */
    private static final Map<ResourceLocation, Long> LAST_SERVER_VALUES = new ConcurrentHashMap<>();
    /**
     * Wall-clock time of the last stats request actually sent. Both cooldowns compare against it,
     * so a fast request also holds back a normal one for the full normal cooldown.
     */
    private static long lastSyncRequestMs = 0;
    /**
     * Minimum gap for requestServerSync. Example: a fast request sent at t=0 makes a
     * requestServerSync at t=1000 send nothing, because 1000 < 2000.
     */
    private static final long SYNC_COOLDOWN_MS = 2000;
    /**
     * Minimum gap for requestServerSyncFast, which refreshPinned calls every time. A call closer
     * than this to any earlier request sends nothing.
     */
    private static final long FAST_SYNC_COOLDOWN_MS = 250;
    private static long lastDebugLogMs = 0;
    private static final long DEBUG_LOG_INTERVAL_MS = 2000;
    
    // Client-side tracking state for movement stats
    private static double lastPlayerX = 0.0;
    /**
     * Position at the previous measured updateClientSideStats call. All three coordinates at zero
     * are read as "no position recorded yet", and loadStats restores that state.
     */
    private static double lastPlayerY = 0.0;
    private static double lastPlayerZ = 0.0;
    /**
     * Ground state at the previous measured call. The fall and fly branches need both this and the
     * current state to be off the ground, so the first airborne call after leaving the ground adds
     * no fall or fly distance.
     */
    private static boolean wasOnGround = false;
    private static boolean wasSprinting = false;
    private static boolean wasCrouching = false;
    private static boolean wasInWater = false;
    /**
     * Counts updateClientSideStats calls since the last load or resetClientTracking.
     */
    private static int ticksSinceLastSync = 0;
    
    /**
     * Rebuilds every entry with a value of zero. Ids have the form "<namespace>:<prefix>/<path>",
     * and custom stats use "<namespace>:custom/<path>", "minecraft:custom/<path>" for the game's own.
     */
    private static synchronized void initializeMetadata(LocalPlayer player) {
        // Both collections are emptied before the null check, so a null player leaves the manager
        // with no entries.
        STAT_CACHE.clear();
        ALL_STATS.clear();
        if (player == null) return;

        // Each element of this registry yields one zero-valued entry. refreshValues later finds it
        // again by rebuilding the same composed id.
        Registry<ResourceLocation> customStatRegistry = BuiltInRegistries.f_256771_;
        for (ResourceLocation statId : customStatRegistry) {
            // The stat namespace and path are kept, the path moved under "custom/", so "jump"
            // becomes "minecraft:custom/jump".
            ResourceLocation id = new ResourceLocation(statId.m_135827_(), "custom/" + statId.m_135815_());
            // Category rules see the composed form, for example "minecraft:custom/jump", not the
            // bare registry id.
            StatCategory category = StatCategoryRegistry.findCategory(id);
            // The custom stat name uses the game's own "stat.<namespace>.<path>" translation key.
            Component displayName = Component.m_237115_("stat." + statId.m_135827_() + "." + statId.m_135815_());
            Component description = Component.m_237119_();
            // The icon is chosen by the bare path, such as "jump". Paths that getCustomStatIcon
            // does not list get its default item.
            IconRenderer iconRenderer = getCustomStatIcon(statId.m_135815_());
            StatEntry entry = new StatEntry(id, category, 0, displayName, description, iconRenderer);
            STAT_CACHE.put(id, entry);
            ALL_STATS.add(entry);
        }

        // Each prefix here must equal the one refreshValues passes with the same stat type.
        // Otherwise the update pass builds ids that match no entry, and those values stay at zero.
        loadItemStatsMetadata(Stats.f_12982_, "used");
        loadItemStatsMetadata(Stats.f_12981_, "crafted");
        loadItemStatsMetadata(Stats.f_12983_, "broken");
        loadItemStatsMetadata(Stats.f_12984_, "picked_up");
        loadItemStatsMetadata(Stats.f_12985_, "dropped");
        loadEntityStatsMetadata(Stats.f_12986_, "killed", false);
        loadEntityStatsMetadata(Stats.f_12987_, "killed_by", true);
        loadBlockStatsMetadata(Stats.f_12949_, "mined");
        // Adapter stats go in last. refreshValues drops every entry the adapter's isCustomStat
        // accepts and then calls this again.
        loadCustomStats();
    }

    /**
     * Full rebuild: clears and recreates every entry, reads current values into them, and resets
     * movement tracking so that the next updateClientSideStats call only records a position. It
     * runs under the class lock, which is re-entrant, so the nested refreshValues call does not
     * block.
     */
    public static synchronized void loadStats(LocalPlayer player) {
        initializeMetadata(player);
        // Needed because initializeMetadata leaves every entry at zero.
        refreshValues(player);
        
        // Reset client tracking
        lastPlayerX = 0.0;
        // Zero coordinates act as the "not recorded" marker in updateClientSideStats. This keeps
        // the first movement after a reload from being measured against an old position.
        lastPlayerY = 0.0;
        lastPlayerZ = 0.0;
        wasOnGround = false;
        wasSprinting = false;
        wasCrouching = false;
        wasInWater = false;
        ticksSinceLastSync = 0;
        initialized = true;
    }

    /**
     * Writes current values into existing entries only. A registry element that has no entry yet
     * is skipped until the next full load. The custom stat entries are built anew from the
     * manager, so stats added or removed since show at once.
     */
    public static synchronized void refreshValues(LocalPlayer player) {
        // A null player changes nothing. With no entries yet, the call turns into a full load
        // instead.
        if (player == null) return;
        if (STAT_CACHE.isEmpty()) {
            // loadStats calls back into this method once entries exist. The values are written by
            // that nested call, and this one just returns.
            loadStats(player);
            return;
        }

        // Update Custom Stats
        Registry<ResourceLocation> customStatRegistry = BuiltInRegistries.f_256771_;
        // Registry id "minecraft:jump" is looked up in the cache as "minecraft:custom/jump", the
        // same form initializeMetadata built.
        for (ResourceLocation statId : customStatRegistry) {
            Stat<ResourceLocation> stat = Stats.f_12988_.m_12902_(statId);
            ResourceLocation id = new ResourceLocation(statId.m_135827_(), "custom/" + statId.m_135815_());
            // The int value read here replaces the entry's value outright, which also drops any
            // client-side prediction added since the last read.
            int value = player.m_108630_().m_13015_(stat);
            StatEntry entry = STAT_CACHE.get(id);
            if (entry != null) {
                entry.setValue(value);
            }
        }

        // Update Item Stats
        updateItemStatsValues(player, Stats.f_12982_, "used");
        updateItemStatsValues(player, Stats.f_12981_, "crafted");
        updateItemStatsValues(player, Stats.f_12983_, "broken");
        updateItemStatsValues(player, Stats.f_12984_, "picked_up");
        updateItemStatsValues(player, Stats.f_12985_, "dropped");

        // Update Entity Stats
        updateEntityStatsValues(player, Stats.f_12986_, "killed");
        updateEntityStatsValues(player, Stats.f_12987_, "killed_by");

        // Update Block Stats
        updateBlockStatsValues(player, Stats.f_12949_, "mined");

        // Rebuild the custom stat entries
        ALL_STATS.removeIf(entry -> CustomStatAdapter.isCustomStat(entry.getStatId()));
        STAT_CACHE.keySet().removeIf(CustomStatAdapter::isCustomStat);
        // Adapter entries come back as fresh objects from the adapter and are appended after all
        // registry entries.
        loadCustomStats();
    }
    
    /**
     * Loads custom stats provided by the custom stat adapter.
     */
    private static void loadCustomStats() {
        // Add custom stats from integration
        List<StatEntry> customStatEntries = CustomStatAdapter.getCustomStatEntries();
        // The list and the map receive the same object, stored under the entry's own id.
        for (StatEntry entry : customStatEntries) {
            STAT_CACHE.put(entry.getStatId(), entry);
            ALL_STATS.add(entry);
        }
    }
    
    /**
     * Registers item stat entries (used, crafted, etc.) with zero values.
     */
    @SuppressWarnings("unchecked")
    private static void loadItemStatsMetadata(StatType<Item> statType, String prefix) {
        // Every item gets one entry per prefix. For example, item "minecraft:stick" with prefix
        // "crafted" becomes "minecraft:crafted/stick".
        for (Item item : BuiltInRegistries.f_257033_) {
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
            ResourceLocation id = new ResourceLocation(itemId.m_135827_(), prefix + "/" + itemId.m_135815_());
            StatCategory category = StatCategoryRegistry.findCategory(id);
            // Display name is the translated prefix label, then a space, then the item's own name
            // component.
            Component displayName = Component.m_237115_("stat.beautiful_statistics_screen." + prefix)
                .m_130946_(" ").m_7220_(item.m_41466_());
            Component description = Component.m_237119_();
            // Draws a 16-pixel item centred in an s-sized square. s=32 gives an offset of 8 on
            // both axes, and any s below 18 gives 0, so the item sits at the top-left corner.
            IconRenderer iconRenderer = (g, x, y, s) -> {
                // A new stack is built on every draw call.
                ItemStack stack = new ItemStack(item);
                int offsetX = Math.max(0, (s - 16) / 2);
                int offsetY = Math.max(0, (s - 16) / 2);
                g.m_280480_(stack, x + offsetX, y + offsetY);
            };
            StatEntry entry = new StatEntry(id, category, 0, displayName, description, iconRenderer);
            STAT_CACHE.put(id, entry);
            ALL_STATS.add(entry);
        }
    }

    /**
     * Writes the current int value into each item's entry, building the id with the same rule as
     * loadItemStatsMetadata. Items without an entry are skipped.
     */
    @SuppressWarnings("unchecked")
    private static void updateItemStatsValues(LocalPlayer player, StatType<Item> statType, String prefix) {
        for (Item item : BuiltInRegistries.f_257033_) {
            Stat<Item> stat = statType.m_12902_(item);
            int value = player.m_108630_().m_13015_(stat);
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
            ResourceLocation id = new ResourceLocation(itemId.m_135827_(), prefix + "/" + itemId.m_135815_());
            StatEntry entry = STAT_CACHE.get(id);
            if (entry != null) {
                entry.setValue(value);
            }
        }
    }
    
    /**
     * Loads item stat entries together with their current values.
     */
    @SuppressWarnings("unchecked")
    private static void loadItemStats(LocalPlayer player, StatType<Item> statType, String prefix) {
        for (Item item : BuiltInRegistries.f_257033_) {
            Stat<Item> stat = statType.m_12902_(item);
            int value = player.m_108630_().m_13015_(stat);
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
            ResourceLocation id = new ResourceLocation(itemId.m_135827_(), prefix + "/" + itemId.m_135815_());
            StatCategory category = StatCategoryRegistry.findCategory(id);
            Component displayName = Component.m_237115_("stat.beautiful_statistics_screen." + prefix)
                .m_130946_(" ").m_7220_(item.m_41466_());
            Component description = Component.m_237119_();
            IconRenderer iconRenderer = (g, x, y, s) -> {
                ItemStack stack = new ItemStack(item);
                int offsetX = Math.max(0, (s - 16) / 2);
                int offsetY = Math.max(0, (s - 16) / 2);
                g.m_280480_(stack, x + offsetX, y + offsetY);
            };
            StatEntry entry = new StatEntry(id, category, value, displayName, description, iconRenderer);
            STAT_CACHE.put(id, entry);
            ALL_STATS.add(entry);
        }
    }
    
    /**
     * Entity types get ids such as "minecraft:killed/zombie". The icon is an EntityIconRenderer
     * given the isKilledBy flag, which initializeMetadata passes as false for killed and true for
     * killed_by.
     */
    private static void loadEntityStatsMetadata(StatType<EntityType<?>> statType, String prefix, boolean isKilledBy) {
        for (EntityType<?> entityType : BuiltInRegistries.f_256780_) {
            ResourceLocation entityId = BuiltInRegistries.f_256780_.m_7981_(entityType);
            ResourceLocation id = new ResourceLocation(entityId.m_135827_(), prefix + "/" + entityId.m_135815_());
            StatCategory category = StatCategoryRegistry.findCategory(id);
            Component displayName = Component.m_237115_("stat.beautiful_statistics_screen." + prefix)
                .m_130946_(" ").m_7220_(entityType.m_20676_());
            Component description = Component.m_237119_();
            IconRenderer iconRenderer = new EntityIconRenderer(entityType, isKilledBy);
            StatEntry entry = new StatEntry(id, category, 0, displayName, description, iconRenderer);
            STAT_CACHE.put(id, entry);
            ALL_STATS.add(entry);
        }
    }
    
    /**
     * Same matching rule as the item update, applied to entity types.
     */
    private static void updateEntityStatsValues(LocalPlayer player, StatType<EntityType<?>> statType, String prefix) {
        for (EntityType<?> entityType : BuiltInRegistries.f_256780_) {
            Stat<EntityType<?>> stat = statType.m_12902_(entityType);
            int value = player.m_108630_().m_13015_(stat);
            ResourceLocation entityId = BuiltInRegistries.f_256780_.m_7981_(entityType);
            ResourceLocation id = new ResourceLocation(entityId.m_135827_(), prefix + "/" + entityId.m_135815_());
            StatEntry entry = STAT_CACHE.get(id);
            if (entry != null) {
                entry.setValue(value);
            }
        }
    }

    /**
     * Loads entity stats (killed, killed by) together with their current values.
     */
    @SuppressWarnings("unchecked")
    private static void loadEntityStats(LocalPlayer player, StatType<EntityType<?>> statType, String prefix, boolean isKilledBy) {
        for (EntityType<?> entityType : BuiltInRegistries.f_256780_) {
            Stat<EntityType<?>> stat = statType.m_12902_(entityType);
            int value = player.m_108630_().m_13015_(stat);
            ResourceLocation entityId = BuiltInRegistries.f_256780_.m_7981_(entityType);
            ResourceLocation id = new ResourceLocation(entityId.m_135827_(), prefix + "/" + entityId.m_135815_());
            StatCategory category = StatCategoryRegistry.findCategory(id);
            Component displayName = Component.m_237115_("stat.beautiful_statistics_screen." + prefix)
                .m_130946_(" ").m_7220_(entityType.m_20676_());
            Component description = Component.m_237119_();
            IconRenderer iconRenderer = new EntityIconRenderer(entityType, isKilledBy);
            StatEntry entry = new StatEntry(id, category, value, displayName, description, iconRenderer);
            STAT_CACHE.put(id, entry);
            ALL_STATS.add(entry);
        }
    }
    
    /**
     * Block ids take the form "minecraft:mined/stone". The icon renders the block as an item
     * stack, centred the same way as item icons.
     */
    private static void loadBlockStatsMetadata(StatType<Block> statType, String prefix) {
        for (Block block : BuiltInRegistries.f_256975_) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            ResourceLocation id = new ResourceLocation(blockId.m_135827_(), prefix + "/" + blockId.m_135815_());
            StatCategory category = StatCategoryRegistry.findCategory(id);
            Component displayName = Component.m_237115_("stat.beautiful_statistics_screen." + prefix)
                .m_130946_(" ").m_7220_(block.m_49954_());
            Component description = Component.m_237119_();
            IconRenderer iconRenderer = (g, x, y, s) -> {
                ItemStack stack = new ItemStack(block);
                int offsetX = Math.max(0, (s - 16) / 2);
                int offsetY = Math.max(0, (s - 16) / 2);
                g.m_280480_(stack, x + offsetX, y + offsetY);
            };
            StatEntry entry = new StatEntry(id, category, 0, displayName, description, iconRenderer);
            STAT_CACHE.put(id, entry);
            ALL_STATS.add(entry);
        }
    }
    
    /**
     * Same matching rule, applied to blocks with the stat type passed for mined.
     */
    @SuppressWarnings("unchecked")
    private static void updateBlockStatsValues(LocalPlayer player, StatType<Block> statType, String prefix) {
        for (Block block : BuiltInRegistries.f_256975_) {
            Stat<Block> stat = statType.m_12902_(block);
            int value = player.m_108630_().m_13015_(stat);
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            ResourceLocation id = new ResourceLocation(blockId.m_135827_(), prefix + "/" + blockId.m_135815_());
            StatEntry entry = STAT_CACHE.get(id);
            if (entry != null) {
                entry.setValue(value);
            }
        }
    }

    /**
     * Loads block stats (mined) together with their current values.
     */
    @SuppressWarnings("unchecked")
    private static void loadBlockStats(LocalPlayer player, StatType<Block> statType, String prefix) {
        for (Block block : BuiltInRegistries.f_256975_) {
            Stat<Block> stat = statType.m_12902_(block);
            int value = player.m_108630_().m_13015_(stat);
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            ResourceLocation id = new ResourceLocation(blockId.m_135827_(), prefix + "/" + blockId.m_135815_());
            StatCategory category = StatCategoryRegistry.findCategory(id);
            Component displayName = Component.m_237115_("stat.beautiful_statistics_screen." + prefix)
                .m_130946_(" ").m_7220_(block.m_49954_());
            Component description = Component.m_237119_();
            IconRenderer iconRenderer = (g, x, y, s) -> {
                ItemStack stack = new ItemStack(block);
                int offsetX = Math.max(0, (s - 16) / 2);
                int offsetY = Math.max(0, (s - 16) / 2);
                g.m_280480_(stack, x + offsetX, y + offsetY);
            };
            StatEntry entry = new StatEntry(id, category, value, displayName, description, iconRenderer);
            STAT_CACHE.put(id, entry);
            ALL_STATS.add(entry);
        }
    }

    private static String getStatPath(Stat<?> stat) {
        String name = stat.m_83620_();
        if (name == null) {
            return "unknown";
        }
        return name.toLowerCase().replace(" ", "_").replace(".", "_");
    }
    
    /**
     * Returns a read-only view of the live list, not a snapshot, so callers see later loads and
     * rebuilds.
     */
    public static List<StatEntry> getAllStats() {
        return Collections.unmodifiableList(ALL_STATS);
    }
    
    /**
     * Categories are compared with equals, and the result is a new list in display order.
     */
    public static List<StatEntry> getStatsByCategory(StatCategory category) {
        return ALL_STATS.stream()
            .filter(entry -> entry.getCategory().equals(category))
            .collect(Collectors.toList());
    }
    
    /**
     * A null or empty query returns the read-only view of every entry. Otherwise the result is a
     * new list of the entries whose matchesSearch accepts the query.
     */
    public static List<StatEntry> searchStats(String query) {
        if (query == null || query.isEmpty()) {
            return getAllStats();
        }
        
        return ALL_STATS.stream()
            .filter(entry -> entry.matchesSearch(query))
            .collect(Collectors.toList());
    }
    
    /**
     * All three filters must pass: a null category keeps every category, the query goes to
     * matchesSearch as given, and hideZero drops entries whose isZero is true. Order follows
     * ALL_STATS.
     */
    public static List<StatEntry> getFilteredStats(StatCategory category, String query, boolean hideZero) {
        return ALL_STATS.stream()
            .filter(entry -> category == null || entry.getCategory().equals(category))
            .filter(entry -> entry.matchesSearch(query))
            .filter(entry -> !hideZero || !entry.isZero())
            .collect(Collectors.toList());
    }
    
    /**
     * Keyed by the composed id, for example "minecraft:custom/jump", not the bare registry id.
     * Returns null when no entry exists.
     */
    public static StatEntry getStatEntry(ResourceLocation id) {
        return STAT_CACHE.get(id);
    }
    
    /**
     * Asks the server for fresh stats first, then rebuilds or updates from what the client holds
     * at this moment. The reply is not awaited here, so a later refresh or refreshPinned picks it
     * up. Does nothing without a player.
     */
    public static void refresh() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            requestServerSync();
            if (STAT_CACHE.isEmpty()) {
                loadStats(player);
            } else {
                refreshValues(player);
            }
            // Only the tick counter is reset. The recorded position stays, so movement prediction
            // continues from where it was.
            resetClientTracking();
        }
    }
    
    /**
     * Lightweight refresh that only updates pinned stats.
     */
    public static void refreshPinned() {
        // Runs only after a full load, because it writes into existing entries.
        if (!initialized) return;
        
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // Ask the server for fresh stats
        requestServerSyncFast();

        // Get pinned stat IDs
        List<ResourceLocation> pinnedStats = ModConfig.getPinnedStats();
        // The sync request above is sent even when nothing is pinned.
        if (pinnedStats.isEmpty()) return;
        
        // Only update pinned stats
        // Smoothing is also forced while the HUD is visible, so the HUD is not reset to a lower
        // server value between ticks.
        boolean smoothing = ModConfig.getClient().enableSmoothStatUpdates || StatHudRenderer.isVisible();
        for (ResourceLocation statId : pinnedStats) {
            StatEntry entry = STAT_CACHE.get(statId);
            // Pinned ids that have no entry are skipped.
            if (entry == null) continue;

            // Reads this one id straight from the player's statistics by parsing the composed id
            // in resolveCurrentValue.
            long current = resolveCurrentValue(player, statId);
            // Stores this reading and returns the one from the previous call, which is null on the
            // first call for this id.
            Long previous = LAST_SERVER_VALUES.put(statId, current);
            long existing = entry.getValue();
            // While smoothing is on, a pinned value goes down only when the server value itself
            // went down since the last refresh (time since death or rest reset, a stat set lower).
            // A server value that has not yet caught up with the client-side increments cannot
            // pull the number back. With smoothing off, the server value always replaces the
            // local one.
            long merged = smoothing && (previous == null || current >= previous) ? Math.max(existing, current) : current;
            // setValue is skipped when the merged value equals the one already held.
            if (merged != existing) {
                entry.setValue(merged);
            }
        }
    }
    
    /**
     * Lightweight client-side prediction for pinned stats.
     * Provides immediate visual feedback in the HUD.
     */
    public static void updateClientSideStats() {
        // Each call adds 1 to each pinned time stat, so the time stats count ticks only if this
        // runs once per tick.
        if (!initialized) return;
        
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        
        // Counted before the pinned check, so it advances even when nothing is pinned.
        ticksSinceLastSync++;
        
        // Only update pinned stats
        List<ResourceLocation> pinnedStats = ModConfig.getPinnedStats();
        // With nothing pinned, the position is not recorded. If a stat is pinned later, its first
        // move is measured from the older position, and the 10-block limit below discards a large
        // jump.
        if (pinnedStats.isEmpty()) return;
        
        double currentX = player.m_20185_();
        double currentY = player.m_20186_();
        double currentZ = player.m_20189_();
        boolean isOnGround = player.m_20096_();
        boolean isSprinting = player.m_20142_();
        boolean isCrouching = player.m_6047_();
        boolean isInWater = player.m_20069_();
        
        // Calculate movement deltas
        if (lastPlayerX == 0.0 && lastPlayerY == 0.0 && lastPlayerZ == 0.0) {
            // First frame, just record position
            lastPlayerX = currentX;
            lastPlayerY = currentY;
            lastPlayerZ = currentZ;
            wasOnGround = isOnGround;
            wasSprinting = isSprinting;
            wasCrouching = isCrouching;
            wasInWater = isInWater;
            return;
        }
        
        double dx = currentX - lastPlayerX;
        double dy = currentY - lastPlayerY;
        double dz = currentZ - lastPlayerZ;
        // Only the horizontal part counts for the ground, water and fly stats. For example, dx=0.3
        // and dz=0.4 give 0.5 blocks, which becomes 50 cm below.
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        
        // Convert to centimeters (as stats are stored)
        long distanceCm = Math.round(horizontalDistance * 100.0);
        
        // Every movement branch, the vertical ones included, runs only when the horizontal move
        // rounds to at least 1 cm. A jump of more than 10 blocks in one tick, more than the server
        // takes as a move, is a teleport, respawn or dimension change and counts as no distance.
        if (distanceCm > 0 && dx * dx + dy * dy + dz * dz <= 100.0) {
            // Determine movement type and increment appropriate stats
            if (isSprinting && isOnGround) {
                // Branches are checked in order and only the first match counts. As in the game,
                // sprinting and crouching on the ground do not add to walk_one_cm.
                incrementPinnedStat("minecraft:custom/sprint_one_cm", distanceCm, pinnedStats);
            } else if (isCrouching && isOnGround) {
                // Crouching counts only when the sprint branch did not match first.
                incrementPinnedStat("minecraft:custom/crouch_one_cm", distanceCm, pinnedStats);
            } else if (isInWater) {
                // Under water, the same distance goes to both walk_under_water_one_cm and
                // swim_one_cm.
                if (player.m_5842_()) {
                    incrementPinnedStat("minecraft:custom/walk_under_water_one_cm", distanceCm, pinnedStats);
                }
                incrementPinnedStat("minecraft:custom/swim_one_cm", distanceCm, pinnedStats);
            } else if (player.m_6147_()) {
                // Counts vertical movement only, so dy=0.2 adds 20 cm. This branch is still
                // reached only when the horizontal move rounds to at least 1 cm.
                incrementPinnedStat("minecraft:custom/climb_one_cm", Math.round(Math.abs(dy) * 100.0), pinnedStats);
            } else if (!isOnGround && !wasOnGround) {
                // Falling needs more than 0.1 blocks of downward movement in one call and counts
                // the vertical drop, so dy=-0.5 adds 50 cm. Otherwise the fly stat is added only
                // when the player's m_150110_().f_35935_ flag is set.
                if (dy < -0.1) {
                    incrementPinnedStat("minecraft:custom/fall_one_cm", Math.round(Math.abs(dy) * 100.0), pinnedStats);
                } else if (player.m_150110_().f_35935_) {
                    incrementPinnedStat("minecraft:custom/fly_one_cm", distanceCm, pinnedStats);
                }
            } else if (isOnGround) {
                // Reached on the ground when neither the sprint nor the crouch branch applied. The
                // first grounded call after being airborne also counts as walking.
                incrementPinnedStat("minecraft:custom/walk_one_cm", distanceCm, pinnedStats);
            }
        }
        
        // Update time stats (every tick = 1 tick increment)
        incrementPinnedStat("minecraft:custom/play_time", 1, pinnedStats);
        // These run on every call past the first-position check, whether or not the player moved.
        incrementPinnedStat("minecraft:custom/total_world_time", 1, pinnedStats);
        incrementPinnedStat("minecraft:custom/time_since_death", 1, pinnedStats);
        incrementPinnedStat("minecraft:custom/time_since_rest", 1, pinnedStats);
        
        // Update last known state
        lastPlayerX = currentX;
        // Saved after each measured call, so the next delta is taken from this position.
        lastPlayerY = currentY;
        lastPlayerZ = currentZ;
        wasOnGround = isOnGround;
        wasSprinting = isSprinting;
        wasCrouching = isCrouching;
        wasInWater = isInWater;
    }
    
    /**
     * Helper to increment a pinned stat by a delta.
     */
    private static void incrementPinnedStat(String statIdStr, long delta, List<ResourceLocation> pinnedStats) {
        // Non-positive deltas are dropped, so a move that rounds to 0 cm adds nothing.
        if (delta <= 0) return;
        // Parses the same id form the cache uses, so the literal strings in updateClientSideStats
        // have to keep the "custom/" path.
        ResourceLocation statId = new ResourceLocation(statIdStr);
        // Only pinned ids change. An unpinned stat keeps its last loaded value.
        if (!pinnedStats.contains(statId)) return;

        StatEntry entry = STAT_CACHE.get(statId);
        if (entry != null) {
            // Adds to the value held now. The next refreshValues overwrites it with the value read
            // from the statistics, and refreshPinned merges it as described there.
            entry.setValue(entry.getValue() + delta);
        }
    }
    
    /**
     * Resets client-side tracking state.
     */
    public static void resetClientTracking() {
        // Only the tick counter is cleared. Position and ground state are kept.
        ticksSinceLastSync = 0;
    }
    
    /**
     * Checks if stat data has been loaded.
     */
    public static boolean isInitialized() {
        // True once loadStats has run at least once.
        return initialized;
    }

    /**
     * Sends at most one request per 2000 ms, counted from the last request of either kind.
     */
    public static void requestServerSync() {
        requestServerSyncInternal(SYNC_COOLDOWN_MS);
    }

    /**
     * Sends at most one request per 250 ms, counted from the last request of either kind.
     */
    public static void requestServerSyncFast() {
        requestServerSyncInternal(FAST_SYNC_COOLDOWN_MS);
    }

    /**
     * Does nothing when Minecraft.m_91087_() or its m_91403_() is null. The timestamp changes only
     * when a packet is actually sent, so a skipped call does not push back the next allowed time.
     */
    private static void requestServerSyncInternal(long minDelayMs) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91403_() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example with minDelayMs 250: last send at 1000 and now 1200 gives 200 < 250, so nothing
        // is sent. At 1250 the gap equals 250 and the packet goes out.
        if (now - lastSyncRequestMs < minDelayMs) {
            return;
        }
        lastSyncRequestMs = now;
        // Sends one ServerboundClientCommandPacket with the REQUEST_STATS action. The reply is not
        // handled in this method.
        mc.m_91403_().m_104955_(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
    }
    
    /**
     * Resolves the current value of a stat entry directly from the player's statistics.
     * This is a lighter-weight alternative to full refreshValues for specific stats.
     */
    @SuppressWarnings("unchecked")
    private static long resolveCurrentValue(LocalPlayer player, ResourceLocation composedId) {
        // Splits the composed id's path on "/". For example, "minecraft:mined/stone" gives type
        // "mined" and target "minecraft:stone".
        String path = composedId.m_135815_();
        String[] parts = path.split("/");
        // A path without "/" is tried as a custom stat id as given. A path with two or more
        // slashes gives three or more parts and returns 0.
        if (parts.length != 2) {
            if (parts.length == 1) {
                // Custom stat
                try {
                    Stat<ResourceLocation> stat = Stats.f_12988_.m_12902_(composedId);
                    if (stat == null) return 0;
                    return player.m_108630_().m_13015_(stat);
                } catch (Exception e) {
                    return 0;
                }
            }
            return 0;
        }

        String type = parts[0];
        String target = parts[1];
        // The target keeps the composed id's namespace.
        ResourceLocation targetId = new ResourceLocation(composedId.m_135827_(), target);

        // Exceptions in the lookups below also yield 0, so one bad pinned id does not end
        // refreshPinned's loop.
        try {
            return switch (type) {
                case "used" -> {
                    // A null registry result or a null stat falls through to 0, and every case
                    // below follows the same pattern.
                    Item item = BuiltInRegistries.f_257033_.m_7745_(targetId);
                    if (item != null) {
                        Stat<Item> stat = Stats.f_12982_.m_12902_(item);
                        if (stat != null) yield player.m_108630_().m_13015_(stat);
                    }
                    yield 0L;
                }
                case "crafted" -> {
                    Item item = BuiltInRegistries.f_257033_.m_7745_(targetId);
                    if (item != null) {
                        Stat<Item> stat = Stats.f_12981_.m_12902_(item);
                        if (stat != null) yield player.m_108630_().m_13015_(stat);
                    }
                    yield 0L;
                }
                case "broken" -> {
                    Item item = BuiltInRegistries.f_257033_.m_7745_(targetId);
                    if (item != null) {
                        Stat<Item> stat = Stats.f_12983_.m_12902_(item);
                        if (stat != null) yield player.m_108630_().m_13015_(stat);
                    }
                    yield 0L;
                }
                case "picked_up" -> {
                    Item item = BuiltInRegistries.f_257033_.m_7745_(targetId);
                    if (item != null) {
                        Stat<Item> stat = Stats.f_12984_.m_12902_(item);
                        if (stat != null) yield player.m_108630_().m_13015_(stat);
                    }
                    yield 0L;
                }
                case "dropped" -> {
                    Item item = BuiltInRegistries.f_257033_.m_7745_(targetId);
                    if (item != null) {
                        Stat<Item> stat = Stats.f_12985_.m_12902_(item);
                        if (stat != null) yield player.m_108630_().m_13015_(stat);
                    }
                    yield 0L;
                }
                case "mined" -> {
                    Block block = BuiltInRegistries.f_256975_.m_7745_(targetId);
                    if (block != null) {
                        Stat<Block> stat = Stats.f_12949_.m_12902_(block);
                        if (stat != null) yield player.m_108630_().m_13015_(stat);
                    }
                    yield 0L;
                }
                case "killed" -> {
                    EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(targetId);
                    if (entityType != null) {
                        Stat<EntityType<?>> stat = Stats.f_12986_.m_12902_(entityType);
                        if (stat != null) yield player.m_108630_().m_13015_(stat);
                    }
                    yield 0L;
                }
                case "killed_by" -> {
                    EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(targetId);
                    if (entityType != null) {
                        Stat<EntityType<?>> stat = Stats.f_12987_.m_12902_(entityType);
                        if (stat != null) yield player.m_108630_().m_13015_(stat);
                    }
                    yield 0L;
                }
                // Custom stats are looked up by the bare id, so "minecraft:custom/jump" reads the
                // stat for "minecraft:jump".
                case "custom" -> {
                    Stat<ResourceLocation> stat = Stats.f_12988_.m_12902_(targetId);
                    if (stat != null) yield player.m_108630_().m_13015_(stat);
                    yield 0L;
                }
                // Unknown prefixes yield 0.
                default -> 0L;
            };
        } catch (Exception e) {
            return 0L;
        }
    }
    
    /**
     * Maps a custom stat's bare path to an icon item. Several paths share one item, and any path
     * not listed gets the default item.
     */
    private static IconRenderer getCustomStatIcon(String statPath) {
        Item icon;
        switch (statPath) {
            case "play_time", "play_one_minute" -> icon = Items.f_42524_;
            case "total_world_time" -> icon = Items.f_42524_;
            case "time_since_death" -> icon = Items.f_42747_;
            case "time_since_rest" -> icon = Items.f_42570_;
            case "sneak_time" -> icon = Items.f_42463_;
            case "walk_one_cm" -> icon = Items.f_42471_;
            case "crouch_one_cm" -> icon = Items.f_42463_;
            case "sprint_one_cm" -> icon = Items.f_42479_;
            case "swim_one_cm" -> icon = Items.f_42354_;
            case "fall_one_cm" -> icon = Items.f_42402_;
            case "climb_one_cm" -> icon = Items.f_41963_;
            case "fly_one_cm" -> icon = Items.f_42741_;
            case "walk_on_water_one_cm" -> icon = Items.f_42471_;
            case "walk_under_water_one_cm" -> icon = Items.f_42471_;
            case "boat_one_cm" -> icon = Items.f_42453_;
            case "minecart_one_cm" -> icon = Items.f_42449_;
            case "horse_one_cm" -> icon = Items.f_42450_;
            case "pig_one_cm" -> icon = Items.f_42684_;
            case "aviate_one_cm" -> icon = Items.f_42741_;
            case "strider_one_cm" -> icon = Items.f_42685_;
            case "damage_dealt", "damage_dealt_absorbed", "damage_dealt_resisted" -> icon = Items.f_42388_;
            case "damage_taken", "damage_blocked_by_shield" -> icon = Items.f_42740_;
            case "damage_absorbed" -> icon = Items.f_42436_;
            case "damage_resisted" -> icon = Items.f_42481_;
            case "mob_kills" -> icon = Items.f_42383_;
            case "deaths" -> icon = Items.f_42678_;
            case "player_kills" -> icon = Items.f_42388_;
            case "jump" -> icon = Items.f_42648_;
            case "leave_game" -> icon = Items.f_42127_;
            case "open_chest" -> icon = Items.f_42009_;
            case "open_enderchest" -> icon = Items.f_42108_;
            case "open_shulker_box" -> icon = Items.f_42265_;
            case "open_barrel" -> icon = Items.f_42768_;
            case "inspect_hopper" -> icon = Items.f_42155_;
            case "inspect_dispenser" -> icon = Items.f_41855_;
            case "inspect_dropper" -> icon = Items.f_42162_;
            case "play_noteblock" -> icon = Items.f_41859_;
            case "tune_noteblock" -> icon = Items.f_41859_;
            case "pot_flower" -> icon = Items.f_42618_;
            case "trigger_trapped_chest" -> icon = Items.f_42149_;
            case "play_record" -> icon = Items.f_42701_;
            case "interact_with_furnace" -> icon = Items.f_41962_;
            case "interact_with_blast_furnace" -> icon = Items.f_42770_;
            case "interact_with_smoker" -> icon = Items.f_42769_;
            case "interact_with_lectern" -> icon = Items.f_42774_;
            case "interact_with_campfire" -> icon = Items.f_42781_;
            case "interact_with_cartography_table" -> icon = Items.f_42771_;
            case "interact_with_loom" -> icon = Items.f_42719_;
            case "interact_with_stonecutter" -> icon = Items.f_42776_;
            case "interact_with_beacon" -> icon = Items.f_42065_;
            case "interact_with_brewingstand" -> icon = Items.f_42543_;
            case "interact_with_crafting_table" -> icon = Items.f_41960_;
            case "interact_with_anvil" -> icon = Items.f_42146_;
            case "interact_with_grindstone" -> icon = Items.f_42773_;
            case "interact_with_smithing_table" -> icon = Items.f_42775_;
            case "animals_bred" -> icon = Items.f_42405_;
            case "fish_caught" -> icon = Items.f_42523_;
            case "talked_to_villager" -> icon = Items.f_42616_;
            case "traded_with_villager" -> icon = Items.f_42616_;
            case "eat_cake_slice" -> icon = Items.f_42502_;
            case "fill_cauldron" -> icon = Items.f_42544_;
            case "use_cauldron" -> icon = Items.f_42544_;
            case "clean_armor" -> icon = Items.f_42447_;
            case "clean_banner" -> icon = Items.f_42660_;
            case "clean_shulker_box" -> icon = Items.f_42265_;
            case "drop" -> icon = Items.f_42162_;
            case "enchant_item" -> icon = Items.f_42100_;
            case "bell_ring" -> icon = Items.f_42777_;
            case "raid_trigger" -> icon = Items.f_42777_;
            case "raid_win" -> icon = Items.f_42747_;
            case "target_hit" -> icon = Items.f_42793_;
            default -> icon = Items.f_42516_;
        }
        // The returned renderer draws this item with the same centring as the other icons, so s=24
        // gives an offset of 4.
        Item iconItem = icon;
        return (g, x, y, s) -> {
            ItemStack stack = new ItemStack(iconItem);
            int offsetX = Math.max(0, (s - 16) / 2);
            int offsetY = Math.max(0, (s - 16) / 2);
            g.m_280480_(stack, x + offsetX, y + offsetY);
        };
    }
}
