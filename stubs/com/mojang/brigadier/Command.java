// Stand-in for Brigadier's Command.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/** What a command does; returns how many times it succeeded. */
public interface Command<S> {
    int run(CommandContext<S> context);
}
