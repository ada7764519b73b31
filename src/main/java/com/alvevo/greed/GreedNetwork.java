/*
 * Defines one network channel and every message the mod sends over it. Each message is a record
 * with static encode, decode and handle methods, and register() binds it to a fixed numeric id.
 * Static helpers build a record and choose who gets it: one player, a player plus everyone
 * tracking them, everyone within 80 blocks of a point, or the server for client requests. Each
 * handler defers its work to the main thread through enqueueWork. Server-bound handlers act on the
 * sending player, and client-bound ones run only on the client dist, handing the decoded fields to
 * a client-side class. register() must run before any helper sends, because every helper returns
 * silently while the channel is still null.
 */
package com.alvevo.greed;

import com.alvevo.greed.client.AllySight;
import com.alvevo.greed.client.ClientAir;
import com.alvevo.greed.client.ClientBreath;
import com.alvevo.greed.client.ClientComposure;
import com.alvevo.greed.client.ClientHeart;
import com.alvevo.greed.client.ClientOrder;
import com.alvevo.greed.client.ClientSouls;
import com.alvevo.greed.client.ClientVision;
import com.alvevo.greed.client.CollapseView;
import com.alvevo.greed.client.CourtOverlay;
import com.alvevo.greed.client.DomainWheel;
import com.alvevo.greed.client.GreedAnimation;
import com.alvevo.greed.client.GreedCinematic;
import com.alvevo.greed.client.LittleKingScene;
import com.alvevo.greed.client.MaskRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds no instances. Its only state is the static channel, which register() writes once and every
 * send helper then reads.
 */
public final class GreedNetwork {

    /**
     * The client's and the server's acceptance checks both compare the other side's reported
     * version with this string by equality, so a peer reporting any other string is refused.
     */
    private static final String VERSION = "7";
    /**
     * Null until register() runs. Each send helper tests it, so a call made before registration is
     * dropped instead of throwing.
     */
    private static SimpleChannel channel;
    /**
     * These are values for KingScene.kind. kingTorn always sends KING_TORN, while king() passes
     * whatever kind its caller chose.
     */
    public static final int KING_GIVE = 0;
    public static final int KING_TORN = 1;
    public static final int KING_CANCEL = 2;

    private GreedNetwork() {
    }

    /**
     * The id, not the class, is what identifies a message on the wire, so both sides must register
     * the same record under the same number. The ids run from 0 to 18 and then from 20 to 28, so
     * 19 is not registered.
     */
    public static void register() {
        // The version supplier and both predicates use VERSION, so changing that one constant
        // changes what each side offers and accepts.
        channel = NetworkRegistry.newSimpleChannel(
                ResourceLocation.m_135820_("reauthgreed:net"),
                () -> VERSION,
                VERSION::equals,
                VERSION::equals
        );
        // For each registration, encode and decode must write and read the same fields in the same
        // order. A mismatch shifts every later read in that message.
        channel.registerMessage(0, AirShot.class, AirShot::encode, AirShot::decode, AirShot::handle);
        channel.registerMessage(1, OrderPose.class, OrderPose::encode, OrderPose::decode, OrderPose::handle);
        channel.registerMessage(2, HeartState.class, HeartState::encode, HeartState::decode, HeartState::handle);
        channel.registerMessage(3, ParticleDebug.class, ParticleDebug::encode, ParticleDebug::decode, ParticleDebug::handle);
        channel.registerMessage(4, BreathHeld.class, BreathHeld::encode, BreathHeld::decode, BreathHeld::handle);
        channel.registerMessage(5, BreathDial.class, BreathDial::encode, BreathDial::decode, BreathDial::handle);
        channel.registerMessage(6, Pose.class, Pose::encode, Pose::decode, Pose::handle);
        channel.registerMessage(7, Poise.class, Poise::encode, Poise::decode, Poise::handle);
        channel.registerMessage(8, Talking.class, Talking::encode, Talking::decode, Talking::handle);
        channel.registerMessage(9, Grabbing.class, Grabbing::encode, Grabbing::decode, Grabbing::handle);
        channel.registerMessage(10, Taunt.class, Taunt::encode, Taunt::decode, Taunt::handle);
        channel.registerMessage(11, Mask.class, Mask::encode, Mask::decode, Mask::handle);
        channel.registerMessage(12, Vision.class, Vision::encode, Vision::decode, Vision::handle);
        channel.registerMessage(13, Sight.class, Sight::encode, Sight::decode, Sight::handle);
        channel.registerMessage(14, Souls.class, Souls::encode, Souls::decode, Souls::handle);
        channel.registerMessage(15, LeanOn.class, LeanOn::encode, LeanOn::decode, LeanOn::handle);
        channel.registerMessage(16, SetBurden.class, SetBurden::encode, SetBurden::decode, SetBurden::handle);
        channel.registerMessage(17, DropAlly.class, DropAlly::encode, DropAlly::decode, DropAlly::handle);
        channel.registerMessage(18, Roster.class, Roster::encode, Roster::decode, Roster::handle);
        // Any new message must take a number not already used here, and must do so on both sides.
        channel.registerMessage(20, ShiftTo.class, ShiftTo::encode, ShiftTo::decode, ShiftTo::handle);
        channel.registerMessage(21, CourtList.class, CourtList::encode, CourtList::decode, CourtList::handle);
        channel.registerMessage(22, KingScene.class, KingScene::encode, KingScene::decode, KingScene::handle);
        channel.registerMessage(23, DomainHeld.class, DomainHeld::encode, DomainHeld::decode, DomainHeld::handle);
        channel.registerMessage(24, DomainStrike.class, DomainStrike::encode, DomainStrike::decode, DomainStrike::handle);
        channel.registerMessage(25, SkyJump.class, SkyJump::encode, SkyJump::decode, SkyJump::handle);
        channel.registerMessage(26, HeartBeat.class, HeartBeat::encode, HeartBeat::decode, HeartBeat::handle);
        channel.registerMessage(27, Selection.class, Selection::encode, Selection::decode, Selection::handle);
        channel.registerMessage(28, SlabSync.class, SlabSync::encode, SlabSync::decode, SlabSync::handle);
    }

