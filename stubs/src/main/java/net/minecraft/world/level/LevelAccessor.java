// Stand-in for Minecraft 1.20.1's LevelAccessor: what both levels and world-gen regions offer (sounds, random, server).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public interface LevelAccessor extends EntityGetter, LevelWriter, LevelTimeAccess {
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    default void m_247517_(Player except, BlockPos pos, SoundEvent sound, SoundSource source) { m_5594_(except, pos, sound, source, 1.0F, 1.0F); }
    RandomSource m_213780_();
    MinecraftServer m_7654_();
    /**
     * Level events do nothing in this stub, while Minecraft levels play or send the effect.
     */
    default void m_5898_(Player except, int type, BlockPos pos, int data) { }
    default void m_46796_(int type, BlockPos pos, int data) { m_5898_(null, type, pos, data); }
}
