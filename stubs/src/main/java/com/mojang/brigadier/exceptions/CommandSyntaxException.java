// Small working replacement for Brigadier's CommandSyntaxException: a parse or execution error with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
