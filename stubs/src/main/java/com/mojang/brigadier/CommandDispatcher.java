// Small working replacement for Brigadier's CommandDispatcher: holds the command tree, parses and runs commands, completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Parses the whole input (no leading slash) and runs the command of the last node matched. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the space that ended the previous token
            }
            CommandNode<S> child = matchChild(childrenOf(node), reader, context);
            if (child == null) {
                throw new CommandSyntaxException(UNKNOWN);
            }
            node = child;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(context);
    }

    /** The completions for the token that ends the input (no leading slash). */
    public List<String> suggest(String input, S source) {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> parent = root;
        while (true) {
            int start = reader.getCursor();
            CommandNode<S> child;
            try {
                child = matchChild(parent, reader, context);
            } catch (CommandSyntaxException e) {
                child = null;
            }
            if (child == null || !reader.canRead()) {
                return suggestChildren(parent, input, start, context);
            }
            reader.skip();
            parent = childrenOf(child);
        }
    }

    private CommandNode<S> childrenOf(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect() : node;
    }

    /**
     * Matches one token at the cursor against the usable children of parent: a literal of that name wins,
     * else the first argument that parses up to a space or the end. Returns null (cursor unmoved) when the
     * token is empty or nothing matches and no argument reported an error; an argument's error is thrown.
     */
    private CommandNode<S> matchChild(CommandNode<S> parent, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readToken();
        if (token.isEmpty()) {
            reader.setCursor(start);
            return null;
        }
        CommandNode<S> literal = parent.getChild(token);
        if (literal != null && literal.isLiteral() && literal.canUse(context.getSource())) {
            return literal;
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : parent.getChildren()) {
            if (child.isLiteral() || !child.canUse(context.getSource())) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
                context.putArgument(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                if (error == null) {
                    error = e;
                }
            }
        }
        reader.setCursor(start);
        if (error != null) {
            throw error;
        }
        return null;
    }

    private List<String> suggestChildren(CommandNode<S> parent, String input, int start, CommandContext<S> context) {
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        TreeSet<String> result = new TreeSet<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            if (child.isLiteral()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                    result.add(child.getName());
                }
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            try {
                if (child.getSuggestionProvider() != null) {
                    result.addAll(child.getSuggestionProvider().getSuggestions(context, builder).join().getList());
                } else {
                    result.addAll(child.getType().listSuggestions(context, builder).join().getList());
                }
            } catch (CommandSyntaxException e) {
                // no suggestions from this argument
            }
        }
        return new ArrayList<>(result);
    }
}
