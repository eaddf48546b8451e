/*
 * Registers a statshistory command tree whose handlers read or clear the history held by
 * HistoryManager and report back to the command source as chat lines. info prints counts,
 * compression state and time since the last log; stats and list print the same capped listing of
 * tracked stats with their point counts; clear removes one stat's history or all of it. Handlers
 * keep no state of their own and read HistoryManager at call time, returning 1 on success and 0
 * when nothing is tracked or the clear fails.
 */
package org.braretec.beautiful_statistics_screen.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.braretec.beautiful_statistics_screen.history.HistoryManager;

/**
 * Command handler for historic statistics data
 */
public class HistoryCommand {

    /**
     * The m_6761_(2) requirements sit on the stat argument and on the all literal rather than on
     * clear itself, and clear has no executes of its own, so only the two full forms run and each
     * is gated separately.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("statshistory")
                .then(Commands.m_82127_("info")
                        .executes(HistoryCommand::executeInfo)
                )
                .then(Commands.m_82127_("stats")
                        .executes(HistoryCommand::executeStats)
                )
                .then(Commands.m_82127_("list")
                        .executes(HistoryCommand::executeList)
                )
                // Clear a single stat's history, or all of it (op only)
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("stat", ResourceLocationArgument.m_106984_())
                                .requires(source -> source.m_6761_(2))
                                .executes(HistoryCommand::executeClearStat)
                        )
                        .then(Commands.m_82127_("all")
                                .requires(source -> source.m_6761_(2))
                                .executes(HistoryCommand::executeClearAll)
                        )
                )
        );
    }

    private static int executeInfo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // The three values are read into locals up front because the message lambdas below may
        // only capture effectively final variables.
        HistoryManager.CompressionStats stats = HistoryManager.getCompressionStats();
        long lastLogTime = HistoryManager.getLastLogTime();
        int statsWithHistory = HistoryManager.getStatsWithHistory().size();

        source.m_288197_(() -> Component.m_237113_("§6=== Statistics History Info ==="), false);
        source.m_288197_(() -> Component.m_237113_("§eStats being tracked: §f" + statsWithHistory), false);
        source.m_288197_(() -> Component.m_237113_("§eTotal history files: §f" + stats.getTotalFileCount()), false);
        source.m_288197_(() -> Component.m_237113_("§eCompressed files: §a" + stats.compressedFileCount), false);
        source.m_288197_(() -> Component.m_237113_("§eUncompressed files: §7" + stats.uncompressedFileCount), false);
        source.m_288197_(() -> Component.m_237113_("§eTotal disk usage: §f" + stats.getFormattedSize()), false);

        // A value of zero or less means no log has been recorded. Elapsed milliseconds are
        // truncated to whole seconds and split, so 125,400 ms gives 125 s, shown as 2m 5s; minutes
        // are not rolled into hours, so two hours shows as 120m 0s.
        if (lastLogTime > 0) {
            long secondsSinceLog = (System.currentTimeMillis() - lastLogTime) / 1000;
            long minutes = secondsSinceLog / 60;
            long seconds = secondsSinceLog % 60;
            source.m_288197_(() -> Component.m_237113_("§eLast log: §f" + minutes + "m " + seconds + "s ago"), false);
        } else {
            source.m_288197_(() -> Component.m_237113_("§eLast log: §7Never"), false);
        }

        // Only the mixed and all-compressed cases get a line; with no compressed files, including
        // no files at all, nothing is added.
        if (stats.compressedFileCount > 0 && stats.uncompressedFileCount > 0) {
            source.m_288197_(() -> Component.m_237113_("§eMixed compression format detected"), false);
        } else if (stats.compressedFileCount > 0) {
            source.m_288197_(() -> Component.m_237113_("§aAll files compressed"), false);
        }

        return 1;
    }

    private static int executeStats(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        List<ResourceLocation> trackedStats = HistoryManager.getStatsWithHistory();

        // An empty list prints a single notice and returns 0 instead of showing an empty header.
        if (trackedStats.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§cNo statistics are being tracked"), false);
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("§6=== Tracked Statistics (" + trackedStats.size() + ") ==="), false);

        // At most 20 stats are listed, in the order HistoryManager returns them, each with the
        // size of its getHistory list; with 27 tracked, 20 lines print and the footer below
        // reports 7 more.
        int limit = Math.min(20, trackedStats.size());
        for (int i = 0; i < limit; i++) {
            ResourceLocation stat = trackedStats.get(i);
            List<HistoryManager.DataPoint> history = HistoryManager.getHistory(stat);
            int dataPoints = history.size();

            source.m_288197_(() -> Component.m_237113_("§e" + stat + " §7(" + dataPoints + " points)"), false);
        }

        if (trackedStats.size() > 20) {
            int remaining = trackedStats.size() - 20;
            source.m_288197_(() -> Component.m_237113_("§7... and " + remaining + " more"), false);
        }

        return 1;
    }

    /**
     * list runs the stats listing and returns its result unchanged.
     */
    private static int executeList(CommandContext<CommandSourceStack> context) {
        return executeStats(context);
    }

    private static int executeClearStat(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The parsed id is turned back into text and rebuilt below; any exception from that
        // rebuild or from clearHistory is reported as an invalid id and returns 0.
        String statIdStr = ResourceLocationArgument.m_107011_(context, "stat").toString();

        try {
            ResourceLocation statId = new ResourceLocation(statIdStr);
            HistoryManager.clearHistory(statId);
            source.m_288197_(() -> Component.m_237113_("§aCleared history for: §f" + statId), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cInvalid stat ID: " + statIdStr));
            return 0;
        }
    }

    private static int executeClearAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // The count is read before clearAllHistory runs so the message reports how many stats had
        // history when the command started.
        int count = HistoryManager.getStatsWithHistory().size();
        HistoryManager.clearAllHistory();

        source.m_288197_(() -> Component.m_237113_("§aCleared all history data for " + count + " statistics"), false);
        return 1;
    }
}
