// Stand-in for Mojang's brigadier: a small working replacement (ParsedArgument).
package com.mojang.brigadier.context;

/**
 * Plain start and end, unlike brigadier's StringRange.
 */
public record ParsedArgument<S, T>(int start, int end, T result) {
    public T getResult() { return result; }
}