    // ── SKY LEAP (client asks; server does it) ──

    public static void skyJump() {
        // SkyJump carries no fields, so its arrival alone is the request.
        if (channel != null) channel.sendToServer(new SkyJump());
    }

    /**
     * Client to server only. The player who jumps is taken from the packet context, not from the
     * message.
     */
    public record SkyJump() {
        public static void encode(SkyJump msg, FriendlyByteBuf buf) {
        }

        public static SkyJump decode(FriendlyByteBuf buf) {
            return new SkyJump();
        }

        /**
         * The sender is looked up inside the queued task. A null sender, as for a packet delivered
         * to a client, makes the task do nothing.
         */
        public static void handle(SkyJump msg, Supplier<NetworkEvent.Context> context) {
            // handle itself runs on the network thread, and the world belongs to the main thread,
            // so the jump is queued there.
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) Sky.jump(player);
            });
            // The packet is marked handled straight away. The queued work still runs later on the
            // main thread.
            context.get().setPacketHandled(true);
        }
    }

    // ── EMINENT DOMAIN ──

    /** Tells the bearer's client whether the wheel is held, the mode it's on, and whether the menu shows. */
    public static void domainHeld(ServerPlayer bearer, boolean held, int mode, boolean menu) {
        if (channel == null) return;
        // PLAYER reaches only this one connection, so clients tracking the bearer never learn the
        // wheel state.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer),
                new DomainHeld(held, mode, menu));
    }

    /** Client asks the server to strike with the held domain, shifted or not. */
    public static void domainStrike(boolean shift) {
        // The shift flag is passed through unchanged, and EminentDomain.strike decides what a
        // shifted strike does.
        if (channel != null) channel.sendToServer(new DomainStrike(shift));
    }

    /**
     * Server to client, read only on the bearer's own client.
     */
    public record DomainHeld(boolean held, int mode, boolean menu) {
        public static void encode(DomainHeld msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.held);
            buf.m_130130_(msg.mode);
            buf.writeBoolean(msg.menu);
        }

        public static DomainHeld decode(FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the reads fill held, mode and
            // menu in the order encode wrote them. Reordering either side would misread the menu
            // flag as part of the mode.
            return new DomainHeld(buf.readBoolean(), buf.m_130242_(), buf.readBoolean());
        }

        public static void handle(DomainHeld msg, Supplier<NetworkEvent.Context> context) {
            // The inner lambda runs only on the client dist, so a dedicated server never calls
            // DomainWheel. The supplier of a runnable keeps the client class out of the outer
            // lambda.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> DomainWheel.set(msg.held(), msg.mode(), msg.menu())));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Client to server only. The striking player comes from the context, and only the shift flag
     * travels.
     */
    public record DomainStrike(boolean shift) {
        public static void encode(DomainStrike msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.shift);
        }

        public static DomainStrike decode(FriendlyByteBuf buf) {
            return new DomainStrike(buf.readBoolean());
        }

        public static void handle(DomainStrike msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) EminentDomain.strike(player, msg.shift());
            });
            context.get().setPacketHandled(true);
        }
    }

    // ── LITTLE KING ──

    /** Sends a Little King scene to the bearer and everyone tracking them. */
    public static void king(ServerPlayer bearer, int kind, int bearerId, int hostId, float lost, boolean left) {
        if (channel == null) return;
        // TRACKING_ENTITY_AND_SELF reaches the bearer and every client tracking the bearer, so
        // bystanders play the same scene.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> bearer),
                new KingScene(kind, bearerId, hostId, lost, left));
    }

    /** The host was torn by the given entity; shown to the host and its trackers. */
    public static void kingTorn(LivingEntity host, int byId) {
        if (channel == null) return;
        // The bearerId slot carries the tearer's id here, lost is fixed at 0 and left at true. For
        // example, host 57 torn by entity 12 sends kind 1, bearerId 12, hostId 57, lost 0.0 and
        // left true.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> host),
                new KingScene(KING_TORN, byId, host.m_19879_(), 0f, true));
    }

    /**
     * Broadcast record for every Little King scene. The meaning of bearerId and lost depends on
     * kind, as kingTorn shows.
     */
    public record KingScene(int kind, int bearerId, int hostId, float lost, boolean left) {
        public static void encode(KingScene msg, FriendlyByteBuf buf) {
            // Three ints, a float and a boolean are written in field order, and decode reads them
            // back in that same order.
            buf.m_130130_(msg.kind);
            buf.m_130130_(msg.bearerId);
            buf.m_130130_(msg.hostId);
            buf.writeFloat(msg.lost);
            buf.writeBoolean(msg.left);
        }

        public static KingScene decode(FriendlyByteBuf buf) {
            // Left-to-right argument evaluation makes the three int reads land in kind, bearerId
            // and hostId, matching encode.
            return new KingScene(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                    buf.readFloat(), buf.readBoolean());
        }

        public static void handle(KingScene msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> LittleKingScene.accept(msg.kind(), msg.bearerId(), msg.hostId(), msg.lost(), msg.left())));
            context.get().setPacketHandled(true);
        }
    }

    // ── THE COURT ──

    public static void court(ServerPlayer bearer, List<Court.Wife> wives) {
        if (channel == null) return;
        // total is computed here by LittleKing.count, not from wives.size(), so the two counts
        // travel as separate values.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer),
                new CourtList(LittleKing.count(bearer), wives));
    }

    // ── CORONA AMORIS ──

    public static void mask(ServerPlayer bearer, int entityId, int ticks) {
        if (channel == null) return;
        // Only the bearer's client gets the mask. Other players near the masked entity are not
        // sent it.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer),
                new Mask(entityId, ticks));
    }

    public static void vision(ServerPlayer bearer, boolean seeing) {
        if (channel == null) return;
        channel.send(PacketDistributor.PLAYER.with(() -> bearer), new Vision(seeing));
    }

    public static void sight(ServerPlayer bearer, long section, byte[] packed) {
        if (channel == null) return;
        // Each call carries the data for a single section, identified by its long key.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer), new Sight(section, packed));
    }

    public static void souls(ServerPlayer bearer, List<Soul> souls) {
        if (channel == null) return;
        channel.send(PacketDistributor.PLAYER.with(() -> bearer), new Souls(souls));
    }

    public static void shiftTo(int allyId, int volunteerId) {
        // This is a client request. The server applies both ids on behalf of the sender in
        // CorLeonis.shiftFromVision.
        if (channel != null) channel.sendToServer(new ShiftTo(allyId, volunteerId));
    }

    public static void roster(ServerPlayer bearer, boolean open) {
        if (channel == null) return;
        channel.send(PacketDistributor.PLAYER.with(() -> bearer), new Roster(open));
    }

    public static void setBurden(int entityId, int percent) {
        // Neither this helper nor SetBurden.handle changes percent, so CorLeonis.setBurdenOf
        // receives exactly what the client sent.
        if (channel != null) channel.sendToServer(new SetBurden(entityId, percent));
    }

    public static void dropAlly(int entityId) {
        if (channel != null) channel.sendToServer(new DropAlly(entityId));
    }

    public static void leanOn(int entityId, int by) {
        // by is sent as is. LeanOn.handle reduces it to its sign, so only the direction survives.
        if (channel != null) channel.sendToServer(new LeanOn(entityId, by));
    }

    public static void taunt() {
        if (channel == null) return;
        // No payload is sent. The server makes the sending player taunt.
        channel.sendToServer(new Taunt());
    }

    public static void grabbing(ServerPlayer bearer, boolean holding) {
        if (channel == null) return;
        // The receiving client stores this flag in ClientBreath, beside the breath-held flag.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer), new Grabbing(holding));
    }

    // ── COR LEONIS POISE ──

    public static void composure(ServerPlayer bearer, int value) {
        if (channel == null) return;
        // The helper and the record are named differently: composure() sends a Poise, which the
        // client hands to ClientComposure.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer), new Poise(value));
    }

    public static void talking(boolean open) {
        if (channel == null) return;
        // The server records the open or closed dialogue against whichever player sent this.
        channel.sendToServer(new Talking(open));
    }

    // ── Cor Leonis game animations ──

    public static void pose(ServerPlayer bearer, String animation) {
        if (channel == null) return;
        // The entity id is always the bearer's own, so the bearer and every tracker animate the
        // same entity.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> bearer),
                new Pose(bearer.m_19879_(), animation));
    }

    // ── THE BOND ──

    /** An order pose for the bearer, lasting the given ticks. */
    public static void orderPose(ServerPlayer bearer, int ticks) {
        if (channel == null) return;
        // Sent to trackers as well, with the bearer's id and the caller's tick count.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> bearer),
                new OrderPose(bearer.m_19879_(), ticks));
    }

    /** The bearer's Lion's Heart state: whether it is active, and whether they are stopped. */
    public static void heartState(ServerPlayer bearer, boolean active, boolean stopped) {
        if (channel == null) return;
        // Trackers receive it too, so each of their clients updates its stopped set for this
        // entity, not just the bearer's client.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> bearer),
                new HeartState(bearer.m_19879_(), active, stopped));
    }

    // ── COLLAPSE ──

    /** Mirrors the selection to the bearer's client so the preview draws itself. */
    public static void selection(ServerPlayer bearer, boolean on,
                                 net.minecraft.core.BlockPos a,
                                 net.minecraft.core.BlockPos b, int depth) {
        if (channel == null) return;
        // Only the bearer draws the preview, so PLAYER is used instead of a tracking target.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer),
                new Selection(on, a, b, depth));
    }

    /** Sends the taken slab to the bearer and everyone tracking them. */
    public static void slab(ServerPlayer bearer, int kind, EminentDomain.Slab slab) {
        if (channel == null) return;
        // SlabSync.of flattens the slab once, and that single record goes to every recipient.
        channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> bearer),
                SlabSync.of(bearer.m_19879_(), kind, slab));
    }

    /** The cinematic heartbeat pulse. */
    public static void heartBeat(ServerPlayer bearer, float strength) {
        if (channel == null) return;
        // Only the bearer's client gets the pulse, at the strength given.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer), new HeartBeat(strength));
    }

    /**
     * The collapse selection — two corners and a depth — mirrored from server to the bearer's
     * client. Only the bearer reads it.
     */
    public record Selection(boolean on, BlockPos a, BlockPos b, int depth) {
        public static void encode(Selection msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.on);
            // Both corners are written whether on is true or false, so every Selection carries a
            // and b.
            buf.m_130064_(msg.a);
            buf.m_130064_(msg.b);
            buf.m_130130_(msg.depth);
        }
        public static Selection decode(FriendlyByteBuf buf) {
            // The first position read becomes a and the second b, matching encode's order.
            return new Selection(buf.readBoolean(), buf.m_130135_(),
                    buf.m_130135_(), buf.m_130242_());
        }
        public static void handle(Selection msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> CollapseView.selection(msg.on(), msg.a(),
                            msg.b(), msg.depth())));
            context.get().setPacketHandled(true);
        }
    }

    /** The taken slab — origin, size, kind, and each voxel's position + BlockState id —
     *  sent to the bearer and their trackers. */
    public record SlabSync(int bearerId, int kind, int w, int h, int d,
                           BlockPos origin, int[] at, int[] ids) {
        /**
         * Flattens the slab into two parallel arrays. Voxel i's x, y and z sit at at[3i], at[3i+1]
         * and at[3i+2], and its state number sits at ids[i]. With three voxels, n is 3, at has 9
         * entries, and voxel 2 fills at[6] to at[8].
         */
        static SlabSync of(int bearerId, int kind, EminentDomain.Slab slab) {
            // n comes from the states list, so slab.at must hold at least as many entries as
            // slab.states for the loop to finish.
            int n = slab.states.size();
            int[] at = new int[n * 3];
            int[] ids = new int[n];
            for (int i = 0; i < n; i++) {
                int[] p = slab.at.get(i);
                at[i * 3] = p[0];
                at[i * 3 + 1] = p[1];
                at[i * 3 + 2] = p[2];
                ids[i] = Block.m_49956_(slab.states.get(i));
            }
            return new SlabSync(bearerId, kind, slab.w, slab.h, slab.d, slab.origin, at, ids);
        }
        public static void encode(SlabSync m, FriendlyByteBuf buf) {
            buf.m_130130_(m.bearerId);
            buf.m_130130_(m.kind);
            buf.m_130130_(m.w);
            buf.m_130130_(m.h);
            buf.m_130130_(m.d);
            buf.m_130064_(m.origin);
            // The two arrays are written last, at before ids, and decode reads them in that order.
            buf.m_130089_(m.at);
            buf.m_130089_(m.ids);
        }
        public static SlabSync decode(FriendlyByteBuf buf) {
            // The values passed for the two arrays, 24000 and 8000, keep the same three-to-one
            // ratio as at to ids, since each voxel takes three entries in at and one in ids.
            return new SlabSync(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130135_(),
                    buf.m_130116_(24000), buf.m_130116_(8000));
        }
        public static void handle(SlabSync m, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> CollapseView.slab(m.bearerId(), m.kind(), m.w(), m.h(),
                            m.d(), m.origin(), m.at(), m.ids())));
            context.get().setPacketHandled(true);
        }
    }

    // ── THE CINEMATIC LAYER ──

    /** The strain heartbeat, with its strength. */
    public record HeartBeat(float strength) {
        public static void encode(HeartBeat msg, FriendlyByteBuf buf) {
            buf.writeFloat(msg.strength);
        }
        public static HeartBeat decode(FriendlyByteBuf buf) {
            return new HeartBeat(buf.readFloat());
        }
        public static void handle(HeartBeat msg, Supplier<NetworkEvent.Context> context) {
            // The client hands the strength straight to GreedCinematic.strainBeat.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> com.alvevo.greed.client.GreedCinematic.strainBeat(msg.strength())));
            context.get().setPacketHandled(true);
        }
    }

    // Tells the bearer's client whether the breath is being held, so the HUD can show it.
    public static void breathHeld(ServerPlayer bearer, boolean held) {
        if (channel == null) return;
        // Only the bearer's HUD needs this, so the flag goes to one player.
        channel.send(PacketDistributor.PLAYER.with(() -> bearer),
                new BreathHeld(held));
    }

    // Client asks the server to turn the dial one step in the given direction.
    public static void breathDial(int by) {
        // by is not reduced here. BreathDial.handle keeps only its sign.
        if (channel != null) channel.sendToServer(new BreathDial(by));
    }

    public record BreathHeld(boolean held) {
        public static void encode(BreathHeld msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.held);
        }

        public static BreathHeld decode(FriendlyByteBuf buf) {
            return new BreathHeld(buf.readBoolean());
        }

        public static void handle(BreathHeld msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientBreath.setHolding(msg.held())));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * One message id serves two dials. The server routes each step according to whether the sender
     * is choosing a domain.
     */
    public record BreathDial(int by) {
        public static void encode(BreathDial msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.by);
        }

        public static BreathDial decode(FriendlyByteBuf buf) {
            return new BreathDial(buf.m_130242_());
        }

        public static void handle(BreathDial msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                if (player == null) return;
                // The domain wheel takes the dial while choosing; otherwise it goes to the air bullets.
                if (EminentDomain.isChoosing(player)) {
                    // Integer.signum maps any step to -1, 0 or 1, so a client sending 5 moves one
                    // notch and a client sending 0 moves none.
                    EminentDomain.dial(player, Integer.signum(msg.by()));
                } else {
                    // The same sign reduction applies on this path, so both dials move at most one
                    // notch per packet.
                    AirBullets.dial(player, Integer.signum(msg.by()));
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    public static void particleDebug(ServerPlayer who, boolean on) {
        if (channel == null) return;
        // Only the named player's ClientAir debug flag changes. Nobody else is sent it.
        channel.send(PacketDistributor.PLAYER.with(() -> who), new ParticleDebug(on));
    }

    public record ParticleDebug(boolean on) {
        public static void encode(ParticleDebug msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.on);
        }

        public static ParticleDebug decode(FriendlyByteBuf buf) {
            return new ParticleDebug(buf.readBoolean());
        }

        public static void handle(ParticleDebug msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientAir.setDebug(msg.on())));
            context.get().setPacketHandled(true);
        }
    }

    // Lion's Heart state changed (active, and whether the entity is stopped).
    // Client sets the heart for this entity, the client-side stopped set, and the cinematic.
    public record HeartState(int entityId, boolean active, boolean stopped) {
        public static void encode(HeartState msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.writeBoolean(msg.active);
            buf.writeBoolean(msg.stopped);
        }
        public static HeartState decode(FriendlyByteBuf buf) {
            return new HeartState(buf.m_130242_(), buf.readBoolean(), buf.readBoolean());
        }
        public static void handle(HeartState msg, Supplier<NetworkEvent.Context> context) {
            // One client task makes all three updates, in order: the heart, the stopped set, then
            // the cinematic.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientHeart.set(msg.entityId(), msg.active());
                // stopped decides whether the id is added to or removed from
                // LionsHeart.CLIENT_STOPPED, so a later packet with stopped false clears it again.
                if (msg.stopped()) LionsHeart.CLIENT_STOPPED.add(msg.entityId());
                else LionsHeart.CLIENT_STOPPED.remove(msg.entityId());
                GreedCinematic.heart(msg.entityId(), msg.active());
            }));
            context.get().setPacketHandled(true);
        }
    }

    // An order was given (caster entity id + pose ticks).
    public record OrderPose(int entityId, int ticks) {
        public static void encode(OrderPose msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.m_130130_(msg.ticks);
        }
        public static OrderPose decode(FriendlyByteBuf buf) {
            return new OrderPose(buf.m_130242_(), buf.m_130242_());
        }
        public static void handle(OrderPose msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientOrder.accept(msg)));
            context.get().setPacketHandled(true);
        }
    }

    /**
     * This record has the same simple name as com.alvevo.greed.Taunt. Inside it, the plain name
     * means the record, so the handler calls the other class by its full name.
     */
    public record Taunt() {
        public static void encode(Taunt msg, FriendlyByteBuf buf) { }
        public static Taunt decode(FriendlyByteBuf buf) { return new Taunt(); }
        public static void handle(Taunt msg, Supplier<NetworkEvent.Context> context) {
            // The speaking player comes from the context, so the empty record needs no fields.
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                if (player != null) com.alvevo.greed.Taunt.say(player);
            });
            context.get().setPacketHandled(true);
        }
    }

    // A mask on an entity for some ticks (server → the bearer only).
    public record Mask(int entityId, int ticks) {
        public static void encode(Mask msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.m_130130_(msg.ticks);
        }
        public static Mask decode(FriendlyByteBuf buf) {
            return new Mask(buf.m_130242_(), buf.m_130242_());
        }
        public static void handle(Mask msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> com.alvevo.greed.client.MaskRenderer.put(msg.entityId(), msg.ticks())));
            context.get().setPacketHandled(true);
        }
    }

    // vision toggled (server → the bearer only)
    public record Vision(boolean seeing) {
        public static void encode(Vision msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.seeing); }
        public static Vision decode(FriendlyByteBuf buf) { return new Vision(buf.readBoolean()); }
        public static void handle(Vision msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientVision.set(msg.seeing())));
            context.get().setPacketHandled(true);
        }
    }

    // Ally sight (server → the bearer only): one section's packed data.
    public record Sight(long section, byte[] packed) {
        public static void encode(Sight msg, FriendlyByteBuf buf) {
            // The section key is written before the bytes, and decode reads it first.
            buf.writeLong(msg.section);
            buf.m_130087_(msg.packed);
        }
        public static Sight decode(FriendlyByteBuf buf) {
            return new Sight(buf.readLong(), buf.m_130101_(64));
        }
        public static void handle(Sight msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> com.alvevo.greed.client.AllySight.accept(msg.section(), msg.packed())));
            context.get().setPacketHandled(true);
        }
    }

    // ── COR LEONIS ──

    /** One soul: id, name, kind, where, its burden, health, and who carries it. */
    public record Soul(int entityId, String name, String kind, net.minecraft.world.phys.Vec3 at,
                       int burden, float health, float maxHealth, String carrier) {
    }

    /** The whole list of souls; at most 64 are read back. */
    public record Souls(List<Soul> souls) {
        public static void encode(Souls msg, FriendlyByteBuf buf) {
            // Every soul in the list is written, but decode keeps at most the first 64.
            buf.m_130130_(msg.souls.size());
            for (Soul s : msg.souls) {
                buf.m_130130_(s.entityId());
                // The limits given with the three strings (64, 128 and 64) are given again, in the
                // same places, by decode.
                buf.m_130072_(s.name(), 64);
                buf.m_130072_(s.kind(), 128);
                // The position goes as three doubles, x then y then z, and decode rebuilds a Vec3
                // from them in that order.
                buf.writeDouble(s.at().f_82479_);
                buf.writeDouble(s.at().f_82480_);
                buf.writeDouble(s.at().f_82481_);
                buf.m_130130_(s.burden());
                buf.writeFloat(s.health());
                buf.writeFloat(s.maxHealth());
                buf.m_130072_(s.carrier(), 64);
            }
        }
        public static Souls decode(FriendlyByteBuf buf) {
            int count = buf.m_130242_();
            // The capacity is clamped to the range 0 to 64, so a negative or very large count
            // cannot size the list. A count of -3 gives an empty list, and the loop does not run.
            List<Soul> souls = new ArrayList<>(Math.max(0, Math.min(count, 64)));
            for (int i = 0; i < count && i < 64; i++) {
                // Left-to-right argument evaluation lines the reads up with encode's field order,
                // including the three doubles inside the Vec3.
                souls.add(new Soul(buf.m_130242_(), buf.m_130136_(64), buf.m_130136_(128),
                        new net.minecraft.world.phys.Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                        buf.m_130242_(), buf.readFloat(), buf.readFloat(), buf.m_130136_(64)));
            }
            return new Souls(souls);
        }
        public static void handle(Souls msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientSouls.accept(msg.souls().stream().map(s ->
                            new ClientSouls.Soul(s.entityId(), s.name(), s.kind(), s.at(),
                                    s.burden(), s.health(), s.maxHealth(), s.carrier())).toList())));
            context.get().setPacketHandled(true);
        }
    }

    /** Lean on an ally in the given direction. */
    public record LeanOn(int entityId, int by) {
        public static void encode(LeanOn msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.m_130130_(msg.by);
        }
        public static LeanOn decode(FriendlyByteBuf buf) {
            return new LeanOn(buf.m_130242_(), buf.m_130242_());
        }
        public static void handle(LeanOn msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                // signum reduces by to -1, 0 or 1, so a by of -4 leans one step in the negative
                // direction.
                if (player != null) CorLeonis.lean(player, msg.entityId(), Integer.signum(msg.by()));
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Set an ally's share of the bearer's burden, in percent. */
    public record SetBurden(int entityId, int percent) {
        public static void encode(SetBurden msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            buf.m_130130_(msg.percent);
        }
        public static SetBurden decode(FriendlyByteBuf buf) {
            return new SetBurden(buf.m_130242_(), buf.m_130242_());
        }
        public static void handle(SetBurden msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                // The server acts on behalf of the sender. The entity id and percent come straight
                // from the client.
                if (player != null) CorLeonis.setBurdenOf(player, msg.entityId(), msg.percent());
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Drop an ally from the vision. */
    public record DropAlly(int entityId) {
        public static void encode(DropAlly msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
        }
        public static DropAlly decode(FriendlyByteBuf buf) {
            return new DropAlly(buf.m_130242_());
        }
        public static void handle(DropAlly msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                // The entity id is the client's choice, and CorLeonis.dropFromVision applies it
                // for the sending player.
                if (player != null) CorLeonis.dropFromVision(player, msg.entityId());
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Open or close the roster. */
    public record Roster(boolean open) {
        public static void encode(Roster msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.open);
        }
        public static Roster decode(FriendlyByteBuf buf) {
            return new Roster(buf.readBoolean());
        }
        public static void handle(Roster msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientSouls.showRoster(msg.open())));
            context.get().setPacketHandled(true);
        }
    }

    /** Shift from an ally in the vision to a volunteer. */
    public record ShiftTo(int allyId, int volunteerId) {
        public static void encode(ShiftTo msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.allyId);
            buf.m_130130_(msg.volunteerId);
        }
        public static ShiftTo decode(FriendlyByteBuf buf) {
            return new ShiftTo(buf.m_130242_(), buf.m_130242_());
        }
        public static void handle(ShiftTo msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer player = context.get().getSender();
                // Both ids come from the client, and the sending player is the third argument.
                if (player != null) CorLeonis.shiftFromVision(player, msg.allyId(), msg.volunteerId());
            });
            context.get().setPacketHandled(true);
        }
    }

    // grabbing state (server → the bearer only)
    public record Grabbing(boolean holding) {
        public static void encode(Grabbing msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.holding);
        }
        public static Grabbing decode(FriendlyByteBuf buf) {
            return new Grabbing(buf.readBoolean());
        }
        public static void handle(Grabbing msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientBreath.setGrabbing(msg.holding())));
            context.get().setPacketHandled(true);
        }
    }

    // Cor Leonis composure changed (→ the bearer's HUD)
    public record Poise(int value) {
        public static void encode(Poise msg, FriendlyByteBuf buf) { buf.m_130130_(msg.value); }
        public static Poise decode(FriendlyByteBuf buf) { return new Poise(buf.m_130242_()); }
        public static void handle(Poise msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientComposure.accept(msg.value())));
            context.get().setPacketHandled(true);
        }
    }

    // the bearer opened/closed a dialogue (client → server)
    public record Talking(boolean open) {
        public static void encode(Talking msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.open); }
        public static Talking decode(FriendlyByteBuf buf) { return new Talking(buf.readBoolean()); }
        public static void handle(Talking msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                ServerPlayer speaker = context.get().getSender();
                // Like the other server-bound handlers, it does nothing when there is no sender.
                if (speaker != null) Composure.setTalking(speaker, msg.open());
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Sent by pose() to the bearer and trackers. It carries the entity to animate and the
     * animation's name.
     */
    public record Pose(int entityId, String animation) {
        public static void encode(Pose msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityId);
            // The name is written with 64 and read back in decode with the same 64.
            buf.m_130072_(msg.animation, 64);
        }

        public static Pose decode(FriendlyByteBuf buf) {
            return new Pose(buf.m_130242_(), buf.m_130136_(64));
        }

        public static void handle(Pose msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GreedAnimation.play(msg.entityId(), msg.animation())));
            context.get().setPacketHandled(true);
        }
    }

    // ── AIRBLAST — the visual ──

    /** Broadcast one air shot to players near it, so everyone sees it, not just
     *  the shooter. The shooter sees it too (same packet). */
    public static void airShot(ServerPlayer bearer, Vec3 from, Vec3 to, int stage) {
        // The four-argument form is the five-argument one with swing set to 0.
        airShot(bearer, from, to, stage, 0);
    }

    public static void airShot(ServerPlayer bearer, Vec3 from, Vec3 to, int stage, int swing) {
        if (channel == null) return;
        // NEAR targets every player within 80 blocks of from in the bearer's dimension. The end
        // point plays no part, so a long shot is sent only to players near where it starts.
        channel.send(PacketDistributor.NEAR.with(() ->
                        new PacketDistributor.TargetPoint(from.f_82479_, from.f_82480_, from.f_82481_,
                                80.0, bearer.m_284548_().m_46472_())),
                new AirShot(from, to, stage, false, swing));
    }

    /** Broadcast an air shot that is not from a player. */
    public static void airShot(net.minecraft.server.level.ServerLevel level, Vec3 from, Vec3 to,
                               int stage, boolean standing) {
        if (channel == null) return;
        // Same 80-block radius around from, but the dimension comes from the given level and swing
        // is fixed at 0. Only this form can set standing to true.
        channel.send(PacketDistributor.NEAR.with(() ->
                        new PacketDistributor.TargetPoint(from.f_82479_, from.f_82480_, from.f_82481_,
                                80.0, level.m_46472_())),
                new AirShot(from, to, stage, standing, 0));
    }

    /**
     * Built by both kinds of sender and read on the client by ClientAir and GreedCinematic.
     */
    public record AirShot(Vec3 from, Vec3 to, int stage, boolean standing, int swing) {
        public static void encode(AirShot msg, FriendlyByteBuf buf) {
            // Six doubles for the two end points come first, then stage, standing and swing.
            // decode rebuilds from first, then to, in that order.
            buf.writeDouble(msg.from.f_82479_);
            buf.writeDouble(msg.from.f_82480_);
            buf.writeDouble(msg.from.f_82481_);
            buf.writeDouble(msg.to.f_82479_);
            buf.writeDouble(msg.to.f_82480_);
            buf.writeDouble(msg.to.f_82481_);
            buf.m_130130_(msg.stage);
            buf.writeBoolean(msg.standing);
            buf.m_130130_(msg.swing);
        }

        public static AirShot decode(FriendlyByteBuf buf) {
            return new AirShot(
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    buf.m_130242_(), buf.readBoolean(), buf.m_130242_());
        }

        public static void handle(AirShot msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> {
                        // ClientAir gets the shot before GreedCinematic, and both happen within
                        // one main-thread task.
                        ClientAir.accept(msg);
                        com.alvevo.greed.client.GreedCinematic.airShot(msg);
                    }));
            context.get().setPacketHandled(true);
        }
    }

    // court count + wives (server → the bearer only); at most 40 are read back
    public record CourtList(int total, List<Court.Wife> wives) {
        public static void encode(CourtList msg, FriendlyByteBuf buf) {
            // total goes first, then the list length, which is counted separately. decode reads
            // them in that order.
            buf.m_130130_(msg.total);
            buf.m_130130_(msg.wives.size());
            for (Court.Wife w : msg.wives) {
                buf.m_130130_(w.number());
                buf.m_130072_(w.name(), 64);
                buf.writeFloat(w.health());
                buf.writeFloat(w.maxHealth());
                buf.m_130072_(w.dimension(), 128);
                buf.writeDouble(w.x());
                buf.writeDouble(w.y());
                buf.writeDouble(w.z());
            }
        }
        public static CourtList decode(FriendlyByteBuf buf) {
            int total = buf.m_130242_();
            int count = buf.m_130242_();
            // Unlike Souls.decode, the list is not pre-sized. The loop alone caps it at 40
            // entries.
            List<Court.Wife> wives = new ArrayList<>();
            // A count of 0 or less skips the loop and yields an empty list. With 50 wives sent,
            // only the first 40 are rebuilt.
            for (int i = 0; i < count && i < 40; i++) {
                wives.add(new Court.Wife(buf.m_130242_(), buf.m_130136_(64), buf.readFloat(),
                        buf.readFloat(), buf.m_130136_(128),
                        buf.readDouble(), buf.readDouble(), buf.readDouble()));
            }
            return new CourtList(total, wives);
        }
        public static void handle(CourtList msg, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> com.alvevo.greed.client.CourtOverlay.accept(msg.total(), msg.wives())));
            context.get().setPacketHandled(true);
        }
    }
}
