// Stand-in for Minecraft 1.20.1's ClientLevel: the client's copy of a level; chunks count as loaded within render distance of the player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ClientLevel extends Level {
    private static final DimensionSpecialEffects OVERWORLD = new DimensionSpecialEffects.OverworldEffects();
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    private final Set<Long> held = new HashSet<>();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    @Override
    public ClientChunkCache m_7726_() { return chunkSource; }

    /** A chunk is held by the client when it lies within the render distance of the local player (all of them without one). */
    @Override
    public boolean m_7232_(int x, int z) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ != this) return true;
        int reach = mc.f_91066_.m_193772_();
        int px = mc.f_91074_.m_20183_().m_123341_() >> 4, pz = mc.f_91074_.m_20183_().m_123343_() >> 4;
        return Math.abs(x - px) <= reach && Math.abs(z - pz) <= reach;
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    public Iterable<Entity> m_104735_() { return List.copyOf(entities); }

    public int m_104813_() { return entities.size(); }

    /** Sky effects registered for this dimension's id, else the overworld's. */
    public DimensionSpecialEffects m_104583_() { return DimensionSpecialEffects.f_108857_.getOrDefault(m_46472_().m_135782_(), OVERWORLD); }

    /** Ticks time and every entity, dropping removed ones; chunks that fell out of reach get Forge's ChunkEvent.Unload. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : List.copyOf(entities)) if (!e.m_213877_()) e.m_8119_();
        purgeRemoved();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ != this) return;
        int reach = mc.f_91066_.m_193772_(), px = mc.f_91074_.m_20183_().m_123341_() >> 4, pz = mc.f_91074_.m_20183_().m_123343_() >> 4;
        Set<Long> now = new HashSet<>();
        for (int x = px - reach; x <= px + reach; x++) for (int z = pz - reach; z <= pz + reach; z++) now.add(ChunkPos.m_45589_(x, z));
        for (long gone : held) {
            // Minecraft posts ChunkEvent.Unload when the server drops a chunk, but this stub posts
            // it from tick for chunks that left the square of render distance around the player.
            if (!now.contains(gone)) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(m_6325_(ChunkPos.m_45592_(gone), ChunkPos.m_45602_(gone)), this));
        }
        held.clear();
        held.addAll(now);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        super.m_7106_(particle, x, y, z, dx, dy, dz);
        // Every particle goes straight to the engine, with no distance or particle-setting check;
        // Minecraft's level renderer drops far or disabled particles first.
        Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }
}
