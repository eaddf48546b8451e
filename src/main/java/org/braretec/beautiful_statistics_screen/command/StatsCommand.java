/*
 * Registers a statistics command, plus a stats alias that redirects to it, that lets a source
 * view, reset, set or raise vanilla player statistics on a set of players. Each subcommand
 * resolves its player selector, and the stat-editing ones turn the stat argument into a Stat
 * through parseStat, which splits the path into a stat type and a registry id and rejects lookups
 * that land on some other entry. Results are echoed to the source, logged when logStatChanges is
 * on, and handlers return the number of targets handled or 0 for an unknown stat.
 */
package org.braretec.beautiful_statistics_screen.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;

import org.braretec.beautiful_statistics_screen.Beautiful_statistics_screen;
import org.braretec.beautiful_statistics_screen.config.ModConfig;

public class StatsCommand {

    /**
     * The stats alias registered below redirects to the statistics node, so it offers the same
     * subcommands and handlers while carrying its own copy of the requireOpForCommands check,
     * which is read from config each time the requirement is tested.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Main stats command - op level 2 is only required when the config asks for it
        dispatcher.register(Commands.m_82127_("statistics")
                .requires(source -> !ModConfig.getServer().requireOpForCommands || source.m_6761_(2))
                .then(Commands.m_82127_("view")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                    return viewStats(ctx, targets);
                                })))
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                    // Leaving out the stat argument passes null, which makes
                                    // clearStats reset its fixed group of custom stats instead of
                                    // parsing a name.
                                    return clearStats(ctx, targets, null);
                                })
                                .then(Commands.m_82129_("stat", ResourceLocationArgument.m_106984_())
                                        .suggests(statSuggestions())
                                        .executes(ctx -> {
                                            Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                            // The resource location is turned back into text for
                                            // parseStat, so minecraft:mined/stone reaches it as
                                            // that exact string.
                                            String stat = ResourceLocationArgument.m_107011_(ctx, "stat").toString();
                                            return clearStats(ctx, targets, stat);
                                        }))))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("stat", ResourceLocationArgument.m_106984_())
                                        .suggests(statSuggestions())
                                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                                .executes(ctx -> {
                                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                                    String stat = ResourceLocationArgument.m_107011_(ctx, "stat").toString();
                                                    // value has a floor of 0 and amount below a floor of
                                                    // 1 from their integer argument types, so setStat
                                                    // never gets a negative value and increaseStat never
                                                    // a zero step.
                                                    int value = IntegerArgumentType.getInteger(ctx, "value");
                                                    return setStat(ctx, targets, stat, value);
                                                })))))
                .then(Commands.m_82127_("increase")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("stat", ResourceLocationArgument.m_106984_())
                                        .suggests(statSuggestions())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> {
                                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                                    String stat = ResourceLocationArgument.m_107011_(ctx, "stat").toString();
                                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                                    return increaseStat(ctx, targets, stat, amount);
                                                }))))));

        // Alias for "stats" instead of "statistics"
        dispatcher.register(Commands.m_82127_("stats")
                .requires(source -> !ModConfig.getServer().requireOpForCommands || source.m_6761_(2))
                .redirect(dispatcher.getRoot().getChild("statistics")));
    }

    private static SuggestionProvider<CommandSourceStack> statSuggestions() {
        // The fixed list is offered whatever the registries hold; the argument still accepts any
        // well-formed id, and ids that match no stat are turned away later by parseStat.
        return (context, builder) -> {
            // Suggest basic stats
            SharedSuggestionProvider.m_82967_(new String[]{
                    "minecraft:custom/jump",
                    "minecraft:custom/walk_one_cm",
                    "minecraft:custom/sprint_one_cm",
                    "minecraft:custom/damage_dealt",
                    "minecraft:custom/damage_taken",
                    "minecraft:custom/deaths",
                    "minecraft:custom/play_time",
                    "minecraft:used/diamond_pickaxe",
                    "minecraft:crafted/diamond_sword",
                    "minecraft:mined/stone",
                    "minecraft:killed/zombie",
                    "minecraft:killed_by/creeper"
            }, builder);
            return builder.buildFuture();
        };
    }

    private static int viewStats(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets) {
        CommandSourceStack source = ctx.getSource();

        // Each target gets a header and five custom stat lines; the return counts targets, so two
        // selected players give 2 whatever their values are.
        for (ServerPlayer player : targets) {
            source.m_288197_(() -> Component.m_237113_("Statistics for " + player.m_7755_().getString() + ":"), false);

            // Show some important stats
            showStat(source, player, Stats.f_12988_.m_12902_(Stats.f_12935_), "Deaths");
            showStat(source, player, Stats.f_12988_.m_12902_(Stats.f_12928_), "Damage Dealt");
            showStat(source, player, Stats.f_12988_.m_12902_(Stats.f_12931_), "Damage Taken");
            showStat(source, player, Stats.f_12988_.m_12902_(Stats.f_144255_), "Play Time");
            showStat(source, player, Stats.f_12988_.m_12902_(Stats.f_12926_), "Jumps");
        }

        return targets.size();
    }

    /**
     * Reads the count through player.m_8951_() at the moment of the call and captures it for the
     * message, e.g. a count of 3 with name Deaths prints "  Deaths: 3".
     */
    private static void showStat(CommandSourceStack source, ServerPlayer player, Stat<?> stat, String name) {
        int value = player.m_8951_().m_13015_(stat);
        source.m_288197_(() -> Component.m_237113_("  " + name + ": " + value), false);
    }

