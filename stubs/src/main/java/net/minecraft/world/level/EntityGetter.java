// Stand-in for Minecraft 1.20.1's EntityGetter: box queries over a level's entities and nearest-player lookups.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);
    <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter);
    List<? extends Player> m_6907_();

    default List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> !e.m_5833_()); }
    default <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) { return m_142425_(EntityTypeTest.m_156916_(cls), box, filter); }
    default <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> !e.m_5833_()); }

    default Player m_5788_(double x, double y, double z, double dist, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = -1;
        for (Player p : m_6907_()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((dist < 0 || d < dist * dist) && (bestSq == -1 || d < bestSq)) { bestSq = d; best = p; }
        }
        return best;
    }
    default Player m_45924_(double x, double y, double z, double dist, boolean creativePlayers) {
        // Here true keeps creative players and false drops them, while the game does the reverse
        // and drops creative players when the flag is true.
        return m_5788_(x, y, z, dist, creativePlayers ? p -> !p.m_5833_() : p -> !p.m_5833_() && !(p instanceof Player pl && pl.m_7500_()));
    }
    default Player m_45930_(Entity from, double dist) { return m_5788_(from.m_20185_(), from.m_20186_(), from.m_20189_(), dist, null); }
    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (id.equals(p.m_20148_())) return p;
        return null;
    }
}
