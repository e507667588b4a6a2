// Stand-in for Brigadier, which no reachable registry serves: one node of a command tree, a
// literal word or, with a type, a named argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.name = name;
        this.type = type;
        this.command = command;
    }

    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getChildren() { return children; }

    public void addChild(CommandNode<S> node) {
        // A same-named child is added again; Brigadier merges it into the existing node.
        children.add(node);
    }

    /** Reads this node's word or argument; returns false when the input does not match. */
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        if (type == null) return reader.readUnquotedString().equals(name);
        try {
            arguments.put(name, type.parse(reader));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