    private static int clearStats(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets, String statPath) {
        CommandSourceStack source = ctx.getSource();

        // parseStat runs inside the loop for every player, but an unknown name fails on the first
        // player before any m_7166_ call, so no one is changed and 0 is returned.
        for (ServerPlayer player : targets) {
            if (statPath == null) {
                // Reset the deaths and damage stats
                player.m_7166_(Stats.f_12988_.m_12902_(Stats.f_12935_));
                player.m_7166_(Stats.f_12988_.m_12902_(Stats.f_12928_));
                player.m_7166_(Stats.f_12988_.m_12902_(Stats.f_12931_));

                // logStatChanges is read per player, so each changed player gets its own log line
                // when it is on.
                if (ModConfig.getServer().logStatChanges) {
                    Beautiful_statistics_screen.LOGGER.info("Cleared all stats for player: " + player.m_7755_().getString());
                }

                source.m_288197_(() -> Component.m_237113_("Cleared all statistics for " + player.m_7755_().getString()), true);

            } else {
                // Clear specific stat
                Stat<?> stat = parseStat(statPath);
                if (stat != null) {
                    player.m_7166_(stat);

                    if (ModConfig.getServer().logStatChanges) {
                        Beautiful_statistics_screen.LOGGER.info("Cleared stat " + statPath + " for player: " + player.m_7755_().getString());
                    }

                    source.m_288197_(() -> Component.m_237113_("Cleared statistic " + statPath + " for " + player.m_7755_().getString()), true);

                } else {
                    source.m_81352_(Component.m_237113_("Unknown statistic: " + statPath));
                    return 0;
                }
            }
        }

        return targets.size();
    }

    /**
     * The stat is resolved once before the loop, so an unknown id returns 0 with no player
     * touched; otherwise every target is written to the exact value with m_6085_ and the return
     * counts targets.
     */
    private static int setStat(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets, String statPath, int value) {
        CommandSourceStack source = ctx.getSource();

        Stat<?> stat = parseStat(statPath);
        if (stat == null) {
            source.m_81352_(Component.m_237113_("Unknown statistic: " + statPath));
            return 0;
        }

        for (ServerPlayer player : targets) {
            // Set the stat to the exact value
            player.m_8951_().m_6085_(player, stat, value);

            if (ModConfig.getServer().logStatChanges) {
                Beautiful_statistics_screen.LOGGER.info("Set stat " + statPath + " to " + value + " for player: " + player.m_7755_().getString());
            }

            source.m_288197_(() -> Component.m_237113_("Set " + statPath + " to " + value + " for " + player.m_7755_().getString()), true);
        }

        return targets.size();
    }

    private static int increaseStat(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> targets, String statPath, int amount) {
        CommandSourceStack source = ctx.getSource();

        Stat<?> stat = parseStat(statPath);
        if (stat == null) {
            source.m_81352_(Component.m_237113_("Unknown statistic: " + statPath));
            return 0;
        }

        for (ServerPlayer player : targets) {
            // Get current value and add to it
            int currentValue = player.m_8951_().m_13015_(stat);
            // The new value is plain int addition, e.g. 40 jumps increased by 5 stores 45; a
            // current count near Integer.MAX_VALUE wraps around to a negative number.
            int newValue = currentValue + amount;

            player.m_8951_().m_6085_(player, stat, newValue);

            if (ModConfig.getServer().logStatChanges) {
                Beautiful_statistics_screen.LOGGER.info("Increased stat " + statPath + " by " + amount + " for player: " + player.m_7755_().getString());
            }

            source.m_288197_(() -> Component.m_237113_("Increased " + statPath + " by " + amount + " for " + player.m_7755_().getString() + " (new value: " + newValue + ")"), true);
        }

        return targets.size();
    }

