// Stand-in for Forge 47's SimpleChannel: indexed messages encoded to a FriendlyByteBuf, decoded and handled "on the other side" in this same JVM.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    /**
     * The player whose client runs in this JVM: packets to other players are only recorded, and
     * sendToServer comes from this player. Null: every target's packet is handled, and the first
     * player on the server sends.
     */
    public static UUID localClient;
    /** Every message the client sent to the server, in order. */
    public static final List<Object> sentToServer = new java.util.ArrayList<>();

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() { return name; }

    public String getVersion() { return version; }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Discriminator out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate discriminator " + index + " on " + name);
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, m);
        byType.put(messageType, m);
    }

    /** The message as it goes over the wire: the discriminator, then the encoder's bytes. */
    public <M> FriendlyByteBuf encode(M message) {
        @SuppressWarnings("unchecked")
        Message<M> m = (Message<M>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(m.index);
        m.encoder.accept(message, buf);
        return buf;
    }

    /** Reads a wire buffer and runs its handler with the given direction and sender. */
    @SuppressWarnings("unchecked")
    public <M> M receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        int index = buf.readUnsignedByte();
        Message<M> m = (Message<M>) byIndex.get(index);
        if (m == null) throw new IllegalStateException("Unknown discriminator " + index + " on " + name);
        M decoded = m.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs at once on the calling thread, with a context made here. Forge would
        // instead run it on the receiving side's network thread.
        m.handler.accept(decoded, () -> context);
        return decoded;
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer player : target.getPlayers()) {
            FriendlyByteBuf buf = encode(message);
            // Forge writes the packet to each target's connection. Here each player's receive gets
            // the message object itself. The decoded copy is handled in this JVM only for
            // localClient's player, or for every player when localClient is null.
            player.receive(message);
            if (localClient == null || localClient.equals(player.m_20148_())) receive(buf, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message);
        sentToServer.add(message);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server the message is only recorded in sentToServer, and no handler
        // runs.
        if (server == null) return;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        // Forge takes the sender from the connection the packet came in on. Here it is
        // localClient's player; when localClient is null it is the first player listed, or null if
        // no one is online.
        ServerPlayer sender = localClient != null ? server.m_6846_().m_11259_(localClient) : players.isEmpty() ? null : players.get(0);
        receive(buf, NetworkDirection.PLAY_TO_SERVER, sender);
    }
}
