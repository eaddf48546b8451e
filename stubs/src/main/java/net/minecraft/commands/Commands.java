// Stand-in for the game's Commands: the builder shortcuts the mod uses, and the server's dispatcher that runs and completes commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

public class Commands {
    /** Which server the commands are registered for; handed to command registration. */
    public enum CommandSelection { INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Parses and runs a command; on error prints it and returns 0. */
    public int performCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(stripSlash(command), source);
        } catch (CommandSyntaxException e) {
            System.out.println("[CMD] " + e.getMessage());
            return 0;
        } catch (RuntimeException e) {
            System.out.println("[CMD] An unexpected error occurred trying to execute that command");
            e.printStackTrace();
            return 0;
        }
    }

    /** The completions for the last token of a partial command. */
    public List<String> suggest(CommandSourceStack source, String partial) {
        return dispatcher.suggest(stripSlash(partial), source);
    }

    private static String stripSlash(String command) {
        return command.startsWith("/") ? command.substring(1) : command;
    }
}