    /**
     * Resolves text of the form namespace:type/target to a Stat and returns null for an unknown
     * type, a lookup that fails the check after the switch, or any exception. For
     * minecraft:mined/stone the path mined/stone splits into type mined and target stone, which
     * picks the f_12949_ stat type and looks up minecraft:stone in f_256975_.
     */
    public static Stat<?> parseStat(String statPath) {
        try {
            ResourceLocation id = new ResourceLocation(statPath);
            String[] parts = id.m_135815_().split("/", 2);

            // A path without a slash, such as minecraft:jump, is read as a custom stat name and
            // returned straight away, skipping the name check at the end.
            if (parts.length < 2) {
                return Stats.f_12988_.m_12902_(getCustomStat(id.m_135815_()));
            }

            // The split stops at the first slash, so custom/a/b gives type custom and target a/b.
            String type = parts[0];
            String target = parts[1];
            // The target keeps the namespace of the whole id, so mymod:killed/bear looks up
            // mymod:bear; custom stats instead go through getCustomStat, which ignores this
            // namespace.
            ResourceLocation targetId = new ResourceLocation(id.m_135827_(), target);

            // After the switch the result is kept only if stat.m_83620_() ends with a colon plus
            // the target id with its own colon changed to a dot, e.g. :minecraft.stone for
            // minecraft:stone; a lookup that yields some other entry fails this test.
            Stat<?> stat;
            switch (type) {
                case "custom" ->
                    stat = Stats.f_12988_.m_12902_(getCustomStat(target));
                case "used" ->
                    stat = Stats.f_12982_.m_12902_(BuiltInRegistries.f_257033_.m_7745_(targetId));
                case "crafted" ->
                    stat = Stats.f_12981_.m_12902_(BuiltInRegistries.f_257033_.m_7745_(targetId));
                case "broken" ->
                    stat = Stats.f_12983_.m_12902_(BuiltInRegistries.f_257033_.m_7745_(targetId));
                case "picked_up" ->
                    stat = Stats.f_12984_.m_12902_(BuiltInRegistries.f_257033_.m_7745_(targetId));
                case "dropped" ->
                    stat = Stats.f_12985_.m_12902_(BuiltInRegistries.f_257033_.m_7745_(targetId));
                case "mined" ->
                    stat = Stats.f_12949_.m_12902_(BuiltInRegistries.f_256975_.m_7745_(targetId));
                case "killed" ->
                    stat = Stats.f_12986_.m_12902_(BuiltInRegistries.f_256780_.m_7745_(targetId));
                case "killed_by" ->
                    stat = Stats.f_12987_.m_12902_(BuiltInRegistries.f_256780_.m_7745_(targetId));
                // Any type not listed, such as broken_by, leaves stat null so the method returns
                // null.
                default ->
                    stat = null;
            }

            // The item, block and entity registries give their default entry (air, pig) for an
            // unknown id, so a stat whose value is not the one named is unknown.
            return stat != null && stat.m_83620_().endsWith(":" + targetId.toString().replace(':', '.')) ? stat : null;
        } catch (Exception e) {
            // Exceptions, such as a malformed id in the ResourceLocation constructor, become null,
            // which each caller here reports as an unknown statistic.
            return null;
        }
    }

    /**
     * Five short names map case-insensitively to fixed ids; any other name becomes minecraft:name
     * exactly as typed, so walk_one_cm gives minecraft:walk_one_cm, while an uppercase name is
     * rejected by the ResourceLocation constructor and parseStat returns null.
     */
    private static ResourceLocation getCustomStat(String name) {
        ResourceLocation statLocation;
        switch (name.toLowerCase()) {
            case "jump" -> statLocation = Stats.f_12926_;
            case "deaths" -> statLocation = Stats.f_12935_;
            case "damage_dealt" -> statLocation = Stats.f_12928_;
            case "damage_taken" -> statLocation = Stats.f_12931_;
            case "play_time" -> statLocation = Stats.f_144255_;
            default -> statLocation = new ResourceLocation("minecraft", name);
        }
        return statLocation;
    }
}
