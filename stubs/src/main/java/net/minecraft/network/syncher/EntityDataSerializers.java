// Stand-in for Minecraft 1.20.1's EntityDataSerializers: the serializers of the synced value types.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

/**
 * Only some of the game's serializers are here, and none are registered, so they carry no numeric
 * ids; the game registers each in order and writes that id in the data packet.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.m_238095_((b, v) -> b.writeByte(v), FriendlyByteBuf::readByte);
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_);
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_);
    public static final EntityDataSerializer<Component> f_135031_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130083_, FriendlyByteBuf::m_130238_);
    public static final EntityDataSerializer<Optional<Component>> f_135032_ = EntityDataSerializer.m_238095_((b, v) -> b.m_236835_(v, FriendlyByteBuf::m_130083_), b -> b.m_236860_(FriendlyByteBuf::m_130238_));
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<BlockPos> f_135038_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130064_, FriendlyByteBuf::m_130135_);
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = EntityDataSerializer.m_238095_((b, v) -> b.m_236835_(v, FriendlyByteBuf::m_130064_), b -> b.m_236860_(FriendlyByteBuf::m_130135_));
    public static final EntityDataSerializer<Direction> f_135040_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130068_, b -> b.m_130066_(Direction.class));
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.m_238095_((b, v) -> b.m_236835_(v, FriendlyByteBuf::m_130077_), b -> b.m_236860_(FriendlyByteBuf::m_130259_));
    public static final EntityDataSerializer<CompoundTag> f_135042_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf buf, CompoundTag v) { buf.m_130079_(v); }
        public CompoundTag m_6709_(FriendlyByteBuf buf) { return buf.m_130260_(); }
        public CompoundTag m_7020_(CompoundTag v) { return v.m_6426_(); }
    };
    public static final EntityDataSerializer<Long> f_135034_ = EntityDataSerializer.m_238095_(FriendlyByteBuf::m_130103_, FriendlyByteBuf::m_130258_);
}
