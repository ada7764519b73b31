// Stand-in for Forge 47's PacketDistributor: which server players a packet goes to (player, trackers, near a point, dimension, all) or the server.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /** How far (blocks, along x and z) a player tracks other entities: the view distance of 10 chunks. */
    public static final double TRACKING_RANGE = 160.0;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(e -> trackers(e, false), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> trackers(e, true), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near, NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(
            d -> players().stream().filter(p -> p.m_9236_().m_46472_() == d).toList(), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> players(), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> List.of(), NetworkDirection.PLAY_TO_SERVER);

    private final Function<T, List<ServerPlayer>> targets;
    private final NetworkDirection direction;

    public PacketDistributor(Function<T, List<ServerPlayer>> targets, NetworkDirection direction) {
        this.targets = targets;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input.get()), direction); }

    public PacketTarget noArg() { return new PacketTarget(() -> targets.apply(null), direction); }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    /**
     * Forge sends to the players the chunk map says track the entity; here any other player in the
     * same level within TRACKING_RANGE on both x and z counts, whatever the entity's own tracking
     * range.
     */
    private static List<ServerPlayer> trackers(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        if (self && entity instanceof ServerPlayer sp) out.add(sp);
        for (ServerPlayer p : players()) {
            if (p == entity || p.m_9236_() != entity.m_9236_()) continue;
            if (Math.abs(p.m_20185_() - entity.m_20185_()) <= TRACKING_RANGE && Math.abs(p.m_20189_() - entity.m_20189_()) <= TRACKING_RANGE) out.add(p);
        }
        return out;
    }

    private static List<ServerPlayer> near(TargetPoint t) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) {
            if (p == t.excluded || p.m_9236_().m_46472_() != t.dim) continue;
            double dx = t.x - p.m_20185_(), dy = t.y - p.m_20186_(), dz = t.z - p.m_20189_();
            if (dx * dx + dy * dy + dz * dz < t.r2) out.add(p);
        }
        return out;
    }

    public static final class TargetPoint {
        private final ServerPlayer excluded;
        private final double x, y, z, r2;
        private final ResourceKey<Level> dim;

        public TargetPoint(ServerPlayer excluded, double x, double y, double z, double r, ResourceKey<Level> dim) {
            this.excluded = excluded;
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r * r;
            this.dim = dim;
        }

        public TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) { this(null, x, y, z, r, dim); }

        public static Supplier<TargetPoint> p(double x, double y, double z, double r, ResourceKey<Level> dim) {
            TargetPoint point = new TargetPoint(x, y, z, r, dim);
            return () -> point;
        }
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;
        private final NetworkDirection direction;

        public PacketTarget(Supplier<List<ServerPlayer>> players, NetworkDirection direction) {
            this.players = players;
            this.direction = direction;
        }

        public List<ServerPlayer> getPlayers() { return players.get(); }

        public NetworkDirection getDirection() { return direction; }
    }
}
