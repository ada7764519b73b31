package com.alvevo.greed;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/**
 * The Lion's Heart talks.
 *
 * Plays the taunt sound at the bearer, at most once every {@link #LENGTH}
 * ticks, and only for Greed with the taunt move enabled.
 */
public final class Taunt {

    private Taunt() {}

    public static void say(ServerPlayer bearer) {
        if (!GreedAuthority.isGreed(bearer)) {
            return;
        }
        if (!GreedTuning.flag(GreedTuning.MOVE_TAUNT, true)) {
            return;
        }

        // A taunt plays at most once per 28 ticks, 1.4s at 20 ticks a second, per player; the
        // stamp moves only when one plays.
        long now = bearer.m_9236_().m_46467_();
        Long before = LAST.get(bearer.m_20148_());
        if (before != null && now - before < LENGTH) {
            return;
        }
        LAST.put(bearer.m_20148_(), now);

        // With no player given, the sound goes to everyone nearby, the bearer included.
        bearer.m_9236_().m_6263_(null, bearer.m_20185_(), bearer.m_20186_(), bearer.m_20189_(),
                GreedSounds.TAUNT.get(), SoundSource.PLAYERS, RANGE, 1.0f);
    }

    // ticks between taunts
    private static final int LENGTH = 28;
    // volume of the taunt
    private static final float RANGE = 1.4f;
    private static final Map<UUID, Long> LAST = new HashMap<>();

    public static void forget(ServerPlayer bearer) {
        LAST.remove(bearer.m_20148_());
    }
}
