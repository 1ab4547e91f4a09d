// Small working replacement for Brigadier's CommandSyntaxException (no registry serves it).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
