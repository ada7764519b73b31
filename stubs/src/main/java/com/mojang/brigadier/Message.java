// Stand-in for Mojang's brigadier: a small working replacement (Message).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
