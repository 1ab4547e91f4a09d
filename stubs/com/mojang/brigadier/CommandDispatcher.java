// Small working replacement for Brigadier's CommandDispatcher (no registry serves it): registered commands,
// walked word by word.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {

    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the command that the words of input (without its slash) lead to. */
    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S> next = node.next(word, arguments);
            if (next == null) {
                throw new CommandSyntaxException((node == root ? "Unknown command: " : "Unexpected word: ") + word);
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: /" + input.trim() + " needs more words");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
