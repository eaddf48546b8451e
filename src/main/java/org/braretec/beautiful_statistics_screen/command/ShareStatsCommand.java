/*
 * Registers sharestats with a single player argument and answers it by calling
 * NetworkHandler.StatsDataPacket.sendToPlayer for the player who ran it, passing the target's
 * m_7755_() text. The allowStatSharing server flag is checked on every run, and requests from a
 * non-player source or naming oneself end with an error and a 0 result.
 */
package org.braretec.beautiful_statistics_screen.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.braretec.beautiful_statistics_screen.config.ModConfig;
import org.braretec.beautiful_statistics_screen.network.NetworkHandler;

public class ShareStatsCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("sharestats")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> requestStats(ctx, EntityArgument.m_91474_(ctx, "player")))));
    }

    private static int requestStats(CommandContext<CommandSourceStack> ctx, ServerPlayer targetPlayer) {
        CommandSourceStack source = ctx.getSource();

        if (!ModConfig.getServer().allowStatSharing) {
            source.m_81352_(Component.m_237113_("§cStat sharing is disabled on this server"));
            return 0;
        }

        // The pattern match both turns away sources that are not a ServerPlayer and binds the
        // requester, who is the packet's recipient; the target only supplies its m_7755_() string.
        if (source.m_81373_() instanceof ServerPlayer requestingPlayer) {
            if (requestingPlayer.equals(targetPlayer)) {
                source.m_81352_(Component.m_237113_("§cYou can't request your own stats"));
                return 0;
            }

            // Send the target's stats to the requesting player
            NetworkHandler.StatsDataPacket.sendToPlayer(requestingPlayer,
                    targetPlayer.m_7755_().getString());

            source.m_288197_(() -> Component.m_237113_(
                    "§aRequesting stats from " + targetPlayer.m_7755_().getString() + "..."), false);

            return 1;
        } else {
            source.m_81352_(Component.m_237113_("§cThis command must be executed by a player"));
            return 0;
        }
    }
}
