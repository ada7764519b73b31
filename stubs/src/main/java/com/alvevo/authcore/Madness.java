// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AutoLogs;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Madness runs 0..MAX in four stages; reaching a new stage the sin whispers one of its voices. */
public final class Madness {
    public static final int MAX = 100;
    /** Stage n starts at STEP * n. */
    public static final int STEP = 25;

    private Madness() {}

    /** 0 below 25, 1 from 25, 2 from 50, 3 from 75. */
    public static int stageOf(int madness) {
        return Math.max(0, Math.min(3, madness / STEP));
    }

    static void whisper(ServerPlayer player, int stage) {
        Authority sin = AuthData.getSin(player);
        if (sin == null) return;
        List<String> lines = sin.voices(stage);
        if (lines.isEmpty()) return;
        AutoLogs.chat(player, Component.m_237115_(lines.get(ThreadLocalRandom.current().nextInt(lines.size()))));
    }
}
