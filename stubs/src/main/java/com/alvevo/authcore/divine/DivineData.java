// Stand-in for authcore: a small working replacement written from this mod's callers.
package com.alvevo.authcore.divine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alvevo.authcore.AuthData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Divine blessings a player was given, kept beside the authority data (comma list "divine"). */
public final class DivineData {
    private DivineData() {}

    private static List<String> of(Player player) {
        String s = AuthData.root(player).m_128461_("divine");
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
    }

    /** Any blessing at all. */
    public static boolean isBlessed(Player player) { return !of(player).isEmpty(); }

    public static boolean has(ServerPlayer player, ResourceLocation blessing) { return of(player).contains(blessing.toString()); }

    /** Gives the player a blessing (false when he had it). */
    public static boolean bless(ServerPlayer player, ResourceLocation blessing) {
        List<String> all = of(player);
        if (all.contains(blessing.toString())) return false;
        all.add(blessing.toString());
        AuthData.root(player).m_128359_("divine", String.join(",", all));
        return true;
    }

    public static boolean unbless(ServerPlayer player, ResourceLocation blessing) {
        List<String> all = of(player);
        boolean had = all.remove(blessing.toString());
        AuthData.root(player).m_128359_("divine", String.join(",", all));
        return had;
    }
}
