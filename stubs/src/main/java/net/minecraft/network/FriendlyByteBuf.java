// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: a growable byte buffer (no netty) with the game's encodings (VarInt, UTF-8 strings, packed BlockPos, NBT ...).
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class FriendlyByteBuf {
    public static final int f_178334_ = 32767;
    private byte[] data;
    private int readerIndex, writerIndex;

    public FriendlyByteBuf() { this(new byte[64], 0); }
    public FriendlyByteBuf(byte[] bytes) { this(bytes.clone(), bytes.length); }
    private FriendlyByteBuf(byte[] data, int written) { this.data = data; this.writerIndex = written; }

    // ---- buffer plumbing
    private void ensure(int more) { if (writerIndex + more > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + more)); }
    private void need(int n) { if (readerIndex + n > writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")"); }
    public int readableBytes() { return writerIndex - readerIndex; }
    public boolean isReadable() { return readableBytes() > 0; }
    public int readerIndex() { return readerIndex; }
    /**
     * No range check here; netty throws IndexOutOfBoundsException unless the index lies between 0
     * and writerIndex.
     */
    public FriendlyByteBuf readerIndex(int i) { readerIndex = i; return this; }
    public int writerIndex() { return writerIndex; }
    /**
     * No range check here; netty throws IndexOutOfBoundsException unless the index lies between
     * readerIndex and capacity.
     */
    public FriendlyByteBuf writerIndex(int i) { writerIndex = i; return this; }
    public FriendlyByteBuf clear() { readerIndex = writerIndex = 0; return this; }
    public FriendlyByteBuf skipBytes(int n) { need(n); readerIndex += n; return this; }
    /** The bytes not yet read. */
    public byte[] array() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }
    public FriendlyByteBuf copy() { return new FriendlyByteBuf(array()); }
    /**
     * Frees nothing and always returns true; netty lowers the reference count and returns true
     * only when it reaches zero.
     */
    public boolean release() { return true; }

    public FriendlyByteBuf writeByte(int v) { ensure(1); data[writerIndex++] = (byte) v; return this; }
    public byte readByte() { need(1); return data[readerIndex++]; }
    public short readUnsignedByte() { return (short) (readByte() & 0xFF); }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeShort(int v) { writeByte(v >> 8); return writeByte(v); }
    public short readShort() { return (short) ((readByte() & 0xFF) << 8 | (readByte() & 0xFF)); }
    public int readUnsignedShort() { return readShort() & 0xFFFF; }
    public FriendlyByteBuf writeInt(int v) { writeShort(v >> 16); return writeShort(v); }
    public int readInt() { return (readShort() & 0xFFFF) << 16 | (readShort() & 0xFFFF); }
    public FriendlyByteBuf writeLong(long v) { writeInt((int) (v >> 32)); return writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL); }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }
    public FriendlyByteBuf writeChar(int c) { return writeShort(c); }
    public char readChar() { return (char) readShort(); }
    public FriendlyByteBuf writeBytes(byte[] b) { return writeBytes(b, 0, b.length); }
    public FriendlyByteBuf writeBytes(byte[] b, int off, int len) { ensure(len); System.arraycopy(b, off, data, writerIndex, len); writerIndex += len; return this; }
    public FriendlyByteBuf writeBytes(FriendlyByteBuf other) { byte[] b = other.array(); other.readerIndex = other.writerIndex; return writeBytes(b); }
    public FriendlyByteBuf readBytes(byte[] dst) { need(dst.length); System.arraycopy(data, readerIndex, dst, 0, dst.length); readerIndex += dst.length; return this; }
    public FriendlyByteBuf readBytes(int n) { byte[] b = new byte[n]; readBytes(b); return new FriendlyByteBuf(b); }

    // ---- the game's encodings
    public static int m_130053_(int v) { for (int i = 1; i < 5; i++) if ((v & -1 << i * 7) == 0) return i; return 5; }
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & -128) != 0) { writeByte(v & 127 | 128); v >>>= 7; }
        return writeByte(v);
    }
    public int m_130242_() {
        int value = 0, shift = 0; byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }
    public FriendlyByteBuf m_130103_(long v) {
        while ((v & -128L) != 0L) { writeByte((int) (v & 127L) | 128); v >>>= 7; }
        return writeByte((int) v);
    }
    public long m_130258_() {
        long value = 0L; int shift = 0; byte b;
        do {
            b = readByte();
            value |= (long) (b & 127) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 128) != 0);
        return value;
    }
    public FriendlyByteBuf m_130087_(byte[] b) { m_130130_(b.length); return writeBytes(b); }
    public byte[] m_130052_() { return m_130101_(readableBytes()); }
    public byte[] m_130101_(int max) {
        int n = m_130242_();
        // The game throws netty's DecoderException for this; here it is IllegalStateException.
        if (n > max) throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + max);
        byte[] b = new byte[n]; readBytes(b); return b;
    }
    public FriendlyByteBuf m_130089_(int[] a) { m_130130_(a.length); for (int v : a) m_130130_(v); return this; }
    public int[] m_130100_() { return m_130116_(readableBytes()); }
    public int[] m_130116_(int max) {
        int n = m_130242_();
        // Also IllegalStateException here where the game throws DecoderException.
        if (n > max) throw new IllegalStateException("VarIntArray with size " + n + " is bigger than allowed " + max);
        int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = m_130242_(); return a;
    }
    public FriendlyByteBuf m_130091_(long[] a) { m_130130_(a.length); for (long v : a) writeLong(v); return this; }
    /**
     * No size limit here; the game rejects a count above readableBytes() / 8 with DecoderException
     * before allocating.
     */
    public long[] m_178381_() { int n = m_130242_(); long[] a = new long[n]; for (int i = 0; i < n; i++) a[i] = readLong(); return a; }
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, f_178334_); }
    public FriendlyByteBuf m_130072_(String s, int maxChars) {
        if (s.length() > maxChars) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxChars + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length); return writeBytes(b);
    }
    public String m_130277_() { return m_130136_(f_178334_); }
    public String m_130136_(int maxChars) {
        int n = m_130242_();
        // Plain RuntimeException here; the game throws DecoderException, a RuntimeException
        // subclass from netty.
        if (n > maxChars * 3) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxChars * 3 + ")");
        if (n < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] b = new byte[n]; readBytes(b);
        String s = new String(b, StandardCharsets.UTF_8);
        if (s.length() > maxChars) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxChars + ")");
        return s;
    }
    public FriendlyByteBuf m_130064_(BlockPos p) { return writeLong(p.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }
    public FriendlyByteBuf m_130077_(UUID id) { writeLong(id.getMostSignificantBits()); return writeLong(id.getLeastSignificantBits()); }
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }
    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(f_178334_)); }
    /** Components travel as their English text (the stand-in has no JSON serializer). */
    public FriendlyByteBuf m_130083_(Component c) { return m_130072_(c.getString(), 262144); }
    /**
     * Takes the string as literal text; the game parses it as component JSON.
     */
    public Component m_130238_() { return Component.m_237113_(m_130136_(262144)); }
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            NbtIo.m_128941_(tag, new DataOutputStream(bytes));
            return writeBytes(bytes.toByteArray());
        } catch (IOException e) { throw new RuntimeException(e); }
    }
    public CompoundTag m_130260_() {
        // Peeks the array without a readable-bytes check; the game's readByte throws
        // IndexOutOfBoundsException on an exhausted buffer.
        if (data[readerIndex] == 0) { readerIndex++; return null; }
        try {
            // No size budget here; the game reads through an NbtAccounter limited to 2097152.
            ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, writerIndex - readerIndex);
            int before = in.available();
            CompoundTag t = NbtIo.m_128928_(new DataInputStream(in));
            readerIndex += before - in.available();
            return t;
        } catch (IOException e) { throw new RuntimeException(e); }
    }
    public FriendlyByteBuf m_130062_(BlockHitResult hit) {
        BlockPos p = hit.m_82425_();
        m_130064_(p); m_130068_(hit.m_82434_());
        Vec3 v = hit.m_82450_();
        writeFloat((float) (v.f_82479_ - p.m_123341_())); writeFloat((float) (v.f_82480_ - p.m_123342_())); writeFloat((float) (v.f_82481_ - p.m_123343_()));
        return writeBoolean(hit.m_82436_());
    }
    public BlockHitResult m_130283_() {
        BlockPos p = m_130135_(); Direction d = m_130066_(Direction.class);
        float x = readFloat(), y = readFloat(), z = readFloat();
        return new BlockHitResult(new Vec3(p.m_123341_() + (double) x, p.m_123342_() + (double) y, p.m_123343_() + (double) z), d, p, readBoolean());
    }
    public <T> void m_236828_(Collection<T> c, BiConsumer<FriendlyByteBuf, T> writer) { m_130130_(c.size()); for (T t : c) writer.accept(this, t); }
    public <T, C extends Collection<T>> C m_236838_(IntFunction<C> make, Function<FriendlyByteBuf, T> reader) {
        int n = m_130242_(); C c = make.apply(n); for (int i = 0; i < n; i++) c.add(reader.apply(this)); return c;
    }
    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) { return m_236838_(ArrayList::new, reader); }
    public <K, V> void m_236831_(Map<K, V> m, BiConsumer<FriendlyByteBuf, K> kw, BiConsumer<FriendlyByteBuf, V> vw) {
        m_130130_(m.size()); m.forEach((k, v) -> { kw.accept(this, k); vw.accept(this, v); });
    }
    public <K, V> Map<K, V> m_236847_(Function<FriendlyByteBuf, K> kr, Function<FriendlyByteBuf, V> vr) {
        int n = m_130242_(); Map<K, V> m = new HashMap<>(); for (int i = 0; i < n; i++) m.put(kr.apply(this), vr.apply(this)); return m;
    }
    public <T> void m_236835_(Optional<T> o, BiConsumer<FriendlyByteBuf, T> writer) { writeBoolean(o.isPresent()); o.ifPresent(v -> writer.accept(this, v)); }
    public <T> Optional<T> m_236860_(Function<FriendlyByteBuf, T> reader) { return readBoolean() ? Optional.of(reader.apply(this)) : Optional.empty(); }
}
