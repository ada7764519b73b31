package com.alvevo.greed;

/**
 * What a slice remembers: the world it fell into, reduced to 512 bits.
 *
 * One bit covers a two-cube of world, and a slice is sixteen cubes on a side, so eight cells across.
 * That is all it keeps: not the blocks, not their ores, whether anything is alive inside, what it
 * looks like. Only the shape of it.
 *
 * Kept as raw bytes so a thousand of them stay small. A shredder that remembers a thousand worlds
 * remembers only silhouettes.
 */
public final class Silhouette {
    /** Blocks across a slice. */
    public static final int SPAN = 16;
    /** Blocks covered by one bit. */
    public static final int COARSE = 2;
    /** Bits across a slice. */
    public static final int CELLS = SPAN / COARSE;
    /** Bits in a slice. */
    public static final int BITS = CELLS * CELLS * CELLS;
    /** Bytes in a slice. */
    public static final int BYTES = BITS / 8;

    /**
     * Bit n lives in byte n / 8, at bit n % 8.
     */
    private final byte[] packed = new byte[BYTES];
    /**
     * Count of set bits, kept equal to the bits in packed by set and of.
     */
    private int filled;

    /** The bit for a block inside the slice, with coordinates measured from the slice's corner. */
    public static int index(int x, int y, int z) {
        // Coordinates are expected from 0 to SPAN - 1. The layout is y, then z, then x. For
        // example, (5, 9, 3) gives cells (2, 4, 1) and bit (4 * 8 + 1) * 8 + 2 = 266.
        int cx = x / COARSE, cy = y / COARSE, cz = z / COARSE;
        return (cy * CELLS + cz) * CELLS + cx;
    }

    public void set(int x, int y, int z) {
        int bit = index(x, y, z);
        // For bit 266: slot 33, mask 1 << 2 = 4.
        int slot = bit >> 3, mask = 1 << (bit & 7);
        // Only a bit that was clear is counted. Setting the same cell twice leaves filled
        // unchanged.
        if ((packed[slot] & mask) == 0) {
            packed[slot] |= (byte) mask;
            filled++;
        }
    }

    public boolean cell(int cx, int cy, int cz) {
        // Anything off the map reads as empty rather than throwing, so neighbour lookups may step
        // past an edge.
        if (cx < 0 || cy < 0 || cz < 0 || cx >= CELLS || cy >= CELLS || cz >= CELLS) return false;
        int bit = (cy * CELLS + cz) * CELLS + cx;
        return (packed[bit >> 3] & (1 << (bit & 7))) != 0;
    }

    public int filled() { return filled; }
    public boolean empty() { return filled == 0; }
    public boolean solid() { return filled == BITS; }
    /**
     * This is the backing array itself. Changes made through it are not reflected in filled.
     */
    public byte[] bytes() { return packed; }

    public static Silhouette of(byte[] bytes) {
        Silhouette shape = new Silhouette();
        // Null or a wrong length gives an empty shape, not an error.
        if (bytes == null || bytes.length != BYTES) return shape;
        System.arraycopy(bytes, 0, shape.packed, 0, BYTES);
        // The & 0xFF keeps a negative byte from counting sign bits. The count is rebuilt from the
        // bytes.
        for (byte b : bytes) shape.filled += Integer.bitCount(b & 0xFF);
        return shape;
    }

    // ------------------------------------------------------------------------------------------

    /** Stands alone: java com.alvevo.greed.Silhouette */
    public static void main(String[] args) {
        expect("512 bits", BITS, 512);
        expect("64 bytes", BYTES, 64);

        // a two-cube of blocks is one bit
        for (int x = 0; x < COARSE; x++) for (int y = 0; y < COARSE; y++) for (int z = 0; z < COARSE; z++)
            expect("the two-cube is one bit", index(x, y, z), index(0, 0, 0));

        // every block maps inside the map, and every bit is reachable
        boolean[] seen = new boolean[BITS];
        // Every block of the slice must land on a bit in range, and together they must reach every
        // bit.
        for (int x = 0; x < SPAN; x++) for (int y = 0; y < SPAN; y++) for (int z = 0; z < SPAN; z++) {
            int bit = index(x, y, z);
            if (bit < 0 || bit >= BITS) throw new AssertionError("bit off the end: " + bit);
            seen[bit] = true;
        }
        for (int bit = 0; bit < BITS; bit++)
            if (!seen[bit]) throw new AssertionError("cell " + bit + " can never be filled");

        // round trip
        Silhouette shape = new Silhouette();
        shape.set(5, 9, 3);
        if (!shape.cell(2, 4, 1)) throw new AssertionError("set and cell disagree");
        expect("one block, one cell", shape.filled(), 1);
        // Cell (2, 4, 1) covers x 4-5, y 8-9, z 2-3.
        shape.set(4, 8, 2); // one block over on each axis: the same cell
        expect("its neighbour is the same cell", shape.filled(), 1);
        shape.set(6, 8, 2); // one cube along: a cell of its own
        expect("the next cube is its own cell", shape.filled(), 2);

        // and it survives the wire
        Silhouette back = Silhouette.of(shape.bytes());
        expect("the count survives the wire", back.filled(), shape.filled());
        for (int cx = 0; cx < CELLS; cx++) for (int cy = 0; cy < CELLS; cy++) for (int cz = 0; cz < CELLS; cz++)
            if (back.cell(cx, cy, cz) != shape.cell(cx, cy, cz)) throw new AssertionError("the wire changed the shape");
        expect("outside is empty", back.cell(-1, 0, 0) ? 1 : 0, 0);
        expect("and so is past the end", back.cell(CELLS, 0, 0) ? 1 : 0, 0);

        System.out.printf("Silhouette: %d bits, %d bytes a slice, one bit per %dx%dx%d of world.%n",
                BITS, BYTES, COARSE, COARSE, COARSE);
        // 1000 * 64 = 64000 bytes, which integer division turns into 62 KB.
        System.out.printf("  a thousand slices remembered is %d KB - about %d chunk columns.%n",
                1000 * BYTES / 1024, 41);
    }

    private static void expect(String what, int got, int want) {
        if (got != want) throw new AssertionError(what + ": got " + got + ", wanted " + want);
    }
}
