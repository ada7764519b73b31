// Stand-in for Mojang's brigadier: a small working replacement (CommandSyntaxException: a message, and where in the input).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack trace and suppression are always off here; brigadier's exception records a stack
        // trace unless its ENABLE_COMMAND_STACK_TRACES flag is cleared.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() { return message; }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, c - CONTEXT_AMOUNT), c) + "<--[HERE]";
    }

    public CommandExceptionType getType() { return type; }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    /** The exception types brigadier itself throws. */
    public static class BuiltInExceptions {
        /**
         * Holds only six exception types; brigadier's BuiltInExceptions also has the float,
         * double, long, boolean, quote and reader ones, which this stub lacks.
         */
        private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }

        private final Dynamic2CommandExceptionType intLow = new Dynamic2CommandExceptionType((found, min) -> new LiteralMessage("Integer must not be less than " + min + ", found " + found));
        private final Dynamic2CommandExceptionType intHigh = new Dynamic2CommandExceptionType((found, max) -> new LiteralMessage("Integer must not be more than " + max + ", found " + found));
        private final SimpleCommandExceptionType unknownCommand = simple("Unknown or incomplete command");
        private final SimpleCommandExceptionType unknownArgument = simple("Incorrect argument for command");
        private final SimpleCommandExceptionType separator = simple("Expected whitespace to end one argument, but found trailing data");
        private final DynamicCommandExceptionType expectedLiteral = new DynamicCommandExceptionType(l -> new LiteralMessage("Expected literal " + l));

        public Dynamic2CommandExceptionType integerTooLow() { return intLow; }

        public Dynamic2CommandExceptionType integerTooHigh() { return intHigh; }

        public SimpleCommandExceptionType dispatcherUnknownCommand() { return unknownCommand; }

        public SimpleCommandExceptionType dispatcherUnknownArgument() { return unknownArgument; }

        public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return separator; }

        public DynamicCommandExceptionType literalIncorrect() { return expectedLiteral; }
    }
}
