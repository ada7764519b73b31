/*
 * Adds four PLAYER-category game rules and reads them back. register() fills the static keys
 * during common setup, and the readers fall back to an unlimited or disabled answer while a key is
 * still null. reachSquared returns the square of the configured range, or Double.MAX_VALUE when no
 * range applies.
 */
package com.alvevo.greed;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public final class GreedRules {

    public static GameRules.Key<GameRules.BooleanValue> WIVES_HAVE_RANGE;

    public static GameRules.Key<GameRules.IntegerValue> WIFE_RANGE;

    public static GameRules.Key<GameRules.BooleanValue> WIVES_INTERDIMENSIONAL;

    public static GameRules.Key<GameRules.BooleanValue> LEONIS_LOADS_CHUNKS;

    private GreedRules() {
    }

    public static void register() {
        WIVES_HAVE_RANGE = GameRules.m_46189_(
                "reauthgreedWivesHaveRange", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(true));

        WIFE_RANGE = GameRules.m_46189_(
                "reauthgreedWifeRange", GameRules.Category.PLAYER,
                GameRules.IntegerValue.m_46312_(300));

        WIVES_INTERDIMENSIONAL = GameRules.m_46189_(
                "reauthgreedWivesInterdimensional", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false));

        LEONIS_LOADS_CHUNKS = GameRules.m_46189_(
                "reauthgreedCorLeonisLoadsChunks", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(true));
    }

    public static double reachSquared(Level level) {
        // Before register() has run, the key is null and reach is treated as unlimited.
        if (WIVES_HAVE_RANGE == null) return Double.MAX_VALUE;
        if (!level.m_46469_().m_46207_(WIVES_HAVE_RANGE)) return Double.MAX_VALUE;

        double reach = level.m_46469_().m_46215_(WIFE_RANGE);
        // Squared here, so a range of 300 gives 90000.
        return reach * reach;
    }

    public static boolean acrossWorlds(Level level) {
        // Reads false until register() has set the key.
        return WIVES_INTERDIMENSIONAL != null && level.m_46469_().m_46207_(WIVES_INTERDIMENSIONAL);
    }

    public static double reachSquared(ServerPlayer bearer) {
        return reachSquared(bearer.m_9236_());
    }
}
