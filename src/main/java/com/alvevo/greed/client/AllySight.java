/*
 * Keeps, for each dimension, a map from a long section key to a Silhouette. The maps are filled
 * from shared data passed to accept and from client chunks as they unload or as their level goes
 * away. Each dimension's map is loaded through MemoryStore on first use, from one file per
 * dimension under a folder chosen for the current world. Changed dimensions are written back every
 * SAVE_EVERY client ticks, when a level unloads and when clear runs. clear also resets all state
 * for the next world.
 */
package com.alvevo.greed.client;

import com.alvevo.greed.CorLeonis;
import com.alvevo.greed.GreedMod;
import com.alvevo.greed.Silhouette;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/* Cor Leonis's sight: the silhouettes players share, kept for the client's eyes.
 * Saved per world on this machine. */
@Mod.EventBusSubscriber(modid = "reauthgreed", value = Dist.CLIENT)
public final class AllySight {

    /* Dirty memory is saved every 6000 ticks (five minutes). */
    private static final int SAVE_EVERY = 6000;

    private static final Map<ResourceKey<Level>, Map<Long, Silhouette>> MEMORY = new HashMap<>();
    /**
     * These are the dimensions changed since the last save. The set is emptied after each save
     * pass, including one where a write failed.
     */
    private static final Set<ResourceKey<Level>> DIRTY = new HashSet<>();
    /* The first save of each dimension this run asks the store for a backup. */
    private static final Set<ResourceKey<Level>> BACKED_UP = new HashSet<>();
    /**
     * This is cached once resolved and reset only by clear.
     */
    private static Path folder;
    private static int ticks;

    private AllySight() {
    }

    /**
     * If the folder can't be resolved yet, an empty map is cached for that dimension.
     */
    private static Map<Long, Silhouette> memoryOf(ResourceKey<Level> dimension) {
        return MEMORY.computeIfAbsent(dimension, key -> {
            Path world = folder();
            return world == null ? new HashMap<>() : MemoryStore.load(fileOf(world, key));
        });
    }

    /* Lazy: the folder only resolves once a world exists. */
    private static Map<Long, Silhouette> here() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            // With no level, callers get an immutable empty map.
            return Map.of();
        }
        return memoryOf(level.m_46472_());
    }

    /**
     * A later packet for the same section replaces the earlier silhouette.
     */
    public static void accept(long section, byte[] packed) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        memoryOf(level.m_46472_()).put(section, Silhouette.of(packed));
        DIRTY.add(level.m_46472_());
    }

    /* Everything remembered for the current dimension. */
    public static Map<Long, Silhouette> all() {
        return here();
    }

    /* Chunks leaving the client are folded into memory first. */
    @SubscribeEvent
    public static void onDrop(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel level) {
            remember(level, event.getChunk());
        }
    }

    /* Not every chunk is unloaded before its level goes: sweep the chunks
     * around the player's last position, then flush. */
    @SubscribeEvent
    public static void onLevelGone(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ClientLevel level) {
            // This sweeps a square of (2 × reach + 1) chunks on each side; a reach of 13 means 27
            // × 27 = 729 lookups.
            int reach = Minecraft.m_91087_().f_91066_.m_193772_() + 1;
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    // Chunks that are not present come back null and are skipped.
                    ChunkAccess chunk = level.m_7726_()
                            .m_62227_(standingX + dx, standingZ + dz, false);
                    if (chunk != null) {
                        remember(level, chunk);
                    }
                }
            }
            save();
        }
    }

    /* Fold a chunk's sections into the world's silhouette memory. Empty sections
     * are remembered as empty, so deletions are remembered too. */
    private static void remember(ClientLevel level, ChunkAccess chunk) {
        Map<Long, Silhouette> memory = memoryOf(level.m_46472_());
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int i = 0; i < sections.length; i++) {
            SectionPos at = SectionPos.m_123196_(chunk.m_7697_(), chunk.m_151568_(i));
            if (sections[i].m_188008_()) {
                memory.put(at.m_123252_(), new Silhouette());
            } else {
                // A null shape leaves any earlier memory of that section untouched.
                Silhouette shape = CorLeonis.shapeOf(chunk, at);
                if (shape != null) {
                    memory.put(at.m_123252_(), shape);
                }
            }
        }
        // The dimension is marked dirty even when no section changed.
        DIRTY.add(level.m_46472_());
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        Minecraft client = Minecraft.m_91087_();
        /* Track the player's chunk for the level-unload sweep. */
        if (event.phase == TickEvent.Phase.END && client.f_91073_ != null && client.f_91074_ != null) {
            standingX = client.f_91074_.m_146902_().f_45578_;
            standingZ = client.f_91074_.m_146902_().f_45579_;
            if (++ticks % SAVE_EVERY == 0) {
                save();
            }
        }
    }
    /**
     * Both start at 0 until the first qualifying tick.
     */
    private static int standingX;
    private static int standingZ;

    private static void save() {
        // This reads the cached field rather than calling folder(), so with no folder resolved it
        // returns before DIRTY is cleared and the marks stay.
        Path world = folder;
        if (world == null) {
            return;
        }
        for (ResourceKey<Level> dimension : DIRTY) {
            Map<Long, Silhouette> memory = MEMORY.get(dimension);
            if (memory == null) {
                continue;
            }
            try {
                // add returns true only the first time for each dimension since the last clear, so
                // a backup is requested once per dimension per run.
                MemoryStore.save(fileOf(world, dimension), memory, BACKED_UP.add(dimension));
            } catch (Exception failed) {
                GreedMod.LOGGER.error("[Greed] could not save Cor Leonis memory of {}", dimension, failed);
            }
        }
        DIRTY.clear();
    }

    public static void clear() {
        // Saving first keeps unsaved memory from being lost when the maps are cleared.
        save();
        MEMORY.clear();
        DIRTY.clear();
        BACKED_UP.clear();
        folder = null;
        ticks = 0;
    }

    private static Path folder() {
        if (folder != null) {
            return folder;
        }
        Minecraft client = Minecraft.m_91087_();
        String name;
        // When neither source is available, null is returned without being cached, so a later call
        // tries again.
        if (client.m_91092_() != null) {
            Path save = client.m_91092_().m_129843_(LevelResource.f_78182_).normalize();
            name = "Singleplayer_" + save.getFileName();
        } else if (client.m_91089_() != null) {
            name = "Multiplayer_" + client.m_91089_().f_105363_;
        } else {
            return null;
        }
        // Every character other than letters, digits, '.', '_' and '-' becomes '_'. For example,
        // "a b:1" becomes "a_b_1".
        folder = client.f_91069_.toPath().resolve("reauthgreed").resolve("cor_leonis")
                .resolve(name.replaceAll("[^A-Za-z0-9._-]", "_"));
        return folder;
    }

    private static Path fileOf(Path world, ResourceKey<Level> dimension) {
        ResourceLocation id = dimension.m_135782_();
        // The id's two parts are joined with '_', and any '/' in the second part is replaced, so
        // "a:b/c" gives "a_b_c.dat".
        return world.resolve(id.m_135827_() + "_" + id.m_135815_().replace('/', '_') + ".dat");
    }
}
