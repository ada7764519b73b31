/*
 * Checks MemoryStore's file format. A map of silhouettes keyed by long is saved and then loaded
 * back unchanged, and the save creates a backups folder beside the file. A missing file, three
 * junk bytes, or a stream cut short all load as an empty map. read, unlike load, throws
 * IOException on an unknown header.
 */
package com.alvevo.greed.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.greed.Silhouette;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MemoryStoreTest {

    @TempDir Path dir;

    /**
     * One shape has two opposite corner cells and one is empty under a negative key, so both
     * extremes and negative keys must survive the round trip.
     */
    private static Map<Long, Silhouette> memory() {
        Silhouette wall = new Silhouette();
        wall.set(0, 0, 0);
        wall.set(15, 15, 15);
        Map<Long, Silhouette> memory = new HashMap<>();
        memory.put(123456789L, wall);
        memory.put(-42L, new Silhouette());
        return memory;
    }

    @Test
    void aSavedMemoryLoadsBackTheSame() throws IOException {
        Path file = dir.resolve("mem/minecraft_overworld.dat");
        Map<Long, Silhouette> memory = memory();
        // The save is made twice, so the second one finds a file already in place before the
        // backups check below.
        MemoryStore.save(file, memory, true);
        MemoryStore.save(file, memory, true);
        Map<Long, Silhouette> back = MemoryStore.load(file);
        assertEquals(memory.keySet(), back.keySet());
        assertArrayEquals(memory.get(123456789L).bytes(), back.get(123456789L).bytes());
        assertEquals(2, back.get(123456789L).filled());
        assertTrue(Files.isDirectory(file.resolveSibling("backups")));
    }

    @Test
    void aMissingOrDamagedFileLoadsEmpty() throws IOException {
        Path file = dir.resolve("broken.dat");
        assertTrue(MemoryStore.load(file).isEmpty());
        Files.write(file, new byte[] {1, 2, 3});
        assertTrue(MemoryStore.load(file).isEmpty());
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        MemoryStore.write(whole, memory());
        byte[] bytes = whole.toByteArray();
        // The last 12 bytes of a complete write are dropped, so the data ends partway through.
        Files.write(file, java.util.Arrays.copyOf(bytes, bytes.length - 12));
        assertTrue(MemoryStore.load(file).isEmpty());
    }

    @Test
    void aForeignHeaderIsRefused() throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // The three ints are gzipped in the same stream stack the format uses, so only the header
        // value differs from a file MemoryStore would accept.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(raw))) {
            out.writeInt(0x12345678);
            out.writeInt(1);
            out.writeInt(0);
        }
        assertThrows(IOException.class, () -> MemoryStore.read(new ByteArrayInputStream(raw.toByteArray())));
    }
}
