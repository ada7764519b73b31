// Stand-in for Mojang's brigadier: a small working replacement (CommandExceptionType).
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
