// Stand-in for Mojang's brigadier: a small working replacement (ImmutableStringReader).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
