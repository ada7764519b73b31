// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore;

import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.AuthorityRegistry;
import com.alvevo.authcore.api.AutoLogs;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Affinity of a player with an authority, 0..100 (50 to start). At or above the authority's
 * threshold the authority fits him: its uses cost no madness. Damage scales with affinity.
 */
public final class Compatibility {
    public static final int START = 50, MAX = 100;

    private Compatibility() {}

    public static int get(Player player, ResourceLocation authority) {
        CompoundTag aff = AuthData.sub(player, "affinity");
        String k = authority.toString();
        return aff.m_128441_(k) ? aff.m_128451_(k) : START;
    }

    /** Moves the affinity by delta (kept in 0..MAX); crossing the threshold upward tells the player it fits. */
    public static void shift(Player player, ResourceLocation authority, int delta) {
        int before = get(player, authority);
        int after = Math.max(0, Math.min(MAX, before + delta));
        AuthData.sub(player, "affinity").m_128405_(authority.toString(), after);
        Authority a = AuthorityRegistry.get(authority);
        if (a == null || !(player instanceof ServerPlayer sp) || !AuthData.carries(player, authority)) return;
        if (before < a.threshold() && after >= a.threshold()) {
            CompoundTag seen = AuthData.sub(player, "fitted");
            String key = seen.m_128471_(authority.toString()) ? a.againKey() : a.fitsKey();
            seen.m_128379_(authority.toString(), true);
            if (key != null) AutoLogs.chat(sp, Component.m_237115_(key));
        }
    }

    public static boolean fits(Player player, Authority authority) {
        return get(player, authority.id()) >= authority.threshold();
    }

    /** Damage scale in percent: 50 + affinity, so 100 at the start, 150 at full affinity. */
    public static int damageScale(ServerPlayer player, Authority authority) {
        return 50 + get(player, authority.id());
    }
}
