package com.alvevo.greed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Whose hearts each bearer keeps: for every bearer, the UUIDs of the hosts that
 * hold his hearts. Stored with the overworld's saved data.
 */
public final class GreedData extends SavedData {

    /**
     * This is the name the data is saved under. Changing it starts every court empty.
     */
    private static final String NAME = "reauthgreed_court";

    private static final String COURTS = "Courts";
    private static final String KING = "King";
    private static final String HEARTS = "Hearts";

    /** bearer -> the hosts holding his hearts. No entry means no heart. */
    private final Map<UUID, List<UUID>> courts = new HashMap<>();

    private GreedData() {}

    public static GreedData of(MinecraftServer server) {
        // Always read from the overworld's storage, so every dimension shares one map of courts.
        return server.m_129783_().m_8895_()
                .m_164861_(GreedData::load, GreedData::new, NAME);
    }

    /** A copy: mutating it does nothing. {@link #set} is what stores. */
    public List<UUID> hearts(UUID bearer) {
        return new ArrayList<>(courts.getOrDefault(bearer, List.of()));
    }

    public int size(UUID bearer) {
        return courts.getOrDefault(bearer, List.of()).size();
    }

    public boolean holds(UUID bearer, UUID host) {
        return courts.getOrDefault(bearer, List.of()).contains(host);
    }

    /** An empty list takes the court down rather than leaving "no hearts" on the books. */
    public void set(UUID bearer, List<UUID> hearts) {
        // Invariant: no bearer maps to an empty list. load keeps the same rule.
        if (hearts.isEmpty()) {
            courts.remove(bearer);
        } else {
            // Copied, so later changes to the caller's list never reach the stored court.
            courts.put(bearer, new ArrayList<>(hearts));
        }
        m_77762_();
    }

    /** Whose heart is in this host, or null if no one's. */
    public UUID ownerOf(UUID host) {
        // Scans every court. If a host appears in two, whichever HashMap iteration reaches first
        // wins, and that order is not fixed.
        for (Map.Entry<UUID, List<UUID>> court : courts.entrySet()) {
            if (court.getValue().contains(host)) return court.getKey();
        }
        return null;
    }

    /** Take the host out of its owner's court and return that owner, or null if it held no heart. */
    public UUID release(UUID host) {
        UUID owner = ownerOf(host);
        if (owner == null) return null;
        // hearts gives a copy, so the removal only takes effect through set. An emptied court is
        // dropped there.
        List<UUID> court = hearts(owner);
        // Removes only the first occurrence. A host listed twice stays in the court once.
        court.remove(host);
        set(owner, court);
        return owner;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, List<UUID>> court : courts.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_(KING, court.getKey().toString());
            ListTag hearts = new ListTag();
            for (UUID host : court.getValue()) hearts.add(StringTag.m_129297_(host.toString()));
            entry.m_128365_(HEARTS, hearts);
            list.add(entry);
        }
        tag.m_128365_(COURTS, list);
        return tag;
    }

    private static GreedData load(CompoundTag tag) {
        GreedData data = new GreedData();
        // 10 = compound tags, 8 = string tags
        ListTag list = tag.m_128437_(COURTS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            UUID king = parse(entry.m_128461_(KING));
            // An entry whose king id won't parse is skipped together with all of its hearts.
            if (king == null) continue;
            List<UUID> hearts = new ArrayList<>();
            ListTag stored = entry.m_128437_(HEARTS, 8);
            for (int h = 0; h < stored.size(); h++) {
                // A malformed host id drops only that heart.
                UUID host = parse(stored.m_128778_(h));
                if (host != null) hearts.add(host);
            }
            // Keeps the same no-empty-court rule that set enforces.
            if (!hearts.isEmpty()) data.courts.put(king, hearts);
        }
        return data;
    }

    /** A bad id loses one heart's record, not the file. */
    private static UUID parse(String raw) {
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }
}
