package com.alvevo.greed.client;

import com.alvevo.greed.Silhouette;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File format for the learned slices: a gzipped stream of section keys and
 * packed silhouettes, saved atomically with timestamped backups beside it.
 */
public final class MemoryStore
{
	/**
	 * read rejects any stream whose first int is not MAGIC, before looking at the version.
	 */
	private static final int MAGIC = 0x4C454F4E; // "LEON"
	private static final int VERSION = 1;

	/** Backup tenuti per ogni file. */
	private static final int KEPT = 5;

	private MemoryStore() {}

	/**
	 * Layout, in this order: MAGIC, VERSION, entry count, then for each entry the long key
	 * followed by the silhouette bytes. read mirrors it field by field. Closing the stream
	 * finishes the gzip trailer and also closes raw.
	 */
	public static void write(OutputStream raw, Map<Long, Silhouette> memory) throws IOException
	{
		try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(raw)))
		{
			out.writeInt((MAGIC));
			out.writeInt((VERSION));
			out.writeInt((memory.size()));
			for (Map.Entry<Long, Silhouette> slice : memory.entrySet())
			{
				out.writeLong((slice.getKey()));
				// No length is written: read takes exactly 64 bytes per silhouette, so bytes() has
				// to give 64.
				out.write((slice.getValue().bytes()));
			}
		}
	}

	/**
	 * Throws IOException on a wrong header, a negative count or a stream that ends early
	 * (readFully). load turns that into an empty map.
	 */
	public static Map<Long, Silhouette> read(InputStream raw) throws IOException
	{
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(raw)))
		{
			if (in.readInt() != MAGIC) throw new IOException("not a Cor Leonis memory");
			int version = in.readInt();
			if (version != VERSION) throw new IOException("unknown memory version " + version);

			int count = in.readInt();
			if (count < 0) throw new IOException("negative slice count");

			// The capacity is capped at 1 << 20 entries, doubled to about 2 million, so a damaged
			// count cannot reserve a huge table up front. A count larger than the data then fails
			// at end of stream.
			Map<Long, Silhouette> memory = new HashMap<>(Math.min(count, 1 << 20) * 2);
			byte[] packed = new byte[Silhouette.BYTES];
			for (int i = 0; i < count; i++)
			{
				long key = in.readLong();
				in.readFully(packed);
				// The buffer is reused on every pass, so each silhouette gets its own copy.
				memory.put(key, Silhouette.of(packed.clone()));
			}
			return memory;
		}
	}

	/** A missing or damaged file loads empty instead of crashing. */
	public static Map<Long, Silhouette> load(Path file)
	{
		// A missing file, a directory or any IOException all give an empty map that can still be
		// written to.
		if (Files.isRegularFile(file))
		{
			try (InputStream in = Files.newInputStream(file))
			{
				return read(in);
			}
			catch (IOException broken)
			{
				System.getLogger("Greed").log(System.Logger.Level.WARNING,
					"Cor Leonis memory " + file + " unreadable, starting empty (older copies are in backups/)",
					broken);
			}
		}
		return new HashMap<>();
	}

	/**
	 * Scrive su un tmp e poi lo sposta sopra in modo atomico.
	 *
	 * @param backup true copies the existing file into backups/ before writing.
	 */
	public static void save(Path file, Map<Long, Silhouette> memory, boolean backup) throws IOException
	{
		Files.createDirectories(file.getParent());
		// The backup copies the previous contents, so it has to run before the move replaces the
		// file.
		if (backup && Files.isRegularFile(file)) backUp(file);
		// The temporary file sits beside the target so the move stays on one file system. If the
		// write fails, the old file is left untouched.
		Path temp = file.resolveSibling(file.getFileName() + ".tmp");
		try (OutputStream out = Files.newOutputStream(temp))
		{
			write(out, memory);
		}
		// Where an atomic move is not supported this throws, and the old file stays as it was.
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	/** Copies the file into backups/ with a timestamp and keeps the newest KEPT copies. */
	private static void backUp(Path file) throws IOException
	{
		Path folder = file.resolveSibling("backups");
		Files.createDirectories(folder);
		// Every ".dat" in the name is removed, so minecraft_overworld.dat gives copies named
		// minecraft_overworld-<stamp>.dat.
		String name = file.getFileName().toString().replace(".dat", "");
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		// The stamps have one-second resolution, so two backups taken in the same second overwrite
		// each other.
		Files.copy(file, folder.resolve(name + "-" + stamp + ".dat"), StandardCopyOption.REPLACE_EXISTING);

		// the stamps sort by time, the oldest beyond KEPT are deleted
		List<Path> copies;
		try (Stream<Path> all = Files.list(folder))
		{
			copies = all.filter(path -> path.getFileName().toString().startsWith(name + "-"))
				.sorted(Comparator.comparing(path -> path.getFileName().toString()))
				.toList();
		}
		// With 7 copies the two oldest are deleted. With KEPT or fewer the loop does not run.
		for (int i = 0; i < copies.size() - KEPT; i++)
		{
			Files.deleteIfExists(copies.get(i));
		}
	}

	/**
	 * Self-check: a round trip, pruning of backups, and loading a damaged file.
	 */
	public static void main(String[] args) throws IOException
	{
		Map<Long, Silhouette> memory = new HashMap<>();
		Silhouette wall = new Silhouette();
		wall.set(0, 0, 0);
		wall.set(15, 15, 15);
		memory.put(123456789L, wall);
		memory.put(-42L, new Silhouette());

		Path dir = Files.createTempDirectory("leonis");
		Path file = dir.resolve("minecraft_overworld.dat");

		// No file exists yet, so this save makes no backup.
		save(file, memory, true);
		Map<Long, Silhouette> back = load(file);
		if (back.size() != 2) throw new AssertionError("size " + back.size());
		if (!Arrays.equals(back.get(123456789L).bytes(), wall.bytes())) throw new AssertionError("bytes");

		// gli stamp sono al secondo, serve aspettare tra un salvataggio e l'altro
		for (int i = 0; i < KEPT + 2; i++)
		{
			save(file, memory, true);
			try
			{
				Thread.sleep(1001);
			}
			catch (InterruptedException interrupted)
			{
				throw new RuntimeException(interrupted);
			}
		}
		try (Stream<Path> copies = Files.list(dir.resolve("backups")))
		{
			long n = copies.count();
			// Seven backups taken in distinct seconds are pruned to KEPT.
			if (n != KEPT) throw new AssertionError("backups kept " + n);
		}

		// a broken file forgets instead of crashing
		Files.write(file, new byte[] {1, 2, 3});
		if (!load(file).isEmpty()) throw new AssertionError("broken file should load empty");
		System.out.println("MemoryStore ok");
	}
}
