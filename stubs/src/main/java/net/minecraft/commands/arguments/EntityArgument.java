// Stand-in for the game's EntityArgument, players only: a player name or @s, @a, @p, resolved against the source's server.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

/** Parses to the selector text; the players are looked up when the command runs. */
public class EntityArgument implements ArgumentType<String> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> players = new ArrayList<>();
        if (selector.equals("@a")) {
            players.addAll(source.getServer().m_6846_().getPlayers());
        } else if (selector.equals("@s") || selector.equals("@p")) {
            // Here @p gives only the source's own player, and nothing for a console source. The
            // game's @p picks the player nearest the source's position.
            if (source.getPlayer() != null) {
                players.add(source.getPlayer());
            }
        } else {
            ServerPlayer player = source.getServer().m_6846_().m_11255_(selector);
            if (player != null) {
                players.add(player);
            }
        }
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91477_(context, name).iterator().next();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String selector = reader.readToken();
        if (selector.isEmpty()) {
            throw new CommandSyntaxException("Expected a player name or selector");
        }
        // Only @s, @a and @p are accepted, with no bracketed options. The game's parser also reads
        // @e, @r, UUIDs and options such as [limit=1].
        if (selector.startsWith("@") && !List.of("@s", "@a", "@p").contains(selector)) {
            throw new CommandSyntaxException("Unknown selector type '" + selector + "'");
        }
        if (single && selector.equals("@a")) {
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>();
        if (context.getSource() instanceof CommandSourceStack source) {
            for (ServerPlayer player : source.getServer().m_6846_().getPlayers()) {
                candidates.add(player.m_7755_().getString());
            }
        }
        candidates.add("@s");
        candidates.add("@p");
        if (!single) {
            candidates.add("@a");
        }
        return SharedSuggestionProvider.m_82967_(candidates.toArray(new String[0]), builder);
    }
}
